/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 hex characters.
 */
package com.chaos.rpc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a UTF-8 string as hex: encode in upper case, encodeLowCase in lower case. */
public class MD5EncodeUtil {

    public static String encode(String s) {
        return encodeLowCase(s).toUpperCase();
    }

    public static String encodeLowCase(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into the range 0–255, so negative bytes still
                // print as two hex digits; for example, byte -1 becomes 255 and prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
