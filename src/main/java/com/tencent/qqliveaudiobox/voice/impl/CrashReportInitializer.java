/*
 * Configures and starts crash reporting: it sets the device identity (GUID as device id, the
 * model, and a composed product version when the custom app tag is "1"), builds a strategy object,
 * points its crash log directory at "crashlog" under the app's crash directory, attaches the given
 * logReport, and then calls initCrashReport with APP_ID and the debug flag.
 */
package com.tencent.qqliveaudiobox.voice.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.util.AgentPaths;
import com.tencent.feedback.eup.CrashReport;

import java.io.File;

public class CrashReportInitializer {
    private static final String APP_ID = "YOUR_CRASH_REPORT_APP_ID";

    public static void init(boolean isDebug, Context context, com.tencent.feedback.eup.a logReport) {
        com.tencent.feedback.eup.b strategy = new com.tencent.feedback.eup.b();
        strategy.z(true);
        CrashReport.setUserId(context, null);
        CrashReport.setDeviceId(context, AgentConfig.getGuid());
        CrashReport.setDeviceModel(context, AgentConfig.getModel());
        String quickAppTag = AgentConfig.getCustomAppTag();
        if (TextUtils.equals("1", quickAppTag)) {
            // For example app version 2.1.0, PT "A" and channel id 100 give "2.1.0.A.100".
            String productVersion = AgentConfig.getAppVersion() + "." + AgentConfig.getPt() + "." + AgentConfig.getChannelId();
            Logger2.info("BoxCrashInitializer", "customVersion " + productVersion);
            CrashReport.setProductVersion(context, productVersion);
        }
        String rdmUuid = "YOUR_RDM_UUID";

        if (!TextUtils.isEmpty(rdmUuid)) {
            CrashReport.setRdmUuid(rdmUuid);
        }
        strategy.A(true);

        // 大小限制均为1M
        strategy.t(1 * 1024 * 1024);//1M
        strategy.y(1 * 1024 * 1024);//1M

        // 设置 crash 日志的保存地址
        String saveDir = AgentPaths.getCrashDir(context);
        Logger2.info("BoxCrashInitializer", "crash save:" + saveDir);
        // java.io.File drops the trailing slash, so a crash directory D yields the absolute form
        // of D/crashlog.
        strategy.B(new File(saveDir + "/crashlog/").getAbsolutePath());
        strategy.w(true);
        strategy.u(true);
        strategy.v(true);

        strategy.s(logReport);
        CrashReport.initCrashReport(context, APP_ID, isDebug, strategy);
        com.tencent.feedback.anr.a.a(context);
    }
}
