/*
 * Wraps another IWmiInvocation and, when debug logging is on, logs the message parameters before
 * each of the four calls and the returned string after it, without changing arguments or results.
 */
package com.gartenix.wmi.invocation;

import com.gartenix.wmi.main.IMessageParameters;

import org.apache.log4j.Logger;

public class WmiInvocationLoggingDecorator implements IWmiInvocation {
    private static Logger LOGGER = Logger.getLogger(WmiInvocationLoggingDecorator.class);

    /**
     * The wrapped implementation that does the real work; each call is forwarded to the matching
     * method on it.
     */
    private IWmiInvocation decorated;

    public WmiInvocationLoggingDecorator(IWmiInvocation decorated) {
        this.decorated = decorated;
    }

    public String wmiEmptyInvocation(IMessageParameters messageParameters) {
        String result = "";

        maybeLogParameters("wmiEmptyInvocation", messageParameters);

        // If the wrapped call throws, the exception propagates and no result is logged.
        result = decorated.wmiEmptyInvocation(messageParameters);

        maybeLogResult("wmiEmptyInvocation", result);

        return (result);
    }

    public String wmiInvocationLocal(IMessageParameters messageParameters) {
        String result = "";

        maybeLogParameters("wmiInvocationLocal", messageParameters);

        result = decorated.wmiInvocationLocal(messageParameters);

        maybeLogResult("wmiInvocationLocal", result);

        return (result);
    }

    public String wmiInvocationRemote(IMessageParameters messageParameters) {
        String result = "";

        maybeLogParameters("wmiInvocationRemote", messageParameters);

        result = decorated.wmiInvocationRemote(messageParameters);

        maybeLogResult("wmiInvocationRemote", result);

        return (result);
    }

    public String wmiInvocationRemoteDomain(IMessageParameters messageParameters) {
        String result = "";

        maybeLogParameters("wmiInvocationRemoteDomain", messageParameters);

        result = decorated.wmiInvocationRemoteDomain(messageParameters);

        maybeLogResult("wmiInvocationRemoteDomain", result);

        return (result);
    }

    private void maybeLogParameters(String method, IMessageParameters messageParameters) {
        // The isDebugEnabled check keeps the string concatenation and the toString call from
        // running when debug output is off.
        if (LOGGER.isDebugEnabled()) {
            // The parameters are logged through their own toString, so anything it includes
            // appears in the debug log.
            LOGGER.debug("MessageParameters for " +  method + " = " + messageParameters.toString());
        }
    }

    private void maybeLogResult(String method, String result) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Result for " +  method + " = " + result);
        }
    }
}
