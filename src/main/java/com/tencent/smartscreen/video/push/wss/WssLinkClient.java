/*
 * Keeps one secure WebSocket link alive for a caller and drives its whole lifecycle: connect opens
 * a WssSocketClient, SocketAdapter routes that socket's callbacks into the process methods, and a
 * LinkCallback hears about connects, reconnects, restarts, server messages and config. After open
 * it sends a heartbeat every period; a heartbeat reply resets the miss counter, and too many
 * misses, a close, an error, a connect timeout or a failed connect all go through scheduleRestart,
 * which closes the socket and posts reconnect after a backoff delay. Timers run on a shared work
 * handler, socket callbacks arrive on the socket's own threads, and only runState is read and
 * written under stateLock.
 */
package com.tencent.smartscreen.video.push.wss;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.log.InteractLog;
import com.tencent.smartscreen.video.push.utils.AnalyticsReporter;
import com.tencent.smartscreen.video.push.wss.entity.Config;
import com.tencent.smartscreen.video.push.wss.entity.Device;
import com.tencent.smartscreen.video.push.wss.entity.Heartbeat;
import com.tencent.smartscreen.video.push.wss.request.BindReq;
import com.tencent.smartscreen.video.push.wss.request.ConnectParam;
import com.tencent.smartscreen.video.push.wss.request.HeartbeatReq;
import com.tencent.smartscreen.video.push.wss.response.ConfigsRes;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WssLinkClient {

    private static final String TAG = "WssLinkClient";

    private static final String KEY_IS_NETWORK_AVAILABLE = "is_network_available";
    private static final String HEARTBEAT_FAIL_COUNT = "heartbeat_fail_count";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_RECONNECT_TIME = "reconnect_time";
    private static final String KEY_CONNECT_TIME_OUT = "connect_time_out";
    private static final String KEY_TIMES = "times";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TYPE_CONFIG = "config";
    private static final String KEY_TYPE_HEARTBEAT = "heartbeat";

    private static final String TV_PROJECTION_WSS_CONNECT_HB_FAIL = "tv_projection_wss_connect_hb_fail";
    private static final String TV_PROJECTION_WSS_CONNECT_TIME_OUT = "tv_projection_wss_connect_time_out";
    private static final String TV_PROJECTION_WSS_HOLD = "tv_projection_wss_hold";
    private static final String TV_PROJECTION_WSS_CONNECT_CLOSE = "tv_projection_wss_connect_close";
    private static final String TV_PROJECTION_WSS_CONNECT_ERROR = "tv_projection_wss_connect_error";
    private static final String TV_PROJECTION_WSS_CONNECTED = "tv_projection_wss_connected";
    private static final String TV_PROJECTION_WSS_CONNECT = "tv_projection_wss_connect";

    // Restart reasons passed to LinkCallback.onRestart
    private static final int REASON_NETWORK_UNAVAILABLE = 1;
    private static final int REASON_CLIENT_CLOSE = 1;
    private static final int REASON_SOCKET_ERROR = 1;
    private static final int REASON_HEARTBEAT_TIMEOUT = 2;
    private static final int REASON_SERVER_CLOSE = 3;
    private static final int REASON_CONNECT_TIMEOUT = 4;
    private static final int REASON_TOO_MANY_HOLD = 6;
    private static final int REASON_CONNECT_FAIL = 7;

    private final Config config;
    private ConnectParam connectParam;
    private LinkCallback listener;
    private WssSocketClient socketClient;
    /**
     * Heartbeats sent since the last heartbeat reply; compared against config.heartbeat.failNum.
     */
    private int heartbeatFailCount = 0;
    /**
     * Consecutive reconnect attempts since the last successful open or connect call; picks the
     * backoff row and is sent in bind requests.
     */
    private int reconnectCount = 0;
    private Handler handler;
    private RunState runState = RunState.Invalid;
    private final Object stateLock = new Object();
    /**
     * Lets the too-many-sockets report go out once per instance; nothing sets it back to true.
     */
    private boolean holdReportPending = true;

    /**
     * Weak references to every socket created, so sockets that are no longer reachable drop out
     * and only live ones count toward the limit.
     */
    private final CopyOnWriteArrayList<WeakReference<WssSocketClient>> socketHolds
            = new CopyOnWriteArrayList<>();

    /**
     * Backoff rows in milliseconds, one per attempt number; attempts past the last row keep using
     * the last row.
     */
    private static final int[][] RETRY_DELAYS = new int[][]{
            new int[]{20_000, 30_000, 40_000},
            new int[]{50_000, 60_000, 70_000},
            new int[]{110_000, 120_000, 130_000},
    };

    public enum RunState {
        Invalid(-1),
        Connecting(0),
        Connected(1),
        Closing(2),
        Closed(3),
        Error(4),
        Reconnecting(5);

        public int code;

        RunState(int i) {
            this.code = i;
        }
    }

    public interface LinkCallback {
        void onDisconnect();

        void onConnected();

        List<Device> listDevices();

        void onRestart(int type);

        void onMessage(String type, JSONObject json);

        void onConfig(String category, boolean hit);

        void onReconnected();
    }

    /**
     * Posted by scheduleRestart; only one copy is pending at a time because scheduleRestart
     * removes the previous one first.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };


    /**
     * Runs every heartbeat period on the handler. With the defaults (15 s, 3 misses) and no
     * replies, the counter goes 1, 2, 3 at 15, 30 and 45 seconds after open, and the run at 60
     * seconds restarts the link.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (heartbeatFailCount >= config.heartbeat.failNum) {
                InteractLog.logInfo(TAG, "HeartbeatRunnable timeout state:" + getRunState());
                Map<String, String> map = new HashMap<>(16);
                map.put(KEY_IS_NETWORK_AVAILABLE, String.valueOf(PushUtils.isNetworkAvailable()));
                map.put(HEARTBEAT_FAIL_COUNT, String.valueOf(heartbeatFailCount));
                map.put(KEY_CATEGORY, connectParam.category);
                AnalyticsReporter.report(TV_PROJECTION_WSS_CONNECT_HB_FAIL, map);
                // The counter is cleared before restarting so the next connection starts counting
                // misses from zero.
                if (socketClient != null) {
                    heartbeatFailCount = 0;
                    scheduleRestart(getRetryDelay(), REASON_HEARTBEAT_TIMEOUT);
                    return;
                } else {
                    handler.removeCallbacks(heartbeatRunnable);
                }
            }
            // Counted before sending; a heartbeat reply handled in processMessage sets it back to
            // zero.
            heartbeatFailCount++;
            sendHeartbeat();
            handler.postDelayed(this, config.heartbeat.period);
        }
    };

    /**
     * Posted by connectSocket for connectParam.connectTimeOut ms and removed by processOpen, so it
     * only fires when the handshake did not finish in time.
     */
    public Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            InteractLog.logInfo(TAG, "ConnectTimeout state:" + getRunState());
            Map<String, String> map = new HashMap<>(16);
            map.put(KEY_RECONNECT_TIME, String.valueOf(reconnectCount));
            map.put(KEY_CONNECT_TIME_OUT, String.valueOf(connectParam.connectTimeOut));
            map.put(KEY_CATEGORY, connectParam.category);
            AnalyticsReporter.report(TV_PROJECTION_WSS_CONNECT_TIME_OUT, map);
            // Timers are cleared before the close so no heartbeat fires on the socket being torn
            // down.
            removeAllRunnable();
            closeSocket();
            scheduleRestart(getRetryDelay(), REASON_CONNECT_TIMEOUT);
        }
    };

    /**
     * One adapter is made per socket and bound to it, so each callback carries the socket it came
     * from and the process methods can drop callbacks from sockets that are no longer current.
     */
    private class SocketAdapter implements WssSocketClient.SocketListener {

        private WssSocketClient socket; // 绑定当前 socket

        public void setSocket(WssSocketClient s) {
            this.socket = s;
        }

        @Override
        public void onFailure(Exception e) {
            processError(socket, e);
        }

        @Override
        public void onText(String text) {
            processMessage(socket, text);
        }

        @Override
        public void onBinary(ByteBuffer buffer) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            processClose(socket, code, reason, remote);
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            processOpen(socket);
        }
    }

    /**
     * Heartbeat defaults of a 15 000 ms period and 3 misses apply until a config message from the
     * server replaces them.
     */
    public WssLinkClient() {
        initHandler();
        this.config = new Config();
        config.heartbeat = new Heartbeat();
        config.heartbeat.period = 15 * 1000;
        config.heartbeat.failNum = 3;
    }

    /**
     * Runs from the handler after a backoff delay; counts the attempt, then either opens a new
     * socket or, with no network, schedules yet another try with a longer delay.
     */
    private void reconnect() {
        RunState runState = getRunState();
        // Guards against a second reconnect while one is under way.
        if (runState == RunState.Reconnecting) {
            InteractLog.logInfo(TAG, "restart,has Reconnecting");
            return;
        }
        setRunState(RunState.Reconnecting);
        reconnectCount++;
        if (PushUtils.isNetworkAvailable()) {
            closeSocket();
            // Set again because closeSocket moved the state to Closing; connectSocket keeps
            // Reconnecting only if it is already set, and processOpen needs it to call
            // onReconnected instead of onConnected.
            setRunState(RunState.Reconnecting);
            connectSocket();
        } else {
            InteractLog.logInfo(TAG, "network is not Available, cancel restart ");
            scheduleRestart(getRetryDelay(), REASON_NETWORK_UNAVAILABLE);
        }
    }

    /**
     * Returns null when no callback is set yet, so heartbeats then carry no device list.
     */
    private List<Device> getDevices() {
        if (listener != null) {
            return listener.listDevices();
        }
        return null;
    }

    private RunState getRunState() {
        synchronized (stateLock) {
            return runState;
        }
    }

    private void initHandler() {
        handler = HandlerUtils.getWorkHandler();
    }

    /**
     * States in which an unexpected close or error should lead to a reconnect rather than being
     * accepted as final.
     */
    private boolean isActive() {
        RunState state = getRunState();
        return state == RunState.Connecting
                || state == RunState.Connected
                || state == RunState.Reconnecting;
    }

    /**
     * Prunes references whose sockets are gone, then reports whether more than 20 sockets are
     * still reachable, which blocks new connects until some are released.
     */
    private boolean isTooManyHolds() {
        CopyOnWriteArrayList<WeakReference<WssSocketClient>> removedHolds
                = new CopyOnWriteArrayList<>();
        for (WeakReference<WssSocketClient> ref : socketHolds) {
            if (ref == null || ref.get() == null) {
                removedHolds.add(ref);
            }
        }
        socketHolds.removeAll(removedHolds);
        InteractLog.logInfo(TAG, "connect check wss hold size :" + socketHolds.size());

        if (socketHolds.size() > 20) {
            if (holdReportPending) {
                Map<String, String> map = new HashMap<>(4);
                map.put(KEY_TIMES, String.valueOf(socketHolds.size()));
                AnalyticsReporter.report(TV_PROJECTION_WSS_HOLD, map);
                holdReportPending = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Derives the wait before the next try from reconnectCount. With 0 it is 1000 ms; with 1 it is
     * one of 20, 30 or 40 s; with 2 it is 50 to 70 s; with 3 or more it is 110 to 130 s, chosen at
     * random within the row.
     */
    private int getRetryDelay() {
        int index = reconnectCount - 1;
        if (index < 0) {
            return 1000;
        }

        int[] delays = RETRY_DELAYS[Math.min(index, RETRY_DELAYS.length - 1)];
        int randomIndex = new Random().nextInt(delays.length);
        return delays[randomIndex];
    }

    /**
     * Takes heartbeat settings from a server config message and ignores the message when any level
     * of it is missing.
     */
    private void applyConfig(String message) {
        ConfigsRes configsRes = PushUtils.parseConfigsRes(message);
        if (configsRes == null || configsRes.config == null || configsRes.config.heartbeat == null) {
            return;
        }
        Heartbeat heartbeat = configsRes.config.heartbeat;
        // The server sends the period in seconds; 10 becomes 10 000 ms.
        config.heartbeat.period = heartbeat.period * 1000;
        config.heartbeat.failNum = heartbeat.failNum;
    }

    private void resetHeartbeatFail() {
        heartbeatFailCount = 0;
    }

    private void removeAllRunnable() {
        if (handler != null) {
            handler.removeCallbacks(heartbeatRunnable);
            handler.removeCallbacks(connectTimeoutRunnable);
        } else {
            InteractLog.logError(TAG, "removeAllRunnable can't find mHandler");
        }
    }

    /**
     * Notifies the callback with the reason code, closes the current socket, and replaces any
     * pending reconnect with one after the given delay.
     */
    private void scheduleRestart(long delay, int type) {
        InteractLog.logInfo(TAG, "restart call,delay Time:" + delay);
        if (listener != null) {
            listener.onRestart(type);
        }
        closeSocket();
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, delay);
    }

    private void sendHeartbeat() {
        HeartbeatReq req = new HeartbeatReq();
        req.devices = getDevices();
        sendMessage(req.toString());
    }


    private void setRunState(RunState state) {
        synchronized (stateLock) {
            runState = state;
        }
    }

    /**
     * Ignores closes from sockets other than the current one; after closeSocket has cleared
     * socketClient, the close that follows is dropped here.
     */
    private void processClose(WssSocketClient myWssClient, int code, String reason, boolean remote) {
        InteractLog.logInfo(TAG, "onClose, code=" + code + ", reason=" + reason + ", remote=" + remote + " state:"
                + getRunState() + " " + myWssClient.hashCode());
        if (socketClient != myWssClient) {
            InteractLog.logInfo(TAG, socketClient + " != " + myWssClient);
            return;
        }
        InteractLog.logInfo(TAG, "readyState:" + myWssClient.getReadyState());
        Map<String, String> map = new HashMap<>(16);
        map.put(KEY_RECONNECT_TIME, String.valueOf(reconnectCount));
        map.put(KEY_IS_NETWORK_AVAILABLE, String.valueOf(PushUtils.isNetworkAvailable()));
        map.put(KEY_CATEGORY, connectParam.category);
        AnalyticsReporter.report(TV_PROJECTION_WSS_CONNECT_CLOSE, map);
        // If it is active, use the reconnection mechanism. If it is not active, do not reconnect.
        if (isActive()) {
            removeAllRunnable();
            if (remote) {
                scheduleRestart(getRetryDelay(), REASON_SERVER_CLOSE);
            } else {
                scheduleRestart(getRetryDelay(), REASON_CLIENT_CLOSE);
            }
        }
        // Set last, after scheduleRestart has moved the state to Closing, so the next reconnect
        // sees Closed and goes ahead.
        setRunState(RunState.Closed);
    }

    /**
     * Like processClose, but ends in the Error state and always uses the socket-error reason.
     */
    private void processError(WssSocketClient myWssClient, Exception ex) {
        InteractLog.logInfo(TAG, "onError," + ex.getMessage() + " state:" + runState + " " + myWssClient.hashCode());
        if (socketClient != myWssClient) {
            InteractLog.logInfo(TAG, socketClient + " != " + myWssClient);
            return;
        }
        InteractLog.logInfo(TAG, "readyState:" + socketClient.getReadyState());
        Map<String, String> map = new HashMap<>(16);
        map.put(KEY_RECONNECT_TIME, String.valueOf(reconnectCount));
        map.put(KEY_IS_NETWORK_AVAILABLE, String.valueOf(PushUtils.isNetworkAvailable()));
        map.put(KEY_CATEGORY, connectParam.category);
        AnalyticsReporter.report(TV_PROJECTION_WSS_CONNECT_ERROR, map);
        // 停止前面的计时
        removeAllRunnable();
        // 如果是活动期间，采用重连机制，如果非活动期间，不需要重连
        if (isActive()) {
            scheduleRestart(getRetryDelay(), REASON_SOCKET_ERROR);
        }
        setRunState(RunState.Error);
    }

    /**
     * Sorts server messages by their type field; config and unknown types reach the callback, so
     * connect must have set it.
     */
    private void processMessage(WssSocketClient myWssClient, String message) {
        InteractLog.logInfo(TAG, "onMessage:" + message + " " + myWssClient.hashCode());
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString(KEY_TYPE);
            if (TextUtils.equals(type, KEY_TYPE_CONFIG)) {
                applyConfig(message);
                String category = json.optString(KEY_CATEGORY);
                // Config messages are always passed on with hit set to true.
                listener.onConfig(category, true);
            } else if (TextUtils.equals(type, KEY_TYPE_HEARTBEAT)) {
                resetHeartbeatFail();
            } else {
                listener.onMessage(type, json);
            }
        } catch (JSONException e) {
            InteractLog.logError(TAG, "JSONException:" + e);
        }
    }

    /**
     * Handles a finished handshake on the current socket: marks the link Connected, stops the
     * connect timer, sends the first heartbeat at once and starts the periodic timer.
     */
    private void processOpen(WssSocketClient myWssClient) {
        InteractLog.logInfo(TAG, "onOpen," + getDevices() + " state:" + runState + " " + myWssClient.hashCode());
        if (myWssClient != socketClient) {
            InteractLog.logInfo(TAG, socketClient + " != " + myWssClient);
            return;
        }
        Map<String, String> map = new HashMap<>(16);
        map.put(KEY_RECONNECT_TIME, String.valueOf(reconnectCount));
        map.put(KEY_CATEGORY, connectParam.category);
        AnalyticsReporter.report(TV_PROJECTION_WSS_CONNECTED, map);
        // Read before the state becomes Connected so the code can tell a reconnect from a first
        // connect.
        RunState preRunState = getRunState();
        setRunState(RunState.Connected);
        // Resets backoff, so a failure on this connection first waits only 1000 ms.
        reconnectCount = 0;
        handler.removeCallbacks(connectTimeoutRunnable);
        sendHeartbeat();
        handler.postDelayed(heartbeatRunnable, config.heartbeat.period);
        LinkCallback callback = listener;
        if (preRunState == RunState.Reconnecting) {
            if (callback != null)
                callback.onReconnected();
        } else {
            if (callback != null)
                callback.onConnected();
        }
    }

    /**
     * Synchronized and idempotent: a second call while Closing or Closed returns at once. It
     * clears socketClient, which makes the later callbacks from that socket stale.
     */
    private synchronized void closeSocket() {
        RunState runState = getRunState();
        if (runState == RunState.Closing || runState == RunState.Closed) {
            InteractLog.logInfo(TAG, "close,has close");
            return;
        }
        setRunState(RunState.Closing);
        removeAllRunnable();
        if (socketClient != null) {
            InteractLog.logInfo(TAG, "close " + getDevices() + " " + socketClient.hashCode());
            socketClient.close();
            socketClient = null;
        } else {
            InteractLog.logWarn(TAG, "close,can't find MyWssClient");
        }
    }

    /**
     * Opens a new socket unless one is already current and active, in which case the caller only
     * gets onConnected.
     */
    private void connectSocket() {
        WssSocketClient client = socketClient;
        LinkCallback callback = listener;
        if (client != null && isActive()) {
            InteractLog.logInfo(TAG, "connect, has connecting or connected");
            if (callback != null)
                callback.onConnected();
            return;
        }

        // The restart here also bumps reconnectCount through reconnect, so the wait grows while
        // too many sockets are still held.
        if (isTooManyHolds()) {
            scheduleRestart(getRetryDelay(), REASON_TOO_MANY_HOLD);
            return;
        }
        try {
            Map<String, String> map = new HashMap<>(16);
            map.put(KEY_RECONNECT_TIME, String.valueOf(reconnectCount));
            map.put(KEY_CATEGORY, connectParam.category);
            AnalyticsReporter.report(TV_PROJECTION_WSS_CONNECT, map);
            // Keeps Reconnecting so processOpen can report a reconnect.
            if (getRunState() != RunState.Reconnecting)
                setRunState(RunState.Connecting);

            String wssCgi = connectParam.wssCgi;
            if (TextUtils.isEmpty(wssCgi)) {
                wssCgi = "/tv/web-channel/connect";
            }
            // The path defaults to the web-channel connect path when connectParam gives none.
            String connectUrl = "wss://" + connectParam.wssHost + wssCgi;
            URI uri = new URI(connectUrl);
            SocketAdapter listener = new SocketAdapter();
            WssSocketClient c = new WssSocketClient(uri, listener);
            // Bound before connect so that every callback, including an early failure, identifies
            // this socket.
            listener.setSocket(c);
            InteractLog.logInfo(TAG, "connect, uri:" + uri + " " + c.hashCode() + " " + c);
            // The timeout is posted before connecting so that a connect that never calls back is
            // still bounded.
            handler.postDelayed(connectTimeoutRunnable, connectParam.connectTimeOut);
            socketHolds.add(new WeakReference<>(c));
            // Made current before connect is called; otherwise the socket's own callbacks would
            // fail the identity check and be ignored.
            socketClient = c;
            c.connect();
        } catch (Throwable e) {
            InteractLog.logInfo(TAG, "connect, err:" + e.getMessage());
            scheduleRestart(getRetryDelay(), REASON_CONNECT_FAIL);
        }
    }

    /**
     * Stores the parameters and callback used by every later reconnect and message, and resets
     * backoff so the first retry waits 1000 ms.
     */
    public synchronized void connect(ConnectParam param, LinkCallback callback) {
        this.connectParam = param;
        this.listener = callback;
        reconnectCount = 0;
        InteractLog.logInfo(TAG, "connect, " + param.toString());
        connectSocket();
    }

    public synchronized void disconnect() {
        InteractLog.logInfo(TAG, "disConnect call");
        LinkCallback callback = listener;
        if (callback != null)
            callback.onDisconnect();
        // Cancels any pending reconnect before closing, so a scheduled retry cannot reopen the
        // link after disconnect.
        handler.removeCallbacks(reconnectRunnable);
        closeSocket();
    }

    public boolean isSocketOpen() {
        WssSocketClient client = socketClient;
        return client != null && client.isOpen();
    }

    /**
     * Returns true once the data is handed to the socket and false when no socket is open or the
     * send throws because it is not connected.
     */
    public boolean sendMessage(String data) {
        if (isSocketOpen()) {
            try {
                WssSocketClient c = socketClient;
                if (c != null) {
                    InteractLog.logInfo(TAG, "send Message:" + data + " " + c.hashCode());
                    c.send(data);
                }
                return true;
            } catch (WebsocketNotConnectedException e) {
                InteractLog.logInfo(TAG, "send Message exception:" + e.getMessage());
                return false;
            }
        } else {
            InteractLog.logError(TAG, "send Message fail, client is close.pls connect first");
            return false;
        }
    }

    /**
     * Requires a prior connect, since connectParam supplies the user and TV info; the current
     * reconnect count is sent with the request.
     */
    public void bind(String category) {
        BindReq req = new BindReq(category, connectParam.userInfo, connectParam.tvInfo, reconnectCount);
        sendMessage(req.toString());
    }

    public void bindWithExtra(String category, String extra) {
        BindReq req = new BindReq(category, connectParam.userInfo, connectParam.tvInfo, extra, reconnectCount);
        sendMessage(req.toString());
    }

}
