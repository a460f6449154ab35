/*
 * Encrypts and decrypts short strings with Blowfish under a key built from the class's own name,
 * and turns the ciphertext into printable signed byte values such as "[12,-5,7]" and back. encode
 * and decode share one Cipher and one key, and each call re-initialises the Cipher in its own
 * mode, so the two may alternate on one instance.
 */
package com.gartenix.wmi.cipher;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WmiCipher {
    private static final String ENCRYPTION_CHOICE = "Blowfish";

    private Cipher cipher;
    private SecretKeySpec sKeySpec;

    public WmiCipher() {
        try {
            this.cipher = Cipher.getInstance(ENCRYPTION_CHOICE);
            // An encoded value decodes only under a WmiCipher whose runtime class name is the
            // same, since createKeyBytes derives the key from that name.
            this.sKeySpec = new SecretKeySpec(createKeyBytes(), ENCRYPTION_CHOICE);
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to construct Cipher or SecretKeySpec", e);
        }
    }

    public String encode(String text) {
        byte[] encrypted = null;

        if (null == text) {
            return (null);
        }

        try {
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);

            // getBytes here and new String in decode both use the platform default charset, so a
            // round trip needs the same default on both sides.
            encrypted = cipher.doFinal(text.getBytes());
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to init or execute Cipher encryption", e);
        }

        // Each byte is widened to a signed int, so 0xFB prints as -5; Arrays.toString gives "[12,
        // -5]" and removing spaces leaves "[12,-5]".
        int [] results = new int [encrypted.length];

        for (int i = 0;i < encrypted.length; i++) {
            results[i] = encrypted[i];
        }

        return (Arrays.toString(results).replaceAll(" ", ""));
    }

    public String decode(String encoded) {
        // Expects the bracketed form from encode: the first and last characters are dropped, and
        // "[]" leaves one empty piece whose parsing throws NumberFormatException.
        String workString = encoded.substring(1, encoded.length() - 1);
        String[] intStrings = workString.split(",");

        byte[] encrypted = new byte[intStrings.length];

        for (int i = 0;i < intStrings.length; i++) {
            Integer integer =  new Integer(intStrings[i]);

            // byteValue keeps the low 8 bits, turning -5 back into the byte 0xFB.
            encrypted[i] = integer.byteValue();
        }

        byte [] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);

            decrypted = cipher.doFinal(encrypted);
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to init or execute Cipher decryption", e);
        }

        return (new String(decrypted));
    }

    private byte[] createKeyBytes() {
        byte [] results = new byte[16];
        // The key is the last 16 bytes of the fully qualified class name in reverse order, giving
        // a 128-bit key; the name must be at least 16 bytes long or indexing goes out of range.
        byte [] keySeed = getClass().getName().getBytes();

        for (int i=0; i < 16; i++) {
            results[i] = keySeed[keySeed.length - i - 1];
        }

        return (results);
    }
}
