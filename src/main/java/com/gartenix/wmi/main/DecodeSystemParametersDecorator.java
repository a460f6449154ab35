package com.gartenix.wmi.main;

import com.gartenix.wmi.cipher.WmiCipher;

/**
 * Decorator used to add decode ability to the getUserName() and getPassword() methods
 * of SystemParameters objects.
 *
 */
public class DecodeSystemParametersDecorator implements ISystemParameters {
  
  private static final String EMPTY = "";
  
  private ISystemParameters decorated;
  /**
   * userName and password start as EMPTY, which also marks "not yet decoded". The first getter
   * call decodes and caches the result in the field.
   */
  private String userName = EMPTY;
  private String password = EMPTY;
  private WmiCipher wmiCipher;
  
  /**
   * Create a new DecodeSystemParameters object.  Store the decorated SystemParameters
   * object which will be decorated with a cipher, because this class only decorates
   * the getUserName() and getPassword() methods with decoder functionality.
   * 
   * @param decorated the SystemParameters object which will be decorated with decoder
   * functionality
   */
  public DecodeSystemParametersDecorator(ISystemParameters decorated) {
    this.decorated = decorated;
    this.wmiCipher = new WmiCipher();
  }
  
  /**
   * Pass through method to return the host value from the decorated SystemParameters
   * object.
   */
  public String getHost() {
    return decorated.getHost();
  }
  
  /**
   * Pass through method to return the port value from the decorated SystemParameters
   * object.
   */
  public String getPort() {
    return decorated.getPort();
  }
  
  /**
   * Return the decoded userName value from the decorated SystemParameters object.
   */
  public String getUserName() {
    // Decoding is lazy and cached. If decode returns an empty string, the marker is still EMPTY,
    // so decode runs again on every call.
    if (EMPTY.equals(userName)) {
      userName = wmiCipher.decode(decorated.getUserName());
    }
    return userName;
  }
  
  /**
   * Return the decoded password value from the decorated SystemParameters object.
   */
  public String getPassword() {
    if (EMPTY.equals(password)) {
      password = wmiCipher.decode(decorated.getPassword());
    }
    return password;
  }
  
  /**
   * Pass through method to return the echoWmiScript value from the decorated 
   * SystemParameters object.
   */
  public String getEchoWmiScript() {
    return decorated.getEchoWmiScript();
  }
  
  /**
   * Pass through method to return the localWmiScript value from the decorated 
   * SystemParameters object.
   */
  public String getLocalWmiScript() {
    return decorated.getLocalWmiScript();
  }
  
  /**
   * Pass through method to return the remoteWmiScript value from the decorated 
   * SystemParameters object.
   */
  public String getRemoteWmiScript() {
    return decorated.getRemoteWmiScript();
  }
  
  /**
   * Pass through method to return the remoteDomainWmiScript value from the decorated 
   * SystemParameters object.
   */
  public String getRemoteDomainWmiScript() {
    return decorated.getRemoteDomainWmiScript();
  }
  
  /**
   * Pass through method to return the invocationTypeInUse value from the decorated 
   * SystemParameters object.
   */
  public String getInvocationTypeInUse() {
    return decorated.getInvocationTypeInUse();
  }
  
  /**
   * Pass through method to return the result of systemParametersValid() from the the 
   * decorated SystemParameters object.
   */
  public boolean systemParametersValid() {
    // Validity is judged on the decorated object's values, i.e. before any decoding.
    return decorated.systemParametersValid();
  }
  
  /**
   * Pass through method to return the toString() value from the decorated 
   * SystemParameters object.
   */
  public String toString() {
    // Delegated, so the output shows the decorated object's stored, undecoded userName and
    // whatever masking that object applies.
    return decorated.toString();
  }
}
