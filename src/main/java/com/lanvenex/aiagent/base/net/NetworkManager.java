/*
 * Tracks the device's active network and tells registered listeners when it connects, disconnects
 * or switches type. init() reads the starting state without notifying anyone. It then subscribes
 * to default-network callbacks on API 24+, or falls back to the connectivity broadcast. Each event
 * runs updateCurrentNetworkInfo, which stores the new NetworkInfo, type name and code, timestamps
 * them, and compares them with the previous state to choose which notification to post to the main
 * looper. isNetworkAvailable also refreshes the cached state when it has gone stale.
 */
package com.lanvenex.aiagent.base.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkManager {
    private static final String TAGAI = "NetworkManager";
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile NetworkManager instance;

    /**
     * Copied once from DebugConfig when the class initializes.
     */
    private static boolean debugEnabled = DebugConfig.debugEnabled;
    private final Context context;
    private DefaultNetworkCallback networkCallback;
    /**
     * Read from the network callback thread, the main thread and isNetworkAvailable callers;
     * written only inside the synchronized init and update methods.
     */
    private NetworkInfo currentNetworkInfo;
    /**
     * Holds names that NetworkTypeUtils.networkNameToCode understands, so networkCode stays in
     * step with it.
     */
    private String networkType;
    private int networkCode;
    /**
     * Stays zero until the first updateCurrentNetworkInfo, because initCurrentNetworkInfo does not
     * set it.
     */
    private long lastUpdateTime;
    /**
     * Created only when the default-network callback could not be registered.
     */
    private ConnectivityReceiver connectivityReceiver;

    private final Handler mainHandler;
    /**
     * Copy-on-write lets the main-thread notifiers iterate while other threads add or remove. The
     * extra synchronized blocks make contains-then-add a single step.
     */
    private final CopyOnWriteArrayList<NetworkListener> listeners;

    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton does not hold on to an
                    // activity; the context passed on later calls is ignored.
                    instance = new NetworkManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NetworkManager(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns null for a null context, a missing service, or any throwable from the system call,
     * so callers treat all three as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
            Logger2.error(TAGAI, "getActiveNetworkInfo error: " + e);
        }
        return null;
    }

    /**
     * Unlike updateCurrentNetworkInfo, this neither notifies listeners nor sets lastUpdateTime.
     */
    private synchronized void initCurrentNetworkInfo() {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(this.context);
        this.currentNetworkInfo = activeNetworkInfo;
        Logger2.info(TAGAI, "initCurrentNetworkInfo: " + activeNetworkInfo);
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // 1 and 0 are the values of ConnectivityManager.TYPE_WIFI and TYPE_MOBILE, and a
            // mobile network is named from its telephony subtype. Any other type, ethernet
            // included, is recorded as UNKNOWN here.
            if (NetworkMonitor.getType(activeNetworkInfo) == 1) {
                this.networkType = "WIFI";
            } else if (NetworkMonitor.getType(activeNetworkInfo) == 0) {
                this.networkType = NetworkTypeUtils.networkCodeToName(NetworkMonitor.getSubtype(activeNetworkInfo));
            } else {
                this.networkType = "UNKNOWN";
            }
        } else {
            this.networkType = "NONETWORK";
        }
        // Example: "WIFI" gives 3 and "NONETWORK" gives 1.
        this.networkCode = NetworkTypeUtils.networkNameToCode(this.networkType);
    }

    private boolean isNetworkConnected(NetworkInfo info) {
        return (info != null) && info.isConnected();
    }

    public static String typeName(int networkType) {
        return NetworkUtils.getNetworkTypeName(networkType);
    }

    /**
     * Only a change in connected state or in type produces an event. Connected to connected with
     * the same type, or disconnected to disconnected, posts nothing. Example: Wi-Fi followed by
     * mobile posts onSwitched(1, 0).
     */
    private void notifyChange(final NetworkInfo oldInfo, final NetworkInfo newInfo) {
        if (this.isNetworkConnected(oldInfo)) {
            if (this.isNetworkConnected(newInfo)) {
                // old connected -> new connected，检查网络是否切换
                if (NetworkMonitor.getType(oldInfo) != NetworkMonitor.getType(newInfo)) {
                    this.notifySwitched(NetworkMonitor.getType(oldInfo), NetworkMonitor.getType(newInfo));
                }
            } else {
                // old connected -> new disconnected，网络断开
                this.notifyDisconnected(NetworkMonitor.getType(oldInfo));
            }
        } else if (isNetworkConnected(newInfo)) {
            // old disconnected -> new connected，网络连接
            this.notifyConnected(NetworkMonitor.getType(newInfo));
        }
    }

    /**
     * Runs the listeners on the main looper. Holding the listeners lock makes register and
     * unregister calls wait until the loop finishes.
     */
    private void notifyConnected(final int networkType) {
        mainHandler.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    if (debugEnabled) {
                        Log.d(TAGAI, "notifyNetworkConnected networkType=" + typeName(networkType));
                    }
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        NetworkListener listener = (NetworkListener) iterator.next();
                        listener.onConnected(networkType);
                    }
                }
            }
        });
    }

    /**
     * Uses the same delivery path as notifyConnected and passes the type of the network that was
     * lost.
     */
    private void notifyDisconnected(final int networkType) {
        mainHandler.post(new Runnable() {
            public void run() {
                synchronized (listeners) {
                    if (debugEnabled) {
                        Log.d(TAGAI, "notifyNetworkDisconnected networkType=" + typeName(networkType));
                    }
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        NetworkListener listener = (NetworkListener) iterator.next();
                        listener.onDisconnected(networkType);
                    }
                }
            }
        });
    }

    /**
     * Both types belong to connected networks, old first and then new.
     */
    private void notifySwitched(final int oldNetworkType, final int newNetworkType) {
        mainHandler.post(new Runnable() {
            public void run() {
                synchronized (NetworkManager.this.listeners) {
                    if (NetworkManager.debugEnabled) {
                        Log.d(NetworkManager.TAGAI, "notifyNetworkSwitched oldNetworkType=" + typeName(oldNetworkType) + " newNetworkType=" + typeName(newNetworkType));
                    }
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        NetworkListener listener = (NetworkListener) iterator.next();
                        listener.onSwitched(oldNetworkType, newNetworkType);
                    }
                }
            }
        });
    }

    private void registerReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            try {
                // A failure is only logged and connectivityReceiver stays set, so a later call
                // does not retry.
                context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            } catch (Exception e) {
                Logger2.error(TAGAI, "registerReceiver error: " + e);
            }
        }
    }

    /**
     * Reads the starting state first, so isNetworkAvailable has a value before any event arrives.
     */
    public void init() {
        this.initCurrentNetworkInfo();
        boolean registerSuccess = false;

        // The callback object is created at most once, because a non-null networkCallback skips
        // this block.
        if (Build.VERSION.SDK_INT >= 24 && networkCallback == null) {
            networkCallback = new DefaultNetworkCallback();
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    cm.registerDefaultNetworkCallback(networkCallback);
                    registerSuccess = true;
                } catch (Exception e) {
                    Logger2.error(TAGAI, "registerDefaultNetworkCallback error: " + e);
                }
            }
        }

        // Below API 24, or when registration failed, the broadcast receiver takes over.
        if (!registerSuccess) {
            this.registerReceiver();
        }
    }

    /**
     * True only if the cached info, refreshed when stale, says connected; a null info counts as
     * unavailable.
     */
    public boolean isNetworkAvailable() {
        refreshIfStale();
        NetworkInfo info = currentNetworkInfo;
        return info != null && info.isConnected();
    }

    /**
     * 距上次更新超过5分钟时重新获取网络状态
     */
    private void refreshIfStale() {
        long now = SystemClock.elapsedRealtime();
        // 5 * 60 * 1000 = 300000 ms; whether to refresh is decided by TimeUtils.isIntervalElapsed.
        if (TimeUtils.isIntervalElapsed(lastUpdateTime, now, 5 * 60 * 1000)) {
            updateCurrentNetworkInfo();
        }
    }

    public void registerNetworkListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        // contains and add run under one lock, so the same listener is never stored twice.
        synchronized (listeners) {
            if (!this.listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not present has no effect.
     */
    public void unregisterNetworkListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Synchronized because it is reached from the network callback thread, the broadcast receiver
     * and isNetworkAvailable. The old value is captured under the same lock, so notifyChange
     * always compares consecutive states.
     */
    private synchronized void updateCurrentNetworkInfo() {
        NetworkInfo old = currentNetworkInfo;
        NetworkInfo newInfo = getActiveNetworkInfo(this.context);
        this.currentNetworkInfo = newInfo;
        this.lastUpdateTime = SystemClock.elapsedRealtime();

        Logger2.info(TAGAI, "updateCurrentNetworkInfo: " + newInfo);

        if (newInfo != null && newInfo.isConnected()) {
            if (NetworkMonitor.getType(newInfo) == 1) {
                networkType = "WIFI";
            } else if (NetworkMonitor.getType(newInfo) == 0) {
                networkType = NetworkTypeUtils.networkCodeToName(NetworkMonitor.getSubtype(newInfo));
            } else {
                networkType = "UNKNOWN";
            }
        } else {
            networkType = "NONETWORK";
        }

        networkCode = NetworkTypeUtils.networkNameToCode(networkType);
        // Notifications are posted, so they reach listeners after this method returns.
        notifyChange(old, newInfo);
    }

    /**
     * Every method is called on the main looper with raw connectivity type values.
     */
    public interface NetworkListener {

        void onDisconnected(int networkType);

        void onConnected(int networkType);

        void onSwitched(int oldNetworkType, int newNetworkType);
    }

    /**
     * Available and lost events both just re-read the active network and leave it to notifyChange
     * to work out what changed.
     */
    private class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger2.info(TAGAI, "onAvailable network=" + network);
            updateCurrentNetworkInfo();
        }

        public void onLost(Network network) {
            super.onLost(network);
            Logger2.info(TAGAI, "onLost network=" + network);
            updateCurrentNetworkInfo();
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Other actions are ignored; only the connectivity-change action triggers a refresh.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                updateCurrentNetworkInfo();
            }
        }
    }
}
