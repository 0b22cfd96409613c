/*
 * Puts a one-time initialization hook, supplied through setCallback, in front of access to the
 * shared app engine and image loader held by VolleyManager.
 */
package com.lanvenex.aiagent.base.net;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qqlive.core.AppEngine;
import com.tencent.qqlivetv.VolleyManager;

public class GlobalManagerProxy {

    public interface InitCallback {
        void initialize();
    }

    /**
     * Must be set before the first ensureInitialized(); once initialized is true, a callback set
     * later never runs.
     */
    private static volatile InitCallback callback;
    private volatile static boolean initialized;

    public static AppEngine getGlobalManager() {
        ensureInitialized();
        return VolleyManager.getInstance().getAppEngine();
    }

    public static com.lanvenex.tencent.volley.toolbox.h getRequestQueue() {
        ensureInitialized();
        return VolleyManager.getInstance().getImageLoader();
    }

    /**
     * Double-checked under the class lock. initialized becomes true even when no callback was set,
     * and in that case only an error is logged.
     */
    public static void ensureInitialized() {
        if (initialized == false) {
            synchronized (GlobalManagerProxy.class) {
                if (initialized == false) {
                    if (callback != null) {
                        callback.initialize();
                    } else {
                        Logger2.error("GlobalManagerProxy", "initialize, but sCallback is null");
                    }
                    initialized = true;
                }
            }
        }
    }

    public static void setCallback(InitCallback cb) {
        synchronized (GlobalManagerProxy.class) {
            callback = cb;
        }
    }
}
