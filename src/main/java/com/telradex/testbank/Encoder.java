/*
 * Hashes a string with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters.
 */
package com.telradex.testbank;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encoder {
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        int length = data.length;

        for(int index = 0; index < length; ++index) {
            byte aData = data[index];
            // Each byte gives two digits, high nibble first: the do-while runs twice and switches
            // halfbyte to the low nibble after the first pass. Since 48 is '0' and 97 is 'a', the
            // byte 0xA5 gives "a5".
            int halfbyte = aData >>> 4 & 15;
            int two_halfs = 0;

            do {
                if (halfbyte >= 0 && halfbyte <= 9) {
                    buf.append((char)(48 + halfbyte));
                } else {
                    buf.append((char)(97 + (halfbyte - 10)));
                }

                halfbyte = aData & 15;
            } while(two_halfs++ < 1);
        }

        return buf.toString();
    }

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, so the hash covers the string's chars as single
        // bytes.
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
