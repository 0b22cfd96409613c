/*
 * Finds which Android process the code runs in by matching this pid against ActivityManager's
 * running processes, and caches that name in a static field. The suffix and membership checks
 * build on this name. They compare it with the package name, or with the package name plus a colon
 * and a suffix. When the name cannot be found, or does not start with the package name, the
 * membership checks answer true.
 */
package com.tencent.qqlivetv.base.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    /**
     * Cached process name. It stays null when no running process matches this pid, and the lookup
     * is then repeated on the next call.
     */
    private static String processName = null;

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            int pid = Process.myPid();
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (RunningAppProcessInfo appInfo : runningAppProcesses) {
                    if (appInfo.pid == pid) {
                        processName = appInfo.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * 获取当前进程的后缀，主进程为空
     */
    public static String getProcessSuffix(Context context) {
        String processName = getProcessName(context);
        // For package com.example and process com.example:push this returns push; the main process
        // com.example has no colon and yields an empty string.
        if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName() + ":")) {
            return processName.substring((context.getPackageName() + ":").length());
        } else {
            return "";
        }
    }

    /**
     * 当前进程是不是指定的进程，指定字符串为空时，判断是否是主进程
     *
     * @param targetProcessSuffix 目标进程后缀，主进程为空
     */
    public static boolean isCurrentProcessOrMain(Context context, String targetProcessSuffix) {
        if (!TextUtils.isEmpty(targetProcessSuffix)) {
            return isCurrentProcess(context, targetProcessSuffix);
        } else {
            return isMainProcess(context);
        }
    }

    public static boolean isMainProcess(Context context) {
        // The literal main marks the process whose name equals the package name exactly.
        return isCurrentProcess(context, "main");
    }

    public static boolean isCurrentProcess(Context context, String targetProcessSuffix) {
        String processName = getProcessName(context);
        String packageName = context.getPackageName();
        // An unknown process name, or one that does not start with the package name, counts as a
        // match.
        if (TextUtils.isEmpty(processName)) {
            return true;
        } else if (processName.startsWith(packageName)) {
            if ("main".equals(targetProcessSuffix)) {
                return packageName.equals(processName);
            } else {
                return (packageName + ":" + targetProcessSuffix).equals(processName);
            }
        } else {
            return true;
        }
    }

}
