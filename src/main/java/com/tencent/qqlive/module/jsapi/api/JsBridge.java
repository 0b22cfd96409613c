package com.tencent.qqlive.module.jsapi.api;

import android.content.Context;

import com.tencent.qqlive.module.jsapi.utils.JsApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The JS bridge of a web view. The injected script defines window[bridgeName]; its
 * invoke(method, params, callback) sends {"bridge", "method", "params", "callbackId"} through
 * prompt(), and the chrome client hands the prompt here. The answer is a JSON object whose code is
 * 0 when the method ran, 1 when the JS API has no such method, 2 when the method failed, and 100
 * when the prompt is no bridge call at all. Messages to the script go to
 * window[bridgeName]._handleMessageFromQQLive.
 */
public class JsBridge {
    public static final int CODE_OK = 0;
    public static final int CODE_NO_METHOD = 1;
    public static final int CODE_FAILED = 2;
    public static final int CODE_NOT_BRIDGE = 100;

    private final Context context;
    private final String bridgeName;
    private final JsApiInterface jsApi;
    private android.webkit.WebView sysWebView;
    private com.tencent.smtt.sdk.WebView mttWebView;

    public JsBridge(Context context, String bridgeName, JsApiInterface jsApi) {
        this.context = context;
        this.bridgeName = bridgeName;
        this.jsApi = jsApi;
        jsApi.attachBridge(this);
    }

    public void bindSysWebView(android.webkit.WebView webView) {
        sysWebView = webView;
        mttWebView = null;
    }

    public void bindMttWebView(com.tencent.smtt.sdk.WebView webView) {
        mttWebView = webView;
        sysWebView = null;
    }

    public String handleSysMessage(android.webkit.WebView webView, String message) {
        bindSysWebView(webView);
        return handleMessage(message);
    }

    public String handleMttMessage(com.tencent.smtt.sdk.WebView webView, String message) {
        bindMttWebView(webView);
        return handleMessage(message);
    }

    private String handleMessage(String message) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            return answer(CODE_NOT_BRIDGE, "not a bridge call");
        }
        if (!bridgeName.equals(call.optString("bridge"))) {
            return answer(CODE_NOT_BRIDGE, "not a bridge call");
        }
        String methodName = call.optString("method");
        Method method;
        try {
            method = jsApi.getClass().getMethod(methodName, JsCallback.class);
        } catch (NoSuchMethodException e) {
            return answer(CODE_NO_METHOD, "no method " + methodName);
        }
        JSONObject params = call.optJSONObject("params");
        JsCallback callback = new JsCallback(this, call.optString("callbackId", null),
                params != null ? params : new JSONObject());
        try {
            method.invoke(jsApi, callback);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            return answer(CODE_FAILED, String.valueOf(cause));
        }
        return answer(CODE_OK, "ok");
    }

    private static String answer(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a message object to the page's script in the bound web view. */
    void sendMessage(JSONObject message) {
        String script = "javascript:" + bridgeName + "._handleMessageFromQQLive(" + message + ")";
        if (mttWebView != null) {
            JsApiUtils.runSmttJavascript(mttWebView, script);
        } else if (sysWebView != null) {
            JsApiUtils.runJavascript(sysWebView, script);
        }
    }

    /** The script that defines the bridge object in the page. */
    public String getInjectScript() {
        return "javascript:(function(){if(window." + bridgeName + ")return;var seq=0,callbacks={};"
                + "window." + bridgeName + "={invoke:function(method,params,callback){var id='';"
                + "if(callback){id='cb'+(++seq);callbacks[id]=callback;}"
                + "return JSON.parse(prompt(JSON.stringify({bridge:'" + bridgeName + "',method:method,"
                + "params:params||{},callbackId:id}))||'{}');},"
                + "_handleMessageFromQQLive:function(msg){var cb=msg&&callbacks[msg.callbackId];"
                + "if(cb){delete callbacks[msg.callbackId];cb(msg.result);}"
                + "else if(window.onQQLiveMessage){window.onQQLiveMessage(msg);}}};})()";
    }
}
