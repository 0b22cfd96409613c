/*
 * Turns ad playback milestones into ReportCenter events. Each event is a numeric event id plus
 * parallel key and value string arrays, with every value converted through String.valueOf. The
 * preparing and prepared stages also forward a numbered progress step to AdPlayController. The
 * class keeps no state of its own beyond the singleton.
 */
package com.tencent.tads.report;

import com.tencent.ads.service.AdPlayController;
import com.tencent.adcore.utility.AdCoreLog;

public class AdEventReporter {

    private static final String TAG = "AdEventReporter";

    private AdEventReporter() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation makes that lazy creation thread-safe without locks.
     */
    private static class InstanceHolder {
        private static AdEventReporter INSTANCE = new AdEventReporter();
    }

    public static AdEventReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void reportStartPlayPreVideoAd(final String displayId,
                                          final int state,
                                          final long intervalTime) {
        // Keys and values pair by position: displayid gets displayId, errortype gets state, custom
        // gets intervalTime. Both arrays must keep the same length and order.
        ReportCenter.getInstance().reportEvent(22064,
                new String[]{"displayid", "errortype", "custom"},
                new String[]{displayId, String.valueOf(state), String.valueOf(intervalTime)});
        AdCoreLog.i(TAG, "reportStartPlayPreVideoAd, reportId:" + displayId +
                ", state:" + state +
                ", interval:" + intervalTime);
    }

    public void reportAsyncStopCountDownWaitTime(final int adType, final long waitTime) {
        ReportCenter.getInstance().reportEvent(22069,
                new String[]{"errortype", "custom"},
                new String[]{String.valueOf(adType), String.valueOf(waitTime)});
        AdCoreLog.i(TAG, "reportAsyncStopCountDownWaitTime, adType:" + adType + ", waitTime:" + waitTime);
    }

    public void reportVideoAdPreparing(final int adType) {
        // Step 4 marks preparing. reportVideoAdPrepared sends step 5 for the same adType.
        AdPlayController.getInstance().reportPlayProgress(4, adType);
    }

    public void reportVideoAdPrepared(final boolean isVipFreePlay,
                                      final boolean isCaru,
                                      final int adType) {
        // The keys carry other values here: errortype holds adType, displayid holds isCaru, custom
        // holds isVipFreePlay. Example: adType 1, isCaru true, isVipFreePlay false gives the
        // values "1", "true", "false".
        ReportCenter.getInstance().reportEvent(22061,
                new String[]{"errortype", "displayid", "custom"},
                new String[]{String.valueOf(adType), String.valueOf(isCaru), String.valueOf(isVipFreePlay)});
        AdPlayController.getInstance().reportPlayProgress(5, adType);
    }

    public void reportVideoAdError(final boolean isVipFreePlay,
                                   final boolean isCaru,
                                   final int adType,
                                   final int orderType,
                                   final int oid) {
        // Same key reuse as the prepared event, with orderType and oid appended as fourth and
        // fifth pairs.
        ReportCenter.getInstance().reportEvent(22063,
                new String[]{"errortype", "displayid", "custom", "orderType", "oid"},
                new String[]{String.valueOf(adType), String.valueOf(isCaru),
                        String.valueOf(isVipFreePlay), String.valueOf(orderType), String.valueOf(oid)});
    }

    public void reportVideoAdCompleted(final boolean isVipFreePlay,
                                       final boolean isCaru,
                                       final int adType) {
        ReportCenter.getInstance().reportEvent(22062,
                new String[]{"errortype", "displayid", "custom"},
                new String[]{String.valueOf(adType), String.valueOf(isCaru), String.valueOf(isVipFreePlay)});
    }
}
