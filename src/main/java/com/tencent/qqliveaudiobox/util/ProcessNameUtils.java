/*
 * Resolves and caches the name of the current process, then answers which of the app's processes
 * this is. The name comes from ActivityManager's running-process list. Only if that yields nothing
 * is it read from the first line of /proc/<pid>/cmdline. Both results sit in static fields, so
 * later calls skip the lookup. The is*Process checks compare the cached name with the package name
 * or with a suffix or substring.
 */
package com.tencent.qqliveaudiobox.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.basicapi.BasicApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessNameUtils {

    /**
     * Cache for getProcessName; an empty value counts as unresolved, so a failed lookup is tried
     * again on the next call.
     */
    private static String processName = null;

    private static String cmdlineProcessName = null;

    private static String readCmdlineProcessName() {
        // The file is read only while no non-empty name is cached.
        if (TextUtils.isEmpty(cmdlineProcessName)) {
            BufferedReader reader = null;
            try {
                File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                reader = new BufferedReader(new FileReader(file));
                // trim strips leading and trailing characters at or below a space, which includes
                // NUL bytes at the end of the cmdline contents.
                String name = reader.readLine();
                if (!TextUtils.isEmpty(name)) {
                    cmdlineProcessName = name.trim();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Errors while closing are ignored so they cannot replace the result.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return cmdlineProcessName;
    }

    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = findProcessNameFromActivityManager();
            if (TextUtils.isEmpty(processName)) {
                processName = readCmdlineProcessName();
            }
        }
        return processName;
    }

    private static String findProcessNameFromActivityManager() {
        final int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) BasicApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == pid) {
                    // A matching entry with a null name stops the search and yields an empty
                    // string, which getProcessName treats as not found.
                    if (info.processName != null) {
                        return info.processName;
                    }
                    break;
                }
            }
        }
        return "";
    }

    public static boolean isMainProcess() {
        // Only the exact package name matches: for package com.example, "com.example" does and
        // "com.example:services" does not.
        return getProcessName().equals(BasicApplication.getInstance().getPackageName());
    }


    public static boolean isServicesProcess() {
        String processName = getProcessName();
        // Suffix test, e.g. "com.example:services" matches.
        if (processName.endsWith(":services")) {
            return true;
        }
        return false;
    }

    public static boolean isAiAgentProcess() {
        String processName = getProcessName();
        // Substring test, so "aiagent" anywhere in the name counts, e.g. "com.example:aiagent".
        if (processName.contains("aiagent")) {
            return true;
        }
        return false;
    }

}
