/*
 * Last startup step, run as the only task of the final graph after the main stage completes. It
 * opens the database with the history and follow tables and registers history recording when that
 * is enabled. It then marks app init finished for statistics and schedules the capability and
 * flash-usage reports.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;

import com.tencent.qqlivetv.base.stat.FlashUsageReporter;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.storage.database.SsvDatabase;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.history.HistoryRecordManager;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;
import com.tencent.smartscreen.video.report.DeviceCapabilityReportManager;

import java.util.List;

/**
 * FinalInitializer.
 */
public class FinalInitializer extends BaseInitializer {

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(Application app) {
        // Both tables are registered before open, so they are part of the database when it opens.
        SsvDatabase.getInstance().registerTable(HistoryInfo.class);
        SsvDatabase.getInstance().registerTable(FollowInfo.class);
        SsvDatabase.getInstance().open();

        // HistoryRecordManager is registered only after the database is open, and only when the
        // config enables history.
        if (VideoServiceLocator.getConfig().historyEnabled) {
            HistoryRecordManager.getInstance().register();
        }

        StatReporter2.setAppInitFinished(true);
        DeviceCapabilityReportManager.scheduleReport();
        FlashUsageReporter.scheduleReport();
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    protected String getModuleName() {
        return "Final";
    }
}
