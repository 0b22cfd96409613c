package com.tencent.qqlivetv.base.web.websocket;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;

/**
 * A websocket a web page opens through WebSocketBridge: the page sends with send(), and the
 * socket's open, message, close and error events reach the page as
 * WebSocket.triggerEvent({type, target, data}), target being this socket's id.
 */
public class WebSocket extends WebSocketClient {
    /** The protocol draft the page asks for; the connection itself speaks RFC 6455. */
    public enum Draft {
        DRAFT75, DRAFT76
    }

    private final WebView webView;
    private final String id;

    public WebSocket(WebView webView, URI uri, Draft draft, String id) {
        super(uri);
        this.webView = webView;
        this.id = id;
    }

    @JavascriptInterface
    public String getId() {
        return id;
    }

    @JavascriptInterface
    @Override
    public void send(String text) {
        super.send(text);
    }

    @JavascriptInterface
    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        trigger("open", "");
    }

    @Override
    public void onMessage(String message) {
        trigger("message", message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        trigger("close", reason);
    }

    @Override
    public void onError(Exception ex) {
        trigger("error", String.valueOf(ex.getMessage()));
    }

    private void trigger(String type, String data) {
        final WebView view = webView;
        if (view == null) {
            return;
        }
        final String event = "{\"type\":\"" + type + "\",\"target\":\"" + id + "\",\"data\":"
                + JSONObject.quote(data == null ? "" : data) + "}";
        view.post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript("WebSocket.triggerEvent(" + event + ");", null);
            }
        });
    }
}
