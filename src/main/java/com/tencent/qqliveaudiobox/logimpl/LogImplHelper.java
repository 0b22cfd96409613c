/*
 * Records the application in a public static field and installs a new KtLogPrinter through
 * LogInitHelper, which wires TvLog to KTLog.
 */
package com.tencent.qqliveaudiobox.logimpl;

import android.app.Application;

import com.tencent.qqliveaudiobox.log.LogInitHelper;

public class LogImplHelper {

    public static Application application;

    public static void init(Application application, boolean enabled) {
        LogImplHelper.application = application;
        LogInitHelper.init(new KtLogPrinter(), application, enabled);
    }
}
