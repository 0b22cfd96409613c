package com.tencent.qqliveaudiobox.player;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.player.meta.Orientation;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.carfeature.CarFeatureModule;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.lifecycler.LifeCycleHelper;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.loginimpl.LoginControllerImpl;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * What the app's start sets up before a player opens: the stand-in backend and the settings that
 * point at it, logging, sign-in, car monitor, RAFT services, the router, the video SDK through the
 * app's KTVideoSDKHelper and the player module.
 */
public final class PlayerTestEnv {
    private static BackendServer backend;

    private PlayerTestEnv() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> settings() {
        try {
            Field cache = ConfigManager2.class.getDeclaredField("cachedConfig");
            cache.setAccessible(true);
            return (Map<String, String>) cache.get(ConfigManager2.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized BackendServer start() throws Exception {
        if (backend != null) {
            VRouter.init(RuntimeEnvironment.getApplication());
            return backend;
        }
        backend = BaseTestEnv.start();
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"http://127.0.0.1:"
                + backend.httpPort() + "/getvinfo\"}}");
        Application app = RuntimeEnvironment.getApplication();
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        LogImplHelper.init(app, true);
        BasicConfig.init(app, true, 1, "1.0");
        LifeCycleHelper.init(app);
        LoginModule.init(new LoginControllerImpl());
        CarFeatureModule.init(app);
        RaftInitializer.init();
        VRouter.init(app);
        KTVideoSDKHelper.init4(app);
        assertTrue(BaseTestEnv.await(KTVideoSDKHelper::isSdkInitialized));
        // The player key is a setting the config reply replaces, so it is set again until the kit takes it.
        assertTrue(BaseTestEnv.await(() -> {
            settings().put("PLAY_APP_KEY", "test-app-key");
            return VideoServiceLocator.getPlayerKitService().isPlayerReady();
        }));
        PlayerModuleHelper.init();
        return backend;
    }

    /** The long-video player built on a plain activity, as the detail page builds it. */
    public static Player buildLongVideoPlayer(FragmentActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return PlayerBuilder.newBuilder().setHost(activity).setRootView(root).setStyle(PlayerStyle.LONG_VIDEO)
                .setOrientation(Orientation.LANDSCAPE).setLayerType(PlayerLayerType.TEXTURE_VIEW).setUseCustomFactory(false).build();
    }
}
