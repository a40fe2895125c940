/*
 * Hashes a byte array with SHA-1 and renders the digest as lower-case hex.
 */
package com.garlaren.yongzhenhui.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ThDecode {

    /** Lower-case hex SHA-1 of data. */
    public static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                // %02x pads to two digits and prints a negative byte unsigned, so -1 gives "ff"
                // and 10 gives "0a"; the 20 digest bytes always yield 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is an algorithm every Java platform must provide; the checked exception is
            // wrapped so the method declares none.
            throw new IllegalStateException(e);
        }
    }
}
