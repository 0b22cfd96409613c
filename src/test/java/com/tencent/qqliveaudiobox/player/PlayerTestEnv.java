package com.tencent.qqliveaudiobox.player;

import android.app.Application;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.carfeature.CarFeatureModule;
import com.tencent.qqliveaudiobox.lifecycler.LifeCycleHelper;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.loginimpl.LoginControllerImpl;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.api.SdkConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * What the app's start sets up before a player opens (the application delegate is not in the build):
 * the stand-in backend and the settings that point at it, the video SDK, logging, sign-in, car
 * monitor, RAFT services and the player module.
 */
public final class PlayerTestEnv {
    private static BackendServer backend;

    private PlayerTestEnv() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized BackendServer start() throws Exception {
        if (backend != null) {
            return backend;
        }
        backend = BaseTestEnv.start();
        Field cache = ConfigManager2.class.getDeclaredField("cachedConfig");
        cache.setAccessible(true);
        ((Map<String, String>) cache.get(ConfigManager2.getInstance())).put("PLAY_APP_KEY", "test-app-key");
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"http://127.0.0.1:"
                + backend.httpPort() + "/getvinfo\"}}");
        Field logReady = com.lanvenex.utils.log.AppLog.class.getDeclaredField("initialized");
        logReady.setAccessible(true);
        logReady.set(null, true);
        SdkConfig config = new SdkConfig.SdkConfigBuilder().setAppId("YOUR_APP_ID").setClientId("YOUR_APP_KEY")
                .setPlatform(1).setShowToast(false).setShowLoading(false).build();
        boolean[] ready = {false};
        VideoServiceLocator.init(RuntimeEnvironment.getApplication(), config, new SdkCallback() {
            @Override
            public void onSuccess(String step) {
            }

            @Override
            public void onError(int code, String desc, String detail) {
                ready[0] = true;
            }
        });
        assertTrue(BaseTestEnv.await(() -> ready[0]));
        Application app = RuntimeEnvironment.getApplication();
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        LogImplHelper.init(app, true);
        BasicConfig.init(app, true, 1, "1.0");
        LifeCycleHelper.init(app);
        LoginModule.init(new LoginControllerImpl());
        CarFeatureModule.init(app);
        RaftInitializer.init();
        PlayerModuleHelper.init();
        return backend;
    }
}
