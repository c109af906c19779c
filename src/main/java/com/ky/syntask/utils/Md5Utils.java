/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as 32 uppercase hex characters.
 */
package com.ky.syntask.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class Md5Utils {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // %02X pads each byte to two digits, so byte 0x0A gives "0A" rather than "A"; the
                // mask turns a negative byte such as -1 into 255, giving "FF".
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
