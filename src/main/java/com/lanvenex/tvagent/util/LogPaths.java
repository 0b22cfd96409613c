/*
 * Builds and creates log directories. Crash and daily logs live under a daily-log root taken from
 * the external storage root plus "ktcp_video", or the app files directory when there is no
 * external root. That root is passed through VendorPathHelper and given "dailylog" plus an app-key
 * subdirectory, followed by "crashlog" or "dailylognew" and an optional type. Xlog directories sit
 * under the internal files directory instead. Every public getter goes through ensureDir, which
 * tries to create the directory and returns the path whether or not creation succeeded.
 */
package com.lanvenex.tvagent.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.utils.StorageUtils;
import com.lanvenex.tvagent.vendor.VendorPathHelper;

import java.io.File;

final public class LogPaths {
    final private static String TAG="DailyLogPaths";
    private static final String separator = File.separator;

    public static String getCrashLogDir(Context context, String appKey) {
        return ensureDir(getAppLogDir(context, appKey) + separator + "crashlog");
    }

    /**
     * With daily-log root D and key k this gives D/k, the parent of crashlog and dailylognew.
     */
    private static String getAppLogDir(Context context, String appKey) {
        String root = getDailyLogRootDir(context);
        return root + separator + appKey;
    }

    /**
     * Returns an empty string when the files directory is missing, unreadable or unwritable.
     * Otherwise type "a:b" gives .../xlog/a_b.
     */
    public static String getXlogDir(Context context, String type) {
        File fileDir = context.getFilesDir();
        if (fileDir == null
                || !fileDir.exists()
                || !fileDir.canRead()
                || !fileDir.canWrite()) {
            return "";
        }

        String xlogDir = fileDir.getAbsolutePath() + separator + "xlog";
        if (!TextUtils.isEmpty(type)) {
            xlogDir = xlogDir + separator + type.replaceAll(":", "_");
        }
        return ensureDir(xlogDir);
    }

    /**
     * 获取日志目录, 不存在时创建
     * @param type  为空时不追加子目录, 其中的 ':' 替换为 '_'
     */
    public static String getLogDir(Context context, String appKey, String type) {
        // The dailylognew directory is created here even when a type subdirectory is then appended
        // and created too.
        String dailyLogDir = getDailyLogNewDir(context, appKey);
        if (!TextUtils.isEmpty(type))
            dailyLogDir = dailyLogDir + separator + type.replaceAll(":", "_");

        return ensureDir(dailyLogDir);
    }

    private static String getDailyLogRootDir(Context context) {
        String dataFilesDir = StorageUtils.getExternalStorageRoot();

        if (TextUtils.isEmpty(dataFilesDir)) {
            dataFilesDir = StorageUtils.getFilesDirPath();
        } else {
            dataFilesDir = dataFilesDir + separator + "ktcp_video";
        }
        // The vendor helper may rewrite the base path before "dailylog" is appended.
        String path = VendorPathHelper.resolvePath(dataFilesDir) + separator + "dailylog";
        Log.i(TAG,"getRootDir, path="+path);
        return path;
    }


    public static String getDailyLogNewDir(Context context, String appKey) {
        return ensureDir(getAppLogDir(context, appKey) + separator + "dailylognew");
    }

    /**
     * The result of mkdirs is ignored, so the path is returned even if the directory could not be
     * created.
     */
    private static String ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
}
