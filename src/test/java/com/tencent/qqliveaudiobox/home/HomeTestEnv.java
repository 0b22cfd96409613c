package com.tencent.qqliveaudiobox.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvira.rogers.vrouter.facade.Postcard;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeServerLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqlivetv.BaseTestEnv;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The application's start before the home's pages open (PlayerTestEnv), and a page shown the way the
 * home's channel tabs show one: built by the router, added to an activity.
 */
public final class HomeTestEnv {
    /** The app's start as PlayerTestEnv runs it, with the backend's settings put back should a config load have replaced them. */
    public static void start() throws Exception {
        BaseTestEnv.start();
        PlayerTestEnv.start();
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
