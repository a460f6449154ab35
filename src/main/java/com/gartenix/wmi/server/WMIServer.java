package com.gartenix.wmi.server;

import com.gartenix.wmi.main.ISystemParameters;
import com.gartenix.wmi.main.SystemParametersFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * WMIServer starts a server which listens for and processes socket connection messages.  The
 * startup parameters required include:
 * <br>
 * <br> userName: The Windows userName to be used for the WMI requests.
 * <br> password: The password for the specified userName.
 *<br> 
 *<br>Any or all option parameters may be specified using system properties -D<parmameter>.  Option
 *<br>parameters include: 
 *
 *<br>host: The host name on which to listen for socket messages.  Defaults to 'localhost'
 *<br>port: The port on which to listen for socket messages.  Defaults to '7900'
 *<br>echoWmiScript: The path and script name for the wmi echo script.  Defaults to 'C:/gartenix/bin/Echo.vbs'
 *<br>localWmiScript: The path and script name for the local wmi script.  Defaults to 'C:/gartenix/bin//LocalWMIArgs.vbs'
 *<br>remoteWmiScript: The path and script name for the remote wmi script.  Defaults to 'C:/gartenix/bin/RemoteWMIArgs.vbs'
 *<br>remoteDomainWmiScript: The path and script name for the remote domain wmi script.  Defaults to 'C:/gartenix/bin/RemoteDomainWMIArgs.vbs'
 *<br>invocationTypeInUse: WMI invocation method.  Defaults to 'JNI'
 *   
 *
 */
public class WMIServer {

  private static Logger LOGGER = Logger.getLogger(WMIServer.class);

  /**
   * Entry point for WMIServer processing.
   * 
   * @param args unused; the parameters are read from system properties
   */
  public static void main(String[] args) {
    // The path is relative to the working directory. configureAndWatch also starts a log4j thread
    // that periodically re-reads the file.
    DOMConfigurator.configureAndWatch("log4j.xml");

    ISystemParameters systemParameters = SystemParametersFactory.createSystemParameters();
    // Only the stored userName appears here; the password is masked by SystemParameters.
    LOGGER.info("SystemParameters: " + systemParameters.toString());

    // This is the only startup check. On failure, usage is logged and main returns without
    // listening.
    if (systemParameters.systemParametersValid()) {
      try {
        // Socket connections are processed on separate threads
        ServerSocketHandler serverSocketHandler = new ServerSocketHandler();
        serverSocketHandler.serverSocketInitialize(systemParameters);
        Thread serverSocketThread = new Thread(serverSocketHandler);
        // The non-daemon listener keeps the JVM running after main returns, until run ends
        // following a shutdown message.
        serverSocketThread.setDaemon(false);
        serverSocketThread.start(); // run until a shutdown message is received
      } catch (Exception exception) {
        LOGGER.error("Exception encountered starting ServerSocketHandler in WMIServer due to: "
            + exception.getMessage());
      }
    } else {
      logValidUsage();
    }
  }

  /**
   * Called from main when systemParametersValid() fails. Every line is logged at error level.
   */
  public static void logValidUsage() {
    LOGGER
        .error("Valid startup requires that the following system properties be set: -DuserName=encryptedUserName -Dpassword=encryptedPassword");
    LOGGER.error("Option parameters include: -host=lsitenHost defaults to 'localhost'");
    LOGGER.error("Option parameters include: -Dport=listenPort defaults to '7900'");
    LOGGER
        .error("Option parameters include: -DechoWmiScript=pathAndNameForEchoScript defaults to 'C:\\firescope\\bin\\Echo.vbs'");
    LOGGER
        .error("Option parameters include: -DLocalWmiScript=pathAndNameForLocalWmiScript defaults to 'C:\\firescope\\bin\\LocalWMIArgs.vbs'");
    LOGGER
        .error("Option parameters include: -DremoteWmiScript=pathAndNameForRemoteWmiScript defaults to 'C:\\firescope\\bin\\RemoteWMIArgs.vbs'");
    LOGGER
        .error("Option parameters include: -DremoteDomainWmiScript=pathAndNameForRemoteDomainWmiScript defaults to 'C:\\firescope\\bin\\RemoteDomainWMIArgs.vbs'");
  }
}
