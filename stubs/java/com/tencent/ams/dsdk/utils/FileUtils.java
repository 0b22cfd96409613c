// Stand-in for the DSDK file helpers (outside code): trims a cache folder by age and by total size.
package com.tencent.ams.dsdk.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

    public static void clearExpireFile(String dirPath, long expireMillis) {
        File[] files = listFiles(dirPath);
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (now - f.lastModified() > expireMillis) {
                f.delete();
            }
        }
    }

    public static void clearExceedSpaceSizeFile(String dirPath, long maxBytes) {
        File[] files = listFiles(dirPath);
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > maxBytes) {
                f.delete();
            }
        }
    }

    private static File[] listFiles(String dirPath) {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }
}
