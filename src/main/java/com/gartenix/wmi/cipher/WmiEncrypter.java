/*
 * Interactive form of the encrypter: it asks twice for a user name and twice for a password, and
 * compares each pair in encoded form. If both pairs match, it echoes the decoded values for
 * confirmation and prints the two encrypted wrapper configuration lines with instructions. A
 * mismatch in either pair prints an error and no configuration.
 */
package com.gartenix.wmi.cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WmiEncrypter {

     public static void main (String[] args)  {
            WmiCipher wmiCipher = new WmiCipher();
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

            System.out.print("Enter user name: ");
            String userName1 = wmiCipher.encode(getResponse(reader));
            System.out.print("Enter user name: ");
            String userName2 = wmiCipher.encode(getResponse(reader));

            // Comparing encoded strings relies on encode giving the same text for the same input
            // under one WmiCipher; a null response at end of input encodes to null and fails the
            // check.
            if (validEntries(userName1, userName2)) {
                System.out.print("Enter password: ");
                String password1 = wmiCipher.encode(getResponse(reader));
                System.out.print("Enter password: ");
                String password2 = wmiCipher.encode(getResponse(reader));

                if (validEntries(password1, password2)) {
                    System.out.println();
                    // Decoding the stored text back shows the user exactly what the configuration
                    // lines will yield once decrypted.
                    System.out.println("For the user name: '" +  wmiCipher.decode(userName1) + "'");
                    System.out.println(" and the password: '" +  wmiCipher.decode(password1) + "'");
                    System.out.println("Add the following two lines to the 'wmiwrapper.conf' file  under the '# Java Additional Parameters' section:");
                    System.out.print("wrapper.java.additional.6=-DuserName=");
                    System.out.println(userName1);
                    System.out.print("wrapper.java.additional.7=-Dpassword=");
                    System.out.println(password1);
                    System.out.println();
                    System.out.println("The 'wmiwrapper.conf' file can be found in the following directory:");
                    System.out.println("<path to gartenix agent directory>\\firescope\\conf");
                }
                else {
                    System.out.println();
                    System.out.print("Error detected! Password entries did not match.");
                }
            }
            else {
                System.out.println();
                System.out.print("Error detected! User name entries did not match.");
            }
        }

        public static String getResponse(BufferedReader reader) {
            String entry = null;

            try {
                entry = reader.readLine();
            }
            catch (IOException ioException) {
                throw new RuntimeException("Exception encountered during user input.", ioException);
            }

            // Surrounding whitespace is trimmed before encoding, so " bob " and "bob" match; a
            // null from readLine at end of stream is passed through unchanged.
            return ((null != entry) ? entry.trim() : entry);
        }

        public static boolean validEntries(String response, String checkResponse) {
            return ((null != response) && response.equals(checkResponse));
        }
    }
