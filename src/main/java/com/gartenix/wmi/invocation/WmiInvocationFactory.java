/*
 * Chooses how WMI queries run from the configured invocation type, matched case-insensitively:
 * "Script" gives the script runner and "JNI" the native one, each wrapped in the logging
 * decorator.
 */
package com.gartenix.wmi.invocation;

import com.gartenix.wmi.main.ISystemParameters;

public class WmiInvocationFactory {
    private static final String SCRIPT_TYPE = "Script";

    private static final String JNI_TYPE = "JNI";

    public static IWmiInvocation createWmiInvocation(ISystemParameters systemParameters) {
        IWmiInvocation result = null;

        if (SCRIPT_TYPE.equalsIgnoreCase(systemParameters.getInvocationTypeInUse())) {
            result = new WmiInvocationLoggingDecorator(new WmiInvocationScript(systemParameters));
        }
        else if (JNI_TYPE.equalsIgnoreCase(systemParameters.getInvocationTypeInUse())) {
            result = new WmiInvocationLoggingDecorator(new WmiInvocation(systemParameters));
        }
        else {
            // Any other value ends up here, null included, because equalsIgnoreCase(null) is
            // false.
            throw new IllegalArgumentException("Unknown WMI invocation type. Unable to determine the proper type to instantiate.");
        }

        return (result);
    }
}
