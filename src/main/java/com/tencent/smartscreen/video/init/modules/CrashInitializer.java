/*
 * Installs crash handling in every process unless the SDK config turns it off. initialize checks
 * handleCrash first and, when it is set, passes the application context to setupCrashHandler,
 * which replaces the default uncaught-exception handler and starts crash reporting.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;

import com.lanvenex.tvagent.util.CrashLogWriter;
import com.tencent.qqlivetv.base.crash.CrashReportHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppFilePaths;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;

import java.util.List;

/**
 * CrashInitializer to handle uncaught crash.
 */
public class CrashInitializer extends BaseInitializer {

    /**
     * Replaces the process-wide default uncaught-exception handler, then initializes crash
     * reporting. CrashLogWriter is given the smart-screen cache dir.
     */
    private static void setupCrashHandler(Context context) {
        String smartScreenCacheDir = AppFilePaths.getSmartScreenCacheDir(context);
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashLogWriter(context, smartScreenCacheDir, "CrashInitializer"));
        CrashReportHelper.initCrashReport(context);
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(Application app) {
        // When handleCrash is false nothing is installed, the existing default handler stays in
        // place, and the task still returns normally within the graph.
        if (!VideoServiceLocator.getConfig().handleCrash) {
            KTLog.i("CrashInitializer", "sdk should not handle crash by config, skip initialize");
            return;
        }
        // The application context is passed instead of the Application argument itself, so the
        // handler holds the application-level context.
        setupCrashHandler(app.getApplicationContext());
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    protected String getModuleName() {
        return "Crash";
    }
}
