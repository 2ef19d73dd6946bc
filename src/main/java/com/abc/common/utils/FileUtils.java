/*
 * File helpers over the app context and java.io: reading a file or an asset into a string,
 * deleting a tree, and moving a folder's contents. Both readers share readAll, which collects all
 * the bytes before decoding them once.
 */
package com.abc.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static String getDataDir() {
        return ContextHolder.getAppContext().getApplicationInfo().dataDir;
    }

    public static String readFileAsString(File file, String charset) throws IOException {
        // try-with-resources closes the stream even when reading or decoding throws.
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in, charset);
        }
    }

    /**
     * null when the asset is missing or can't be read.
     */
    public static String readAssetFileAsString(String path) {
        // Any IOException, including a missing asset, becomes null; the content is decoded as
        // UTF-8.
        try (InputStream in = ContextHolder.getAppContext().getAssets().open(path)) {
            return readAll(in, "utf-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        // Decoding happens only after every chunk is collected, so multi-byte characters split
        // across two 8 KB reads stay intact.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    /**
     * Deletes a file or a whole folder; never throws.
     */
    public static void deleteQuietly(File file) {
        if (file == null) {
            return;
        }
        try {
            // listFiles gives null for a plain file, so in that case only the file itself is
            // deleted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because a folder can be removed only once it is empty.
                    deleteQuietly(child);
                }
            }
            file.delete();
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the files of folder from into folder to, creating it, sub-folders included.
     */
    public static void copyMoveFile(String from, String to) {
        // This is null when from is not a readable folder; nothing is created then.
        File[] children = new File(from).listFiles();
        if (children == null) {
            return;
        }
        new File(to).mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            // A rename moves an entry in one step; only a folder whose rename fails is moved by
            // recursing into it.
            if (!child.renameTo(target) && child.isDirectory()) {
                copyMoveFile(child.getPath(), target.getPath());
            }
        }
    }
}
