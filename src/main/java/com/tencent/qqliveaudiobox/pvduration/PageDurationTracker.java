package com.tencent.qqliveaudiobox.pvduration;

import android.app.Activity;
import android.os.SystemClock;

import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * Measures how long one page stays shown: startPage marks the start (a second start while shown
 * is ignored), endPage logs the page id and the time shown since then.
 */
public class PageDurationTracker {
    private static final String TAG = "PageDurationTracker";
    private long startTime = -1;

    public void startPage(PvPage page, Activity activity) {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /** Returns the time shown in ms, or -1 when the page was not shown. */
    public long endPage(PvPage page, Activity activity) {
        if (startTime < 0) {
            return -1;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        TvLog.info(TAG, "page " + page.getPageId() + " shown " + duration + " ms"
                + (activity != null ? " in " + activity.getClass().getSimpleName() : ""));
        return duration;
    }
}
