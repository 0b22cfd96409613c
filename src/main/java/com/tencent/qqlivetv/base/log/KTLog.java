/*
 * Static facade over one optional IKTLog. When one is installed through setLogImpl, every call
 * goes to it. Otherwise level calls reach android.util.Log only if DebugConfig.debugEnabled is
 * set, and return 0. Flush, level and release calls are then ignored. Also offers a cause-chain
 * formatter and a direct file append into the external cache directory.
 */
package com.tencent.qqlivetv.base.log;

import android.util.Log;

import com.tencent.qqlivetv.base.time.TimeFormatter;
import com.tencent.qqlivetv.base.io.IoUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.qqlivetv.base.utils.StorageUtils;

import java.io.File;

/**
 * log外观类，持有IKTLog接口
 */
public class KTLog {

    /**
     * Plain static with no synchronisation; set once via setLogImpl before logging for consistent
     * routing.
     */
    private static IKTLog sLog = null;

    private final static boolean DEBUG = DebugConfig.debugEnabled;

    public static void appenderFlush(boolean sync) {
        if (sLog != null) sLog.appenderFlush(sync);
    }

    public static int d(String code, String str) {
        if (sLog != null) return sLog.d(code, str);
        if (DEBUG) return Log.d(code, str);
        return 0;
    }

    public static int e(String code, String str) {
        if (sLog != null) return sLog.e(code, str);
        if (DEBUG) return Log.e(code, str);
        return 0;
    }

    public static int e(String code, String str, Throwable throwable) {
        if (sLog != null) return sLog.e(code, str, throwable);
        if (DEBUG) return Log.e(code, str, throwable);
        return 0;
    }

    public static int e(String code, Throwable e) {
        if (sLog != null) return sLog.e(code, e);
        if (DEBUG) return Log.e(code, "", e);
        return 0;
    }

    public static String getThrowableSnapshot(Throwable e) {
        if (null == e) {
            return "";
        }
        Throwable pre = null;
        StringBuilder sb = new StringBuilder();
        // Walks the cause chain, stopping when a throwable is its own cause; A caused by B yields
        // "A\n Cause by: B" using each toString().
        while (e != null && e != pre) {
            if (sb.length() > 0) {
                sb.append("\n Cause by: ");
            }
            sb.append(e);
            pre = e;
            e = e.getCause();
        }
        return sb.toString();
    }

    public static int i(String code, String str) {
        if (sLog != null) return sLog.i(code, str);
        if (DEBUG) return Log.i(code, str);
        return 0;
    }

    public static boolean isDebug() {
        if (sLog != null) return sLog.isDebug();
        return false;
    }

    /**
     * 打印日志到外部缓存目录下的文件
     * @param fileName 日志文件名
     * @param content 日志文本
     * @return 成功或失败
     */
    public static boolean printLog(String fileName, String content) {
        // Writes nothing and reports false when external storage or its cache directory is
        // unavailable.
        if (!StorageUtils.canUseExternalStorage()) {
            return false;
        }

        final File cacheDir = AppContext.getContext().getExternalCacheDir();
        if (null == cacheDir) return false;

        final String timestamp = TimeFormatter.now();
        final int pid = android.os.Process.myPid();

        // Appends one line per call in the form "timestamp[pid]\tcontent\n" to the named file in
        // the external cache directory.
        IoUtils.writeStringToFile(cacheDir.getPath() + "/" + fileName, timestamp + '[' + pid + ']' + '\t' + content + '\n', true);

        return true;
    }

    public static void printStackTrace(Throwable e) {
        if (sLog != null) sLog.printStackTrace(e);
        else if (DEBUG && e != null) e.printStackTrace();
    }

    public static int setLevel(int level) {
        if (sLog != null) return sLog.setLevel(level);
        return 0;
    }

    /**
     * 设置日志实现；未设置时仅在调试模式下输出到系统Log
     * @param kTLog 日志实现
     */
    public static void setLogImpl(IKTLog kTLog) {
        sLog = kTLog;
    }

    public static void setRelease(boolean release) {
        if (sLog != null) sLog.setRelease(release);
    }

    public static int v(String code, String str) {
        if (sLog != null) return sLog.v(code, str);
        if (DEBUG) return Log.v(code, str);
        return 0;
    }

    public static int w(String code, String str) {
        if (sLog != null) return sLog.w(code, str);
        if (DEBUG) return Log.w(code, str);
        return 0;
    }

    /**
     * With a backend installed, the full trace goes to logcat while the backend receives only the
     * flattened cause chain.
     */
    public static int w(String code, Throwable e) {
        if (sLog != null){
            Log.w(code, e);  // 同时输出到logcat
            return sLog.w(code, getThrowableSnapshot(e));
        }
        if (DEBUG) return Log.w(code, e);
        return 0;
    }

    public static int w(String code, String str, Throwable e) {
        // The backend gets message and cause chain as one string; logcat gets the throwable
        // itself.
        if (sLog != null) return sLog.w(code, str + "\n" + getThrowableSnapshot(e));
        if (DEBUG) return Log.w(code, str, e);
        return 0;
    }
}
