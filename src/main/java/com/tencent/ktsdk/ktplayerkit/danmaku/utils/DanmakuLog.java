/*
 * Logs an error message together with the full stack trace text of a throwable, walking its cause
 * chain.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.utils;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DanmakuLog {
    public static void logError(String message, Throwable throwable) {
        // A null throwable appends the literal text null after the colon.
        KTPlayerLog.error("KTPlayer-DM[DMLog]", message + ":" + stackTraceOf(throwable));
    }

    private static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);

        // Each cause in the chain is printed again after the top-level trace, into the same
        // writer.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }

        printWriter.close();
        return stringWriter.toString();
    }
}

//从Throwable对象获取堆栈跟踪信息, cause相关内容会写入
