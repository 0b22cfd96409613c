/*
 * Lets JavaScript in a WebView open WebSocket connections: getInstance forwards to connect, which
 * builds each socket with a random id, records it in webSockets, starts it and hands it back to
 * the page. close shuts every recorded socket and empties the list, and release does that and then
 * drops its references to the WebView and to the last socket.
 */
package com.tencent.qqlivetv.base.web.websocket;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.qqlivetv.base.log.KTLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 桥接类
 */
public class WebSocketBridge {
    /**
     * Last socket returned by connect; earlier ones stay reachable only through webSockets.
     */
    WebSocket webSocket = null;
    // A page may hold several sockets at once, each told apart by its id, so all are kept for close.
    private final List<WebSocket> webSockets = new ArrayList<>();
    WebView webView;

    public WebSocketBridge(WebView w) {
        webView = w;
    }

    private String createSocketId() {
        StringBuilder sb = new StringBuilder();
        // Ids run from WEBSOCKET.0 to WEBSOCKET.99.
        sb.append("WEBSOCKET.").append(new Random().nextInt(100));
        return sb.toString();
    }

    /**
     * 触发方法，关闭
     */
    public synchronized void close() {
        for (WebSocket socket : webSockets) {
            socket.close();
        }
        webSockets.clear();
    }

    public synchronized WebSocket connect(String url, WebSocket.Draft draft) {
        try {
            KTLog.i("webSocket", "getInstance.url=" + url);
            webSocket = new WebSocket(webView, new URI(url), draft, createSocketId());
            webSockets.add(webSocket);
            webSocket.connect();
            return webSocket;
        } catch (URISyntaxException e) {
            KTLog.e("webSocket", e.toString());
        }
        return null;

    }

    public void release() {
        this.close();
        this.webSocket = null;
        this.webView = null;
    }

    @JavascriptInterface
    public WebSocket getInstance(String url) {
        return connect(url, WebSocket.Draft.DRAFT76);
    }
}
