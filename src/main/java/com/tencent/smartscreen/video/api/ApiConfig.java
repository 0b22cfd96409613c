package com.tencent.smartscreen.video.api;

/**
 * SDK-wide switches read by the reporting setup: isSocketMode makes the stat reporter send over
 * its socket channel instead of HTTP (off unless set).
 */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();

    public boolean isSocketMode;

    public static ApiConfig getInstance() {
        return INSTANCE;
    }
}
