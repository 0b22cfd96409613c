/*
 * Initializes the reporting SDKs in every process type. QimeiInit.init runs first, then
 * BeaconInit.initBeacon with the application as context. The two private helpers are one-line
 * wrappers.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;

import com.tencent.qqlivetv.dengta.BeaconInit;
import com.tencent.qqlivetv.dengta.QimeiInit;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;

import java.util.List;

public class ReportInitializer extends BaseInitializer {
    @Override
    protected String getModuleName() {
        return "Report";
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(Application application) {
        // Runs before initDengta, so QimeiInit.init has returned before BeaconInit.initBeacon
        // starts.
        initDengtaSdk();
        initDengta(application);
    }

    private static void initDengta(Context context) {
        BeaconInit.initBeacon(context);
    }

    private static void initDengtaSdk() {
        QimeiInit.init();
    }
}
