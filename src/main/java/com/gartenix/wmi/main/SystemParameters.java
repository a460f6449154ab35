package com.gartenix.wmi.main;

/**
 * SystemParamerters is a concrete implementation of the ISystemParameters interface.  
 * It declares methods to return the values of the individual parameters.
 *
 */
public class SystemParameters implements ISystemParameters {
  
  /**
   * Values are kept exactly as given and may be null. No defaults are applied in this class.
   */
  private String host;
  private String port;
  private String userName;
  private String password;
  private String echoWmiScript;
  private String localWmiScript;
  private String remoteWmiScript;
  private String remoteDomainWmiScript;
  private String invocationTypeInUse;

  public SystemParameters(String host, String port, String userName, String password,
      String echoWmiScript, String localWmiScript, String remoteWmiScript,
      String remoteDomainWmiScript, String invocationTypeInUse) {
    
    this.host = host;
    this.port = port;
    this.userName = userName;
    this.password = password;
    this.echoWmiScript = echoWmiScript;
    this.localWmiScript = localWmiScript;
    this.remoteWmiScript = remoteWmiScript;
    this.remoteDomainWmiScript = remoteDomainWmiScript;
    this.invocationTypeInUse = invocationTypeInUse;
  }
  
  /**
   * Return the host field content.
   */
  public String getHost() {
    return host;
  }
  
  /**
   * Return the port field content.
   */
  public String getPort() {
    return port;
  }
  
  /**
   * Return the userName field content.
   */
  public String getUserName() {
    return userName;
  }
  
  /**
   * Return the password field content.
   */
  public String getPassword() {
    return password;
  }

  /**
   * Return the echoWmiScript field content.
   */
  public String getEchoWmiScript() {
    return echoWmiScript;
  }
  
  /**
   * Return the localWmiScript field content.
   */
  public String getLocalWmiScript() {
    return localWmiScript;
  }
  
  /**
   * Return the remoteWmiScript field content.
   */
  public String getRemoteWmiScript() {
    return remoteWmiScript;
  }

  /**
   * Return the remoteDomainWmiScript field content.
   */
  public String getRemoteDomainWmiScript() {
    return remoteDomainWmiScript;
  }

  /**
   * Return the invocationTypeInUse field content.
   */
  public String getInvocationTypeInUse() {
    return invocationTypeInUse;
  }
  
  /**
   * Return true if the system parameters are valid; false otherwise.
   */
  public boolean systemParametersValid() {
    // Every value must be non-null and non-empty. The factory supplies defaults for all but
    // userName and password, so a missing one of those two is what normally fails here.
    return paramIsValid(host)
      && paramIsValid(port) 
      && paramIsValid(userName) 
      && paramIsValid(password)
      && paramIsValid(echoWmiScript)
      && paramIsValid(localWmiScript)
      && paramIsValid(remoteWmiScript)
      && paramIsValid(remoteDomainWmiScript)
      && paramIsValid(invocationTypeInUse);
  }
  
  /**
   * Return a String representation of the object.  The password is masked.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("host:").append(host);
    sb.append(", port:").append(port);
    sb.append(", userName:").append(userName);
    // The password is always masked. userName is printed as stored, and WMIServer logs this string
    // at startup.
    sb.append(", password:").append("****");
    sb.append(", echoWmiScript:").append(echoWmiScript);
    sb.append(", localWmiScript:").append(localWmiScript);
    sb.append(", remoteWmiScript:").append(remoteWmiScript);
    sb.append(", remoteDomainWmiScript:").append(remoteDomainWmiScript);
    sb.append(", invocationTypeInUse:").append(invocationTypeInUse);
    return sb.toString();
  }
  
  /**
   * Return true if the specified parameter is valid; false otherwise.
   */
  private boolean paramIsValid(String param) {
    // Only null and length zero are rejected. A blank " " has length 1 and passes.
    return null != param && param.length() > 0;
  }
}
