/*
 * Process-wide singleton that answers a foreground check through a(). The app counts as foreground
 * when forced by setForceInForeground or when activityCount is above zero. Both the flag write and
 * the read lock on the instance, so a() sees the latest flag.
 */
package com.lanvenex.aiagent.core;

import com.lanvenex.aiagent.base.log.Logger2;

public class AppStateManager implements com.tencent.qmethod.pandoraex.api.f {
    private int activityCount = 0;

    private boolean forceInForeground = false;

    // Reports whether the app counts as being in the foreground
    @Override
    public boolean a() {
        synchronized (this) {
            return forceInForeground || activityCount > 0;
        }
    }

    public void setForceInForeground(boolean forceInForeground) {
        Logger2.info("AppStateManager", "setForceInForeground, isForceInForeground: " + forceInForeground);
        synchronized (this) {
            this.forceInForeground = forceInForeground;
        }
    }

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the single instance
     * is built lazily without extra locking.
     */
    private static class InstanceHolder {
        private static AppStateManager instance = new AppStateManager();
    }

}
