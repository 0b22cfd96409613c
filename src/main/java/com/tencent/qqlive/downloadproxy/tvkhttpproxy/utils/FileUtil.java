/*
 * Static file helpers: checks whether external storage is mounted, creates a file together with
 * any missing parent directories, and tests a path for existence while logging any error.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.utils.DownloadUtils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();

        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * True when the file already exists (a directory counts too) or was just created. False for
     * null, when parent directories cannot be made, or when createNewFile fails or throws.
     */
    public static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            if (!createParentDirs(file))
                return false;
            try {
                return file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        } else
            return true;
    }

    public static boolean fileExists(String file_name) {
        if (TextUtils.isEmpty(file_name)) {
            return false;
        }
        // Stays false for an empty name or when the check throws; the error is logged, not
        // rethrown.
        boolean result = false;
        try {
            if (new File(file_name).exists()) {
                result = true;
            }
        } catch (Throwable e) {
            DownloadUtils.logMessage("TVKIOUtil", 0, Log.ERROR, "p2pproxy", "checkFileIsExist failed, error:" + e.toString());
        }
        return result;
    }

    /**
     * A path with no parent, such as a bare "a.txt", has nothing to create and counts as success;
     * otherwise the result is true only if mkdirs creates the missing directories.
     */
    public static boolean createParentDirs(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent == null || parent.exists()) {
            return true;
        }
        if (parent.mkdirs()) {
            return true;
        }
        return false;
    }
}
