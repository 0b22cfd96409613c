package com.tencent.tads.main;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.tads.privacy.PrivacyFieldFetcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    /** 0: the ad views stand alone; 1: they are embedded in the host's own player (base mode). */
    private int embedMode;
    private PrivacyFieldFetcher privacyFieldFetcher;
    private final List<View> extensionAds = new CopyOnWriteArrayList<>();
    private KeyEvent consumedKeyEvent;
    private volatile AdTickerInfo.AdQRConfig currentGoOnQRConfig;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The splash, banner and channel ads' utility; those ads are not part of this build (TadUtilImpl stays out). */
    public static IAdUtil getAdUtil() {
        return null;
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
        AdCoreUtils.initParams(this.context);
        started = true;
        AdCoreLog.i(TAG, "start: sdk " + getSdkVersion() + ", chid " + AdCoreSetting.getChid());
    }

    public boolean isSVVideoHttpsEnabled() {
        return AdCoreService.getInstance().getConfigService().getBoolean("/root/controller/svVideoHttps", true);
    }

    public boolean isSVVideoPlayHttpsEnabled() {
        return AdCoreService.getInstance().getConfigService().getBoolean("/root/controller/svVideoPlayHttps", true);
    }

    /** A key event an ad has handled, which the host is not to dispatch further. */
    public void setNoNeedDisPatchEvent(KeyEvent event) {
        consumedKeyEvent = event;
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

    public int getEmbedMode() {
        return embedMode;
    }

    public boolean isBaseEmbedMode() {
        return embedMode == 1;
    }

    /** Ad views added beside the player (QR codes and the like). */
    public List<View> getExtensionAds() {
        return extensionAds;
    }

    /** The config of the go-on QR code on screen after a midroll, or null when none shows. */
    public AdTickerInfo.AdQRConfig getCurrentGoOnQRConfig() {
        return currentGoOnQRConfig;
    }

    public void setCurrentGoOnQRConfig(AdTickerInfo.AdQRConfig config) {
        currentGoOnQRConfig = config;
    }

    public void removeCurrentGoOnQRConfig() {
        currentGoOnQRConfig = null;
    }

    /** The host's device fields, or null: the SDK then reads them itself. */
    public PrivacyFieldFetcher getPrivacyFieldFetcher() {
        return privacyFieldFetcher;
    }
}
