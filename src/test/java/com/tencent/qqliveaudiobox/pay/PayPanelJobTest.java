package com.tencent.qqliveaudiobox.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** The pay panel a page asks for shows the backend's pay page for the signed-in user, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayPanelJobTest {

    @Test
    public void payPanelLoadsThePayPageWhichAnswersUnpaid() throws Exception {
        BackendServer backend = AppPages.start();
        AppPages.signIn(backend, "20001");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        PayLayout panel = LoginProvider.getDelegate().createPayment(page, 800, 600, 201, null, "长河之上", "", "");
        page.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = BaseTestEnv.find(panel, WebView.class);
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/ktweb/pay/proxy/proxy_tvpay"));

        // What the web view shows (its host is the app's HTTP-DNS name for the backend).
        assertTrue(backend.answer("GET", url, null, null).text().contains("unpaid"));
    }

}
