/*
 * Entry point of the player module. It lazily creates the ad-config wrapper, the TVK-backed media
 * player factory and the device config, and hands them out. It also forwards the app's
 * foreground/background changes and upc settings to the static TVK SDK manager. init must succeed
 * before the TVK-backed getters can return non-null objects that work.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTDevicePlayerConfig;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayerFactory;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerAdConfig;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.render.IVideoRenderFactory;
import com.tencent.ktsdk.ktplayerkit.base.IPlayerKitModule;
import com.tencent.ktsdk.ktplayerkit.render.VideoRenderFactory;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdConfig;

public class KtPlayerModuleInstance implements IKTPlayerModule, IPlayerKitModule {

    private IKTMediaPlayerFactory mediaPlayerFactory = null;

    private IKTPlayerAdConfig adConfig = null;

    private IKTDevicePlayerConfig deviceConfig = null;

    private IVideoRenderFactory videoRenderFactory = new VideoRenderFactory();

    /**
     * The constructor is private, so instances cannot be created with new from outside this class.
     */
    private KtPlayerModuleInstance() {
    }

    @Override
    public IKTPlayerAdConfig getAdConfig() {
        // If AdManager has no config yet, null is returned and the field stays null, so the next
        // call tries again.
        if (adConfig == null) {
            IAdConfig config = AdManager.getAdConfig();
            if (config != null) {
                adConfig = new AdConfigWrapper(config);
            }
        }
        return adConfig;
    }

    @Override
    public IKTMediaPlayerFactory getMediaPlayerFactory() {
        if (mediaPlayerFactory == null) {
            // The factory is created only once TVK provides a proxy factory; until then this
            // returns null and retries on each call.
            ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
            if (proxyFactory != null) {
                mediaPlayerFactory = new TvkMediaPlayerFactory(proxyFactory);
            }
        }
        return mediaPlayerFactory;
    }

    @Override
    public IKTDevicePlayerConfig getPlayerDeviceConfig() {
        // Unlike the getters above, this never returns null because PlayerDeviceConfig needs no
        // SDK object.
        if (deviceConfig == null) {
            deviceConfig = new PlayerDeviceConfig();
        }
        return deviceConfig;
    }

    @Override
    public String[] getVersion() {
        String playerkitVer;
        String tvkPlayerVer;
        playerkitVer = "2.15.0.1";
        tvkPlayerVer = TVKSDKMgr.getSdkVersion();
        // The array order is fixed: kit version first, TVK SDK version second.
        return new String[]{playerkitVer, tvkPlayerVer};
    }

    @Override
    public IVideoRenderFactory getVideoRenderFactory() {
        return videoRenderFactory;
    }

    @Override
    public boolean init() {
        return PlayerInitManager.initPlayerSdk();
    }

    @Override
    public void notifyAppToBack() {
        KTPlayerLog.info("KTPlayer-MP[KtPlayerModuleInstance]", "### notifyAppToBack");
        // Posts the background event code to the TVK SDK with zero arguments and no payload.
        TVKSDKMgr.postEvent(100001, 0, 0, null);
    }

    @Override
    public void notifyAppToFront() {
        KTPlayerLog.info("KTPlayer-MP[KtPlayerModuleInstance]", "### notifyAppToFront");
        // Posts the foreground event code to the TVK SDK in the same form as notifyAppToBack.
        TVKSDKMgr.postEvent(100002, 0, 0, null);
    }

    @Override
    public void setUpc(String upc) {
        KTPlayerLog.info("KTPlayer-MP[KtPlayerModuleInstance]", "setUpc = " + upc);
        TVKSDKMgr.setUpc(upc);
    }

    @Override
    public void setUpcState(int state) {
        KTPlayerLog.info("KTPlayer-MP[KtPlayerModuleInstance]", "setUpcState = " + state);
        TVKSDKMgr.setUpcState(state);
    }
}
