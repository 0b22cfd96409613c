/*
 * Robolectric tests for the JavaScript bridge of a web view wrapper. setUp puts the wrapper in an
 * activity, attaches a GreetingApi and takes the system WebView inside the wrapper, so that its
 * shadow can drive the chrome client directly. A test loads a page and reports progress so the
 * bridge script is injected. It then feeds messages through prompt(), which plays the page's side
 * of window.prompt. JSON that names the bridge reaches the API method. The callback's result and
 * page events come back as javascript: evaluations once the main looper has been idled.
 */
package com.tencent.qqlive.module.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.api.JsCallback;
import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.qqlive.module.jsapi.webview.CustomWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
    /**
     * greeted stays null until a bridged call reaches greet, and the second test relies on that to
     * show that unrouted prompts never got here.
     */
    public static class GreetingApi extends JsApiInterface {
        String greeted;

        public void greet(JsCallback callback) {
            greeted = callback.getParams().optString("name");
            callback.apply("hello " + greeted);
        }
    }

    private CustomWebView customWebView;
    private WebView systemWebView;
    private GreetingApi api;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        customWebView = new CustomWebView(host, 1);
        host.setContentView(customWebView);
        api = new GreetingApi();
        customWebView.setJsApiInterface(api);
        // The cast assumes getWebView returns a CustomMttWebView. The inner system WebView's
        // shadow is what records loaded URLs and evaluated scripts.
        systemWebView = ((CustomMttWebView) customWebView.getWebView()).getSystemWebView();
    }

    /** What the page's script gets back from prompt(), or null when the prompt went unanswered. */
    private String prompt(String message) {
        final String[] answer = new String[1];
        // The listener copies the confirmed string into answer, so if the handler never confirms,
        // answer[0] stays null.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        WebChromeClient chrome = shadowOf(systemWebView).getWebChromeClient();
        boolean handled = chrome.onJsPrompt(systemWebView, "http://127.0.0.1/page", message, "", result);
        // Ties the handler's return value to whether it answered, so a prompt that is claimed but
        // left unanswered, or answered but not claimed, fails here.
        assertEquals(handled, answer[0] != null);
        return answer[0];
    }

    @Test
    public void pageLoadsGetsTheBridgeAndItsCallReachesTheJsApi() throws Exception {
        customWebView.loadUrl("http://127.0.0.1:8080/h5/page.html", Collections.emptyMap());
        assertEquals("http://127.0.0.1:8080/h5/page.html", shadowOf(systemWebView).getLastLoadedUrl());

        // After 60 percent progress is reported, the last evaluated script must contain the bridge
        // object's definition.
        shadowOf(systemWebView).getWebChromeClient().onProgressChanged(systemWebView, 60);
        assertTrue(shadowOf(systemWebView).getLastEvaluatedJavascript().contains("window.TenvideoJSBridge={invoke:"));

        String answer = prompt("{\"bridge\":\"TenvideoJSBridge\",\"method\":\"greet\","
                + "\"params\":{\"name\":\"car\"},\"callbackId\":\"cb1\"}");
        // Code 0 is the immediate answer for a method the API has. The method's own result arrives
        // separately through the callback.
        assertEquals(0, new JSONObject(answer).getInt("code"));
        assertEquals("car", api.greeted);
        // The callback's reply is only checked after idling the main looper, and it must be the
        // last evaluated script, tagged with the request's callbackId cb1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:TenvideoJSBridge._handleMessageFromQQLive({\"callbackId\":\"cb1\",\"result\":\"hello car\"})",
                shadowOf(systemWebView).getLastEvaluatedJavascript());

        // A page event with state 2 reaches the page through the same handler function, as a
        // pageState message with no callbackId.
        api.dispatchPageEvent(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:TenvideoJSBridge._handleMessageFromQQLive({\"event\":\"pageState\",\"state\":2})",
                shadowOf(systemWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void unknownMethodsAreAnsweredAndOtherPromptsAreLeftToThePage() throws Exception {
        String answer = prompt("{\"bridge\":\"TenvideoJSBridge\",\"method\":\"missing\"}");
        // A message for this bridge that names a method the API lacks is still answered, with code
        // 1 instead of 0.
        assertEquals(1, new JSONObject(answer).getInt("code"));

        // Plain text and a message for another bridge are not claimed, so the page's own prompt
        // handling would run, and greet is never called.
        assertNull(prompt("What is your name?"));
        assertNull(prompt("{\"bridge\":\"OtherBridge\",\"method\":\"greet\"}"));
        assertNull(api.greeted);
    }
}
