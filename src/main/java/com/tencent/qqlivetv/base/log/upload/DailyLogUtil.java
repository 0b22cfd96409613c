/*
 * Works out the folder where log zip parts are written: a dailylog folder under the StorageUtils
 * files path when it is usable, otherwise the same subpath under the app's own files directory;
 * getZipDir also tries to create it.
 */
package com.tencent.qqlivetv.base.log.upload;

import android.content.Context;
import android.util.Log;

import com.tencent.qqlivetv.base.utils.StorageUtils;

import java.io.File;

/**
 * 日志zip目录工具：优先使用外部存储下的 ktcp_smartscreen/dailylog，
 * 不可用时使用应用私有 files 目录下的 ktcp_smartscreen/dailylog。
 */
public final class DailyLogUtil {

    /**
     * 获取zip日志目录
     *
     * @param context Context
     * @return path
     */
    public static String getZipDir(Context context) {
        String dir = getRootDir(context);
        File file = new File(dir);
        // A failed mkdirs is only logged; the path is returned anyway.
        if (!file.exists() && !file.mkdirs()) {
            Log.e(LOG_TAG, "getLogZipPath mkdirs fail: " + dir);
        }
        Log.i(LOG_TAG, "getLogZipPath, path=" + dir);
        return dir;
    }

    /**
     * 获取日志根目录，外部目录不可用时回退到应用files目录
     *
     * @param context Context
     * @return path
     */
    public static String getRootDir(Context context) {
        String dirPath = "";
        boolean isExternalDirOk = true;
        // The external path is kept only when external storage is usable and the folder already
        // exists or can be created.
        if (StorageUtils.canUseExternalStorage()) {
            dirPath = StorageUtils.getFilesDirPath() + File.separator + "ktcp_smartscreen" + File.separator + "dailylog";

            File dirFile = new File(dirPath);
            if (!dirFile.exists() && !dirFile.mkdirs()) {
                isExternalDirOk = false;
            }
        } else {
            isExternalDirOk = false;
        }

        if (!isExternalDirOk) {
            // This fallback folder is not created here; getZipDir creates it when it goes through
            // this method.
            dirPath = context.getFilesDir().getAbsolutePath() + File.separator + "ktcp_smartscreen" + File.separator + "dailylog";
        }
        Log.i(LOG_TAG, "getRootDir, dir=" + dirPath);
        return dirPath;
    }

    private static final String LOG_TAG = "DailyLogUtil";
}
