/*
 * Supplies app identity to the voice agent; only the app id (a guid) and the device model carry
 * real values. The guid comes from VideoServiceLocator once that service has one. Until then a
 * receiver is registered once and fills the cached field from a later broadcast. Calls to getAppId
 * made before either source provides a guid return an empty string.
 */
package com.tencent.qqliveaudiobox.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.app.AppInfoProvider;
import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo2;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.json.JSONObject;

public class VoiceCommonImpl implements AppInfoProvider {

    /**
     * Cached guid, empty until the service or the broadcast supplies it. A broadcast without the
     * extra sets it to null, which TextUtils.isEmpty treats as empty, so the next call falls back
     * to the service.
     */
    private String guid = "";
    private GuidReceiver guidReceiver;

    private synchronized void registerGuidReceiver() {
        // synchronized plus the null check registers at most one receiver, even if getAppId runs
        // on several threads while the guid is missing.
        if (guidReceiver == null) {
            guidReceiver = new GuidReceiver();
            IntentFilter intentFilter = new IntentFilter("com.lanvenex.smartscreen.BROADCAST_GUID");
            AppContextHolder.getAppContext().registerReceiver(guidReceiver, intentFilter);
        }
    }

    @Override
    public String getAppId() {
        Logger2.debug("VoiceCommonImpl", "mguid = " + guid + "，guid = " + VideoServiceLocator.getInstance().getGuid());
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }

        String serviceValue = VideoServiceLocator.getInstance().getGuid();
        if (TextUtils.isEmpty(serviceValue)) {
            // guid not ready yet, wait for the broadcast
            registerGuidReceiver();
        } else {
            guid = serviceValue;
        }

        return guid;
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public int getNetType() {
        return -1;
    }

    @Override
    public String getModel() {
        return DeviceInfo2.getDeviceModel();
    }

    @Override
    public String getOsVersion() {
        return "";
    }

    @Override
    public JSONObject getExtras() {
        return new JSONObject();
    }

    private class GuidReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.info("VoiceCommonImpl", "onReceive: " + intent);
            if (intent == null) {
                return;
            }

            String packageName = intent.getPackage();
            // Intent.getPackage() is null for broadcasts not addressed to a package, so only
            // broadcasts explicitly targeted at this app update the guid.
            if (!TextUtils.equals(packageName, AppContextHolder.getAppContext().getPackageName())) {
                return;
            }

            guid = intent.getStringExtra("guid");
        }
    }
}
