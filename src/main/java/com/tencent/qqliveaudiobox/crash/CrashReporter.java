/*
 * Sets up crash capture at startup. init builds the crash-report SDK registry and registers one
 * listener. It then installs a file-writing default uncaught-exception handler and starts a second
 * crash-report helper. A crash travels from the SDK through EupCrashCallback and CrashDispatcher
 * to this listener, which writes it to the app log via logCrash.
 */
package com.tencent.qqliveaudiobox.crash;

import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.crash.api.CrashListener;
import com.tencent.qqliveaudiobox.crash.api.CrashListenerRegistry;
import com.tencent.qqliveaudiobox.crash.impl.CrashReporterImpl;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.util.ProcessNameUtils;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.util.CrashLogWriter;
import com.tencent.qqlivetv.base.crash.CrashReportHelper;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.utils.AppFilePaths;

public class CrashReporter {

    //如果你需要抓取到 crash，请自行增加监听
    private static CrashListenerRegistry registry;
    /**
     * The only listener this class registers; of the ten crash values it keeps only the native
     * flag, exception name and details.
     */
    private static CrashListener crashListener = new CrashListener() {
        @Override
        public void onCrash(boolean isNativeCrash, String exceptionName, String crashType,
                            String crashDetails, int processID, long throwTime,
                            String threadName, String userInfo, String versionName, String result) {
            logCrash(isNativeCrash, exceptionName, crashDetails);
        }
    };

    /**
     * Must run before any crash can reach the listener, because registry and the handler exist
     * only after this call.
     */
    public static void init() {
        // The constructor itself initialises the SDK with the app context, the TV guid as device
        // id and the device model, so listeners can be registered right after.
        registry = new CrashReporterImpl(BasicApplication.getInstance(), AppConfig.getTvGuid(),
                DeviceUtil.getModel());
        registry.registerListener(crashListener);
        // Runs after the SDK is set up.
        configureCrashHandler();
    }

    private static void configureCrashHandler() {
        String dir = AppFilePaths.getSmartScreenCacheDir(AppContext.getContext());
        String name = "AudioBox_crash";
        AgentConfig.setContext(AppContext.getContext());
        CrashLogWriter crashLogHandler = new CrashLogWriter(AppContext.getContext(), dir, name);
        // Replaces any default handler set before this line, including one the SDK may have
        // installed in the constructor above.
        Thread.setDefaultUncaughtExceptionHandler(crashLogHandler);
        CrashReportHelper.initCrashReport(AppContext.getContext());
    }

    /**
     * Writes one error entry tagged AudioBox_crash whose text is a three-line header followed by
     * the details.
     */
    private static void logCrash(boolean isNativeCrash, String exception, String detail) {
        // Flushes before and after writing so pending log output and the crash entry itself are
        // pushed out before the process goes on to die.
        TvLog.flush(500);
        // Example header: "current process : <name>", then "isNativeCrash : true", then the
        // exception name, each ending in a newline.
        String top = "current process : " + ProcessNameUtils.getProcessName() + "\n";
        top += "isNativeCrash : " + isNativeCrash + "\n";
        top += exception + "\n";
        TvLog.error("AudioBox_crash", top + detail);
        TvLog.flush(500);
    }
}
