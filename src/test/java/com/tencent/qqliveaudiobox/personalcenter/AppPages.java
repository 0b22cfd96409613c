package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.carfeature.CarFeatureModule;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.loginimpl.LoginControllerImpl;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.proxy.ProxyRegistry;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.api.SdkConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.BackendServer;

/**
 * What the application's start sets up before its pages open (LauncherInitHelper.preInitSync, the
 * delegates' router, login and RAFT steps, and the video SDK's init with its end-of-init services),
 * against the stand-in backend; and a page opened the way the router opens it.
 */
public final class AppPages {
    private static boolean sdkReady;

    public static BackendServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BaseTestEnv.start();
        if (sdkReady) {
            return backend;
        }
        BasicConfig.init(app, false, 1, "1.0");
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        AppContext.setContext(app);
        LogImplHelper.init(app, true);
        CarFeatureModule.init(app);
        LoginModule.init(new LoginControllerImpl());
        RaftInitializer.init();
        ProxyRegistry.init(app);
        com.evvira.rogers.vrouter.launcher.a.i();
        com.evvira.rogers.vrouter.launcher.a.h();
        com.evvira.rogers.vrouter.launcher.a.d(app);
        SdkConfig config = new SdkConfig.SdkConfigBuilder().setAppId("YOUR_APP_ID").setClientId("YOUR_APP_KEY")
                .setPlatform(1).setShowToast(false).setShowLoading(false).build();
        VideoServiceLocator.init(app, config, new SdkCallback() {
            @Override
            public void onSuccess(String step) {
            }

            @Override
            public void onError(int code, String desc, String detail) {
                VideoServiceLocator.getAccountService().addInitFinishListener(vip -> {
                    VideoServiceLocator.getFollowService().init();
                    sdkReady = true;
                });
                VideoServiceLocator.getAccountService().init();
                VideoServiceLocator.getHistoryService().init();
            }
        });
        assertTrue(BaseTestEnv.await(() -> sdkReady));
        return backend;
    }

    /** Whether a view under root that the user can see shows the text. */
    public static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the list row under root that shows the given text, as a user would. */
    public static void tapRow(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof RecyclerView && view.isShown()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The activity the last router navigation started, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedPage() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        Class<T> page = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
