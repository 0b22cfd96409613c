/*
 * Holds process-wide static references to the Application and its version code and name, set
 * through init and read by other helpers; until init runs, the getters return null or zero.
 */
package com.tencent.qqlive.utils;

import android.app.Application;

public class AppContext {
    public static Application getApplication() {
        return application;
    }
    public static int getAppVersionCode() { return appVersionCode; }
    public static String getAppVersionName() { return appVersionName; }


    /**
     * Also turns StateNotifier on or off from debugMode, which notifies its listeners only if the
     * flag actually changes.
     */
    public static void init(Application application, boolean debugMode, int versionCode, String versionName) {
        AppContext.application = application;
        AppContext.appVersionCode = versionCode;
        AppContext.appVersionName = versionName;
        StateNotifier.setEnabled(debugMode);
    }

    private static Application application;
    private static int appVersionCode;
    private static String appVersionName;
}
