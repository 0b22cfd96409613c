/*
 * Looks up package data and finds which app, and where possible which activity, is in the
 * foreground. Package lookups go through getPackageInfoWithFlags, which turns a missing package
 * into null. Target SDK and the REAL_GET_TASKS check are each cached in a static int, where -1
 * means not yet known. Foreground queries start with BaseActivity's current page, then use the
 * task list when allowed and otherwise the running process list. Every path fills in unknown
 * rather than null. The no-argument methods need AppContextHolder.init to have run.
 */
package com.lanvenex.aiagent.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.BaseActivity;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.List;

@SuppressWarnings("unused")
public class AppUtils {

    /**
     * Read once when the class loads, so a later change to DebugConfig.debugEnabled does not turn
     * the logs here on or off.
     */
    private static final boolean debugEnabled = DebugConfig.debugEnabled;
    private static final String TAG = "AppUtils";
    /**
     * In both caches -1 means not yet computed; realTasksCache then holds 1 for granted and 0 for
     * denied.
     */
    private static int realTasksCache = -1;
    private static int targetSdkCache = -1;

    /**
     * 获取应用的 PackageInfo，未安装时返回 null
     */
    @Nullable
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfoWithFlags(context, packageName, 0);
    }

    /**
     * 按 flag 获取应用的 PackageInfo，未安装时返回 null
     */
    @Nullable
    public static PackageInfo getPackageInfoWithFlags(Context context, String packageName, int flag) {
        // Timing is only measured and logged in debug mode.
        long beginNs = ((debugEnabled) ? System.nanoTime() : 0);
        PackageInfo info = null;
        try {
            // A missing package throws NameNotFoundException, which is caught and yields null;
            // isPackageInstalled relies on that.
            info = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            if (debugEnabled) {
                Log.e(TAG, "getPackageInfo error:" + e.getMessage() + " flag=" + flag);
            }
        }
        if (debugEnabled) {
            Log.d(TAG, "getPackageInfo take(ns) " + (System.nanoTime() - beginNs) + " flag=" + flag);
        }
        return info;
    }

    /**
     * 获取当前顶部 Activity 的 packageName 和 className
     *
     * @return [0]:packageName [1]:className
     */
    @NonNull
    public static String[] getTopActivityInfo() {
        return getTopActivityInfo((ActivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
    }

    /**
     * 获取当前顶部 Activity 的 packageName 和 className
     *
     * @return [0]:packageName [1]:className
     */
    @NonNull
    public static String[] getTopActivityInfo(ActivityManager activityManager) {
        return queryTopActivity(activityManager, false);
    }

    private static String[] queryTopActivity(ActivityManager activityManager, boolean noCurrentPage) {
        String[] activeInfo = new String[2];
        if (activityManager == null) {
            activeInfo[0] = "unknown";
            activeInfo[1] = "unknown";
            return activeInfo;
        }
        // A non-null page reported by BaseActivity is returned as is, ahead of every system query.
        String[] skipInfo = BaseActivity.getCurrentPageInfo();
        if (skipInfo != null) {
            return skipInfo;
        }

        // Below Lollipop, or with REAL_GET_TASKS, the task list can give both package and class
        // name, so it is used directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || hasRealGetTasksPermission(AppContextHolder.getAppContext())) {
            return getTopActivityFromTasks(activityManager);
        }

        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                // Only foreground processes with no importance reason code are considered.
                if (procInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                        procInfo.importanceReasonCode != 0) {
                    continue;
                }

                // processState is read by reflection. A process matches only when that value is 2
                // and it lists at least one package. The class name stays unknown because process
                // info does not carry it.
                Object oProcState = ReflectUtils.getFieldValue(procInfo, "processState");
                if (oProcState != null && ((Integer) oProcState).intValue() == 2 && procInfo.pkgList != null && procInfo.pkgList.length > 0) {
                    activeInfo[0] = procInfo.pkgList[0];
                    activeInfo[1] = "unknown";
                    break;
                }
            }
        }

        if (activeInfo[0] == null) {
            activeInfo[0] = "unknown";
            activeInfo[1] = "unknown";
        }

        // When the foreground package is this app and the caller wants the current page, the task
        // list is asked instead, to get the class name.
        if (!noCurrentPage && AppContextHolder.getAppContext().getPackageName().equals(activeInfo[0])) {
            return getTopActivityFromTasks(activityManager);
        }
        return activeInfo;
    }

    public static String getRunningTopPackage() {
        ActivityManager activityMan = (ActivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Passing true returns this app's own package as found, without the extra task lookup.
        String[] info = queryTopActivity(activityMan, true);

        Log.i(TAG, "getRunningTopPackage: " + info[0]);
        return info[0];
    }

    public static int getTargetSdkVersion(Context context) {
        // Computed from the first context's package and then reused for all calls. A failed lookup
        // returns -1 and leaves the cache empty, so the next call tries again.
        if (targetSdkCache == -1) {
            targetSdkCache = getPackageTargetSdk(context, context.getPackageName());
        }
        return targetSdkCache;
    }

    public static int getPackageTargetSdk(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.targetSdkVersion;
        } else {
            return -1;
        }
    }

    @SuppressWarnings("deprecation")
    private static String[] getTopActivityFromTasks(ActivityManager activityManager) {
        String[] activeInfo = new String[2];
        if (activityManager == null) {
            activeInfo[0] = "unknown";
            activeInfo[1] = "unknown";
            return activeInfo;
        }
        List<ActivityManager.RunningTaskInfo> list = null;

        try {
            // Asks for only the most recent task; a thrown exception is logged and leads to the
            // unknown result below.
            list = activityManager.getRunningTasks(1);
        } catch (Exception e) {
            Logger2.error(TAG, "getRunningTasks error: " + e);
            e.printStackTrace();
        }

        if (list != null && list.size() > 0) {
            ComponentName componentName = list.get(0).topActivity;
            if (componentName != null) {
                activeInfo[0] = componentName.getPackageName();
                activeInfo[1] = componentName.getClassName();
            }
        }

        // Also covers a top task that has no top activity.
        if (activeInfo[0] == null) {
            activeInfo[0] = "unknown";
            activeInfo[1] = "unknown";
        }
        return activeInfo;
    }

    public static boolean hasRealGetTasksPermission(Context context) {
        if (realTasksCache == -1)
            realTasksCache = hasPermission(context, "android.permission.REAL_GET_TASKS") ? 1 : 0;
        return realTasksCache == 1;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfoWithFlags(context, packageName, 0) != null;
    }
}
