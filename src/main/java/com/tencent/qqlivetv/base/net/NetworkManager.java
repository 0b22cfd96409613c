/*
 * Tracks connectivity for the whole app and tells registered listeners, on the main thread, when
 * the network connects, disconnects or changes type. One instance holds the application context,
 * and init must be called once to choose the judge type, seed the cached NetworkInfo and start
 * watching. Watching uses a default network callback on Android 7.0 and later, or a
 * CONNECTIVITY_ACTION receiver otherwise or when that registration fails. Both watchers, and
 * isNetworkConnected in some modes, lead into the synchronized updateCurrentNetworkInfo, which
 * swaps the cached NetworkInfo, recomputes the type name and code, and compares old with new to
 * post listener callbacks. isNetworkConnected answers either from NetworkCapabilities or from that
 * cache, which is refreshed when stale or blocked.
 */
package com.tencent.qqlivetv.base.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.time.TimeUtils;
import com.tencent.qqlivetv.base.utils.DebugConfig;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <h2>网络管理器（自动化监听网络变化）</h2>
 *
 * <p>在网络发生变化时，自动通知已注册的监听者。</p>
 */
public class NetworkManager {

    private static final String TAG = "NetworkManager";

    // 默认使用 NETWORK_INFO_CACHE 的判定方式
    private NetworkConnectedJudgeType judgeType = NetworkConnectedJudgeType.NETWORK_INFO_CACHE;

    private final Context context;
    private final Handler handler;
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot; a listener added or removed during
     * a callback round takes effect from the next round.
     */
    private final CopyOnWriteArrayList<NetworkListener> listeners;
    private ConnectivityReceiver connectivityReceiver;
    private NetworkCallbackImpl networkCallback;
    /**
     * Written under the instance lock but read without it, hence volatile; null means no active
     * network.
     */
    private volatile NetworkInfo currentNetworkInfo;
    /**
     * Derived from currentNetworkInfo on each refresh: "WIFI", a mobile generation such as "LTE",
     * "UNKNOWN" for other connected types, or "NONETWORK"; the code is NetworkTypeUtils' number
     * for that name.
     */
    private String currentNetworkType;
    private int currentNetworkTypeCode;
    /**
     * elapsedRealtime of the last updateCurrentNetworkInfo call, used to age the cache;
     * initCurrentNetworkInfo does not set it.
     */
    private volatile long lastUpdateTime;

    private static volatile NetworkManager instance = null;

    private NetworkManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; only the first
     * caller's context is kept, reduced to its application context, and later arguments are
     * ignored.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Seeds the cache without dispatching any listener event, so the state at init becomes the
     * baseline for later comparisons; the type mapping matches updateCurrentNetworkInfo.
     */
    private synchronized void initCurrentNetworkInfo() {
        //noinspection deprecation
        currentNetworkInfo = getActiveNetworkInfo(context);
        KTLog.i(TAG, "initCurrentNetworkInfo: " + currentNetworkInfo);
        if (currentNetworkInfo != null && currentNetworkInfo.isConnected()) {
            //noinspection deprecation
            if (NetworkMonitor.getType(currentNetworkInfo) == ConnectivityManager.TYPE_WIFI) {
                currentNetworkType = NetworkAddressUtils.getNetworkTypeName(ConnectivityManager.TYPE_WIFI);
            //noinspection deprecation
            } else if (NetworkMonitor.getType(currentNetworkInfo) == ConnectivityManager.TYPE_MOBILE) {
                //noinspection deprecation
                currentNetworkType = NetworkTypeUtils.getNetworkSubtypeName(NetworkMonitor.getSubtype(currentNetworkInfo));
            } else {
                currentNetworkType = "UNKNOWN";
            }
        } else {
            currentNetworkType = "NONETWORK";
        }
        currentNetworkTypeCode = NetworkTypeUtils.getNetworkTypeCode(currentNetworkType);
    }

    /**
     * Read once when the class loads; gates the Log.d lines inside the dispatch runnables.
     */
    private static boolean debug = DebugConfig.debugEnabled;


