/*
 * Part of the stand-in backend (see BackendServer): the push websocket the SDK opens (wss, paths
 * /tv/web-channel/connect for category "config" and /tv/web-channel/web-set/connect for
 * "tv_web"). It answers bind and heartbeat frames, sends the heartbeat config on connect, and
 * delivers a finished QR sign-in as a "scanreport" message to the devices bound with its wsid
 * and a log-upload order ("dailylog_upload") to the devices bound on "config".
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.SSLParametersWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

final class PushSocket extends WebSocketServer {

    /** What a connection bound: its category, device id and uuid (the QR session's wsid). */
    private static final class Binding {
        volatile String category = "";
        volatile String deviceId = "";
        volatile String uuid = "";
    }

    private final Map<WebSocket, Binding> bindings = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicLong configSeq = new AtomicLong();

    PushSocket(InetSocketAddress address, Accounts accounts, SSLContext sslContext) {
        super(address);
        setReuseAddr(true);
        // TLS 1.2: the websocket library's non-blocking TLS 1.3 handshake stalls now and then.
        javax.net.ssl.SSLParameters parameters = sslContext.getDefaultSSLParameters();
        parameters.setProtocols(new String[]{"TLSv1.2"});
        setWebSocketFactory(new SSLParametersWebSocketServerFactory(sslContext, parameters));
    }

    void startAndWait() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Binding binding = new Binding();
        binding.category = handshake.getResourceDescriptor().contains("/web-set/") ? "tv_web" : "config";
        bindings.put(conn, binding);
        conn.send(Json.obj("type", "config", "category", binding.category,
                "config", Json.obj("heartbeat", Json.obj("period", 20, "fail_num", 3))).toString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        Binding binding = bindings.get(conn);
        String type = Json.str(frame, "type");
        if ("bind".equals(type) && binding != null) {
            if (!Json.str(frame, "category").isEmpty()) {
                binding.category = Json.str(frame, "category");
            }
            JsonObject device = frame.has("device") && frame.get("device").isJsonObject() ? frame.getAsJsonObject("device") : null;
            binding.deviceId = Json.str(device, "id").isEmpty() ? Integer.toHexString(conn.hashCode()) : Json.str(device, "id");
            binding.uuid = Json.str(device, "uuid");
            conn.send(Json.obj("type", "bind", "msg", Json.obj("type", "bind", "category", binding.category,
                    "result", Json.obj("code", 0, "msg", "ok"))).toString());
        } else if ("heartbeat".equals(type)) {
            conn.send(Json.obj("type", "heartbeat", "result", Json.obj("code", 0, "msg", "ok")).toString());
        }
    }

    /**
     * Sends a finished sign-in to the tv_web connections bound with this wsid, or to every tv_web
     * connection when none bound one. Returns how many got it.
     */
    int sendLogin(String wsid, JsonObject envelope) {
        int sent = 0;
        boolean anyMatch = bindings.values().stream().anyMatch(b -> wsid.equals(b.uuid));
        for (Map.Entry<WebSocket, Binding> e : bindings.entrySet()) {
            Binding b = e.getValue();
            if ("tv_web".equals(b.category) && (!anyMatch || wsid.equals(b.uuid)) && e.getKey().isOpen()) {
                JsonObject frame = envelope.deepCopy();
                frame.add("dest", Json.obj("type", 0, "device", Json.obj("id", b.deviceId)));
                e.getKey().send(frame.toString());
                sent++;
            }
        }
        return sent;
    }

    /** Orders the devices bound on "config" to upload the logs that masks names; returns how many got it. */
    int orderLogUpload(int masks) {
        int sent = 0;
        for (Map.Entry<WebSocket, Binding> e : bindings.entrySet()) {
            if ("config".equals(e.getValue().category) && e.getKey().isOpen()) {
                e.getKey().send(Json.obj("category", "config", "type", "msg", "recv_seq", configSeq.incrementAndGet(),
                        "dest", Json.obj("type", 0, "device", Json.obj("id", e.getValue().deviceId)),
                        "msg", Json.obj("type", "dailylog_upload", "msg", Json.obj("masks", masks))).toString());
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        bindings.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }
}
