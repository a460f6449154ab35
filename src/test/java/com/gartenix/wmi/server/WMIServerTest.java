/*
 * Starts WMIServer through main with system properties as its configuration, then talks to it over
 * localhost TCP on a free port. Each message goes over a fresh connection, and the answer is read
 * until the server closes that connection. The tests expect that without encoded credentials the
 * server only logs a usage line and never listens. With the "Script" invocation type, values come
 * back prefixed "Stdio" and errors "Error", while the default type returns bare results; malformed
 * XML gets an empty answer and "<shutdown/>" stops the listener. System properties are cloned
 * before each test and restored after it.
 */
package com.gartenix.wmi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartenix.wmi.cipher.WmiCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts WMIServer through its main, as a user does, and talks to it over a socket.
 */
public class WMIServerTest {

  /**
   * Only this query has no host; the answers expected for all four are in
   * assertQueriesAndShutdown.
   */
  private static final String LOCAL_QUERY = "<wmi><nameSpace>root\\cimv2</nameSpace>"
      + "<className>Win32_Processor</className><property>CurrentClockSpeed</property>"
      + "<instanceIdName>DeviceID</instanceIdName><instanceIdValue>CPU1</instanceIdValue></wmi>";
  private static final String REMOTE_QUERY = "<wmi><host>winsrv01</host><nameSpace>root\\cimv2</nameSpace>"
      + "<className>Win32_OperatingSystem</className><property>Caption</property></wmi>";
  private static final String DOMAIN_QUERY = "<wmi><host>dc01</host><nameSpace>root\\cimv2</nameSpace>"
      + "<className>Win32_Service</className><property>State</property>"
      + "<instanceIdName>Name</instanceIdName><instanceIdValue>DNS</instanceIdValue><domain>CORP</domain></wmi>";
  // dc01 accepts the account only in its domain
  private static final String REFUSED_QUERY = "<wmi><host>dc01</host><nameSpace>root\\cimv2</nameSpace>"
      + "<className>Win32_Service</className><property>State</property></wmi>";

  private Properties savedProperties;
  private int port;

  @Before
  public void pickFreePort() throws IOException {
    // Tests set port, userName, password and invocationTypeInUse, so the whole set is cloned and
    // swapped back afterwards.
    savedProperties = (Properties) System.getProperties().clone();
    // Binding to port 0 lets the OS pick a free port, and the probe is closed at once so the
    // server can bind to it.
    try (ServerSocket probe = new ServerSocket(0)) {
      port = probe.getLocalPort();
    }
    System.setProperty("port", String.valueOf(port));
  }

  @After
  public void restoreProperties() {
    System.setProperties(savedProperties);
  }

  @Test
  public void startWithoutCredentialsLogsUsageAndListensNowhere() {
    StringWriter log = new StringWriter();
    // "%m%n" keeps only the message text, so the check can match the exact usage sentence.
    WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
    Logger.getLogger(WMIServer.class).addAppender(appender);
    try {
      WMIServer.main(new String[0]);
    } finally {
      // The appender is removed even if main throws, so later tests do not log into this writer.
      Logger.getLogger(WMIServer.class).removeAppender(appender);
    }

    assertTrue(log.toString(), log.toString().contains(
        "Valid startup requires that the following system properties be set: -DuserName=encryptedUserName -Dpassword=encryptedPassword"));
    assertFalse(listening());
  }

  @Test
  public void scriptInvocationAnswersFromTheScriptsOutput() throws Exception {
    startServer("Script");

    // A query without its opening wmi tag, and one without a nameSpace, must both get an empty
    // answer.
    assertEquals("", send(LOCAL_QUERY.substring("<wmi>".length())));
    assertEquals("", send(LOCAL_QUERY.replace("<nameSpace>root\\cimv2</nameSpace>", "")));
    assertQueriesAndShutdown("Stdio", "Error");
  }

  @Test
  public void defaultJniInvocationAnswersWithTheLibrarysBareResult() throws Exception {
    startServer(null);

    assertQueriesAndShutdown("", "");
  }

  private void startServer(String invocationType) {
    WmiCipher wmiCipher = new WmiCipher();
    System.setProperty("userName", wmiCipher.encode("administrator"));
    System.setProperty("password", wmiCipher.encode("S3cret!"));
    // Leaving the property unset makes the server fall back to its default type.
    if (null != invocationType) {
      System.setProperty("invocationTypeInUse", invocationType);
    }
    // main must return while the server keeps accepting, as the listening check right after shows.
    WMIServer.main(new String[0]);
    assertTrue(listening());
  }

  private void assertQueriesAndShutdown(String valuePrefix, String errorPrefix) throws Exception {
    // Example: with the "Stdio" prefix the local query must return exactly "Stdio2200", and the
    // refused one "Error" followed by the message.
    assertEquals(valuePrefix + "2200", send(LOCAL_QUERY));
    assertEquals(valuePrefix + "Winsrv01 Windows Server", send(REMOTE_QUERY));
    assertEquals(valuePrefix + "Running", send(DOMAIN_QUERY));
    assertEquals(errorPrefix + "Access is denied: administrator on dc01", send(REFUSED_QUERY));

    // The reply is ignored, but send still blocks until the server closes the connection.
    send("<shutdown/>");
    assertFalse(listening());
  }

  private String send(String message) throws IOException {
    try (Socket socket = new Socket("localhost", port)) {
      socket.getOutputStream().write(message.getBytes());
      socket.getOutputStream().flush();
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      InputStream in = socket.getInputStream();
      // Reads byte by byte until end of stream, so the answer is complete only once the server
      // closes its side.
      for (int b; (b = in.read()) != -1;) {
        answer.write(b);
      }
      return answer.toString();
    }
  }

  private boolean listening() {
    // A successful connect means something accepts on the port; a refused one throws IOException
    // and yields false.
    try (Socket socket = new Socket("localhost", port)) {
      return true;
    } catch (IOException notListening) {
      return false;
    }
  }
}
