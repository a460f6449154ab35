package com.gartenix.wmi.server;

import com.gartenix.wmi.main.ISystemParameters;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * ServerSocketHandler is a class which listens for and instantiates SocketHandler
 * instances for processing data which arrives through a socket connection. The 
 * host and port used to read from the socket connection are defined wthe SystemParameters
 * instance passed in during initialization.
 *
 */
public class ServerSocketHandler implements Runnable {
  
  private static Logger LOGGER = Logger.getLogger(ServerSocketHandler.class);

  /**
   * Set by closeSocket on a SocketHandler thread and read by the loop in run.
   */
  private boolean shutDown;
  private ServerSocket serverSocket;
  private ISystemParameters systemParameters;
  
  /**
   * Initialize the host and port to be used for the socket connection
   * 
   * @param systemParameters
   */
  public void serverSocketInitialize(ISystemParameters systemParameters) {
    this.systemParameters = systemParameters;
    shutDown = false;

    try {
      // Created unbound and then bound, so the host parameter selects the listening interface. A
      // non-numeric port throws NumberFormatException, which the IOException catch does not
      // handle.
      serverSocket = new ServerSocket();
      serverSocket.bind(new InetSocketAddress(systemParameters.getHost(), 
                                              Integer.valueOf(systemParameters.getPort()).intValue()));

    } catch (IOException ioexception) {
      // Rethrown unchecked. WMIServer's catch logs the message and main returns without a
      // listener.
      throw new IllegalStateException("Unable to instantiate server socket on port: "
                                      + systemParameters.getPort());
    }
  }

  /**
   * Listen for and process socket connection data.  This is accomplished by instantiating SocketHandler
   * instances to process the data.
   */
  public void run() {

    SocketHandler socketHandler;
    Socket socket;
    Thread socketHandlerThread;
    
    while (!shutDown) {
      try {
        // This method blocks awaiting a socket connection.
        socket = serverSocket.accept();
        
        // After receipt of a socket connection create a socket handler and pass it the socket to
        // process its data.  The SocketHandler is instantiated and run in a separate thread.
        socketHandler = new SocketHandler(socket, this, systemParameters);
        socketHandlerThread = new Thread(socketHandler);
        // Handler threads are daemons, so they do not keep the JVM alive once the listener thread
        // has ended.
        socketHandlerThread.setDaemon(true);
        socketHandlerThread.start();
        
      } catch (IOException ioexception) {
        // After closeSocket closes the socket, accept fails with an IOException that lands here.
        // The loop then sees shutDown and exits.
        LOGGER.warn("IOException encountered attempting to accept "
            + "new socket in ServerSocketHandler::run()");
      } 
    }
  }
  
  /**
   * Shutdown the ServerSocketHandler object.
   * 
   * @throws Exception
   */
  public void closeSocket() throws Exception {
    // The flag must be set before close, so the failed accept ends the loop instead of waiting for
    // another connection.
    shutDown = true;
    sleep(1000);
    serverSocket.close();
    sleep(1000);
  }
  
  /**
   * Sleep for the specified msecs.
   * 
   * @param duration the number of msecs to sleep.
   */
  private void sleep(int duration) {
    try {
      // An interrupt is ignored, so the sleep may end early.
      Thread.sleep(duration);
    } catch (InterruptedException ie) {};
  }
}
