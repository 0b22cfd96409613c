/*
 * Keeps static, process-wide download state: the one listener registered through
 * DownloadProxyAdapter.registerListener, a connected flag that ProxyConfigResolver checks before
 * returning the carrier pseudo code, and a ready flag.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadEntry;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;

public class DownloadListenerProvider {
    private static IVBDownloadListener listener = null;
    private static boolean connected = false;
    private static boolean ready = false;

    public static IVBDownloadListener getListener() {
        return listener;
    }

    public static void setListener(IVBDownloadListener newListener) {
        listener = newListener;
    }

    public static void setConnected(boolean value) {
        connected = value;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Sets ready once, and only when TVKDownloadEntry reports initialization or already holds an
     * app context; later calls change nothing.
     */
    public static synchronized void markReady() {
        if (!ready && (TVKDownloadEntry.isInitialized() || TVKDownloadEntry.getAppContext() != null)) {
            ready = true;
            return;
        }
    }
}
