/*
 * Watches for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts through a static receiver that sets static
 * flags when one arrives. It also keeps a static list of HomeKeyListener registrations. All state
 * is static and shared across callers.
 */
package com.tencent.qqliveaudiobox.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.utils.WeakListenerList;
import com.tencent.qqliveaudiobox.log.TvLog;

public class HomeKeyWatcher {

    private static final String tag = "b";

    private static WeakListenerList<HomeKeyListener> listeners = new WeakListenerList<HomeKeyListener>();

    public interface HomeKeyListener {
    }

    // 收到关闭系统对话框广播时置为true
    private static boolean homeKeyPressed;
    private static boolean homeReturnPending;
    private static boolean pendingPause;
    private static boolean dismissed = false;

    private static boolean resumeAllowed = false;

    private static BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is checked for null first because equals is called on its result; other
            // actions are ignored.
            if (intent.getAction() != null
                    && intent.getAction().equals(
                            Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                TvLog.info(tag, "enter_home");
                // Both flags are set together on each such broadcast.
                homeKeyPressed = true;
                homeReturnPending = true;
            }
        }
    };

    public static boolean isPendingPause() {
        return pendingPause;
    }

    /**
     * register and unRegister only add to and remove from the shared list.
     */
    public static void register(HomeKeyListener listener) {
        listeners.addListener(listener);
    }

    public static void unRegister(HomeKeyListener listener) {
        listeners.removeListener(listener);
    }

}
