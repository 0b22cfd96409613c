/*
 * Callback that receives one playback report event with its ids, error fields, position and
 * duration.
 */
package com.tencent.qqliveaudiobox.basicapi.playerstate;

public interface PlayReportCallback {
    void reportPlayEvent(String eventName, String videoId, String cid, String vid, String errcd, String msg, long position, long duration);
}
