package com.gartenix.wmi.main;

/**
 * MessageParameters is a concrete implementation of the IMessageParameters interface
 * holding the parameters parsed from a request message.
 *
 */
public class MessageParameters implements IMessageParameters {

  private static final String EMPTY = "";
  
  private String host;
  private String nameSpace;
  private String className;
  private String property;
  private String instanceIdName;
  private String instanceIdValue;
  private String domain;

  /**
   * Leaves host, nameSpace and domain null. Only the seven-argument constructor guarantees that
   * every getter returns non-null.
   */
  public MessageParameters(String className, String property, String instanceIdName,
      String instanceIdValue) {
    this.className = null == className ? EMPTY : className;
    this.property = null == property ? EMPTY : property;
    this.instanceIdName = null == instanceIdName ? EMPTY : instanceIdName;
    this.instanceIdValue = null == instanceIdValue ? EMPTY : instanceIdValue;
  }

  public MessageParameters(String host, String nameSpace, String className, String property,
      String instanceIdName, String instanceIdValue, String domain) {
    // Null becomes EMPTY, so the checks below can rely on EMPTY.equals and never meet null.
    this.host = null == host ? EMPTY : host;
    this.nameSpace = null == nameSpace ? EMPTY : nameSpace;
    this.className = null == className ? EMPTY : className;
    this.property = null == property ? EMPTY : property;
    this.instanceIdName = null == instanceIdName ? EMPTY : instanceIdName;
    this.instanceIdValue = null == instanceIdValue ? EMPTY : instanceIdValue;
    this.domain = null == domain ? EMPTY : domain;
  }
  
  /**
   * Return the host field content.
   */
  public String getHost() {
    return host;
  }
  
  /**
   * Return the nameSpace field content.
   */
  public String getNameSpace() {
    return nameSpace;
  }

  /**
   * Return the className field content.
   */
  public String getClassName() {
    return className;
  }

  /**
   * Return the property field content.
   */
  public String getProperty() {
    return property;
  }

  /**
   * Return the instanceIdName field content.
   */
  public String getInstanceIdName() {
    return instanceIdName;
  }

  /**
   * Return the instanceIdValue field content.
   */
  public String getInstanceIdValue() {
    return instanceIdValue;
  }
  
  /**
   * Return the domain field content.
   */
  public String getDomain() {
    return domain;
  }

  /**
   * Determine is the data in the object is valid for processing.
   * 
   * @return true if the data is valid; false otherwise.
   */
  public boolean validMessageData() {
    // nameSpace and className are required. property and the instance id fields may be empty.
    return !EMPTY.equals(nameSpace) && !EMPTY.equals(className);
  }
  
  /**
   * Determine if the message data should be processed as a local WMI request.
   * 
   * @return true if local; false otherwise.
   */
  public boolean processAsLocal() {
    // Routing rule for valid data: no host means local; host without domain means remote; host
    // with domain means remote domain. For data built by the seven-argument constructor, exactly
    // one holds.
    return validMessageData() && EMPTY.equals(host);
  }

  /**
   * Determine if the message data should be processed as a remote WMI request.
   * 
   * @return true if remote; false otherwise.
   */
  public boolean processAsRemote() {
    return validMessageData() && !EMPTY.equals(host) && EMPTY.equals(domain);
  }
  
  /**
   * Determine if the message data should be processed as a remote domain WMI request.
   * 
   * @return true if remote domain; false otherwise.
   */
  public boolean processAsRemoteDomain() {
    return validMessageData() && !EMPTY.equals(host) && !EMPTY.equals(domain);
  }
  
  /**
   * Return a String representation of the object.
   */
  public String toString() {
    // No field is masked. MessageProcessor logs this at debug level.
    StringBuilder sb = new StringBuilder();
    sb.append("host:").append(host);
    sb.append(", nameSpace:").append(nameSpace);
    sb.append(", className:").append(className);
    sb.append(", property:").append(property);
    sb.append(", instanceIdName:").append(instanceIdName);
    sb.append(", instanceIdValue:").append(instanceIdValue);
    sb.append(", domain:").append(domain);

    return sb.toString();
  }
}
