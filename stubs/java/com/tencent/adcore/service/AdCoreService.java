// Stand-in for the AdCore SDK's service (outside code, not served): the ad server bases, all on
// the client domain the host sets (AdCoreSetting.CLIENT_DOMAIN, host:port), and the remote config.
package com.tencent.adcore.service;

import android.text.TextUtils;

import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.utility.AdCoreSetting;

public class AdCoreService {
    private static final AdCoreService INSTANCE = new AdCoreService();

    public static String monitorServer = getAppServer();
    public static String mediaServer = getAppServer();
    public static String logServerUrl = getAppServer();
    public static final String reportSuffix = "";
    public static final String dp3Suffix = "";
    public static final String vvSuffix = "";

    private final ConfigService configService = new ConfigService();
    private ConfigService.UpdateCallback updateCallback;

    public static AdCoreService getInstance() {
        return INSTANCE;
    }

    /** https://CLIENT_DOMAIN, where every ad request and ping goes. */
    public static String getAppServer() {
        return "https://" + AdCoreSetting.CLIENT_DOMAIN;
    }

    public static String getClickServer() {
        return getAppServer();
    }

    public static String getExposureServer() {
        return getAppServer();
    }

    /** Re-reads the server bases after the client domain changes. */
    public static void refreshServers() {
        monitorServer = getAppServer();
        mediaServer = getAppServer();
        logServerUrl = getAppServer();
    }

    public static String appendParam(String url, String param) {
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    public String getConfigVersion() {
        return getConfigService().getString("/root/version", "");
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public void setUpdateCallback(ConfigService.UpdateCallback callback) {
        this.updateCallback = callback;
    }

    public void setFlags(boolean enableImp, boolean enableStrategy) {
    }

    /** Asks for a fresh remote config; this stand-in's config is set in-process, so nothing to fetch. */
    public void updateConfig(boolean checkDownload, boolean checkDownloadDelay) {
    }

    public boolean isNativeQrCodeEnabled() {
        return getConfigService().getBoolean("/root/controller/nativeQrCode", true);
    }

    /** Whether ads are off for a player shown as a small scene (player scene 1). */
    public boolean isPlayerSceneAdDisabled() {
        return getConfigService().getBoolean("/root/controller/smallSceneAdDisabled", false);
    }

    public boolean isSmallPauseEnabled() {
        return getConfigService().getBoolean("/root/controller/smallPause", false);
    }
}
