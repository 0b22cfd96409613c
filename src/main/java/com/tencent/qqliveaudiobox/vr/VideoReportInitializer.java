/*
 * Given the Application, starts the video reporting component and wires the related reporting
 * hooks. Parameters come from a VoiceEventParams, and sending goes through a new DTReportImpl,
 * which holds events until the video SDK is ready. Request-level reports from BaseRequest go to
 * KTReportHelper as custom events, and navigating to a detail page starts a report timer.
 */
package com.tencent.qqliveaudiobox.vr;

import android.app.Application;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.qqlive.module.videoreport.dtreport.constants.DTConfigConstants;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlivetv.dataparse.request.BaseRequest;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.smartscreen.video.report.KTReportHelper;

/**
 *VR上报
 */
public final class VideoReportInitializer {

    public static void init(Application application) {

        VideoReport.startWithComponent(application,
                DTReportComponent.builder(new VoiceEventParams())
                        .elementFormatMode(1)
                        .dtReport(new DTReportImpl())
                        .independentPageOut(false)
                        .elementClickPolicy(ClickPolicy.REPORT_ALL)
                        .elementExposePolicy(ExposurePolicy.REPORT_ALL)
                        .build());
        VideoReport.setDebugMode(AppContext.isDebug());
        DTConfigConstants.config.videoReportSupport(true);//开启视频上报
        // These custom events are passed a null appKey.
        BaseRequest.setReport((event, params) -> KTReportHelper.reportCustomEvent(null, event, params));
        RouterAdapter.setListener(routePath -> {
            // Matches any route path that contains /VideoDetailActivity, including paths with a
            // prefix or a query suffix.
            if (routePath.contains("/VideoDetailActivity")) {
                ReportTimer.startTrace();
            }
        });
    }

}
