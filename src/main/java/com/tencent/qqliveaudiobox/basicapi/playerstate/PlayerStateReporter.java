/*
 * Contract for a player reporter that keeps the current video id, reports errors, events and
 * progress, and forwards events to a PlayReportCallback.
 */
package com.tencent.qqliveaudiobox.basicapi.playerstate;

public interface PlayerStateReporter {
    String getVideoId();

    void reportError(String errCode, String errMsg, String errDetail);

    void reportEvent(String event);

    void reportProgress(String progress, long duration, long seekDuration);

    void setEventReporter(PlayReportCallback playReportCallback);

    void setLoggingEnabled(boolean enabled);

    void setVideoId(String videoId);
}
