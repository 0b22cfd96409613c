package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.KTLoginQRCode;
import com.tencent.smartscreen.video.api.QrLoginCallback;
import com.tencent.smartscreen.video.remote.AccountApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/**
 * The application's own start under the manifest's AudioBoxApplication, with only the host's part
 * added as the README's start adds it (the stand-in backend, the settings pointing at it); the
 * consent agreed on the launcher runs the app's init after privacy (video SDK, account, history,
 * follows); and a page opened the way the router opens it.
 */
public final class AppPages {

    public static BackendServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BaseTestEnv.start();
        // The OTT domain is localhost on the backend's port, as the start sets it, so that the log
        // domain the SDK derives from it (tvlog.localhost) is this machine too.
        String domains = "{\"http_host_type_domain_tv\":\"" + backend.domain()
                + "\",\"http_host_type_domain_ott\":\"localhost:" + backend.httpsPort() + "\"}";
        app.getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit()
                .putString("smartscreenvideo_domain", domains).commit();
        Field cache = ConfigManager2.class.getDeclaredField("cachedConfig");
        cache.setAccessible(true);
        ((Map<String, String>) cache.get(ConfigManager2.getInstance())).put("smartscreenvideo_domain", domains);
        if (!KTVideoSDKHelper.isSdkInitialized()) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(MainActivity.class, launcher).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertTrue(BaseTestEnv.await(KTVideoSDKHelper::isSdkInitialized));
        }
        return backend;
    }

    /**
     * Signs in as the stand-in's user through the QR code the video SDK shows to other apps
     * (AccountApi), the stand-in's scan standing in for the phone; returns once the session is in
     * the requests' cookie.
     */
    public static void signIn(BackendServer backend, String vuserid) throws Exception {
        AccountManager accounts = AccountManager.getInstance();
        AtomicBoolean shown = new AtomicBoolean();
        AccountApi.getInstance().startLoginQr(new QrLoginCallback() {
            @Override
            public void onQrLoaded(KTLoginQRCode qrCode) {
                shown.set(true);
            }

            @Override
            public void onQrExpired() {
            }

            @Override
            public void onQrState(int state) {
            }
        });
        assertTrue(BaseTestEnv.await(shown::get));
        assertNotNull(backend.scan(null, vuserid));
        assertTrue(BaseTestEnv.await(() -> vuserid.equals(accounts.getVUserId())
                && HttpHelper.getCookie().contains("vusession=" + accounts.getVuSession())));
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
