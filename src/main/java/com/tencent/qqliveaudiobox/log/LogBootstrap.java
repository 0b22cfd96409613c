/*
 * Entry point for logging setup; it hands the application and debug flag to LogImplHelper, which
 * installs the concrete printer.
 */
package com.tencent.qqliveaudiobox.log;

import android.app.Application;

import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;

public class LogBootstrap {
    public static void init(Application application, boolean debug) {
        LogImplHelper.init(application, debug);
    }
}
