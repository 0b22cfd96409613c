package com.tencent.qqliveaudiobox.player;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.player.meta.Orientation;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part before a player opens, the rest being the manifest's application and its own init:
 * the stand-in backend and the settings that point at it (the player's hosts among them), the player
 * SDK's key, which the test gives as the owner of a licence would, and the user's Agree on the
 * launcher's privacy notice, after which the app initialises the video SDK and the player itself.
 */
public final class PlayerTestEnv {
    private PlayerTestEnv() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> field(String name) throws ReflectiveOperationException {
        Field field = ConfigManager2.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, String>) field.get(ConfigManager2.getInstance());
    }

    /** The player's hosts and the test's own key, before the app's init after the consent. */
    public static void hostsAndKey(BackendServer backend) throws Exception {
        hostsAndKey(backend, "test-app-key");
    }

    /** The player's hosts and, unless null or empty, the given key, before the app's init after the consent. */
    public static void hostsAndKey(BackendServer backend, String key) throws Exception {
        // The player's hosts, as the stand-in's config serves them once it answers.
        String hosts = "{\"player_host_config\":{\"vinfo_cgi_host\":\"https://" + backend.domain()
                + "/getvinfo\",\"ad_host\":\"" + backend.domain() + "\"}}";
        RuntimeEnvironment.getApplication().getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit()
                .putString("player_sdk_config", hosts).commit();
        field("cachedConfig").put("player_sdk_config", hosts);
        // A default setting (as the asset global_config.ini gives one), which no config reply clears.
        if (key != null && !key.isEmpty()) {
            field("defaultConfig").put("PLAY_APP_KEY", key);
        }
    }

    public static synchronized BackendServer start() throws Exception {
        BackendServer backend = BaseTestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        hostsAndKey(backend);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        }
        // The launcher finishes on Agree (the home it opens is left out) and goes, as on a device.
        launched.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        // The app's init after the consent runs on a pool thread and ends with the player module.
        assertTrue(BaseTestEnv.await(() -> KTVideoSDKHelper.isSdkInitialized() && PlayerCore.getPlayerParams() != null));
        assertTrue(BaseTestEnv.await(() -> VideoServiceLocator.getPlayerKitService().isPlayerReady()));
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
