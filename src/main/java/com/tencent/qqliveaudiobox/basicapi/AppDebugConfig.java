/*
 * Stores one debug flag for the new-card feature in a LiteSharedPreferences file that is opened
 * lazily on first use.
 */
package com.tencent.qqliveaudiobox.basicapi;

import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

public class AppDebugConfig {
    private static LiteSharedPreferences sDebugStore;

    public static void setNewCardDebug (int debugOpen) {
        getDebugStore().writeInt("app_debug_new_card_key", debugOpen);
    }

    private static LiteSharedPreferences getDebugStore() {
        if (sDebugStore == null) {
            sDebugStore = LiteSharedPreferences.open("app_debug_config_sp");
        }
        return sDebugStore;
    }

    public static boolean isNewCardDebugOn() {
        // Only a stored value of exactly 1 counts as on; with nothing written yet, the 0 default
        // gives false.
        return getDebugStore().getInt("app_debug_new_card_key", 0) == 1;
    }
}
