/*
 * Drives the feedback activity end to end: the app is started, the page is opened by its router
 * path, and the test waits for the WebView's first load before reading the URL and the JavaScript
 * object registered as TVAPI. getInfo takes a JSON request naming a key and returns a JSON string
 * whose ret field and data.<key> object are read back. The second test calls uploadLog on the same
 * object and waits for the toast it produces.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.personalcenter.jsapi.FeedbackJsApi;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The feedback H5 page: its address from the user centre, and the JS API the page calls (app and signed-in user). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Test
    public void thePageLoadsTheUserCentresFeedbackAddressAndItsJsApiAnswers() throws Exception {
        // Signing in before the page opens is what makes the userInfo reply carry a signed-in
        // account further down.
        AppPages.signIn(AppPages.start(), "20001");
        VRouter.getInstance().build("/personalcenter/FeedbackActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        ShadowWebView web = shadowOf((WebView) page.findViewById(PersonalCenterIds.feedbackWebView));

        // The address is loaded some time after the activity starts, so the last loaded URL is
        // polled with await rather than read at once.
        assertTrue(BaseTestEnv.await(() -> web.getLastLoadedUrl() != null));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("/tools/support/view?"));
        // getQueryParameters returns every occurrence, so this fails if guid is missing or
        // appended more than once, which the contains check above would not catch.
        assertEquals(web.getLastLoadedUrl(), 1, Uri.parse(web.getLastLoadedUrl()).getQueryParameters("guid").size());
        // The interface is taken from the shadow by the name the page uses, so the test calls the
        // same Java object the H5 code would call.
        FeedbackJsApi api = (FeedbackJsApi) web.getJavascriptInterface("TVAPI");
        // The request is a JSON string with a key field; the reply nests its payload under data
        // and then under that same key name.
        JSONObject answer = new JSONObject(api.getInfo("{\"key\":\"appInfo\"}"));
        assertEquals(0, answer.getInt("ret"));
        // The guid handed to the page must equal the one the video service locator reports.
        assertEquals(VideoServiceLocator.getInstance().getGuid(),
                answer.getJSONObject("data").getJSONObject("appInfo").getString("guid"));
        // A separate getInfo call with the userInfo key returns the account set up by signIn;
        // state 0 and the nick come from that backend account.
        JSONObject user = new JSONObject(api.getInfo("{\"key\":\"userInfo\"}")).getJSONObject("data").getJSONObject("userInfo");
        assertEquals(0, user.getInt("state"));
        assertEquals("车主小林", user.getString("nick"));
    }

    @Test
    public void theLogUploadTipShowsAsALongToast() throws Exception {
        // No sign-in here, so the log tip is checked for a signed-out app.
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/FeedbackActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        FeedbackJsApi api = (FeedbackJsApi) shadowOf((WebView) page.findViewById(PersonalCenterIds.feedbackWebView)).getJavascriptInterface("TVAPI");
        api.uploadLog();
        // The toast is posted after uploadLog returns, so it is awaited; only its LENGTH_LONG
        // duration is asserted, not its text.
        assertTrue(BaseTestEnv.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
