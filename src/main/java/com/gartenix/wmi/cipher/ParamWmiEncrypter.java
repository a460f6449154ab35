/*
 * Command-line tool that takes a user name and a password typed twice and checks that the two
 * password copies match. It then prints both values, encrypted by WmiCipher, as two wrapper
 * configuration lines; a wrong argument count or mismatched passwords prints a usage or error
 * message instead.
 */
package com.gartenix.wmi.cipher;

public class ParamWmiEncrypter {

    public static void main (String[] args) {
        if (args.length == 3) {
            // Only args[1] and args[2] are compared; args[0] is the user name and is encoded
            // unchecked.
            if (validEntries(args[1], args[2])) {
                WmiCipher wmiCipher = new WmiCipher();

                String userName = wmiCipher.encode(args[0]);
                String password = wmiCipher.encode(args[1]);

                System.out.print("wrapper.java.additional.6=-DuserName=");
                System.out.println(userName);
                System.out.print("wrapper.java.additional.7=-Dpassword=");
                System.out.println(password);
            }
            else {
                System.out.print("Invalid invocation! Password parameters do not match");
            }
        }
        else {
            System.out.print("Invalid invocation! Proper use: java com.gartenix.wmi.cipher.ParamWmiEncrypter user_name password password");
        }
    }

    public static boolean validEntries(String response, String checkResponse) {
        return ((null != response) && response.equals(checkResponse));
    }
}
