/*
 * Caches the device's current connectivity as a NetworkStatus and reports changes to
 * AppLifecycleManager. getInstance lazily registers a NetworkMonitorReceiver and takes a first
 * snapshot, and later connectivity broadcasts reach refresh through that receiver. refresh queries
 * ConnectivityManager, plus the Wi-Fi SSID and BSSID when the type is 1, then swaps in the new
 * status. If the new status differs from the old one, refresh reports a start, a stop or a
 * transition. The context comes from init, or lazily from FontUtils.getApplication() via
 * getContext.
 */
package com.tencent.qqlive.utils;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

public class NetworkState {
    /**
     * Null until the first refresh. It is volatile so that the unlocked reads in getInstance and
     * isConnected see a fully built status.
     */
    private static volatile NetworkStatus currentState = null;
    /**
     * Cleared on every refresh.
     */
    private static String cachedKey = "";
    /**
     * Non-null once a registration has succeeded, which keeps registerNetworkReceiver from
     * registering twice.
     */
    private static NetworkMonitorReceiver receiver = null;
    private static Context appContext = null;


    /**
     * Returns the stored context, first trying init with FontUtils' Application when none is set;
     * it can still return null if neither is available.
     */
    static Context getContext() {
        if (appContext != null) {
            return appContext;
        }
        Application app = FontUtils.getApplication();
        if (app != null) {
            init(app);
        }
        return appContext;
    }

    /**
     * A single connectivity reading; ssid and bssid are never null, because the constructor
     * replaces null with an empty string.
     */
    public static class NetworkStatus {
        boolean connected;
        int networkType;
        String ssid;
        String bssid;
        NetworkInfo networkInfo;

        public boolean isConnected() {
            return this.connected;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof NetworkStatus) {
                NetworkStatus other = (NetworkStatus) obj;
                return other != null && (this.connected == other.connected && this.networkType == other.networkType &&
                                         TextUtils.equals(this.ssid, other.ssid) &&
                                         TextUtils.equals(this.bssid, other.bssid));
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Disconnected, type -1, with no Wi-Fi names.
         */
        NetworkStatus() {
            this(false, -1, "", "", null);
        }

        NetworkStatus(boolean connected, int networkType, String ssid, String bssid, NetworkInfo networkInfo) {
            this.connected = connected;
            this.networkType = networkType;
            if (bssid == null) {
                bssid = "";
            }

            if (ssid == null) {
                ssid = "";
            }

            this.ssid = ssid;
            this.bssid = bssid;
            this.networkInfo = networkInfo;
        }
    }

    /**
     * Starts from connected = true. A missing or unavailable active network sets it to false. An
     * exception while querying ConnectivityManager leaves the reading connected with type -1.
     */
    private static NetworkStatus queryState(Context context) {
        boolean connected = true;
        NetworkInfo networkInfo = null;
        int networkType = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                networkInfo = cm.getActiveNetworkInfo();
            } else {
                networkInfo = null;
            }
            if (networkInfo == null || !networkInfo.isAvailable()) {
                connected = false;
            } else {
                networkType = NetworkMonitor.getType(networkInfo);
            }
        } catch (Exception e) {
            connected = true;
            networkType = -1;
            e.printStackTrace();
        }

        String ssid = null;
        String bssid = null;
        // Wi-Fi names are fetched only for a connected reading of type 1; any Throwable while
        // reading them leaves both empty.
        if (connected && networkType == 1) {
            WifiManager wifiMgr = getWifiManager(getContext());
            if (wifiMgr != null) {
                try {
                    WifiInfo info = LocationMonitor.getConnectionInfo(wifiMgr);
                    if (info != null) {
                        bssid = NetworkMonitor.getBSSID(info);
                        ssid = NetworkMonitor.getSSID(info);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        return new NetworkStatus(connected, networkType, ssid, bssid, networkInfo);
    }

    /**
     * Asks the application context for the Wi-Fi service when given any other context, and keeps
     * the given context if it has no application context.
     */
    private static WifiManager getWifiManager(Context context) {
        if (!(context instanceof Application)) {
            Context appCtx = context.getApplicationContext();
            if (appCtx != null) {
                context = appCtx;
            }
        }
        return (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    private static void registerNetworkReceiver() {
        if (receiver == null) {
            try {
                NetworkMonitorReceiver receiver = new NetworkMonitorReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                getContext().registerReceiver(receiver, intentFilter);
                // The static field is assigned only after registerReceiver returns, so a
                // registration that throws leaves it null.
                NetworkState.receiver = receiver;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once a status exists, and the
     * locked check stops two threads from both registering and refreshing.
     */
    public static NetworkStatus getInstance() {
        if (currentState == null) {
            synchronized (NetworkState.class) {
                if (currentState == null) {
                    registerNetworkReceiver();
                    refresh();
                }
            }
        }

        return currentState;
    }

    public static boolean isConnected() {
        // A cached disconnected reading is refreshed before answering, so a reconnect that the
        // receiver has not yet delivered is picked up; a cached connected reading is trusted as it
        // is.
        if (currentState != null && !currentState.isConnected()) {
            refresh();
        }

        return getInstance().isConnected();
    }

    /**
     * Synchronized on the class, which is also the lock in getInstance, so snapshots and
     * dispatches run one at a time.
     */
    public static synchronized void refresh() {
        NetworkStatus oldStatus = currentState;
        NetworkStatus newStatus = queryState(getContext());
        currentState = newStatus;
        // A change from connected to disconnected calls dispatchStop(old). Connected to connected
        // with a different type or different Wi-Fi names calls dispatchTransition(old, new), for
        // example moving between two BSSIDs. Going from nothing or disconnected to connected calls
        // dispatchStart(new). Disconnected to disconnected calls nothing.
        if ((oldStatus == null || !oldStatus.equals(newStatus))) {
            if (oldStatus != null && oldStatus.isConnected()) {
                if (!newStatus.isConnected()) {
                    AppLifecycleManager.getInstance().dispatchStop(oldStatus);
                } else {
                    AppLifecycleManager.getInstance().dispatchTransition(oldStatus, newStatus);
                }
            } else if (newStatus.isConnected()) {
                AppLifecycleManager.getInstance().dispatchStart(newStatus);
            }
        }

        cachedKey = "";
    }

    /**
     * Keeps only the first context it gets. An Application is stored directly, any other context
     * is replaced by its application context, and a null application context leaves appContext
     * unset.
     */
    public static void init(Context context) {
        if (appContext == null) {
            if (context instanceof Application) {
                appContext = context;
                return;
            }
            Context appCtx = context.getApplicationContext();
            if (appCtx != null) {
                appContext = appCtx;
            }
        }
    }
}
