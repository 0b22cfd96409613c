/*
 * Chooses directories for cache and file storage, preferring external storage when allowed and
 * falling back to the app's internal directories. Because canUseExternalStorage returns false,
 * getCacheDirPath and getFilesDirPath return the internal cache and files dirs, and
 * getExternalStorageRoot returns null.
 */
package com.lanvenex.aiagent.base.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean canUseExternalStorage() {
        isExternalStorageMounted();
        // External storage use is disabled.
        return false;
    }

    public static String getCacheDirPath() {
        String externalDir = null;
        if (canUseExternalStorage()) {
            // Legacy storage uses the shared storage root; otherwise the app-specific external
            // directory, which can be null when that storage is not available.
            if (isLegacyStorage()) {
                File fDir = Environment.getExternalStorageDirectory();
                if (fDir != null) {
                    externalDir = fDir.getAbsolutePath();
                }
            } else {
                File fDir = AppContextHolder.getAppContext().getExternalCacheDir();
                if (fDir != null) {
                    externalDir = fDir.getAbsolutePath();
                }
            }
        }
        // Any missing external path falls back to the internal cache dir from the app context.
        if (TextUtils.isEmpty(externalDir)) {
            File info = AppContextHolder.getAppContext().getCacheDir();
            externalDir = info.getAbsolutePath();
        }
        return externalDir;
    }

    public static String getFilesDirPath() {
        String externalDir = null;
        if (canUseExternalStorage()) {
            if (isLegacyStorage()) {
                File fDir = Environment.getExternalStorageDirectory();
                if (fDir != null) {
                    externalDir = fDir.getAbsolutePath();
                }
            } else {
                File fDir = AppContextHolder.getAppContext().getExternalFilesDir(null);
                if (fDir != null) {
                    externalDir = fDir.getAbsolutePath();
                }
            }
        }
        if (TextUtils.isEmpty(externalDir)) {
            File info = AppContextHolder.getAppContext().getFilesDir();
            externalDir = info.getAbsolutePath();
        }
        return externalDir;
    }

    /**
     * Returns a path only under legacy storage; scoped storage gives null.
     */
    public static String getExternalStorageRoot() {
        if (canUseExternalStorage() && isLegacyStorage()) {
            File fDir = Environment.getExternalStorageDirectory();
            if (fDir != null) {
                return fDir.getAbsolutePath();
            }
        }
        return null;
    }

    public static boolean isLegacyStorage() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Legacy means below API 29 (Q), an app opted into legacy external storage, or API 32
        // (S_V2) or lower with a target SDK under 29; the first test short-circuits, so
        // isExternalStorageLegacy is only called on API 29 and up, where it exists.
        return sdkInt < Build.VERSION_CODES.Q
                || Environment.isExternalStorageLegacy()
                || sdkInt <= Build.VERSION_CODES.S_V2 && AppUtils.getTargetSdkVersion(AppContextHolder.getAppContext()) < Build.VERSION_CODES.Q;
    }
}
