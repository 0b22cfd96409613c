/*
 * Chrome client for the smtt SDK WebView that links page script to a JsBridge. Prompt dialogs
 * raised by the page go to the bridge, and the bridge's inject script runs once per page load
 * after progress passes 25. The bridge is built only once a context, a bridge name and an API
 * object are all present, whether they come from the constructor, updateBridge or attachView.
 * Subclasses extend prompt handling through handleJsPrompt, since onJsPrompt is final.
 */
package com.tencent.qqlive.module.jsapi.webclient.mtt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.api.JsBridge;
import com.tencent.qqlive.module.jsapi.utils.JsApiUtils;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class MttWebChromeClient extends WebChromeClient {
    private Context context;
    private JsBridge jsBridge;
    private WebView webView;
    private JsApiInterface jsApi;
    private String bridgeName;
    private String lastUrl;
    private boolean jsInjected;

    public MttWebChromeClient(Context context, String bridgeName, JsApiInterface api) {
        this.context = context;
        this.bridgeName = bridgeName;
        this.jsApi = api;
        initBridge();
    }

    public MttWebChromeClient() {}

    private void initBridge() {
        // If any of the three is missing, the existing bridge, which may be null, is kept
        // unchanged.
        if (context != null && jsApi != null && !TextUtils.isEmpty(bridgeName)) {
            jsBridge = new JsBridge(context, bridgeName, jsApi);
        }
    }

    public void updateBridge(JsApiInterface api, String bridgeName) {
        this.jsApi = api;
        this.bridgeName = bridgeName;
        initBridge();
    }

    public void attachView(View view) {
        // A view that is not an smtt WebView leaves the view and context as they were, but the
        // bridge is still rebuilt from the current fields.
        if (null != view && view instanceof WebView) {
            webView = (WebView) view;
            context = view.getContext();
        }
        initBridge();
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // A reply with any code other than 100 confirms the prompt with the full reply string and
        // consumes it. A reply with no code counts too, since optInt then yields 0. Code 100, no
        // bridge, or a reply that fails to parse as JSON falls through to handleJsPrompt.
        try {
            JsBridge bridge = jsBridge;
            if (bridge != null) {
                String str = bridge.handleMttMessage(view, message);
                JSONObject obj = new JSONObject(str);
                int ret = obj.optInt("code");
                if (ret != 100) {
                    result.confirm(str);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handleJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        JsInjector.getInstance().onProgressChanged(view, newProgress);

        JsBridge bridge = jsBridge;
        if (bridge != null) {
            bridge.bindMttWebView(view);
            // Progress at or below 25 clears the flag, so the next callback above 25 injects
            // again.
            if (newProgress <= JS_INJECTED_PROGRESS) {
                jsInjected = false;
            } else {
                // A URL change since the last injection forces a new one. Example: 10 clears, 40
                // injects, 70 on the same URL skips, 100 skips and then clears.
                if (lastUrl == null || !lastUrl.equals(view.getUrl())) {
                    jsInjected = false;
                    lastUrl = view.getUrl();
                }

                if (!jsInjected) {
                    if (JsApiUtils.isKitKatOrLater()) {
                        view.evaluateJavascript(jsBridge.getInjectScript(), null);
                    } else {
                        view.loadUrl(jsBridge.getInjectScript());
                    }
                    jsInjected = true;
                    Log.d("InjectedChromeClient", " inject js interface completely on progress " + newProgress);
                }

                if (newProgress == FINISHED) {
                    jsInjected = false;
                }
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    public boolean handleJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // The default leaves the prompt unhandled, so the WebView applies its own prompt
        // behaviour.
        return false;
    }

    private static final int JS_INJECTED_PROGRESS = 25;
    private static final int FINISHED = 100;
}
