/*
 * Process helpers: finding a process's pid by name in the running list, counting this process's
 * threads through /proc, and building the aiagent process name.
 */
package com.tencent.qqliveaudiobox.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.io.File;
import java.util.List;

public class ProcessUtils {

    /**
     * Gives the number of entries in the directory, or 0 when the path is empty, is not a
     * directory, or cannot be listed.
     */
    private static int getDirectoryFileCount(String directoryPath) {
        if (!TextUtils.isEmpty(directoryPath)) {
            File directory = new File(directoryPath);
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    return files.length;
                }
            }
        }

        return 0;
    }

    /**
     * 获取相应进程的pid
     * @param processName 进程名
     * @return 进程pid, 未找到相关进程返回-1
     */
    public static int getProcessPid(Context context, String processName) {
        // Any exception is logged and turns into -1, the same result as not found.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return -1;
            }

            List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            // A null or empty list means no match.
            if (infoList == null || infoList.size() <= 0) {
                return -1;
            }

            for (ActivityManager.RunningAppProcessInfo processInfo : infoList) {
                // The first entry whose name is equal wins; TextUtils.equals also treats two nulls
                // as equal.
                if (TextUtils.equals(processInfo.processName, processName)) {
                    AppLog.info("ProcessUtils", "getCurProcessName processName : " + processInfo.processName);
                    return processInfo.pid;
                }
            }
        } catch (Throwable throwable) {
            AppLog.error("ProcessUtils", "getProcessId exception: " + throwable.getMessage());
        }
        return -1;
    }

    public static int getTaskCount() {
        int taskCounts;

        // Each entry under /proc/<pid>/task is one thread, so 42 entries give 42; an unreadable
        // directory gives 0.
        taskCounts = getDirectoryFileCount("/proc/" + android.os.Process.myPid() + "/task");

        return taskCounts;
    }

    public static String getAiAgentProcessName() {
        // Package name plus ":aiagent", e.g. "com.example:aiagent", which
        // ProcessNameUtils.isAiAgentProcess also matches by substring.
        return AppContext.getContext().getPackageName() + ":aiagent";
    }

}
