package com.tencent.qqlivetv.base.log.upload.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the log upload: removing files, zipping files and folders, and splitting the
 * files to upload into parts.
 */
public class LogFileUtil {
    /** Largest number of files zipped into one part. */
    private static final int MAX_FILES_PER_PART = 8;
    /** Largest number of source bytes zipped into one part in compat mode. */
    private static final long MAX_BYTES_PER_PART = 2L * 1024 * 1024;

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Empties the folder, keeping the folder itself. */
    public static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /** Adds a file, or a folder with everything in it, under the given folder of the zip ("" is its root). */
    public static void addToZip(File file, ZipOutputStream zip, String dirInZip) throws IOException {
        String prefix = dirInZip == null || dirInZip.isEmpty() ? "" : (dirInZip.endsWith("/") ? dirInZip : dirInZip + "/");
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(child, zip, prefix + file.getName());
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(prefix + file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                zip.write(buf, 0, n);
            }
        }
        zip.closeEntry();
    }

    /** Splits the files into parts of at most MAX_FILES_PER_PART files each. */
    public static List<HashMap<String, String>> buildChunks(HashMap<String, String> files, LogUploadParams params) {
        int perPart = MAX_FILES_PER_PART;
        List<HashMap<String, String>> chunks = new ArrayList<>();
        HashMap<String, String> chunk = new HashMap<>();
        for (Map.Entry<String, String> entry : files.entrySet()) {
            if (chunk.size() >= perPart) {
                chunks.add(chunk);
                chunk = new HashMap<>();
            }
            chunk.put(entry.getKey(), entry.getValue());
        }
        if (!chunk.isEmpty()) {
            chunks.add(chunk);
        }
        return chunks;
    }

    /** Splits the files into parts whose source files add up to at most MAX_BYTES_PER_PART bytes; a larger file is a part of its own. */
    public static List<HashMap<String, String>> buildChunksCompat(HashMap<String, String> files, LogUploadParams params) {
        long perPart = MAX_BYTES_PER_PART;
        List<HashMap<String, String>> chunks = new ArrayList<>();
        HashMap<String, String> chunk = new HashMap<>();
        long bytes = 0;
        for (Map.Entry<String, String> entry : files.entrySet()) {
            long size = sizeOf(new File(entry.getKey()));
            if (!chunk.isEmpty() && bytes + size > perPart) {
                chunks.add(chunk);
                chunk = new HashMap<>();
                bytes = 0;
            }
            chunk.put(entry.getKey(), entry.getValue());
            bytes += size;
        }
        if (!chunk.isEmpty()) {
            chunks.add(chunk);
        }
        return chunks;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
