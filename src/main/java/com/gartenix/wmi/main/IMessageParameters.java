package com.gartenix.wmi.main;

/**
 * IMessagParameters is an interface which defines constants for the tags which may be
 * be used to define message parameters.  It declares methods to return the values of the
 * individual parameters.
 *
 */
public interface IMessageParameters {
  
  /**
   * MessageProcessor uses startsWith/endsWith with these delimiters. A leading space or trailing
   * newline outside them yields an empty payload.
   */
  public static final String MESSAGE_START = "<wmi>";
  public static final String MESSAGE_END = "</wmi>";
  /**
   * Tag names are matched as prefixes of "tag>value". A new name must not be a prefix of an
   * existing one.
   */
  public static final String HOST = "host";
  public static final String NAME_SPACE = "nameSpace";
  public static final String CLASS_NAME = "className";
  public static final String PROPERTY = "property";
  public static final String INSTANCE_ID_NAME = "instanceIdName";
  public static final String INSTANCE_ID_VALUE = "instanceIdValue";
  public static final String DOMAIN = "domain";
  
  public String getHost();
  public String getNameSpace();
  public String getClassName();
  public String getProperty();
  public String getInstanceIdName();
  public String getInstanceIdValue();
  public String getDomain();
  public boolean validMessageData();
  public boolean processAsLocal();
  public boolean processAsRemote();
  public boolean processAsRemoteDomain();

}
