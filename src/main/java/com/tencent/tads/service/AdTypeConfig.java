package com.tencent.tads.service;

/**
 * Per-type ad rules the SDK reads; the defaults stand until a config sets them.
 */
public final class AdTypeConfig {
    private static final AdTypeConfig INSTANCE = new AdTypeConfig();

    private boolean autoPlay = true;

    public static AdTypeConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldAutoPlay() {
        return autoPlay;
    }
}
