/*
 * Detects split-screen state for an activity and keeps a weak registry of MultiWindowListener
 * objects, an interface that declares no methods.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.provider.Settings;

public class MultiWindowUtils {
    private static WeakListenerList<MultiWindowListener> listeners = new WeakListenerList<MultiWindowListener>();

    public interface MultiWindowListener {
    }

    /**
     * When FontUtils reports multi-window support, the activity is asked directly. Otherwise the
     * system setting "floatmode" is read and a value of 2 counts as multi-window; a read error
     * leaves the result false.
     */
    public static boolean isInMultiWindow(Activity activity) {
        boolean result = false;
        if (FontUtils.supportsMultiWindow()) {
            result = activity.isInMultiWindowMode();
        } else {
            int multiId = 0;
            try {
                multiId = Settings.System.getInt(AppContext.getApplication().getContentResolver(), "floatmode", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (multiId == 2) {
                result = true;
            }
        }

        return result;
    }

    public static void register(MultiWindowListener l) {
        listeners.addListener(l);
    }

    public static void unRegister(MultiWindowListener l) {
        listeners.removeListener(l);
    }
}
