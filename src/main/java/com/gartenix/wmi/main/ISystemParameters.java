package com.gartenix.wmi.main;

/**
 * ISystemParamerters is an interface which defines constants for the tags which may be
 * be used to define system parameters.  It declares methods to return the values of the
 * individual parameters.
 *
 */
public interface ISystemParameters {

  /**
   * SystemParametersFactory reads system properties by literal names that match these values.
   * Renaming a constant here does not change which property is read.
   */
  public static final String PARAMETER_HOST = "host";
  public static final String PARAMETER_PORT = "port";
  public static final String PARAMETER_USER_NAME = "userName";
  public static final String PARAMETER_PASSWORD = "password";
  public static final String PARAMETER_ECHO_WMI_SCRIPT = "echoWmiScript";
  public static final String PARAMETER_LOCAL_WMI_SCRIPT = "localWmiScript";
  public static final String PARAMETER_REMOTE_WMI_SCRIPT = "remoteWmiScript";
  public static final String PARAMETER_REMOTE_DOMAIN_WMI_SCRIPT = "remoteDomainWmiScript";
  public static final String PARAMETER_INVOCATION_TYPE_IN_USE = "invocationTypeInUse";
  
  public String getHost();
  public String getPort();
  public String getUserName();
  public String getPassword();
  public String getEchoWmiScript();
  public String getLocalWmiScript();
  public String getRemoteWmiScript();
  public String getRemoteDomainWmiScript();
  public String getInvocationTypeInUse();
  /**
   * Implementations decide what valid means. SystemParameters requires every value to be non-null
   * and non-empty.
   */
  public boolean systemParametersValid();
}
