/*
 * Formats bytes as lowercase hex, two characters per byte, in order.
 */
package com.abc.common.utils;

public class ByteUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String byteToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: byte -1 gives 15 and 15, so "ff".
            builder.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
        }
        return builder.toString();
    }
}
