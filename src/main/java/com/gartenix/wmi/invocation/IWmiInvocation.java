/*
 * Contract for the four kinds of WMI query the program issues, each taking the message's
 * parameters and returning the query's output as a string.
 */
package com.gartenix.wmi.invocation;

import com.gartenix.wmi.main.IMessageParameters;

public interface IWmiInvocation {
    public String wmiEmptyInvocation(IMessageParameters messageParameters);

    public String wmiInvocationLocal(IMessageParameters messageParameters);

    public String wmiInvocationRemote(IMessageParameters messageParameters);

    public String wmiInvocationRemoteDomain(IMessageParameters messageParameters);
}
