/*
 * Sets up file logging in every process and makes KTLog write through AppLog. initCommonLog points
 * the daily log root at the configured path and chooses a size limit by process. It then resolves
 * the current and old log directories, both named after the process, and initializes LogcatControl
 * and AppLog before installing the adapter into KTLog. In the startup graph it runs right after
 * DependenciesInitializer and before the crash, network and report modules.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.base.log.DailyLogPaths;
import com.tencent.qqlivetv.base.log.IKTLog;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppFilePaths;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.qqlivetv.base.utils.ProcessUtils;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;
import com.tencent.smartscreen.video.utils.LogcatControl;

import java.util.List;

/**
 * CommonLogInitializer to init CommonLog.
 */
public class CommonLogInitializer extends BaseInitializer {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "CommonLogInitializer";

    /**
     * KTLog impl.
     */
    private static final IKTLog sLogImpl = new IKTLog() {
        @Override
        public void appenderFlush(boolean isSync) {
            AppLog.flush(isSync);
        }

        @Override
        public int d(String tag, String msg) {
            return AppLog.debug(tag, msg);
        }

        @Override
        public int e(String tag, String msg) {
            return AppLog.error(tag, msg);
        }

        @Override
        public int i(String tag, String msg) {
            return AppLog.info(tag, msg);
        }

        @Override
        public boolean isDebug() {
            return AppLog.isDebugBuild();
        }

        @Override
        public void printStackTrace(Throwable t) {
            AppLog.logException(t);
        }

        @Override
        public int setLevel(int level) {
            return AppLog.setLevel(level);
        }

        @Override
        public void setRelease(boolean isRelease) {
            AppLog.setReleaseMode(isRelease);
        }

        @Override
        public int v(String tag, String msg) {
            return AppLog.verbose(tag, msg);
        }

        @Override
        public int w(String tag, String msg) {
            return AppLog.warn(tag, msg);
        }

        @Override
        public int e(String tag, Throwable tr) {
            return AppLog.errorWithException(tag, tr);
        }

        @Override
        public int e(String tag, String msg, Throwable tr) {
            return AppLog.errorWithTrace(tag, msg, tr);
        }
    };

    private static void initCommonLog(Context context) {
        DailyLogPaths.setRootDirPath(VideoServiceLocator.getConfig().logConfig);
        // Other processes keep this smaller limit; when isCurrentProcessOrMain with an empty name
        // is true, the limit rises from 102400 to 1310720.
        int maxLogSize = 102400;
        if (ProcessUtils.isCurrentProcessOrMain(context, "")) {
            maxLogSize = 1310720;
        }
        String processName = ProcessUtils.getProcessName(context);
        String logDirPath = AppFilePaths.getSmartScreenNamedDir(context, processName);
        // Both the current and the old directory are handed to AppLog, and each is named after the
        // running process.
        String oldLogDirPath = AppFilePaths.getNamedDir(context, processName);
        LogcatControl.init();
        AppLog.init(context, logDirPath, oldLogDirPath, "CommonLogInitializer",
                DebugConfig.debugEnabled, maxLogSize, 6);
        // Installed last, so KTLog routes to AppLog only after AppLog.init has run.
        KTLog.setLogImpl(sLogImpl);
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    public void initialize(Application app) {
        initCommonLog(app);
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "CommonLog";
    }
}
