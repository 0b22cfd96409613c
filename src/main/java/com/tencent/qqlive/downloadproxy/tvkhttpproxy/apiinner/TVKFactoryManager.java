/*
 * Chooses and caches the play-manager implementation and the download proxy adapter, using static
 * state shared by all callers. ensurePlayManagerService starts and binds TVKPlayService. The
 * connection callbacks then store or clear the remote interface and notify weakly held
 * PlayServiceListener entries; on disconnect they also reset the cached proxy and rebind. getProxy
 * reads that state under the class lock. With the service switched off in InnerDownloadConfig it
 * returns the lazily built local default. Otherwise it wraps the bound interface in a
 * PlayManagerClient, or returns a FallbackPlayManager while nothing is bound.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.FallbackPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.LocalPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.adapter.DownloadProxyAdapter;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadEntry;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.client.PlayManagerClient;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.service.TVKPlayService;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TVKFactoryManager {
    /**
     * Built by getApiProxy on its first call and returned to every later caller.
     */
    private static ITVKDownloadProxy apiProxy = null;
    /**
     * Set to true only after getProxy wraps a bound interface, and cleared on disconnect so that
     * the next getProxy call rebuilds the client.
     */
    private static boolean clientConnected = false;
    private static boolean initialized = false;
    /**
     * Weak references let listeners be garbage collected without unregistering; cleared or null
     * entries are skipped during notification, not removed from the list.
     */
    private static List<WeakReference<PlayServiceListener>> listeners = new ArrayList<>();
    /**
     * Set by onServiceConnected and cleared on disconnect; getProxy wraps it only when it is
     * non-null.
     */
    private static ITVKPlayManagerAIDL playManagerAidl = null;
    /**
     * Cached result of getProxy in service mode; set to null after a disconnect.
     */
    private static PlayManagerApi proxy = null;
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The generated asInterface returns null for a null binder, and that case returns
            // before any listener is notified.
            TVKFactoryManager.playManagerAidl = com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL.Stub.asInterface(iBinder);
            DownloadUtils.logMessage("TVKFactoryManager.java", 0, 4, "downloadProxy", "on service connected");
            if (TVKFactoryManager.playManagerAidl == null) {
                DownloadUtils.logMessage("TVKFactoryManager.java", 0, 4, "downloadProxy", "playManagerAIDL is null");
                return;
            }
            DownloadUtils.logMessage("TVKFactoryManager.java", 0, 4, "downloadProxy", "playManagerAIDL not null");
            // Listeners are told after playManagerAidl is set, so a listener that calls getProxy
            // gets a PlayManagerClient on the new interface. The cached proxy needs no reset here,
            // because clientConnected starts false and is cleared on every disconnect.
            for (int i = 0; i < TVKFactoryManager.listeners.size(); i++) {
                PlayServiceListener playServiceListener = null;
                WeakReference reference = TVKFactoryManager.listeners.get(i);
                if (reference != null) {
                    playServiceListener = (PlayServiceListener) reference.get();
                }
                if (playServiceListener != null) {
                    playServiceListener.onPlayServiceConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DownloadUtils.logMessage("TVKFactoryManager.java", 0, 4, "downloadProxy", "on service dis connected");
            // State is cleared before listeners run, so in service mode a getProxy call from a
            // listener returns a FallbackPlayManager until the service binds again.
            TVKFactoryManager.playManagerAidl = null;
            TVKFactoryManager.setClientConnected(false);
            TVKFactoryManager.proxy = null;
            for (int i = 0; i < TVKFactoryManager.listeners.size(); i++) {
                PlayServiceListener playServiceListener = null;
                WeakReference reference = TVKFactoryManager.listeners.get(i);
                if (reference != null) {
                    playServiceListener = (PlayServiceListener) reference.get();
                }
                if (playServiceListener != null) {
                    playServiceListener.onPlayServiceDisconnected();
                }
            }
            // Try to bring the service back after it went away
            TVKFactoryManager.ensurePlayManagerService();
        }
    };

    /**
     * Holder class: LocalPlayManager is created on the first getDefaultProxy call, relying on JVM
     * class initialization rather than a lock.
     */
    private static class DefaultProxyHolder {
        public static PlayManagerApi instance = new LocalPlayManager();
    }

    /**
     * Called with false on disconnect, which makes getProxy build a new client on its next call.
     */
    public static synchronized void setClientConnected(boolean connected) {
        synchronized (TVKFactoryManager.class) {
            clientConnected = connected;
        }
    }

    /**
     * Returns true when startService and bindService ran without throwing, even if bindService
     * reported failure. Returns false when there is no application context or when either call
     * throws. The actual connection arrives later through serviceConnection.
     */
    public static boolean ensurePlayManagerService() {
        Context appContext = TVKDownloadEntry.getAppContext();
        Context applicationContext = appContext != null ? appContext.getApplicationContext() : null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ensurePlayManagerService");
        stringBuilder.append(applicationContext == null ? "context is null" : "ok");
        DownloadUtils.logMessage("TVKFactoryManager.java", 0, 4, "downloadProxy", stringBuilder.toString());
        if (applicationContext != null) {
            try {
                Intent intent = new Intent(applicationContext, TVKPlayService.class);
                applicationContext.startService(intent);
                // The service is also started first, so it keeps running apart from this binding.
                if (!applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    DownloadUtils.logMessage("TVKFactoryManager.java", 0, 4, "downloadProxy", "on service bindService failed");
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static synchronized ITVKDownloadProxy getApiProxy() {
        synchronized (TVKFactoryManager.class) {
            // The initialized flag limits this to one build; setReadyForDownload(true) runs just
            // before the adapter is created.
            if (apiProxy == null || !initialized) {
                TPDownloadProxyFactory.setReadyForDownload(true);
                apiProxy = new DownloadProxyAdapter();
                initialized = true;
            }
            return apiProxy;
        }
    }

    // Uses the bound play service when enabled, otherwise a local implementation
    public static synchronized PlayManagerApi getProxy() {
        synchronized (TVKFactoryManager.class) {
            // The config is read on every call, so changing it switches between the default and
            // the service implementation at runtime.
            if (!InnerDownloadConfig.getInstance().isUseService()) {
                return getDefaultProxy();
            } else if (proxy != null && (!InnerDownloadConfig.getInstance().isUseService() || clientConnected)) {
                return proxy;
            } else if (InnerDownloadConfig.getInstance().isUseService() && playManagerAidl != null) {
                // First call after a bind: wrap the interface and mark the client connected, so
                // later calls take the cached branch.
                proxy = new PlayManagerClient(playManagerAidl);
                clientConnected = true;
            } else {
                // With nothing bound, clientConnected stays false, so each call builds a new
                // FallbackPlayManager until onServiceConnected sets playManagerAidl.
                proxy = new FallbackPlayManager();
            }
            return proxy;
        }
    }

    public static PlayManagerApi getDefaultProxy() {
        return DefaultProxyHolder.instance;
    }
}
