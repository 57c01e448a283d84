/*
 * Hashes a string with MD5 and writes the 16-byte digest as hex text. Both checked exceptions
 * become IllegalStateException, because every Java platform must provide MD5 and UTF-8. A null
 * string throws NullPointerException.
 */
package com.torbero.manzhan.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * MD5 of the string's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two digits, high nibble first. The 0xf mask drops the sign bits
                // that >> copies in from a negative byte, so byte 0xAB (-85) gives "a" and then
                // "b".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
