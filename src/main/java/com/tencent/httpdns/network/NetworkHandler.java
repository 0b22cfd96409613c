/*
 * Routes connectivity changes. notifyNetworkChanged does nothing until init has stored a context.
 * It then tells IPStackController and passes the change to the installed handler, using the
 * default handler if none was set. The default handler debounces: each call cancels the pending
 * task and reposts it after sDelay, so a burst of broadcasts leads to one run. That run reads the
 * active network type, clears the DNS cache when the connected type differs from the last
 * connected type, invalidates it on a WiFi-to-WiFi change, and then records the current type.
 */
package com.tencent.httpdns.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.logic.DnsCacheManager;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

public class NetworkHandler {

    private static final String TAG = "NetworkHandler";
    private static INetworkHandler sNetworkHandler;
    private static Context sContext;
    public static final INetworkHandler DEFAULT_NETWORK_HANDLER = DefaultNetworkHandler.sInstance;
    /**
     * Debounce delay in milliseconds for Handler.postDelayed. It can be replaced through
     * setNetworkHandler.
     */
    private static long sDelay = 10000;

    public static void init(Context ctx) {
        // Keeps the application context rather than the context passed in.
        sContext = ctx.getApplicationContext();
    }

    public static void notifyNetworkChanged() {

        if (sContext == null) {
            return;
        }

        if (sNetworkHandler == null) {
            sNetworkHandler = DEFAULT_NETWORK_HANDLER;
        }

        // The IP stack controller is told first, on the caller's thread. Any Throwable from the
        // handler is caught and logged, so it never reaches the receiver.
        IPStackController.getInstance().notifyNetworkChanged();

        try {
            sNetworkHandler.onNetworkChanged();
        } catch (Throwable t) {
            LoggerAdapter.sDefaultLogger.log(6, TAG, "onNetworkChanged handle error!!\n" + Log.getStackTraceString(t));
        }
    }

    public static void setNetworkHandler(INetworkHandler handler, long delay) {

        if (handler == null || delay < 0) {
            LoggerAdapter.sDefaultLogger.log(5, TAG, "Illegal Argument, handler is null or delay less than 0");
        }

        // The new handler and delay take effect at the next notifyNetworkChanged.
        sNetworkHandler = handler;
        sDelay = delay;

    }

    private static final class DefaultNetworkHandler implements INetworkHandler {

        static DefaultNetworkHandler sInstance = new DefaultNetworkHandler();

        NetworkType mLastNetworkType;
        String mLastSSID;
        /**
         * Updated only while connected, so a gap with no network does not hide a type change.
         * Example: WIFI, then DISCONNECTED, then MOBILE compares MOBILE with WIFI and clears the
         * cache.
         */
        NetworkType mLastValidNetworkType;
        Handler mHandler = HandlerUtils.getWorkHandler();
        final Runnable networkChangedTask = new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkType currentNetwork = getActiveNetworkType();
                    LoggerAdapter.sDefaultLogger.log(4, "NetworkHandler", "Network Changed in HttpDns, curNetwork: " +
                            currentNetwork + ", lastNetwork: " + mLastNetworkType + ", lastValidNetwork: " + mLastValidNetworkType + ", curSSID: " + "" + ", lastSSID: " + mLastSSID);
                    boolean isConnected = (currentNetwork != NetworkType.DISCONNECTED);
                    // curSSID is passed as an empty string, which isValidSSID rejects. So whenever
                    // both the current and the last connected type are WIFI this is true, and the
                    // cache is invalidated.
                    boolean isWifiChanged = isWifiChanged(currentNetwork, "");

                    // On the first connection mLastValidNetworkType is null, so nothing is
                    // cleared.
                    if (isConnectedTypeChange(isConnected, currentNetwork)) {
                        DnsCacheManager.getInstance().clear();
                    }

                    if (isConnectedWifiChanged(isConnected, isWifiChanged)) {
                        DnsCacheManager.getInstance().invalidate();
                    }

                    mLastNetworkType = currentNetwork;
                    if (isConnected) {
                        mLastValidNetworkType = currentNetwork;
                        if (currentNetwork == NetworkType.WIFI) {
                            mLastSSID = "";
                        }
                    }
                } catch (Exception e) {
                    LoggerAdapter.sDefaultLogger.log(4, "NetworkHandler", e.getMessage());
                }
            }
        };
        private boolean isConnectedTypeChange(boolean isConnected, NetworkType currentNetwork) {
            return isConnected && mLastValidNetworkType != null && currentNetwork != mLastValidNetworkType;
        }

        private boolean isWifiChanged(NetworkType currentNetwork, String curSSID) {
            boolean result = currentNetwork == mLastValidNetworkType && currentNetwork == NetworkType.WIFI
                    && !(isValidSSID(curSSID) && isValidSSID(mLastSSID) && curSSID.equals(mLastSSID));
            return result;
        }

        private boolean isConnectedWifiChanged(boolean isConnected, boolean isWifiChanged) {
            return isConnected && isWifiChanged;
        }

        enum NetworkType {
            DISCONNECTED,
            MOBILE,
            WIFI,
            OTHER
        }

        /**
         * Returns DISCONNECTED when there is no active network, and also when the network is
         * present but not connected: the thrown exception lands in the catch, which handles any
         * other failure the same way.
         */
        NetworkType getActiveNetworkType() {
            try {
                final ConnectivityManager mg = (ConnectivityManager) sContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mg.getActiveNetworkInfo();
                if (info == null) {
                    return NetworkType.DISCONNECTED;
                } else if (info.isConnected()) {
                    int type =  NetworkMonitor.getType(info);
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return NetworkType.WIFI;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        return NetworkType.MOBILE;
                    } else {
                        return NetworkType.OTHER;
                    }
                } else {
                    throw new RuntimeException();
                }
            } catch (Exception e) {
                return NetworkType.DISCONNECTED;
            }
        }

        boolean isValidSSID(String ssid) {
            // Treats an empty SSID and the "<unknown ssid>" placeholder as invalid.
            return !(TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid));
        }

        @Override
        public void onNetworkChanged() {
            // Cancel-then-post: only the last call in any sDelay window runs the task.
            mHandler.removeCallbacks(networkChangedTask);
            mHandler.postDelayed(networkChangedTask, sDelay);
        }
    }

    public interface INetworkHandler {

        void onNetworkChanged();

    }

}
