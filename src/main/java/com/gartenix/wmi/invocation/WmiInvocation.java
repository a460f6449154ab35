/*
 * Runs WMI queries through four native methods in a JNI library loaded when the class initialises.
 * Each public method copies the query fields out of the message parameters. The two remote
 * variants also add credentials from the system parameters. Each returns the string from the
 * native call unchanged.
 */
package com.gartenix.wmi.invocation;

import com.gartenix.wmi.main.IMessageParameters;
import com.gartenix.wmi.main.ISystemParameters;

public class WmiInvocation implements IWmiInvocation {
    static {
         // The library loads once at class initialisation; if it cannot be found, the first use of
         // the class throws UnsatisfiedLinkError.
         System.loadLibrary("WMI_INVOKE_LIB2");
    }

    /**
     * Read at each remote call for the user name and password rather than copied at construction.
     */
    private ISystemParameters systemParameters;

    public WmiInvocation(ISystemParameters systemParameters) {
        this.systemParameters = systemParameters;
    }

    /**
     * Unlike the other three, this passes no namespace, so the native side receives only class,
     * property and instance id.
     */
    public String wmiEmptyInvocation(IMessageParameters messageParameters) {
        String result = "";

        result =  wmiEmptyInvocationNative(messageParameters.getClassName(),
                                           messageParameters.getProperty(),
                                           messageParameters.getInstanceIdName(),
                                           messageParameters.getInstanceIdValue());

        return (result);
    }

    public String wmiInvocationLocal(IMessageParameters messageParameters) {
        String result = "";

        result = wmiInvocationLocalNative(messageParameters.getNameSpace(),
                                          messageParameters.getClassName(),
                                          messageParameters.getProperty(),
                                          messageParameters.getInstanceIdName(),
                                          messageParameters.getInstanceIdValue());

        return (result);
    }

    public String wmiInvocationRemote(IMessageParameters messageParameters) {
        String result = "";

        // Arguments go in this order: namespace, class, property, instance id name and value,
        // host, then user name and password. The order must match the native signature, and it
        // differs from the script variant, which puts the host first.
        result = wmiInvocationRemoteNative(messageParameters.getNameSpace(),
                                           messageParameters.getClassName(),
                                           messageParameters.getProperty(),
                                           messageParameters.getInstanceIdName(),
                                           messageParameters.getInstanceIdValue(),
                                           messageParameters.getHost(),
                                           systemParameters.getUserName(),
                                           systemParameters.getPassword());

        return (result);
    }

    public String wmiInvocationRemoteDomain(IMessageParameters messageParameters) {
        String result = "";

        // Same as the remote call, with the domain added as the final argument.
        result = wmiInvocationRemoteDomainNative(messageParameters.getNameSpace(),
                                                 messageParameters.getClassName(),
                                                 messageParameters.getProperty(),
                                                 messageParameters.getInstanceIdName(),
                                                 messageParameters.getInstanceIdValue(),
                                                 messageParameters.getHost(),
                                                 systemParameters.getUserName(),
                                                 systemParameters.getPassword(),
                                                 messageParameters.getDomain());

        return (result);
    }

    /**
     * The bodies of these methods live in the loaded library, which must export functions matching
     * these names and parameter lists.
     */
    private native String wmiEmptyInvocationNative(String className, String property,
                                                   String instanceIdName, String instanceIdValue);

    private native String wmiInvocationLocalNative(String nameSpace, String className, String property,
                                                   String instanceIdName, String instanceIdValue);

    private native String wmiInvocationRemoteNative(String nameSpace, String className, String property,
                                                    String instanceIdName, String instanceIdValue, String host,
                                                    String userName, String password);

    private native String wmiInvocationRemoteDomainNative(String nameSpace, String className, String property,
                                                          String instanceIdName, String instanceIdValue, String host,
                                                          String userName, String password, String domain);
}
