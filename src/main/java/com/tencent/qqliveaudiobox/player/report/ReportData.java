/*
 * Holds one playback's start-up timestamps and identifiers for reporting; the fields are
 * package-private, so only code in this package reaches them.
 */
package com.tencent.qqliveaudiobox.player.report;

class ReportData {
    long startTime;
    long activityCreateTime;
    long detailReqTime;
    long detailRspTime;
    long videoOpen;
    long videoPreparing;
    long videoPrepared;
    long videoFirstRender;
    boolean isLive;
    boolean quickStart;
    String cid;
    String vid;
    String pid;
    String sid;
    String def;
    String fromPage;

    /**
     * Returns all sixteen fields to their defaults (0, false, null), leaving the object as if
     * newly built.
     */
    void reset() {
        startTime = activityCreateTime = detailReqTime = detailRspTime = 0;
        videoOpen = videoPreparing = videoPrepared = videoFirstRender = 0;
        isLive = quickStart = false;
        cid = vid = pid = sid = def = fromPage = null;
    }
}
