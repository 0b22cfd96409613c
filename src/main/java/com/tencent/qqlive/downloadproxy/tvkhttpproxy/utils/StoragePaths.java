/*
 * Builds File paths for app data, under an optional subfolder name and file name, without touching
 * the disk. The external variant sits below Android/data/<package>/files under the external
 * storage root; the internal variant sits below the app's internal files directory. getAppFile
 * picks the external path when storage is mounted and the internal one otherwise, and each level
 * returns null when the level above it does.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * E.g. root /storage/emulated/0 and package com.example.app give
     * /storage/emulated/0/Android/data/com.example.app/files; returns null when the storage root
     * is null.
     */
    public static File getExternalAppDir(Context context) {
        File file;
        String fileName;
        File externalStorageDir = Environment.getExternalStorageDirectory();
        if (externalStorageDir == null) {
            file = null;
        } else {
            file = externalStorageDir;
        }
        if (file == null) {
            return null;
        }
        fileName = file.getAbsolutePath() +
                File.separator + "Android" +
                File.separator + "data" +
                File.separator + context.getPackageName() +
                File.separator + "files";
        return new File(fileName);
    }

    /**
     * Appends name to the app dir, e.g. files/cache; the directory is not created here.
     */
    public static File getExternalSubDir(Context context, String name) {
        File file = getExternalAppDir(context);
        if (file == null) {
            return null;
        }
        return new File(file.getAbsolutePath() + File.separator + name);
    }

    /**
     * Resolves fileName inside the subfolder, e.g. files/cache/a.dat.
     */
    public static File getExternalFile(Context context, String name, String fileName) {
        File file = getExternalSubDir(context, name);
        if (file == null) {
            return null;
        }
        return new File(file, fileName);
    }

    /**
     * Returns the context's internal files directory, or null when getFilesDir returns null.
     */
    public static File getInternalFilesDir(Context context) {
        File result;
        File file = context.getFilesDir();
        if (file == null) {
            result = null;
        } else {
            result = file;
        }
        return result;
    }

    public static File getInternalSubDir(Context context, String name) {
        File file = getInternalFilesDir(context);
        if (file == null) {
            return null;
        }
        return new File(file.getAbsolutePath() + File.separator + name);
    }

    public static File getInternalFile(Context context, String name, String fileName) {
        File file = getInternalSubDir(context, name);
        if (file == null) {
            return null;
        }
        return new File(file, fileName);
    }

    /**
     * Only the mount state decides the branch; nothing checks that the chosen directory exists or
     * is writable, so directories must be made before writing, e.g. with
     * FileUtil.ensureFileExists.
     */
    public static File getAppFile(Context context, String name, String fileName) {
        File file;
        if (FileUtil.isExternalStorageMounted()) {
            file = getExternalFile(context, name, fileName);
        } else {
            file = getInternalFile(context, name, fileName);
        }
        return file;
    }
}
