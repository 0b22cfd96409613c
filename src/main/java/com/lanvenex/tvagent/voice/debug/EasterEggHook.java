/*
 * Static hook that forwards an easter-egg event with a Context to a single listener; dispatch does
 * nothing while no listener is set.
 */
package com.lanvenex.tvagent.voice.debug;

import android.content.Context;

public class EasterEggHook {

    public static interface EasterEggListener {
        void onEasterEgg(Context context);
    }

    private static EasterEggListener listener;

    public static void dispatchEasterEgg(Context context) {
        if (listener != null) {
            listener.onEasterEgg(context);
        }
    }
}
