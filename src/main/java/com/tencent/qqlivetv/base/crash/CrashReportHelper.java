package com.tencent.qqlivetv.base.crash;

import android.content.Context;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.b;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.log.DailyLogPaths;

/**
 * Starts crash reporting for the process: crashes are reported with the device's guid and their
 * logs kept in the daily-log crash folder. Called after the process's crash log writer is installed,
 * which still runs after the report.
 */
public class CrashReportHelper {

    public static void initCrashReport(Context context) {
        CrashReport.setDeviceId(context, AppConfig.getTvGuid());
        CrashReport.setDeviceModel(context, AppConfig.getAppVersionName());
        b strategy = new b();
        strategy.B(DailyLogPaths.getCrashLogDir(context, context.getPackageName()));
        CrashReport.initCrashReport(context, AppConfig.getBeaconAppKey(), false, strategy);
    }
}
