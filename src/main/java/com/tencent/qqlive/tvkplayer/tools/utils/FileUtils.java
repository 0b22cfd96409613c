package com.tencent.qqlive.tvkplayer.tools.utils;

import java.io.File;

public class FileUtils {
    /** Makes the file's folder if it is missing; false for no file or a folder that can't be made. */
    public static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        File dir = file.getParentFile();
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }
}
