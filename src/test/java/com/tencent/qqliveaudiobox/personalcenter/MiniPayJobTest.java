/*
 * Opens the mini pay activity with a relative pay path, then checks two things in order: the
 * loading spinner is visible and laid out while the page loads, and the WebView finally loads that
 * path under the OTT host. The spinner check runs before the await, while loading is still in
 * progress.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.audiobox.R;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The mini pay H5 page the VIP entry opens when the mini pay switch is on. */
@RunWith(RobolectricTestRunner.class)
public class MiniPayJobTest {

    @Test
    public void thePayPageLoadsItsAddressUnderTheOttDomain() throws Exception {
        AppPages.start();
        // The path is passed relative, without a host; the activity is expected to prefix it with
        // the OTT address.
        VRouter.getInstance().build("/personalcenter/MiniPayActivity")
                .withString("miniPayUrl", "/ktweb/pay/proxy/proxy_tvpay?from=usercenter")
                .navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        // The WebView is located by type in the decor view rather than by id.
        ShadowWebView web = shadowOf(BaseTestEnv.find(page.getWindow().getDecorView(), WebView.class));
        // While the page loads, its spinner shows with its image.
        ImageView spinner = page.findViewById(R.id.loadingView);
        // A positive width shows the spinner has been measured and laid out, not just made visible
        // with an image set.
        assertTrue(spinner.isShown() && spinner.getDrawable() != null && spinner.getWidth() > 0);

        assertTrue(BaseTestEnv.await(() -> web.getLastLoadedUrl() != null));
        // The trailing & after the given query requires the page to append further parameters to
        // the caller's query rather than replace it.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(
                HttpUrlHelper.getOttUrl() + "/ktweb/pay/proxy/proxy_tvpay?from=usercenter&"));
    }
}
