/*
 * Implements LogPrinter on KTLog, passing each level through and returning KTLog's result.
 */
package com.tencent.qqliveaudiobox.logimpl;

import android.util.Log;

import com.tencent.qqliveaudiobox.log.LogPrinter;
import com.tencent.qqlivetv.base.log.KTLog;

public class KtLogPrinter implements LogPrinter {

    @Override
    public int debug(String tag, String msg) {
        return KTLog.d(tag, msg);
    }

    @Override
    public int error(String tag, String msg) {
        return KTLog.e(tag, msg);
    }

    @Override
    public void flush(int level) {
        // Calls appenderFlush(false) and reports any exception to Android Log, so a failed flush
        // never propagates to TvLog callers.
        try {
            KTLog.appenderFlush(false);
        } catch (Exception e) {
            Log.e("QQLiveLog", "", e);
        }
    }

    @Override
    public int info(String tag, String msg) {
        return KTLog.i(tag, msg);
    }
}
