/*
 * Measures how long the app takes to start and to show and render its first page, and reports the
 * durations as one analytics event. markAppAttach stamps the start, recordAppCreatedTime closes
 * the application phase, recordActivityCreateTime decides whether the launch still counts as cold,
 * and the page callbacks measure from the cold or warm origin. The first render after each
 * activity creation snapshots the values and reports them from an IO thread. Times are
 * elapsedRealtime milliseconds.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.smartscreen.video.internal.api.ConfigApi;

import java.util.HashMap;
import java.util.Map;

public class AppStartRenderTracker {
    private static final String TAG = "AppStartRenderTime";
    private static volatile AppStartRenderTracker instance;

    /**
     * True only when a cold launch reached activity creation at least the configured gap after app
     * creation; such a launch is then measured as warm.
     */
    private boolean isGapStart = false;
    private boolean isColdStart = true;
    private long appCreateEndTime = 0;      // 应用onCreated方法执行完毕的时间 = 应用onCreated开始时间 + 应用onCreated执行时间
    private long activityCreateTime = 0;    // 页面onCreated方法开始的时间
    private long pageShowedTime = 0;        // 页面显示时间 = 页面显示回调时间 - 应用启动开始时间（冷启为appAttachTime、热启为activityCreateTime）
    private long pageRenderedTime = 0;      // 页面渲染完成时间 = 页面渲染完成回调时间 - 应用启动开始时间（冷启为appAttachTime、热启为activityCreateTime）
    private long appCreatedTime = 0;        // 应用创建耗时 = 应用onCreated执行完毕时间 - 应用启动开始时间
    private static long appAttachTime = 0;  // 应用启动开始的时间
    /**
     * Gates recordPageRenderedTime so only the first rendered callback after each
     * recordActivityCreateTime is reported.
     */
    private boolean renderPending = true;
    private long policyDialogShowTime = 0;  // 政策弹窗显示时间

    public static class RenderTimes {
        long appRenderedTime;
        long pageShowedTime;
        long pageRenderedTime;
        boolean isColdStart;
    }

    private static class ReportTask implements Runnable {
        private final RenderTimes renderTimes;

        public ReportTask(RenderTimes renderTimes) {
            this.renderTimes = renderTimes;
        }

        @Override
        public void run() {
            Map<String, Object> params = buildParams(renderTimes);
            reportStartRenderTime(params);
        }
    }

    private static Map<String, Object> buildParams(RenderTimes params) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (params.isColdStart) {
            paramsMap.put("app_rendered_time", params.appRenderedTime);
        }
        paramsMap.put("page_showed_time", params.pageShowedTime);
        paramsMap.put("page_rendered_time", params.pageRenderedTime);
        paramsMap.put("is_cold_start", params.isColdStart ? 1 : 0);
        return paramsMap;
    }

    /**
     * Starts a page measurement: re-arms the render report, clears the dialog offset and stamps
     * the warm origin. With the default 5000 ms gap, app creation ending at 10000 and the activity
     * created at 16000 gives 6000 ≥ 5000, so the launch is measured as warm from 16000.
     */
    public void recordActivityCreateTime() {
        renderPending = true;
        policyDialogShowTime = 0;
        activityCreateTime = SystemClock.elapsedRealtime();
        isGapStart = isColdStart && activityCreateTime - appCreateEndTime >= getAppStartGapTime();
        KTLog.i(TAG, "[recordActivityCreateTime] isColdStart= " +  isColdStart + ",isGapStart=" + isGapStart);
        if (isGapStart) {
            isColdStart = false;
        }
        KTLog.i(TAG, "[recordActivityCreateTime] isColdStart= " + isColdStart + ",mActivityCreateTime=" + activityCreateTime + ",mAppCreateEndTime=" + appCreateEndTime + ",sAppAttachTime=" + appAttachTime);
    }

    public void recordPageShowedTime() {
        long currentTime = SystemClock.elapsedRealtime();
        KTLog.i(TAG, "[recordPageShowedTime] isColdStart= " +  isColdStart + ",isGapStart=" + isGapStart);
        pageShowedTime = currentTime - (isColdStart ? appAttachTime : activityCreateTime);
        KTLog.i(TAG, "[recordPageShowedTime]currentTime=" + currentTime);
    }

    public void recordPageRenderedTime() {
        if (!renderPending) return;
        KTLog.i(TAG, "[recordPageRenderedTime] isColdStart= " +  isColdStart + ",isGapStart=" + isGapStart);
        long currentTime = SystemClock.elapsedRealtime();
        pageRenderedTime = currentTime - (isColdStart ? appAttachTime : activityCreateTime);
        KTLog.i(TAG, "[recordPageRenderedTime]currentTime=" + currentTime);  
        // The report is built before isColdStart is cleared so it carries this launch's kind;
        // afterwards every later activity is measured as warm unless setColdStart(true) is called.
        reportRenderTime();
        isColdStart = false;
        renderPending = false;
    }

    /**
     * Reads the gap from remote config in whole seconds, e.g. "3" gives 3000 ms; an empty or
     * non-integer value keeps the 5000 ms default because the assignment is skipped when parsing
     * throws.
     */
    private long getAppStartGapTime() {
        String appStartGapTime = ConfigApi.getConfig("app_start_gap_time");
        long gapTime = 5000L;
        if (!TextUtils.isEmpty(appStartGapTime)) {
            try {
                String gapTimeStr = appStartGapTime;
                gapTime = Integer.parseInt(gapTimeStr) * 1000L;
            } catch (NumberFormatException e) {
                KTLog.e(TAG, "Exception=" + e);
            }
        }
        KTLog.i(TAG, "[getAppStartGapTime] gapTime=" + gapTime);
        return gapTime;
    }

    private void reportRenderTime() {
       KTLog.i(TAG, "[reportRenderTime] isColdStart= " +  isColdStart);
       // A cold start with neither attach time nor creation time, as after a non-main process
       // cleared them or when markAppAttach never ran, is not reported; the caller still clears
       // the pending and cold flags.
       if(appAttachTime == 0 && appCreatedTime == 0 && isColdStart) {
           return;
       }
       RenderTimes renderTimes = new RenderTimes();
       renderTimes.appRenderedTime = appCreatedTime;
       // When a policy dialog was shown its duration is subtracted from both page times, e.g.
       // shown at 3000 and rendered at 4000 with a 1200 dialog report 1800 and 2800. The offset is
       // then cleared so it applies to one report only.
       if(policyDialogShowTime == 0) {
           renderTimes.pageShowedTime = pageShowedTime;
           renderTimes.pageRenderedTime = pageRenderedTime;
       } else {
           renderTimes.pageShowedTime = pageShowedTime - policyDialogShowTime;
           renderTimes.pageRenderedTime = pageRenderedTime - policyDialogShowTime;
       }
       renderTimes.isColdStart = isColdStart;
       policyDialogShowTime = 0;
       ThreadPools.executeIo(new ReportTask(renderTimes));
    }

    private static void reportStartRenderTime(Map<String, Object> paramsMap) {
        paramsMap.put("sub_event_type", "app_start_render_info"); 
        VideoReport.reportEvent("ott_tech_property", paramsMap);
        AppLog.info(TAG, "[reportStartRenderTime] params=" + paramsMap);
    }

    public static void markAppAttach() {
        appAttachTime = SystemClock.elapsedRealtime();
    }

    public static AppStartRenderTracker getInstance() {
        if (instance == null) {
            synchronized (AppStartRenderTracker.class) {
                if (instance == null) {
                    instance = new AppStartRenderTracker();
                }
            }
        }
        return instance; 
    }

    /**
     * Example: attach at 10000 and end at 10800 gives 800. Without a prior markAppAttach it does
     * nothing; in a non-main process the end time stays for the gap check but the attach and
     * creation times are zeroed, so a cold report is skipped.
     */
    public void recordAppCreatedTime(boolean isMainProcess) {
        if (appAttachTime == 0) return;

        appCreateEndTime = SystemClock.elapsedRealtime();
        appCreatedTime = appCreateEndTime - appAttachTime;

        KTLog.i(TAG, "[recordAppCreatedTime] isColdStart= " + isColdStart + ",isMainProcess=" + isMainProcess + ",mAppCreatedTime=" + appCreatedTime); 
        if (!isMainProcess) {
            appAttachTime = 0;
            appCreatedTime = 0;
        }
    }

    public void setPolicyDialogShowTime(long policyDialogShowTime) {
        KTLog.i(TAG, "[setPolicyDialogShowTime] time= " + policyDialogShowTime);
        this.policyDialogShowTime = policyDialogShowTime;
    }

    public void setColdStart(boolean coldStart) {
        isColdStart = coldStart; 
        if (!isColdStart) {
            policyDialogShowTime = 0;
        }
    }
}
