/* Stand-in for the Bugly crash SDK's entry (the SDK and its report server can't be had): it keeps
 * the identities the app sets, and on an uncaught exception it hands the crash to the strategy's
 * callback and writes it to the strategy's crash-log folder, then lets the previous handler run. */
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.UUID;

public class CrashReport {
    private static String userId;
    private static String deviceId;

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setDeviceModel(Context context, String model) {
    }

    public static void setProductVersion(Context context, String version) {
    }

    public static void setRdmUuid(String uuid) {
    }

    public static void setAllThreadStackEnable(Context context, boolean javaStacks, boolean nativeStacks) {
    }

    public static void initCrashReport(Context context, String appId, boolean debug, final b strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            String stack = Log.getStackTraceString(error);
            long time = System.currentTimeMillis();
            String uuid = UUID.randomUUID().toString();
            a callback = strategy == null ? null : strategy.callback;
            if (callback != null) {
                callback.b(false, error.getClass().getName(), thread.getName(), stack, 0, time, userId, deviceId, uuid,
                        callback.a(false, error.getClass().getName(), thread.getName(), stack, 0, time));
            }
            if (strategy != null && strategy.crashLogDir != null) {
                File dir = new File(strategy.crashLogDir);
                dir.mkdirs();
                try (FileWriter writer = new FileWriter(new File(dir, time + "_" + uuid + ".txt"))) {
                    writer.write(stack);
                } catch (Exception e) {
                    Log.e("CrashReport", "crash log not written: " + e);
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
