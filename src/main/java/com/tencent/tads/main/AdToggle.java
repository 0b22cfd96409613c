package com.tencent.tads.main;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;

import org.json.JSONObject;

/**
 * Ad switches the host hands in as JSON (IAdConfig.setAdToggle), for example
 * {"pause_ad":false}; an ad type is on unless the config turns it off.
 */
public final class AdToggle {
    private static final String TAG = "AdToggle";
    private static final AdToggle INSTANCE = new AdToggle();

    private JSONObject config = new JSONObject();

    public static AdToggle getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(String json) {
        JSONObject parsed = new JSONObject();
        if (!TextUtils.isEmpty(json)) {
            try {
                parsed = new JSONObject(json);
            } catch (Exception e) {
                AdCoreLog.e(TAG, "setConfig: not JSON, all ads stay on", e);
            }
        }
        config = parsed;
    }

    public synchronized boolean isPauseAdEnable() {
        return config.optBoolean("pause_ad", true);
    }

    public synchronized boolean isBarcodeAdEnable() {
        return config.optBoolean("barcode_ad", true);
    }

    public synchronized boolean isClickBuyEnable() {
        return config.optBoolean("click_buy", true);
    }

    public synchronized boolean isCornerSignAdEnable() {
        return config.optBoolean("corner_sign_ad", true);
    }

    public synchronized boolean isIvbAdEnable() {
        return config.optBoolean("ivb_ad", true);
    }

    /** Whether a load started on the main thread moves to a work thread. */
    public synchronized boolean isSwitchThreadOnLoadInMain() {
        return config.optBoolean("switch_thread_on_load_in_main", false);
    }

    public synchronized boolean isOptStartVideoTasksEnabled() {
        return config.optBoolean("opt_start_video_tasks", true);
    }
}
