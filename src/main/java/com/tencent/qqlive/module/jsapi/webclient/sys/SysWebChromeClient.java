/*
 * Chrome client for the platform WebView that links page script to a JsBridge. Prompt dialogs
 * raised by the page go to the bridge, and the bridge's inject script runs once per page load
 * after progress passes 25. The bridge is built only once a context, a bridge name and an API
 * object are all present, from the constructor, updateBridge or attachView. Subclasses extend
 * prompt handling through handleJsPrompt, since onJsPrompt is final.
 */
package com.tencent.qqlive.module.jsapi.webclient.sys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.api.JsBridge;
import com.tencent.qqlive.module.jsapi.utils.JsApiUtils;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;

import org.json.JSONObject;

public class SysWebChromeClient extends WebChromeClient {
    private Context context;
    private JsBridge jsBridge;
    private WebView webView;
    private JsApiInterface jsApi;
    private String bridgeName;
    private String lastUrl;
    private boolean jsInjected;

    public SysWebChromeClient(Context context, String bridgeName, JsApiInterface api) {
        this.context = context;
        this.bridgeName = bridgeName;
        this.jsApi = api;
        initBridge();
    }

    public SysWebChromeClient() {}

    private void initBridge() {
        // If any of the three is missing, the existing bridge, which may be null, stays in place.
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
        // A view that is not a platform WebView changes no fields, but the bridge is still rebuilt
        // from the current ones.
        if (null != view && view instanceof WebView) {
            webView = (WebView) view;
            context = view.getContext();
        }
        initBridge();
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // A reply with any code other than 100 confirms the prompt with the full reply and
        // consumes it; a missing code reads as 0 and counts. Code 100, a null bridge, or a reply
        // that is not valid JSON passes the prompt on to handleJsPrompt.
        try {
            JsBridge bridge = jsBridge;
            if (bridge != null) {
                String str = bridge.handleSysMessage(view, message);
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
            bridge.bindSysWebView(view);
            // Progress at or below 25 clears the flag, so the page is injected again once it
            // climbs past 25.
            if (newProgress <= JS_INJECTED_PROGRESS) {
                jsInjected = false;
            } else {
                // lastUrl changes only above 25. Example: 15 clears, 30 injects, 60 on the same
                // URL skips, and 100 skips and then clears, ready for the next load.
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
        // The default returns false, leaving the prompt to the WebView's own handling.
        return false;
    }

    private static final int JS_INJECTED_PROGRESS = 25;
    private static final int FINISHED = 100;
}