    /**
     * Returns null for a null context or on any Throwable, and callers treat null as not
     * connected.
     */
    private static NetworkInfo getActiveNetworkInfo(@SuppressWarnings("SameParameterValue") Context context) {
        if (context == null) return null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable ex) {
            KTLog.e(TAG, "getActiveNetworkInfo error: " + ex);
            return null;
        }
    }

    public static String getNetworkTypeName(int type) {
        return NetworkAddressUtils.getNetworkTypeName(type);
    }

    /**
     * 缓存的网络信息是否处于 BLOCKED 状态
     */
    private boolean isNetworkBlocked() {
        // Reads the cached info, not a fresh query, so it reflects the state at the last refresh.
        return currentNetworkInfo != null
                //noinspection deprecation
                && currentNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }

    private boolean isConnected(NetworkInfo info) {
        return (info != null) && info.isConnected();
    }

    /**
     * Asks the system about the active network at call time, bypassing the cache. With
     * checkValidated both INTERNET and VALIDATED must be present, and without it INTERNET alone is
     * enough; a missing service, network or capabilities object gives false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M) // 使用6.0的api能力对语义对齐
    private boolean hasCapability(boolean checkValidated) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
        if (networkCapabilities == null) return false;
        return checkValidated ?
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                : networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * 初始化，需要调用此方法触发管理器启动
     *
     */
    public void init(String typeParam) {
        // The judge type is set before the first check; an empty typeParam keeps the default
        // NETWORK_INFO_CACHE.
        updateNetworkJudgeType(typeParam);
        this.initCurrentNetworkInfo();
        boolean registered = false;
        //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && networkCallback == null) {
            // The field is set before registration, so if registerDefaultNetworkCallback throws,
            // the receiver below becomes the watcher instead.
            networkCallback = new NetworkCallbackImpl();
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    cm.registerDefaultNetworkCallback(networkCallback);
                    registered = true;
                } catch (Exception ex) {
                    KTLog.e(TAG, "registerDefaultNetworkCallback error: " + ex);
                }
            }
        }

        // Below Android 7.0, or when callback registration did not succeed, fall back to the
        // broadcast receiver.
        if (!registered) {
            registerConnectivityReceiver();
        }
    }

    public boolean isNetworkConnected() {
        // Null means no mode has produced an answer yet; CAP_INTERNET and CAP_VALIDATED leave it
        // null below Android 6.0.
        Boolean isNetworkConnected = null;
        switch (judgeType) {
            case CAP_INTERNET:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isNetworkConnected = hasCapability(false);
                }
                break;
            case CAP_VALIDATED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isNetworkConnected = hasCapability(true);
                }
                break;
            case NETWORK_INFO_CACHE:
                // Uses the cache, refreshed first when it is older than five minutes or, before
                // Android 10, blocked.
                refreshNetworkInfoIfNeeded();
                isNetworkConnected = currentNetworkInfo != null && currentNetworkInfo.isConnected();
                break;
            case NETWORK_INFO_NO_CACHE:
                // Forces a fresh query on each call; because it goes through
                // updateCurrentNetworkInfo, any change found here also triggers listener
                // callbacks.
                updateCurrentNetworkInfo();
                isNetworkConnected = currentNetworkInfo != null && currentNetworkInfo.isConnected();
                break;
        }
        // 兜底
        if (isNetworkConnected == null) {
            // Fallback for any judge type that set no answer, decided the same way as
            // NETWORK_INFO_CACHE.
            refreshNetworkInfoIfNeeded();
            isNetworkConnected = currentNetworkInfo != null && currentNetworkInfo.isConnected();
        }
        KTLog.i(TAG, "isNetworkConnected judgeType=" + judgeType.value + " ; result = " + isNetworkConnected);
        return isNetworkConnected;
    }


    /**
     * 注册网络监听
     *
     * @param listener  回调
     */
    public void registerNetworkListener(NetworkListener listener) {
        if (listener == null) return;
        // Locks the same monitor as the dispatch runnables, so a registration made off the main
        // thread waits for a callback round in progress; duplicates are ignored, so each listener
        // is called once per event.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterNetworkListener(NetworkListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            // Removing a listener that is not registered does nothing.
            listeners.remove(listener);
        }
    }


    /**
     * 回调监听
     *
     * <p>调用{@link #registerNetworkListener(NetworkListener)}来进行回调监听注册</p>
     * <p>注意：回调方法在主线程中被调用。</p>
     */
    public interface NetworkListener {

        /**
         * 网络已连接
         *
         * @param networkType 接入的网络类型，可通过{@link NetworkManager#getNetworkTypeName(int)}来获取类型名称
         */
        void onNetworkConnected(int networkType);

        /**
         * 网络已断开
         *
         * @param networkType 断开的网络类型，可通过{@link NetworkManager#getNetworkTypeName(int)}来获取类型名称
         */
        void onNetworkDisconnected(int networkType);

        /**
         * 网络切换
         *
         * @param oldNetworkType 切换前的网络类型，可通过{@link NetworkManager#getNetworkTypeName(int)}来获取类型名称
         * @param newNetworkType 切换后的网络类型，可通过{@link NetworkManager#getNetworkTypeName(int)}来获取类型名称
         */
        void onNetworkSwitched(int oldNetworkType, int newNetworkType);
    }

    /**
     * Compares two snapshots, treating null as not connected. Connected to connected with a
     * different type gives switched, connected to not connected gives disconnected with the old
     * type, and not connected to connected gives connected with the new type; no change in state
     * or type sends nothing. Example: WIFI then MOBILE posts onNetworkSwitched(TYPE_WIFI,
     * TYPE_MOBILE).
     */
    private void dispatchNetworkChange(NetworkInfo oldInfo, NetworkInfo newInfo) {
        if (isConnected(oldInfo)) {
            if (isConnected(newInfo)) {
                // 之前是已连接，现在也是已连接
                //noinspection deprecation
                if (NetworkMonitor.getType(oldInfo) != NetworkMonitor.getType(newInfo)) {
                    // 网络类型发生变化
                    //noinspection deprecation
                    notifyNetworkSwitched(NetworkMonitor.getType(oldInfo), NetworkMonitor.getType(newInfo));
                }
            } else {
                // 之前是已连接，现在是已断开
                //noinspection deprecation
                notifyNetworkDisconnected(NetworkMonitor.getType(oldInfo));
            }
        } else {
            // 之前是已断开，现在是已连接
            if (isConnected(newInfo)) {
                //noinspection deprecation
                notifyNetworkConnected(NetworkMonitor.getType(newInfo));
            }
        }
    }

    private void notifyNetworkConnected(final int networkType) {
        // Posting to the main-looper handler makes callbacks run on the main thread after the
        // current refresh has returned, not while the instance lock is held.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (debug) {
                        Log.d(TAG, "notifyNetworkConnected networkType=" + getNetworkTypeName(networkType));
                    }
                    for (NetworkListener listener : listeners) {
                        listener.onNetworkConnected(networkType);
                    }
                }
            }
        });
    }

    private void notifyNetworkDisconnected(final int networkType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (debug) {
                        Log.d(TAG, "notifyNetworkDisconnected networkType=" + getNetworkTypeName(networkType));
                    }
                    for (NetworkListener listener : listeners) {
                        listener.onNetworkDisconnected(networkType);
                    }
                }
            }
        });
    }

    /**
     * Both types are captured as final values when the change is found, so a later refresh cannot
     * alter what this round reports.
     */
    private void notifyNetworkSwitched(final int oldNetworkType, final int newNetworkType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (debug) {
                        Log.d(TAG, "notifyNetworkSwitched oldNetworkType="
                                + getNetworkTypeName(oldNetworkType) + " newNetworkType="
                                + getNetworkTypeName(newNetworkType));
                    }
                    for (NetworkListener listener : listeners) {
                        listener.onNetworkSwitched(oldNetworkType, newNetworkType);
                    }
                }
            }
        });
    }

    private void registerConnectivityReceiver() {
        // Registered at most once; the field is set even when registerReceiver throws, so a failed
        // registration is not retried.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            try {
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception ex) {
                KTLog.e(TAG, "registerReceiver error: " + ex);
            }
        }
    }

    /**
     * Ignores other actions; every CONNECTIVITY_ACTION triggers a full refresh and comparison, and
     * when nothing changed, dispatchNetworkChange sends no event.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                updateCurrentNetworkInfo();
            }
        }
    }


    /**
     * Synchronized so the network callback, the receiver and isNetworkConnected callers cannot
     * interleave; otherwise two refreshes could read the same old snapshot and report one change
     * twice.
     */
    private synchronized void updateCurrentNetworkInfo() {
        // Captured before the overwrite so the comparison sees previous against new.
        NetworkInfo oldNetworkInfo = currentNetworkInfo;
        //noinspection deprecation
        currentNetworkInfo = getActiveNetworkInfo(context);
        // Stamped on every refresh, even when the query returns null, so the staleness window
        // restarts from here.
        lastUpdateTime = SystemClock.elapsedRealtime();

        // A single read of the volatile field, so all following checks see the same object.
        NetworkInfo cachedNetworkInfo = currentNetworkInfo;
        KTLog.i(TAG, "updateCurrentNetworkInfo: " + cachedNetworkInfo);

        // 更新网络类型
        if (cachedNetworkInfo != null && cachedNetworkInfo.isConnected()) {
            //noinspection deprecation
            if (NetworkMonitor.getType(cachedNetworkInfo) == ConnectivityManager.TYPE_WIFI) {
                currentNetworkType = NetworkAddressUtils.getNetworkTypeName(
                        ConnectivityManager.TYPE_WIFI);
                //noinspection deprecation
            } else if (NetworkMonitor.getType(cachedNetworkInfo) == ConnectivityManager.TYPE_MOBILE) {
                //noinspection deprecation
                currentNetworkType = NetworkTypeUtils.getNetworkSubtypeName(NetworkMonitor.getSubtype(cachedNetworkInfo));
            } else {
                currentNetworkType = "UNKNOWN";
            }
        } else {
            currentNetworkType = "NONETWORK";
        }
        // Example: connected mobile with the LTE subtype gives "LTE" and code 6; no active network
        // gives "NONETWORK" and code 1.
        currentNetworkTypeCode = NetworkTypeUtils.getNetworkTypeCode(currentNetworkType);
        dispatchNetworkChange(oldNetworkInfo, cachedNetworkInfo);
    }

    private void refreshNetworkInfoIfNeeded() {
        long now = SystemClock.elapsedRealtime();
        // Android 10 以下网络处于 BLOCKED 状态时，实时刷新网络信息
        boolean isNetworkBlockedBeforeQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isNetworkBlocked();
        if (isNetworkBlockedBeforeQ) {
            KTLog.i(TAG, "isNetworkBlockedBeforeQ == ture, updateCurrentNetworkInfo in real time");
        }
        // 缓存超过 5 分钟或网络被阻塞时重新获取
        if (TimeUtils.isExpired(this.lastUpdateTime, now, 5 * 60 * 1000L)
                || isNetworkBlockedBeforeQ) {
            // The window is 5 * 60 * 1000 = 300000 ms of elapsedRealtime since lastUpdateTime;
            // before Android 10 a BLOCKED cache bypasses the window and refreshes on every call.
            updateCurrentNetworkInfo();
        }

    }

    /**
     * Receives default-network events on Android 7.0 and later; onAvailable, onLost and
     * blocked-status changes that are not skipped refresh the cache, while capability changes are
     * only logged.
     */
    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        // onAvailable 之后紧接着的一次 onBlockedStatusChanged 不再重复刷新
        private boolean skipBlockedChange;

        /**
         * Last INTERNET capability seen, so only changes are logged; onLost resets it so the next
         * network's first report is logged.
         */
        private boolean hasInternetCapability;

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            KTLog.i(TAG, "onAvailable network=" + network);
            updateCurrentNetworkInfo();
            // Set after the refresh so the blocked-status report that follows a new network clears
            // the flag instead of refreshing again.
            skipBlockedChange = true;
        }

        @Override
        public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
            super.onBlockedStatusChanged(network, blocked);
            KTLog.i(TAG, "onBlockedStatusChanged network = " + network + " ; blocked = " + blocked);
            // Only the first blocked-status change after onAvailable is skipped; later ones
            // refresh.
            if (skipBlockedChange) {
                skipBlockedChange = false;
            } else {
                updateCurrentNetworkInfo();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            // 仅在 INTERNET 能力发生变化时记录日志
            final boolean hasCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // Repeated capability reports with the same INTERNET state return early without
            // logging.
            if (hasInternetCapability == hasCapability) {
                return;
            }
            hasInternetCapability = hasCapability;
            KTLog.i(TAG, "onCapabilitiesChanged INTERNET CAP Changed: "
                    + "network = " + network + " ; networkCapabilities = " + networkCapabilities);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            KTLog.i(TAG, "onLost network=" + network);
            updateCurrentNetworkInfo();
            hasInternetCapability = false;
        }

    }

    public void updateNetworkJudgeType(String typeParam) {
        // Null or empty input keeps the current judge type; other values go through
        // NetworkConnectedJudgeType.fromValue and apply from the next isNetworkConnected call.
        if (TextUtils.isEmpty(typeParam)) {
            KTLog.i(TAG, "updateNetworkJudgeType : type is null,no change");
            return;
        }
        NetworkConnectedJudgeType tempType = NetworkConnectedJudgeType.fromValue(typeParam);
        KTLog.i(TAG, "updateNetworkJudgeType : typeParam = " + typeParam
                + " , networkConnectJudgeType : " + judgeType.value + "->" + tempType.value);
        judgeType = tempType;
    }
}
