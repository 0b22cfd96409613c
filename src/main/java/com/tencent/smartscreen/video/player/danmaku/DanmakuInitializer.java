/*
 * Installs a DanmakuDataLoader as the player kit's global danmaku loader, at most once per
 * process. It uses double-checked locking: the volatile flag lets later callers skip the lock once
 * setup has run.
 */
package com.tencent.smartscreen.video.player.danmaku;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;

public class DanmakuInitializer {
    private static volatile boolean initialized = false;

    public static void initialize() {
        if (initialized) {
            return;
        }
        synchronized (DanmakuInitializer.class) {
            if (!initialized) {
                KTPlayerKitApi.danmaku().setGlobalDataLoader(new DanmakuDataLoader());
                initialized = true;
            }
        }
    }
}
