/*
 * Reports sizes in bytes from two sources. StatFs gives whole volumes: the data partition and,
 * when mounted, external storage. A recursive walk of the files gives the app's package, data and
 * cache sizes. getAppSize answers through its callback on the calling thread and sends any
 * exception to onError instead.
 */
package com.tencent.qqlivetv.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes of the flash storage and of the app's own files, in bytes.
 */
public class FlashStorageUtils {
    public interface SizeCallback {
        void onSizeResult(long codeSize, long dataSize, long cacheSize);

        void onError(Exception e);
    }

    public static long getDirSize(File file) {
        // Sums file lengths depth first. A null or missing file gives 0, a plain file gives its
        // length, and a directory whose listFiles returns null counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getDirSize(child);
            }
        }
        return total;
    }

    public static long getDataTotalSize() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getTotalBytes();
    }

    public static long getDataAvailableSize() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getAvailableBytes();
    }

    public static long getExternalTotalSize() {
        // Any state other than MEDIA_MOUNTED, such as removed or read-only, reports 0 without
        // querying StatFs.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getExternalAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** The size of the installed package, of the app's data and of its cache. */
    public static void getAppSize(Context context, SizeCallback callback) {
        try {
            // The code size is only the base APK at sourceDir. cacheDir normally lies inside
            // dataDir, so cache bytes are counted in the data figure as well.
            long code = new File(context.getApplicationInfo().sourceDir).length();
            long data = getDirSize(new File(context.getApplicationInfo().dataDir));
            long cache = getDirSize(context.getCacheDir());
            callback.onSizeResult(code, data, cache);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
