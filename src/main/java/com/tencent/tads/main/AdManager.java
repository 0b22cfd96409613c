package com.tencent.tads.main;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;

/**
 * The ad SDK's entry: hands out its config and is started once by the host (the player kit) after
 * the config is set.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    private volatile boolean started;
    private Context context;
    private String appId = "";

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static IAdConfig getAdConfig() {
        return AppAdConfig.getInstance();
    }

    /** Starts the SDK on the application context; a second call only logs. */
    public synchronized void start(Context ctx, String appId) {
        if (started) {
            AdCoreLog.i(TAG, "start: already started");
            return;
        }
        if (ctx == null) {
            AdCoreLog.e(TAG, "start: no context");
            return;
        }
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.appId = appId == null ? "" : appId;
        started = true;
        AdCoreLog.i(TAG, "start: sdk " + getSdkVersion() + ", chid " + AdCoreSetting.getChid());
    }

    public boolean isStart() {
        return started;
    }

    public Context getContext() {
        return context;
    }

    public String getSdkVersion() {
        return AdCoreSetting.SDK_VERSION;
    }
}
