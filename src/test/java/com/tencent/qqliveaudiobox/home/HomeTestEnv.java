package com.tencent.qqliveaudiobox.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvira.rogers.vrouter.facade.Postcard;
import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * The host's part before the home's pages open: the stand-in backend and the settings that point the
 * app at it, and a player key the test sets (the stand-in serves none); then the user's
 * consent on the launcher, on which the manifest's AudioBoxApplication runs its own init after
 * privacy. And a page shown the way the home's channel tabs show one: built by the router, added to
 * the home.
 */
public final class HomeTestEnv {
    private static BackendServer backend;
    private static Intent home;

    public static synchronized BackendServer start() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
            backend.trustInThisProcess();
        }
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit()
                .putString("httpdns_svr_ip", "{\"value\":\"127.0.0.1:" + backend.httpPort() + ",1\"}")
                .putString("wss_host", "127.0.0.1:" + backend.pushPort())
                .putString("smartscreenvideo_domain", "{\"http_host_type_domain_tv\":\"" + backend.domain()
                        + "\",\"http_host_type_domain_ott\":\"localhost:" + backend.httpsPort() + "\"}")
                .commit();
        // The player's hosts and key before the app's init after the consent, as the player tests set them.
        PlayerTestEnv.hostsAndKey(backend);
        if (FirstRunUtils.isNewApp()) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(MainActivity.class, launcher).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(BaseTestEnv.await(() -> KTVideoSDKHelper.isSdkInitialized()
                && VideoServiceLocator.getPlayerKitService().isPlayerReady()));
        return backend;
    }

    /** The home that the consent opened. */
    public static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    public static Postcard route(String path, String channelId) {
        return com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build(path)
                .withString("channelId", channelId)
                .withString("channelName", channelId);
    }

    /** Shows the page inside the home, which has registered its layout config as it opened. */
    public static Fragment show(Postcard postcard) {
        FragmentActivity activity = openHome();
        Fragment page = (Fragment) postcard.navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    public static boolean shows(Fragment page, String text) {
        return shows(page.requireView(), text);
    }

    public static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    public static void tap(Fragment page, String text) {
        tap(page.requireView(), text);
    }

    /** Taps what shows the text, or the nearest of its parents that takes taps, as a user would. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A video watched to 300 s of its 1200, saved as the player's history does. */
    public static void watched(String cid, String vid, String title) {
        KTHistoryInfo history = new KTHistoryInfo();
        history.coverId = cid;
        history.videoId = vid;
        history.coverTitle = title;
        history.videoTitle = title;
        history.videoDuration = 1200;
        history.historyPosition = 300;
        history.historyTime = System.currentTimeMillis() / 1000;
        VideoServiceLocator.getHistoryService().save(history);
    }
}
