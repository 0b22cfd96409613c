/*
 * Finds the current process name by matching this pid against ActivityManager's running-process
 * list, caches it in a static, and answers questions about the ":suffix" part after the package
 * name. The main process is the one named exactly as the package, and "main" is the reserved
 * suffix meaning it.
 */
package com.lanvenex.aiagent.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    private static String processName = null;

    public static String getProcessName(Context context) {
        // A lookup that finds no matching pid leaves the cache null, so the query runs again on
        // the next call.
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    public static String getProcessSuffix(Context context) {
        String processname = getProcessName(context);
        String suffix = "";
        if (!TextUtils.isEmpty(processname) && processname.startsWith(context.getPackageName() + ":")) {
            // For package "a.b" and process "a.b:push" the suffix is "push"; the main process
            // gives "".
            suffix = processname.substring((context.getPackageName() + ":").length());
        }
        return suffix;
    }

    public static boolean isCurrentProcess(Context context, String suffix) {
        // An empty or null suffix means the main process.
        if (!TextUtils.isEmpty(suffix)) {
            return isProcessNamed(context, suffix);
        } else {
            return isMainProcess(context);
        }
    }

    public static boolean isMainProcess(Context context) {
        return isProcessNamed(context, "main");
    }

    public static boolean isProcessNamed(Context context, String suffix) {
        String curName = getProcessName(context);
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(curName) && curName.startsWith(packageName)) {
            if ("main".equals(suffix)) {
                return packageName.equals(curName);
            } else {
                return (packageName + ":" + suffix).equals(curName);
            }
        }
        return true;
    }

}
