/*
 * Tracks whether the app is in the foreground by listening to AppLifecycleMonitor. On each switch
 * it forwards the change to ForegroundNotifier, logs it and broadcasts a play event. init must run
 * once with the Application before any callbacks arrive.
 */
package com.tencent.qqliveaudiobox.lifecycler;

import android.app.Application;

import com.tencent.qqlive.utils.ForegroundNotifier;
import com.tencent.qqliveaudiobox.basicapi.PlayStateBroadcaster;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.videolite.android.component.lifecycle.AppLifecycleMonitor;
import com.tencent.videolite.android.component.lifecycle.LifecycleHelper;

public class LifeCycleHelper {

    /**
     * Starts true; onBackground clears it and onForeground sets it again.
     */
    private static boolean isForeground = true;
    /**
     * Held in a static final field, so init registers this same instance. Each callback updates
     * the flag before notifying ForegroundNotifier, so isForeground already reflects the switch by
     * the time the notifier runs.
     */
    private static final AppLifecycleMonitor.AppStateListener lifeCycleCallback = new AppLifecycleMonitor.AppStateListener() {
        @Override
        public void onBackground() {
            isForeground = false;
            ForegroundNotifier.notifyBackground();
            TvLog.info("LifeCycleHelper", "[report] reportAppBackground");
            PlayStateBroadcaster.onPlayEvent("background");
        }

        @Override
        public void onForeground() {
            isForeground = true;
            ForegroundNotifier.notifyForeground();
            TvLog.info("LifeCycleHelper", "[report] reportEffectiveAccess");
            TvLog.info("LifeCycleHelper", "[report] reportAppForeground,guid=" + VideoServiceLocator.getInstance().getGuid());
            PlayStateBroadcaster.onPlayEvent("foreground");
        }
    };

    public static void init(Application application) {
        LifecycleHelper.init(application, null);
        AppLifecycleMonitor.getInstance().addListener(lifeCycleCallback);
    }

    public static boolean isForeground() {
        return isForeground;
    }
}
