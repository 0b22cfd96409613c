package com.tencent.qqliveaudiobox.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvira.rogers.vrouter.facade.Postcard;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.player.PlayerModuleHelper;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeServerLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.api.SdkConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import backend.BackendServer;

/**
 * What the application's start sets up before the home's pages open (base config, log, RAFT
 * services, router, the video SDK and the player against the stand-in backend), and a page shown the way the
 * home's channel tabs show one: built by the router, added to an activity.
 */
public final class HomeTestEnv {
    private static boolean sdkReady;

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BaseTestEnv.start();
        if (sdkReady) {
            return;
        }
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"http://127.0.0.1:"
                + backend.httpPort() + "/getvinfo\"}}");
        BasicConfig.init(app, false, 1, "1.0");
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        LogImplHelper.init(app, true);
        RaftInitializer.init();
        com.evvira.rogers.vrouter.launcher.a.d(app);
        SdkConfig config = new SdkConfig.SdkConfigBuilder().setAppId("YOUR_APP_ID").setClientId("YOUR_APP_KEY")
                .setPlatform(1).setShowToast(false).setShowLoading(false).build();
        VideoServiceLocator.init(app, config, new SdkCallback() {
            @Override
            public void onSuccess(String step) {
            }

            @Override
            public void onError(int code, String desc, String detail) {
                VideoServiceLocator.getAccountService().addInitFinishListener(vip -> sdkReady = true);
                VideoServiceLocator.getAccountService().init();
                VideoServiceLocator.getHistoryService().init();
            }
        });
        assertTrue(BaseTestEnv.await(() -> sdkReady));
        // The player's app key, as the config server hands it over (set again should a config load replace it).
        assertTrue(BaseTestEnv.await(() -> {
            settings().put("PLAY_APP_KEY", "test-app-key");
            return VideoServiceLocator.getPlayerKitService().isPlayerReady();
        }));
        PlayerModuleHelper.init();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> settings() {
        try {
            Field cache = ConfigManager2.class.getDeclaredField("cachedConfig");
            cache.setAccessible(true);
            return (Map<String, String>) cache.get(ConfigManager2.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Postcard route(String path, String channelId) {
        return com.evvira.rogers.vrouter.launcher.a.c().a(path)
                .withString("channelId", channelId)
                .withString("channelName", channelId);
    }

    /** Shows the page inside a host that, like HomeActivity in portrait, has registered the home's layout config. */
    public static Fragment show(Postcard postcard) {
        ServiceRegistry.register(HomeLayoutConfig.class, new HomeServerLayout());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = (Fragment) postcard.navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    public static boolean shows(Fragment page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Taps what shows the text, or the nearest of its parents that takes taps, as a user would. */
    public static void tap(Fragment page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
