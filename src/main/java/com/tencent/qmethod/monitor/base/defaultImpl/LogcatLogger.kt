/*
 * Implements Logger by passing every call straight to android.util.Log at the matching level
 * (debug, error or info), with the tag, message and optional throwable unchanged.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.util.Log
import com.tencent.qmethod.pandoraex.api.Logger

class LogcatLogger : Logger {

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun d(tag: String, msg: String, throwable: Throwable?) {
        Log.d(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable?) {
        Log.i(tag, msg, throwable)
    }
}
