/*
 * Gives out KTPlayerKitApi modules, first initializing the player kit once per process. The first
 * caller of ensureInit passes the app context and a new PlayerKitDependencies to
 * KTPlayerKitApi.init. It then registers configs through ConfigRegistry.initAll, and only after
 * both does it set the flag. Every module getter calls ensureInit first. getPayAuthHandler skips
 * it and returns a new PayPlayerKitService on each call. getDanmakuModule also runs
 * DanmakuInitializer before returning the danmaku module.
 */
package com.tencent.smartscreen.video.player;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuModule;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageModule;
import com.tencent.ktsdk.ktplayerkit.api.sdkconfig.IKtPlayerConfiguratorModule;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.player.bridge.PlayerKitDependencies;
import com.tencent.smartscreen.video.player.bridge.config.ConfigRegistry;
import com.tencent.smartscreen.video.player.bridge.userinfo.KtPlayerUserInfoAdapter;
import com.tencent.smartscreen.video.player.danmaku.DanmakuInitializer;
import com.tencent.smartscreen.video.player.pay.PayPlayerKitService;

public class PlayerKitService implements IKTPlayerKitService {

    /**
     * Static so all instances share one init. Volatile so a thread that reads true also sees the
     * effects of the init calls made before it was set.
     */
    private static volatile boolean initialized = false;
    private void ensureInit() {
        if (initialized) {
            return;
        }
        // The flag is checked again under the class lock, so two threads that both saw false still
        // run init only once.
        synchronized (PlayerKitService.class) {
            if (!initialized) {
                KTPlayerKitApi.init(AppContext.getContext(), new PlayerKitDependencies());
                ConfigRegistry.initAll();
                // Set only after both calls return; if either throws, the flag stays false and the
                // next caller retries the whole init.
                initialized = true;
            }
        }
    }

    @Override
    public IKTPreviewImageModule getPreviewImageModule() {
        ensureInit();
        return KTPlayerKitApi.preview();
    }

    @Override
    public boolean isPlayerReady() {
        ensureInit();
        // Readiness is whatever player().init() returns, and that call is made on every check.
        return KTPlayerKitApi.player().init();
    }

    @Override
    public IKtPlayerConfiguratorModule getConfiguratorModule() {
        ensureInit();
        return KTPlayerKitApi.sdkConfig();
    }

    @Override
    public IKTPlayerModule getPlayerModule() {
        ensureInit();
        return KTPlayerKitApi.player();
    }

    @Override
    public PayAuthHandler getPayAuthHandler() {
        return new PayPlayerKitService();
    }

    @Override
    public KTPlayerUserInfo getUserInfo() {
        ensureInit();
        // Account info is read fresh on each call and converted through KtPlayerUserInfoAdapter,
        // so no user info is cached here.
        AccountInfo accountInfo = AccountConfig.getAccountInfo();
        return new KtPlayerUserInfoAdapter(accountInfo).getUserInfo();
    }

    @Override
    public IKTPreloadModule getPreloadModule() {
        ensureInit();
        return KTPlayerKitApi.preload();
    }

    @Override
    public IKTDanmakuModule getDanmakuModule() {
        ensureInit();
        DanmakuInitializer.initialize();
        return KTPlayerKitApi.danmaku();
    }

}
