/*
 * Builds the common-info JSON object for voice requests from the current foreground package, app
 * configuration, installed-app state and voiceprint state. subid and voice_platform come from the
 * two private helpers. Location data is copied from the app callback's extras, and
 * SessionHolder.fillSession gets the object last.
 */
package com.lanvenex.tvagent.protocol.scene;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.tvagent.ability.voiceprint.VoicePrintManager;
import com.lanvenex.tvagent.app.AppInfoProvider;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.media.player.PlayerManager;
import com.lanvenex.tvagent.protocol.SessionHolder;
import com.lanvenex.tvagent.util.app.AppManager;
import com.lanvenex.tvagent.vendor.device.DeviceCapabilityChecker;
import com.lanvenex.tvagent.voice.recognizer.PlatformPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认公共信息。
 */
public class CommonInfo {

    public static JSONObject buildCommonInfo() throws JSONException {
        // The foreground package is read once, so subid and package describe the same app.
        String topRunningPackage = AppUtils.getRunningTopPackage();

        JSONObject commInfo = new JSONObject();
        commInfo.put("appid", AgentConfig.getVoiceAppId());
        commInfo.put("vr_type", "1");
        commInfo.put("subid", getSubId(topRunningPackage));
        commInfo.put("voice_platform", getVoicePlatform());
        commInfo.put("sdk_version", AgentConfig.getAppVersion());
        commInfo.put("apk_name", AgentConfig.getPackageName());
        commInfo.put("apk_version", AgentConfig.getVersionName());
        commInfo.put("guid", AgentConfig.getGuid());
        commInfo.put("package", topRunningPackage);
        commInfo.put("access_package", AppContextHolder.getAppContext().getPackageName());
        commInfo.put("qua", AgentConfig.getQua(false));
        commInfo.put("video_qua", AgentConfig.getRemoteVideoQua(false, false));
        commInfo.put("default_video", AgentConfig.getDefaultVideoPackage());
        commInfo.put("qqmusic", AppManager.getInstance(AppContextHolder.getAppContext()).isPackageAvailable("com.tencent.qqmusictv") ? 1 : 0);
        commInfo.put("child_mode", AgentConfig.getVideoModeValue());
        // exit_child_mode is 1 only when a voiceprint is ready; a null voiceprint id leaves
        // exit_child_text out, since put with null removes the key.
        commInfo.put("exit_child_mode", VoicePrintManager.isVoicePrintReady() ? 1 : 0);
        commInfo.put("exit_child_text", VoicePrintManager.getVoicePrintId());
        commInfo.put("app_store_mark", AgentConfig.getVendorName());

        AppInfoProvider appCallback = AgentConfig.getAppCallback();
        if (appCallback != null) {
            JSONObject extras = appCallback.getExtras();
            if (extras != null) {
                // The whole extras object is attached, and only when it holds both longitude and
                // latitude; extras with just one of them add no location_info.
                if (extras.has("longitude") && extras.has("latitude")) {
                    commInfo.put("location_info", extras);
                }
            }
        }
        // Runs after every fixed key is set, so any same-named key it writes replaces the value
        // above.
        SessionHolder.fillSession(commInfo);

        return commInfo;
    }

    /**
     * Checks run in a fixed order and the first match wins: with the player playing while the
     * default video package is on top, the result is "6", not "1"; no match gives "4".
     */
    private static String getSubId(String topRunningPackage) {
        Logger2.info("CommonInfo", "getSubId packageName=" + topRunningPackage);
        if (TextUtils.equals("com.tencent.qqmusictv", topRunningPackage)) {
            return "3";
        }
        if (PlayerManager.getInstance().isPlaying()) {
            return "6";
        }
        if (DeviceCapabilityChecker.isDeviceActive()) {
            return "5";
        }
        if (TextUtils.equals(AgentConfig.getDefaultVideoPackage(), topRunningPackage)) {
            return "1";
        }
        if (TextUtils.equals("com.lanvenex.launcher", topRunningPackage)) {
            return "2";
        }
        if (TextUtils.equals("com.tencent.wxservice", topRunningPackage)) {
            return "7";
        }
        return "4";
    }

    private static String getVoicePlatform() {
        final String voiceSdk = PlatformPolicy.getVoiceSdk();
        // voiceSdk must not be null, since a switch on a null String throws NullPointerException;
        // every value other than "wx" maps to "ailab".
        switch (voiceSdk) {
            case "wx":
                return "wx2";
            default:
                return "ailab";
        }
    }

}
