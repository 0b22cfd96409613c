/*
 * Streams a file through an MD5 digest in 8 KB chunks and writes the 16-byte digest out as 32 hex
 * characters.
 */
package com.tencent.ktsdk.ktplayerkit.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file, as lower-case hex; null when the file cannot be read.
 */
public final class Md5Utils {
    private Md5Utils() {
    }

    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // InputStream.read returns -1 at end of file, so the loop stops there; it does not
            // return 0 for this non-empty buffer.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, so -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
