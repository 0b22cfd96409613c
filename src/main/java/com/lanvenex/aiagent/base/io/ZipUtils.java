package com.lanvenex.aiagent.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder; entries that would leave the folder are refused.
 */
public class ZipUtils {
    /** Returns the path of the unpacked content: the archive's single top folder, else targetDir. */
    public static String unzip(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        String targetCanonical = target.getCanonicalPath() + File.separator;
        String topFolder = null;
        boolean singleTop = true;
        try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetCanonical)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                String top = entry.getName().split("/")[0];
                if (topFolder == null) {
                    topFolder = top;
                } else if (!topFolder.equals(top)) {
                    singleTop = false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        File top = topFolder == null ? null : new File(target, topFolder);
        return singleTop && top != null && top.isDirectory() ? top.getPath() : target.getPath();
    }
}
