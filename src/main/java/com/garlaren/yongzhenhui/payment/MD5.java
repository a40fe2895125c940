/*
 * Hashes bytes with the platform MD5 digest and returns them as hex text, or null if MD5 is
 * unavailable.
 */
package com.garlaren.yongzhenhui.payment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** Lowercase hex MD5 of the bytes. */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // %02x prints a byte's unsigned value as two digits, so 10 gives "0a" and -1 gives
                // "ff"; the 16 digest bytes make 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
