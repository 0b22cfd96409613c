package com.tencent.qqlive.tvkplayer.bridge;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where HTTP callbacks of the player's side requests run: one thread for all, in order.
 */
public class CallbackExecutors {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> new Thread(r, "TVK-Callback"));

    public static Executor getExecutor(Object callback) {
        return EXECUTOR;
    }
}
