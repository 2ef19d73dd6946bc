package com.abc.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 util class.
 */
public class Md5Utils {

    /**
     * Calculate the MD5 value of a string.
     * 
     * @param str
     *            target that the MD5 value will be got from.
     * @return MD5 string.
     */
    public static String getMD5(String str) {
        // A null input returns null rather than throwing.
        if (str == null) {
            return null;
        }
        String md5 = null;
        try {
            byte[] bytes = str.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);

            byte[] md5Bytes = digest.digest();
            md5 = ByteUtils.byteToHexString(md5Bytes);
        } catch (Exception e) {
        }

        // Any exception leaves md5 null, so callers must handle a null result.
        return md5;
    }

    /**
     * Calculate the MD5 value of a part of a byte[].
     * 
     * @param value
     *            target that the MD5 value will be got from.
     * @param index
     *            offset of the first byte to use.
     * @param length
     *            number of bytes to use.
     * @return MD5 bytes.
     */
    public static byte[] getMD5(byte[] value, int index, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // MessageDigest rejects an index/length range outside the array by throwing, which
            // ends in a null return here.
            digest.update(value, index, length);
            return digest.digest();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Calculate the MD5 value of a byte[].
     * 
     * @param values
     *            target that the MD5 value will be got from.
     * @return MD5 bytes.
     */
    public static byte[] getMD5(byte[] values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(values);
            return digest.digest();
        } catch (Exception e) {
        }

        // Any failure, including a null array, ends here with null.
        return null;
    }

    /**
     * Calculate the MD5 value of given file.
     * 
     * @param file
     *            target that the MD5 value will be got from.
     * @return MD5 string.
     */
    public static String getMD5(File file) {
        FileInputStream in = null;
        String ret = null;
        try {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                digest = null;
            }

            in = new FileInputStream(file);
            // Reads the file in 8 KB chunks, so memory use stays fixed whatever the file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes hold data from this read, and the rest of the buffer
                // may be left over from an earlier chunk.
                digest.update(buffer, 0, len);
            }
            byte[] md5Bytes = digest.digest();
            ret = ByteUtils.byteToHexString(md5Bytes);
            return ret;
        } catch (FileNotFoundException e) {
            // A missing or unreadable file gives null, not an exception.
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // in stays null when opening failed, so there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calculate the MD5 value of given InputStream.
     * 
     * @param inputStream
     *            target that the MD5 value will be got from.
     * @return MD5 bytes.
     */
    public static byte[] getMD5(InputStream inputStream) {
        MessageDigest digest = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            // A null stream returns null without reading anything.
            if (inputStream != null) {
                digest = MessageDigest.getInstance("MD5");
                if (digest != null) {
                    while ((len = inputStream.read(buffer)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    // The stream is read to the end but not closed; the caller still owns it.
                    return digest.digest();
                }
            }
        } catch (Throwable e) {
        } 
        // Any Throwable during reading ends here with null.
        return null;
    }
}
