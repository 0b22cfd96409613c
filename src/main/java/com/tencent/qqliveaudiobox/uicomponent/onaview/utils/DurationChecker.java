/*
 * Rate limiter: shouldPass returns true at most once per 500 ms window and logs every call.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.utils;

import android.util.Log;

/**
 * 判断距上次通过是否已超过时间间隔
 */

public class DurationChecker {
    private long lastTime;
    private long interval = 500;


    public boolean shouldPass() {
        Log.e(DurationChecker.class.getSimpleName(), "checkDuration " + this);
        long now = System.currentTimeMillis();
        // lastTime starts at 0, so the first call passes; after a pass at 1000, a call at 1300
        // fails and one at 1500 passes, since refused calls leave lastTime alone.
        boolean result = (now - lastTime >= interval);
        if (result) {
            lastTime = now;
        }
        return result;
    }
}
