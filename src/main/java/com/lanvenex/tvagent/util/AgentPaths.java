/*
 * Builds the path strings for voice data, crash logs and daily logs. The voice and daily-log roots
 * use the external storage root plus "ktcp_voice" when that root is non-empty, and otherwise fall
 * back to an app-private directory. Crash and daily-log directories are delegated to LogPaths
 * under the fixed key from getAppKey.
 */
package com.lanvenex.tvagent.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.StorageUtils;

import java.io.File;

/**
 * 目录管理工具类
 * 整理了所有可能存在的日志目录.
 */
public class AgentPaths {
    private static final String separator = File.separator;

    /**
     * Returns the key that LogPaths uses as the per-app subdirectory name under the daily-log
     * root.
     */
    public static String getAppKey() {
        String key = "smartscreen_comtencentsmartscreen";
        if (TextUtils.isEmpty(key)) {
            key = "voice_comktcpaiagent";
        }
        return key;
    }


    /**
     * With an external root R this gives R/ktcp_voice; without one it falls back to the cache
     * directory. getDailyLogRoot differs only by falling back to the files directory.
     */
    public static String getVoiceRoot(Context context) {
        String root = StorageUtils.getExternalStorageRoot();
        if (!TextUtils.isEmpty(root)) {
            root = root + separator + getVoiceFolderName();
        } else {
            root = StorageUtils.getCacheDirPath();
        }
        return root;
    }

    /**
     * LogPaths creates the crashlog directory if it is missing before returning its path.
     */
    public static String getCrashDir(Context context) {
        return LogPaths.getCrashLogDir(context, getAppKey());
    }

    public static String getDailyLogRoot(Context context) {
        String root = StorageUtils.getExternalStorageRoot();
        if (!TextUtils.isEmpty(root)) {
            root = root + separator + getVoiceFolderName();
        } else {
            root = StorageUtils.getFilesDirPath();
        }
        return root;
    }

    public static String getXlogDir(Context context, String type) {
        return LogPaths.getXlogDir(context, type);
    }

    /**
     * Empty or null type yields the dailylognew directory itself; otherwise a subdirectory named
     * after type with ':' replaced by '_'.
     */
    public static String getDailyLogDir(Context context, String type) {
        return LogPaths.getLogDir(context, getAppKey(), type);
    }

    /**
     * The result ends with a separator, e.g. R/ktcp_voice/voice/, so callers can append a file
     * name directly.
     */
    public static String getVoiceDataDir(Context context) {
        return getVoiceRoot(context) + separator + "voice" + separator;
    }



    public static String getVoiceFolderName() {
        return "ktcp_voice";
    }
}
