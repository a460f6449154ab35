package com.gartenix.wmi.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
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

  private Properties savedProperties;
  private int port;

  @Before
  public void pickFreePort() throws IOException {
    savedProperties = (Properties) System.getProperties().clone();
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
    WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
    Logger.getLogger(WMIServer.class).addAppender(appender);
    try {
      WMIServer.main(new String[0]);
    } finally {
      Logger.getLogger(WMIServer.class).removeAppender(appender);
    }

    assertTrue(log.toString(), log.toString().contains(
        "Valid startup requires that the following system properties be set: -DuserName=encryptedUserName -Dpassword=encryptedPassword"));
    assertFalse(listening());
  }

  private boolean listening() {
    try (Socket socket = new Socket("localhost", port)) {
      return true;
    } catch (IOException notListening) {
      return false;
    }
  }
}
