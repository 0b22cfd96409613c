/*
 * Stores the application and passes the printer and flag to TvLog.init; this must run before any
 * TvLog call.
 */
package com.tencent.qqliveaudiobox.log;

import android.app.Application;

public class LogInitHelper {

    private static Application application;

    public static void init(LogPrinter printer, Application app, boolean enabled) {
        application = app;
        // 日志工具类，内部包含depend的log接口层，都封装在内，使用方只用调用TvLog相关方法即可
        TvLog.init(printer, enabled);
    }
}
