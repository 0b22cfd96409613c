/*
 * Base for init-graph task bodies. executeTask decides whether the current process should run this
 * module and, if so, calls the subclass's initialize and logs how long it took. Subclasses supply
 * the process rule, an optional list of process suffixes, the work itself and a module name for
 * the log.
 */
package com.tencent.smartscreen.video.init;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.common.corporate.CoTaskBody;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.ProcessUtils;

import java.util.List;

/**
 * Base initializer.
 */
public abstract class BaseInitializer implements CoTaskBody {
    private static final String TAG = "BaseInitializer";

    protected abstract InitConst.InitProcess initProcessType();

    protected abstract void initialize(Application app);

    protected abstract List<String> getInitProcesses();

    protected abstract String getModuleName();

    private void executeTaskInner(Application app) {
        long startTime = System.currentTimeMillis();
        initialize(app);
        long endTime = System.currentTimeMillis();
        KTLog.i(TAG, "### " + getModuleName() + " ### initialize cost: " + (endTime - startTime));
    }

    @Override
    public void executeTask(Object... args) {
        // args[0] must be the Application; an empty args array throws
        // ArrayIndexOutOfBoundsException and an argument of any other type throws
        // ClassCastException.
        Application app = (Application) args[0];
        // && binds tighter than ||, so the middle branch means main-only in the main process or
        // other-only outside it. Any remaining case falls to the suffix check, where the module
        // runs only if getInitProcesses contains the current process suffix, and never when that
        // suffix is empty.
        if (initProcessType() == InitConst.InitProcess.PROCESS_ALL) {
            executeTaskInner(app);
        } else if (initProcessType() == InitConst.InitProcess.PROCESS_MAIN
                && ProcessUtils.isMainProcess(app)
                || initProcessType() == InitConst.InitProcess.PROCESS_OTHER
                && !ProcessUtils.isMainProcess(app)) {
            executeTaskInner(app);
        } else {
            String processSuffix = ProcessUtils.getProcessSuffix(app);
            if (TextUtils.isEmpty(processSuffix)) {
                return;
            }
            List<String> initProcesses = getInitProcesses();
            if (initProcesses != null && initProcesses.size() > 0 && initProcesses.contains(processSuffix)) {
                executeTaskInner(app);
            }
        }
    }
}
