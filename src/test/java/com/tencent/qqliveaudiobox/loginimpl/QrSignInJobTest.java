package com.tencent.qqliveaudiobox.loginimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.web.DefaultJsApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * QR sign-in from the dialog to the end: with the agreement ticked the dialog shows the sign-in H5
 * page; once the phone has scanned its code, the page's script hands the account to the app's JS
 * API (there is no script engine here, so the test makes that one call), the app's listeners hear
 * the sign-in and the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QrSignInJobTest {

    @Test
    public void scannedPageSignsInAndTheListenersHearIt() throws Exception {
        BackendServer backend = AppPages.start();
        final List<KTAccountInfo> finished = new ArrayList<>();
        LoginProvider.getDelegate().registerListener(new LoginListener() {
            @Override
            public void onLoginFinish(boolean isSuccess, KTAccountInfo account) {
                finished.add(isSuccess ? account : null);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginProvider.getDelegate().login(activity, "page_personal_center_login", 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(LoginImplIds.AGREE_CHECKBOX).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = BaseTestEnv.find(dialog.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/ktweb/pay/proxy/proxy_tvpay") && url.contains("from=150"));
        DefaultJsApi script = (DefaultJsApi) shadowOf(page).getJavascriptInterface("TVAPI");
        String account = backend.scanPage("20001");
        script.setInfo(new JSONObject().put("key", "login").put("value", new JSONObject(account)).toString());

        assertTrue(BaseTestEnv.await(() -> !finished.isEmpty()));
        assertEquals("20001", finished.get(0).vUserId);
        assertEquals("wx", finished.get(0).loginType);
        assertTrue(LoginProvider.getDelegate().isLoggedIn());
        assertFalse(dialog.isShowing());
    }
}
