/*
 * Hashes a file's bytes with MD5 in 8 KB reads and returns the digest as a lowercase hex string.
 */
package com.velretia.tukumodel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class MD5Util {

    /**
     * Returns the MD5 of the file's contents as 32 lower-case hex digits.
     */
    public static String getMd5ByFile(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch turns a checked
            // exception that cannot occur in practice into an unchecked one.
            throw new IllegalStateException(e);
        }
        // A missing or unreadable file throws FileNotFoundException here, before any hashing
        // starts.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file. Only the length it actually filled is hashed, so the
            // last partial buffer adds no stale bytes.
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        } finally {
            // Closing inside finally also runs when a read throws, so the stream is released on
            // every path.
            in.close();
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // The & 0xff turns the signed byte into 0 to 255, and %02x keeps two digits. For
            // example, -1 becomes "ff" rather than "ffffffff", and 10 becomes "0a", which gives 32
            // characters for 16 bytes.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
