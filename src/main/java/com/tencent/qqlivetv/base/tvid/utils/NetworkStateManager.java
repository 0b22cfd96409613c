/*
 * Holds one process-wide snapshot of network connectivity and a list of network listeners. The
 * singleton is built lazily by the holder class, and construction reads the current NetworkInfo
 * from the application context. isConnected reads that snapshot under a lock. Listener add and
 * remove calls synchronize on the list itself, so they can be made from any thread.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlivetv.base.net.NetworkAddressUtils;

import java.util.ArrayList;

/**
 * 网络连接状态及网络状态监听者管理.
 */
public class NetworkStateManager {
    private NetworkStateManager() {
        super();
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * once, when first needed.
     */
    private static final class SingletonHolder {
        private static final NetworkStateManager instance = new NetworkStateManager();
    }

    public static NetworkStateManager getInstance() {
        return SingletonHolder.instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the singleton is constructed; nothing here reassigns it, so isConnected
     * reports that snapshot. A null result counts as not connected.
     */
    private volatile NetworkInfo networkInfo = fetchNetworkInfo(AppContext.getAppContext());
    private final Object networkLock = new Object();

    public boolean isConnected() {
        synchronized (networkLock) {
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    private static NetworkInfo fetchNetworkInfo(Context context) {
        return NetworkAddressUtils.getNetworkInfo(context);
    }

    public interface NetworkListener {
    }

    private final ArrayList<NetworkListener> listeners = new ArrayList<>();

    public void addListener(final NetworkListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // The contains check keeps out duplicates, so adding the same listener twice leaves a
            // single entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(final NetworkListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
