/*
 * Builds paths under the app's internal files and cache directories, or under its external files
 * directory when one exists, and creates each directory before returning its absolute path. The
 * smartscreen getters nest inside one another: logcat sits under the external smartscreen
 * directory, and temp sits under the smartscreen cache directory.
 */
package com.tencent.qqlivetv.base.utils;

import android.content.Context;

import java.io.File;

/**
 * Directories of the app's files: the SDK keeps its own under "smartscreen".
 */
public class AppFilePaths {
    private static final String SMART_SCREEN = "smartscreen";

    /**
     * Returns the path whether or not mkdirs succeeded; a caller only finds out about a failure
     * when it uses the directory.
     */
    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static File externalOrInternal(Context context) {
        // getExternalFilesDir(null) returns null when shared storage is unavailable. The internal
        // files directory is used instead, so the smartscreen external and logcat directories then
        // end up in internal storage.
        File ext = context.getExternalFilesDir(null);
        return ext != null ? ext : context.getFilesDir();
    }

    /**
     * Unlike the other getters, this one reads its context from AppContext, which must be set
     * first.
     */
    public static String getFixedFilesRootDir() {
        return ensure(AppContext.getContext().getFilesDir());
    }

    public static String getPrimaryCacheDir(Context context) {
        return ensure(context.getCacheDir());
    }

    public static String getNamedDir(Context context, String name) {
        return ensure(new File(context.getFilesDir(), name));
    }

    public static String getSmartScreenDataDir(Context context) {
        return ensure(new File(context.getFilesDir(), SMART_SCREEN));
    }

    public static String getSmartScreenNamedDir(Context context, String name) {
        return ensure(new File(getSmartScreenDataDir(context), name));
    }

    public static String getSmartScreenCacheDir(Context context) {
        return ensure(new File(context.getCacheDir(), SMART_SCREEN));
    }

    public static String getSmartScreenTempDir(Context context) {
        return ensure(new File(getSmartScreenCacheDir(context), "temp"));
    }

    public static String getSmartScreenExternalDir(Context context) {
        return ensure(new File(externalOrInternal(context), SMART_SCREEN));
    }

    public static String getLogcatDir(Context context) {
        return ensure(new File(getSmartScreenExternalDir(context), "logcat"));
    }
}
