/*
 * Gives access to the app engine held by the VolleyManager singleton, running an optional init
 * callback first. Initialization uses double-checked locking on volatile fields, so only one
 * thread runs it.
 */
package com.tencent.qqlivetv.base.http.impl;

import com.tencent.qqlive.core.AppEngine;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.log.KTLog;

public class GlobalManagerProxy {
    private static volatile boolean initialized = false;

    public interface InitCallback {

        void init();
    }

    private static volatile InitCallback callback;

    public static AppEngine getManager() {
        ensureInitialized();
        return VolleyManager.getInstance().getAppEngine();
    }

    // Runs the init callback once, before the first access to the manager.
    public static void ensureInitialized() {
        if (!initialized) {
            synchronized (GlobalManagerProxy.class) {
                if (!initialized) {
                    if (callback != null) {
                        callback.init();
                    } else {
                        KTLog.e("GlobalManagerProxy", "initialize, but sCallback is null");
                    }
                    // Set even when no callback was present, so a callback assigned after the
                    // first call is never run.
                    initialized = true;
                }
            }
        }
    }

}
