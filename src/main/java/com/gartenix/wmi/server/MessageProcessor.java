package com.gartenix.wmi.server;

import com.gartenix.wmi.invocation.IWmiInvocation;
import com.gartenix.wmi.invocation.WmiInvocationFactory;
import com.gartenix.wmi.main.IMessageParameters;
import com.gartenix.wmi.main.ISystemParameters;
import com.gartenix.wmi.main.MessageParameters;

import org.apache.log4j.Logger;

/**
 * Given a message, MessageProcessor will parse the message content for the request parameters
 * and process the message as a local, remote or remote domain request.
 *
 */
public class MessageProcessor {
  
  private static Logger LOGGER = Logger.getLogger(MessageProcessor.class);

  private String message;
  private IWmiInvocation wmiInvocation;

  /**
   * Creates a new MessageProcessor object.
   * 
   * @param messageBytes request data
   * @param systemParameters server parameters
   */
  public MessageProcessor(byte[] messageBytes, ISystemParameters systemParameters) {
    // Decoded with the platform default charset, the same one SocketHandler uses for the reply.
    message = new String(messageBytes);   
    wmiInvocation = WmiInvocationFactory.createWmiInvocation(systemParameters);
  }

  /**
   * Process the request and return the result of the request. 
   * 
   * @return the result of the request
   * @throws Exception
   */
  public String processMessage() throws Exception {

    String result = "";
    
    //Get the parameters from the message.
    IMessageParameters messageParameters = parametersFromMessagePayload(getMessagePayload());
    
    // MessageParameters maps null to empty, so this holds for parsed messages. The actual routing
    // is decided by the processAs checks.
    if (null != messageParameters.getClassName()) {
      //Process the message as either a local or remote request 
      if (messageParameters.processAsLocal()) {
        result = wmiInvocation.wmiInvocationLocal(messageParameters);
      } else if (messageParameters.processAsRemote()) {
        result = wmiInvocation.wmiInvocationRemote(messageParameters);
      } else if (messageParameters.processAsRemoteDomain()) {
        result = wmiInvocation.wmiInvocationRemoteDomain(messageParameters);
      }
    }

    // The result stays "" when no route matches, e.g. a message without nameSpace. A null from the
    // invocation is returned unchanged; anything else is trimmed.
    return null == result ? result : result.trim();
  }

  /**
   * Parse the message to determine if it is valid.  For valid messages, extract the message
   * payload using the message start and end delimeters defined in IMessageParameters.
   * 
   * @return the message payload; an empty string if no message payload could be extracted.
   */
  private String getMessagePayload() {
    
    // The payload runs from just after <wmi> to the first </wmi>, e.g. "<wmi><host>h</host></wmi>"
    // gives "<host>h</host>". Without both delimiters it stays "".
    String result = "";
    
    //Determine if the message is valid
    if (message.startsWith(IMessageParameters.MESSAGE_START) &&
        message.endsWith(IMessageParameters.MESSAGE_END)) {
    
      //Extract the payload between the start and end delimeters
      result = message.substring(IMessageParameters.MESSAGE_START.length(),
                                 message.indexOf(IMessageParameters.MESSAGE_END));
    }
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Inbound message: " + result);
    }

    return result;
  }

  /**
   * Parse the message payload to determine the individual message parameters.
   * 
   * @param messagePayload the message payload to parse.
   * 
   * @return IMessageParameters containing the parsed data from the message payload.
   */
  private IMessageParameters parametersFromMessagePayload(String messagePayload) {

    String host = null;
    String nameSpace = null;
    String className = null;
    String property = null;
    String instanceIdName = null;
    String instanceIdValue = null;
    String domain = null;


    // Messages consist of a sequence of strings wrapped in message tags.
    // For example:
    // <host>remotehost</host>
    // <nameSpace>\\\\C$\\root\\cimv2</nameSpace>
    // <className>win32_Processor</className>
    // <property>CurrentClockSpeed</property>
    // <instanceIdName>DeviceID</instanceIdName>
    // <instanceIdValue>CPU0</instanceIdValue>
    //
    // The message parser walks these blocks of data to determine the content for the
    // individual parameters to be used fore processing

    int start = 0;
    // Walk over the payload. With "<host>h</host><className>c</className>": "<" is at 0 and start
    // becomes 1, "</" is at 7, the field is "host>h", and start moves to 9. The next "<" found is
    // 14, the className tag.
    boolean done = false;
    do {
      
      //Find the next parameter tag
      start = messagePayload.indexOf("<", start);
      
      // indexOf returns -1 when no "<" remains, so the pre-increment makes start 0 and the loop
      // ends. Otherwise start now sits just past "<".
      if (++start > 0) {
        int end = messagePayload.indexOf("</", start);
        // If no closing "</" follows, parsing stops and fields not yet seen stay null.
        if (end > start) {
          
          //Get the data between the start and end tags.
          String currentField = messagePayload.substring(start, end);
          if (null != currentField) {
            currentField = currentField.trim();
            // Stepping past "</" makes the next search for "<" land on the following opening tag,
            // not on the closing tag just consumed.
            end += 2;
            start = end;
            
            // Fields are matched by tag-name prefix, and unknown tags are skipped. When a tag
            // repeats, the last occurrence wins.
            if (currentField.startsWith(IMessageParameters.HOST)) {
              host = extractParameter(currentField, IMessageParameters.HOST);
              
            } else if (currentField.startsWith(IMessageParameters.NAME_SPACE)) {
              nameSpace = extractParameter(currentField, IMessageParameters.NAME_SPACE);
    
            } else if (currentField.startsWith(IMessageParameters.CLASS_NAME)) {
              className = extractParameter(currentField, IMessageParameters.CLASS_NAME);
              
            } else if (currentField.startsWith(IMessageParameters.PROPERTY)) {
              property = extractParameter(currentField, IMessageParameters.PROPERTY);
              
            } else if (currentField.startsWith(IMessageParameters.INSTANCE_ID_NAME)) {
              instanceIdName = extractParameter(currentField, IMessageParameters.INSTANCE_ID_NAME);
              
            } else if (currentField.startsWith(IMessageParameters.INSTANCE_ID_VALUE)) {
              instanceIdValue = extractParameter(currentField, IMessageParameters.INSTANCE_ID_VALUE);
              
            } else if (currentField.startsWith(IMessageParameters.DOMAIN)) {
              domain = extractParameter(currentField, IMessageParameters.DOMAIN);
            }
          };
        } else {
          done = true;
        }
      } else {
        done = true;
      }
    } while (!done);
    
    // Tags never seen are still null here and become empty strings in MessageParameters.
    IMessageParameters result = new MessageParameters(host, nameSpace, 
        className, property, instanceIdName, instanceIdValue, domain);
    
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Message parameters: " + result.toString());
    }
    
    return result;
  }
  
  /**
   * Extract the content for the specified parameter.  The message argument will contain both
   * the parameter name and value.  Remove the parameter name, leaving only the parameter value,
   * in order to extract it.
   * 
   * @param message the parameter name and value.
   * @param parameterKey the name of the parameter for which to extract the content.
   * 
   * @return the content of the parameter.
   */
  private String extractParameter(String message, String parameterKey) {
    String result = "";
    // Example "host>h": '>' is at 4, so index is 5. That exceeds the key length 4, and the value
    // is "h". With no '>', index becomes 0 and the result is "".
    int index = message.indexOf(">");
    ++index;
    if (index > parameterKey.length()) {
      result = message.substring(index).trim();
    }
    return result;
  }
}
