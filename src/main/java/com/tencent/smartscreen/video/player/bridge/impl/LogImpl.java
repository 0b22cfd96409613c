/*
 * Routes each logging call from the player kit to the app's KTLog, using the same tag and message.
 * It returns whatever KTLog returns.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.base.dependence.ILog;
import com.tencent.qqlivetv.base.log.KTLog;

public class LogImpl implements ILog {
    @Override
    public int d(String tag, String info) {
        return KTLog.d(tag, info);
    }

    @Override
    public int e(String tag, String info) {
        return KTLog.e(tag, info);
    }

    @Override
    public int i(String tag, String info) {
        return KTLog.i(tag, info);
    }

    @Override
    public int v(String tag, String info) {
        return KTLog.v(tag, info);
    }

    @Override
    public int w(String tag, String info) {
        return KTLog.w(tag, info);
    }

    /**
     * This overload and the one below keep the throwable, so the stack trace reaches KTLog.
     */
    @Override
    public int e(String tag, Throwable throwable) {
        return KTLog.e(tag, throwable);
    }

    @Override
    public int e(String tag, String msg, Throwable throwable) {
        return KTLog.e(tag, msg, throwable);
    }
}
