/*
 * Adapts the library's WebSocketClient to a small SocketListener interface, forwarding open, text,
 * binary, close and error events to the one listener given at construction. For wss URIs it can
 * install an SSL socket from the app's own factory, and it turns off the library's lost-connection
 * check, leaving liveness to the caller's heartbeats. After close, onClose and onError it also
 * calls closeStreams, which closes the socket's input and output streams when the socket is still
 * connected.
 */
package com.tencent.smartscreen.video.push.wss;

import android.text.TextUtils;

import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.log.InteractLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.handshake.ServerHandshake;

public class WssSocketClient extends org.java_websocket.client.WebSocketClient {

    private SocketListener listener;

    public interface SocketListener {
        void onFailure(Exception ex);
        void onClose(int code, String reason, boolean remote);
        void onOpen(ServerHandshake serverHandshake);
        void onText(String message);
        void onBinary(ByteBuffer byteBuffer);
    }

    public WssSocketClient(URI uri, SocketListener listener) {
        // Uses the RFC 6455 protocol draft.
        this(uri, new org.java_websocket.drafts.Draft_6455(), listener);
    }

    public WssSocketClient(URI serverUri, org.java_websocket.drafts.Draft protocolDraft, SocketListener listener) {
        // No extra handshake headers and a connect timeout of 0.
        this(serverUri, protocolDraft, null, 0, listener);
    }

    public WssSocketClient(URI serverUri, org.java_websocket.drafts.Draft protocolDraft,
                           Map<String, String> headers, int connectTimeout, SocketListener listener) {
        super(serverUri, protocolDraft, headers, connectTimeout);
        InteractLog.logInfo("MyWssClient", "MyWssClient call");
        // Only wss URIs get the custom socket; if the factory is null or socket creation throws,
        // the error is only logged and no socket is set here.
        if (TextUtils.equals("wss", serverUri.getScheme())) {
            SSLSocketFactory socketFactory = PushUtils.getSslSocketFactory();
            if (socketFactory != null) {
                InteractLog.logWarn("MyWssClient", "use ssl:" + socketFactory);
                try {
                    setSocket(socketFactory.createSocket());
                } catch (Exception e) {
                    InteractLog.logError("MyWssClient", "Exception:" + e);
                }
            }
        }
        this.listener = listener;
        // A value of 0 turns off the library's ping-based lost-connection check.
        setConnectionLostTimeout(0);
    }

    @Override
    public void close() {
        super.close();
        closeStreams();
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
        closeStreams();
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onFailure(ex);
        }
        closeStreams();
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onText(message);
        }
    }

    @Override
    public void onMessage(ByteBuffer byteBuffer) {
        if (listener != null) {
            listener.onBinary(byteBuffer);
        }
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        if (listener != null) {
            listener.onOpen(serverHandshake);
        }
    }

    /**
     * Closes the connection, then explicitly closes the input and output streams of a socket that
     * is still connected and not closed; any exception is printed and swallowed, so it can be
     * called several times after a close or error.
     */
    public void closeStreams() {
        try {
            super.close();
            Socket socket = getSocket();
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                if (!socket.isInputShutdown()) {
                    InputStream is = socket.getInputStream();
                    if (is != null) {
                        is.close();
                    }
                }
                if (!socket.isOutputShutdown()) {
                    OutputStream os = socket.getOutputStream();
                    if (os != null) {
                        os.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
