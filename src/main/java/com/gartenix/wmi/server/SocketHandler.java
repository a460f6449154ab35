package com.gartenix.wmi.server;

import com.gartenix.wmi.main.ISystemParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * SocketHandler interacts directly with the socket to read request data and to write back response
 * data.
 *
 */
public class SocketHandler implements Runnable {
  
  private static Logger LOGGER = Logger.getLogger(SocketHandler.class);
  
  /**
   * The entire first read must equal this text exactly: no <wmi> wrapper and no trailing newline.
   */
  private static String SHUTDOWN_MESSAGE = "<shutdown/>";

  private Socket socket;
  private ServerSocketHandler serverSocketHandler;
  private ISystemParameters systemParameters;
  
  /**
   * Create a new SocketHandler object.
   * 
   * @param socket the socket from which to process data.
   * @param serverSocketHandler the ServerSocketHandler instance to communicate with.
   * @param systemParameters the data used to process the message.
   */
  public SocketHandler(Socket socket, ServerSocketHandler serverSocketHandler,
      ISystemParameters systemParameters) {
    this.socket = socket;
    this.serverSocketHandler = serverSocketHandler;
    this.systemParameters = systemParameters;
  }

  /**
   * Process the message arriving through the socket connection, return the processing
   * result through the same connection.
   */
  public void run() {
    
    InputStream inputStream;
    OutputStream outputStream;
    
    // A ServerSocketHandler listens for and creates SocketHandler objects to process
    // each socket connection as they arrive.  The SocketHandler objects run in their
    // own threads.
    try {
      
      // Get buffered I/O streams from the socket
      inputStream = new BufferedInputStream(socket.getInputStream(),
                                            socket.getReceiveBufferSize());
      outputStream = new BufferedOutputStream(socket.getOutputStream(),
                                              socket.getSendBufferSize());
      
      // Read and process the message arriving across the inbound socket stream.
      byte[] messageBytes = readStreamMessage(inputStream);
      // If the peer sent nothing, readStreamMessage returns null and this throws. The generic
      // catch logs it, and finally still closes the socket.
      String messageString = new String(messageBytes);
      
      if (SHUTDOWN_MESSAGE.equals(messageString)) {
        //On receipt of a shutdown message, log and shutdown the ServerSocketHandler
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Received shutdown message");
        }
        // Runs on this handler thread and takes about two seconds. No reply is written to the
        // client.
        serverSocketHandler.closeSocket();
      } else {
        //Create the message processor, which will execute the WMI request.
        MessageProcessor messageProcessor = new MessageProcessor(messageBytes, systemParameters);
        // Exceptions from processing are only logged. The client gets no reply and the connection
        // is closed.
        String messageResult = messageProcessor.processMessage();
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Message result: " + messageResult);
        }
        
        //Write the result of the message processing back to the client.
        writeStreamMessage(outputStream, messageResult);
      }
      
    } catch (IOException ioexception) {
      LOGGER.warn("IOException encountered processing data from socket due to: "
          + ioexception.getMessage());
    } catch (Exception exception) {
      LOGGER.warn("Exception encountered processing data from socket due to: "
          + exception.getMessage());
    } finally {
    
    // On completion close the socket connection
      try {
        // Runs on every path. Closing the socket also closes both streams.
        if (null != socket) {
          socket.close();
        }
      } catch (IOException ioexception) {
        LOGGER.warn("IOException encountered attempting to close socket");
      }
    }
  }
  
  /**
   * Wait for data on the socket's input stream.  Read up to the size of the socket's receive
   * buffer from the input stream and return the input as a byte array.
   * 
   * <p>Note: This assumes that the entire message is stored in the socket's receive buffer.
   * This implementation does NOT check to insure that the entire message has been read.
   * 
   * @param inputStream the input stream from which to read the message.
   *  
   * @return the message data as a byte array.
   * 
   * @throws Exception
   */
  private byte[] readStreamMessage(InputStream inputStream) throws Exception {
    
    byte[] result = null;
    
    // One read of at most the receive buffer size. The result is a copy cut to the bytes read,
    // e.g. 37 bytes read gives a 37-byte array.
    byte[] storage = new byte[socket.getReceiveBufferSize()];
    int bytesRead = inputStream.read(storage);
    // When read returns -1 at end of stream, the result stays null.
    if (bytesRead > 0) {
      result = Arrays.copyOf(storage, bytesRead);
    } 
    return result;
  }
  
  /**
   * Write the message data to the socket's output stream.  This has the effect of sending the
   * data back to the client which initiated the socket connection.
   * 
   * <p>Note: This implementation does NOT attempt to determine if the entire message is written
   * to the output stream.
   * 
   * @param outputStream the output stream to write to.
   * @param message the message data to write.
   * 
   * @throws Exception
   */
  private void writeStreamMessage(OutputStream outputStream, String message) throws Exception {
    // Encoded with the platform default charset. Without flush, the buffered bytes could be lost
    // when finally closes the socket.
    outputStream.write(message.getBytes());
    outputStream.flush();
  }
}
