/*
 * Callback for one crash; CrashDispatcher calls each registered listener with the ten values that
 * EupCrashCallback passes on.
 */
package com.tencent.qqliveaudiobox.crash.api;

public interface CrashListener {
    void onCrash(boolean isNativeCrash, String exceptionName, String crashType,
                 String crashDetails, int processID, long throwTime,
                 String threadName, String userInfo, String versionName, String result);
}
