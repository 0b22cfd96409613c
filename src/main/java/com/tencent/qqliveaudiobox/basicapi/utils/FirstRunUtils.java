package com.tencent.qqliveaudiobox.basicapi.utils;

import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

public class FirstRunUtils {
    private static final LiteSharedPreferences firstRunStorage = LiteSharedPreferences.open("save_first_run");

    /**
     * @return true if the app has not yet been marked as not new.
     */
    public static synchronized boolean isNewApp() {
        // True while the key has never been written.
        return firstRunStorage.getBoolean("isNewApp", true);
    }

    public static synchronized void markAppNotNew() {
        firstRunStorage.writeBoolean("isNewApp", false);
    }
}
