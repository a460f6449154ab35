/*
 * Tests ParamWmiEncrypter and WmiEncrypter by sending System.out to an in-memory buffer and, for
 * the interactive tool, feeding System.in a prepared list of answers. A valid run must print two
 * wrapper property lines whose bracketed values decode through WmiCipher back to the user name and
 * password that were given. Mismatched entries or a missing argument must print an error and no
 * wrapper line at all. Both console streams are saved before each test and put back after it.
 */
package com.gartenix.wmi.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the two encrypter tools through their mains and reads what they print.
 */
public class EncrypterToolsTest {
    /**
     * Group 1 captures the bracketed encoded value; the greedy match stops at the last ']' on that
     * line, because '.' does not cross a newline.
     */
    private static final Pattern USER_LINE = Pattern.compile("wrapper\\.java\\.additional\\.6=-DuserName=(\\[.*\\])");
    private static final Pattern PASSWORD_LINE = Pattern.compile("wrapper\\.java\\.additional\\.7=-Dpassword=(\\[.*\\])");

    /**
     * Shared by every run in a test, so it is reset before each run.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream savedOut;
    private InputStream savedIn;

    @Before
    public void captureOutput() {
        savedOut = System.out;
        savedIn = System.in;
        // Autoflush makes each println reach the buffer at once, so out.toString() sees it right
        // after main returns.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreStreams() {
        System.setOut(savedOut);
        // System.in must be restored too, because runWmiEncrypter replaces it.
        System.setIn(savedIn);
    }

    @Test
    public void paramWmiEncrypterPrintsWrapperLinesOnlyForValidInvocations() {
        ParamWmiEncrypter.main(new String[] {"administrator", "S3cret!", "S3cret!"});
        assertDecodedLines(out.toString(), "administrator", "S3cret!");

        // The two invalid cases are a confirmation password that differs and a missing third
        // argument.
        for (String[] args : new String[][] {{"administrator", "S3cret!", "other"}, {"administrator", "S3cret!"}}) {
            out.reset();
            ParamWmiEncrypter.main(args);
            assertTrue(out.toString().startsWith("Invalid invocation!"));
            assertFalse(out.toString().contains("wrapper.java.additional"));
        }
    }

    @Test
    public void wmiEncrypterChecksBothEntriesOfEachAnswer() {
        // Answers are given as user name, its repeat, password and its repeat; "pa ss" checks that
        // an inner space survives the tool's reading of the line.
        runWmiEncrypter("operator", "operator", "pa ss", "pa ss");
        assertTrue(out.toString().contains("For the user name: 'operator'"));
        assertTrue(out.toString().contains(" and the password: 'pa ss'"));
        assertDecodedLines(out.toString(), "operator", "pa ss");

        runWmiEncrypter("operator", "operatr", "pa ss", "pa ss");
        assertTrue(out.toString().contains("Error detected! User name entries did not match."));
        assertFalse(out.toString().contains("wrapper.java.additional"));

        runWmiEncrypter("operator", "operator", "pa ss", "pass");
        assertTrue(out.toString().contains("Error detected! Password entries did not match."));
        assertFalse(out.toString().contains("wrapper.java.additional"));
    }

    private void runWmiEncrypter(String... answers) {
        out.reset();
        // The trailing newline ends the last answer as well, so a line-based read gets all four
        // lines.
        System.setIn(new ByteArrayInputStream((String.join("\n", answers) + "\n").getBytes()));
        WmiEncrypter.main(new String[0]);
    }

    private static void assertDecodedLines(String printed, String userName, String password) {
        WmiCipher wmiCipher = new WmiCipher();
        Matcher user = USER_LINE.matcher(printed);
        Matcher pass = PASSWORD_LINE.matcher(printed);
        // The whole output is the failure message, and both find() calls must succeed before
        // group() can be used.
        assertTrue(printed, user.find() && pass.find());
        assertEquals(userName, wmiCipher.decode(user.group(1)));
        assertEquals(password, wmiCipher.decode(pass.group(1)));
    }
}
