/*
 * Holds process-wide static values set when the SDK starts (the application context, the QUA
 * string, the OTT flag and the async CKey init switch) for the player's requests to read. The app
 * report listener is not stored here but read from TVKSDKMgr on each call. The fields are plain
 * statics with no locking.
 */
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/**
 * 播放器公共参数: what TVKSDKMgr was initialised with, read by the player's requests.
 */
public class TVKCommParams {
    private static Context applicationContext;
    private static String qua = "";
    private static int ottFlag;
    private static boolean isInitCKeyAsync;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static String getQUA() {
        return qua;
    }

    public static void setQUA(String value) {
        // Null is turned into "", so getQUA never returns null.
        qua = value == null ? "" : value;
    }

    public static int getOttFlag() {
        return ottFlag;
    }

    public static void setOttFlag(int flag) {
        ottFlag = flag;
    }

    public static void setIsInitCKeyAsync(boolean async) {
        isInitCKeyAsync = async;
    }

    public static TVKSDKMgr.AppReportListener getAppReportListener() {
        return TVKSDKMgr.getAppReportListener();
    }
}
