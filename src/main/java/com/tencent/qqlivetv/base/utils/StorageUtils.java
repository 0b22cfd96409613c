/*
 * Chooses directories for cache and file storage. External storage is preferred when
 * canUseExternalStorage allows it; otherwise the app's internal cache or files directory is used.
 * On legacy storage the external choice is the shared storage root; otherwise it is the
 * app-specific external directory. The legacy test combines the API level,
 * Environment.isExternalStorageLegacy and the app's target SDK.
 */
package com.tencent.qqlivetv.base.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean canUseExternalStorage() {
        if (isExternalStorageMounted() && hasWriteExternalPermission()) {
        }
        return false;
    }

    public static boolean hasWriteExternalPermission() {
        // Writing is allowed only when the WRITE_EXTERNAL_STORAGE permission is not reported
        // missing.
        return !PermissionUtils.anyPermissionMissing(AppContext.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static String getCacheDirPath() {
        String path = null;
        if (canUseExternalStorage()) {
            // Legacy layouts use the shared external root; other layouts use the app-specific
            // external cache dir.
            if (isLegacyStorage()) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    path = externalStorageDirectory.getAbsolutePath();
                }
            } else {
                File externalCacheDir = AppContext.getContext().getExternalCacheDir();
                if (externalCacheDir != null) {
                    path = externalCacheDir.getAbsolutePath();
                }
            }

        }
        // Covers both a skipped external branch and an external directory that came back null.
        if (TextUtils.isEmpty(path)) {
            path = AppContext.getContext().getCacheDir().getAbsolutePath();
        }
        return path;
    }

    public static String getFilesDirPath() {
        String path = null;
        if (canUseExternalStorage()) {
            if (isLegacyStorage()) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    path = externalStorageDirectory.getAbsolutePath();
                }
            } else {
                File externalFilesDir = AppContext.getContext().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    path = externalFilesDir.getAbsolutePath();
                }
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = AppContext.getContext().getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public static String getExternalStorageRoot() {
        // Returns null unless external storage is usable and laid out the legacy way.
        if (canUseExternalStorage() && isLegacyStorage()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                return externalStorageDirectory.getAbsolutePath();
            }
        }
        return null;
    }

    public static boolean isLegacyStorage() {
        int SdkInt = Build.VERSION.SDK_INT;
        // Storage counts as legacy below Android 10 (Q), when Environment reports the legacy view,
        // or on Android 11 (R) or lower when the app targets below Q.
        return SdkInt < Build.VERSION_CODES.Q ||
                Environment.isExternalStorageLegacy() ||
                SdkInt <= Build.VERSION_CODES.R && AppContext.getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q;
    }


}
