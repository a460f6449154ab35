package com.gartenix.wmi.main;

/**
 * SystemParametersFactory is the static factory responsible for creating an ISystemParameters
 * object with a SystemParameters object decorated with cipher functionality.
 *
 */
public class SystemParametersFactory {

  /**
   * Create a decorated SystemParameters object and return it.
   * 
   * @return the decorated SystemParameters object
   */
  public static ISystemParameters createSystemParameters() {
    // Each value comes from the system property of the same name, falling back to the default
    // shown. userName and password have no default and stay null when absent. port stays a string
    // until ServerSocketHandler parses it.
    return new DecodeSystemParametersDecorator(
    new SystemParameters(
          System.getProperty("host", "localhost"), 
          System.getProperty("port", "7900"), 
          System.getProperty("userName"), 
          System.getProperty("password"),
          System.getProperty("echoWmiScript", "C:/gartenix/bin/Echo.vbs"),
          System.getProperty("localWmiScript", "C:/gartenix/bin//LocalWMIArgs.vbs"),
          System.getProperty("remoteWmiScript", "C:/gartenix/bin/RemoteWMIArgs.vbs"),
          System.getProperty("remoteDomainWmiScript", "C:/gartenix/bin/RemoteDomainWMIArgs.vbs"),
          System.getProperty("invocationTypeInUse", "JNI")
        )
    );
  }
}
