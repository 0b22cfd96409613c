/*
 * Tracks one ad flow's funnel of loading and playback stages and sends each stage's code to
 * ReportCenter. A code is sent at most once per instance through a shared set. When a stage is
 * sent, startFunnel resets the clock and records that stage. As a result, each "duration" is the
 * time since the last recorded stage. Timeout bits gathered by fillTvkTimeout ride along on later
 * reports. fillBeClosed reports the last recorded stage. Only the set is guarded by a lock; the
 * clock, stage and flag fields are not.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.HashSet;
import java.util.Set;

/**
 * VideoAd Report，对特定的错误码进行上报
 */
public class VideoAdReporter {

    private static final String TAG = "VideoAdReporter";

    /**
     * 广告类型
     */
    private final int adType;
    /**
     * 当前的进行的流程上报码
     */
    private int lastFunnelCode;
    /**
     * 当前流程的开始时间
     */
    private long startTime;
    /**
     * Shared by every method that passes the once flag. A code sent through one method blocks it
     * in all others, so reportErrorCodeFlag(22451, true) makes a later fillLoad send nothing and
     * leaves the clock as it was.
     */
    private final Set<Integer> reportedErrorCodes = new HashSet<Integer>();
    /**
     * 超时时间bit
     */
    private int timeoutFlags;

    public VideoAdReporter(int adType) {
        this.adType = adType;
    }

    /**
     * Example: flags 0 give "0", only type 1 gives "1", only type 2 gives "10", both give "11".
     */
    private String getTimeoutBits() {
        return Integer.toBinaryString(timeoutFlags);
    }

    /**
     * startTime is 0 until startFunnel first runs. Before that, the interval is the full current
     * epoch time in milliseconds, not a stage duration.
     */
    private long getInterval() {
        long sTime = getStartTime();
        return System.currentTimeMillis() - sTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void reportErrorCode(int errorCode) {
        reportSplashError(errorCode, null);
    }

    /**
     * 22450-接入方调用广告请求
     */
    public void fillCallByApp() {
        AdCoreLog.d(TAG, "fillVideoAdCallByApp, adType: " + adType);
        sendReportOnce(22450,
                toStringArray("ottadtype"), toStringArray(adType), true);
        startFunnel(22450);
    }

    /**
     * 22451-广告加载
     */
    public void fillLoad() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdLoad, adType: " + adType);
        boolean result = sendReportOnce(22451,
                toStringArray("ottadtype", "duration"),
                toStringArray(adType, interval), true);
        // The funnel advances only if this code had not been sent before, so a repeated call keeps
        // measuring from the earlier stage.
        if (result) {
            startFunnel(22451);
        }
    }

    /**
     * 22453-开始请求广告
     */
    public void fillRequestServer() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdRequestServer, adType: " + adType + ", interval:" + interval);
        boolean result = sendReportOnce(22453,
                toStringArray("ottadtype", "duration"),
                toStringArray(adType, interval), true);
        if (result) {
            startFunnel(22453);
        }
    }

    /**
     * 22455-广告请求成功返回
     */
    public void fillServerResponseSuccess() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdServerResponseSuccess, adType: " + adType + ", interval:" + interval);
        boolean result = sendReportOnce(22455,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22455);
        }
    }

    /**
     * 22053-广告请求成功
     */
    public void fillReqSuccess() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdReqSuccess, adType: " + adType + ", interval:" + interval);
        boolean result = sendReportOnce(22053,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22053);
        }
    }

    /**
     * 22054-广告请求返回了广告
     */
    public void fillReqHasAd() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdReqHasAd, adType: " + adType);
        boolean result = sendReportOnce(22054,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22054);
        }
    }

    /**
     * 22150-回调tvk
     */
    public void fillCallbackTvk() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdCallbackTVK, adType: " + adType);
        boolean result = sendReportOnce(22150,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22150);
        }
    }

    /**
     * 22151-播放器open
     */
    public void fillPlayerOpen() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdPlayerOpen, adType: " + adType);
        boolean result = sendReportOnce(22151,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22151);
        }
    }

    /**
     * 22152-播放器prepareAsync
     */
    public void fillPlayerPrepareAsync() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdPlayerPrepareAsync, adType: " + adType);
        boolean result = sendReportOnce(22152,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22152);
        }
    }

    /**
     * 22153-播放准备完毕
     */
    public void fillPrepared() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdPrepared, adType: " + adType);
        boolean result = sendReportOnce(22153,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22153);
        }
    }

    /**
     * 22154-播放器开始播放广告
     */
    public void fillPlayerStartAd() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdPlayerStartAd, adType: " + adType);
        boolean result = sendReportOnce(22154,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22154);
        }
    }

    /**
     * 22403-请求为null
     */
    public void fillServerRequestNull() {
        AdCoreLog.d(TAG, "fillVideoAdServerRequestNull, adType: " + adType);
        sendReportOnce(22403,
                toStringArray("ottadtype"), toStringArray(adType), true);
    }

    /**
     * 22402-服务器返回
     */
    public void fillServerResponse() {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdServerResponse, adType: " + adType + ", interval:" + interval);
        sendReportOnce(22402,
                toStringArray("ottadtype", "duration", "timeout"),
                toStringArray(adType, interval, getTimeoutBits()), true);
    }

    /**
     * 22452-预加载完成
     */
    public void fillPreLoaded() {
        AdCoreLog.d(TAG, "fillVideoAdPreLoaded, adType: " + adType);
        sendReportOnce(22452,
                toStringArray("ottadtype"), toStringArray(adType), true);
    }

    /**
     * 记录流程开始时间和当前流程码
     *
     * @param errorCode 流程上报当前流程
     */
    public void startFunnel(int errorCode) {
        startTime = System.currentTimeMillis();
        lastFunnelCode = errorCode;
    }

    public void flush() {
        ReportCenter.getInstance().flush();
    }

    /**
     * Each value goes through String.valueOf, so null becomes "null" and booleans become "true" or
     * "false". An explicit null array gives an empty array.
     */
    private String[] toStringArray(Object... arrays) {
        if (arrays != null) {
            String[] result = new String[arrays.length];
            for (int i = 0; i < arrays.length; i++) {
                result[i] = String.valueOf(arrays[i]);
            }
            return result;
        }
        return new String[]{};
    }

    /**
     * 22104-open前出错
     */
    public void fillErrorBeforeOpen(int lossCode) {
        AdCoreLog.d(TAG, "fillVideoAdErrorBeforeOpen, adType: " + adType + ", lossCode: " + lossCode);
        sendReportOnce(22104,
                toStringArray("ottadtype", "losscode", "timeout"),
                toStringArray(adType, lossCode, getTimeoutBits()), true);
    }

    /**
     * 22105-开始播放前出错
     */
    public void fillErrorBeforeStart(int lossCode) {
        AdCoreLog.d(TAG, "fillVideoAdErrorBeforeStart, adType: " + adType + ", lossCode: " + lossCode);
        sendReportOnce(22105,
                toStringArray("ottadtype", "losscode", "timeout"),
                toStringArray(adType, lossCode, getTimeoutBits()), true);
    }

    /**
     * 22401-服务器返回失败
     */
    public void fillServerResponseFailure(int lossCode) {
        AdCoreLog.d(TAG, "fillVideoAdServerResponseFailure, adType: " + adType + ", lossCode:" + lossCode);
        sendReportOnce(22401,
                toStringArray("ottadtype", "losscode", "timeout"),
                toStringArray(adType, lossCode, getTimeoutBits()), true);
    }

    /**
     * 22404-请求结束
     */
    public void fillServerRequestFinish(int lossCode) {
        AdCoreLog.d(TAG, "fillVideoAdServerRequestFinish, adType: " + adType + ", lossCode:" + lossCode);
        sendReportOnce(22404,
                toStringArray("ottadtype", "losscode", "timeout"),
                toStringArray(adType, lossCode, getTimeoutBits()), true);
    }

    /**
     * @param lossCode 点报上的丢弃码
     */
    public void fillFailure(int lossCode) {
        AdCoreLog.d(TAG, "fillVideoAdFailure, adType: " + adType);
        sendReportOnce(22500,
                toStringArray("ottadtype", "losscode"),
                toStringArray(adType, lossCode), true);
    }

    /**
     * @param isReporting 为true时同一错误码只上报一次
     */
    public void reportErrorCodeFlag(int errorCode, boolean isReporting) {
        reportSplashErrorFlag(errorCode, null, isReporting);
    }

    /**
     * 22106-开始播放前出错
     */
    public void fillErrorBeforeStartAlt(int lossCode) {
        AdCoreLog.d(TAG, "fillVideoAdErrorBeforeStart, adType: " + adType + ", lossCode: " + lossCode);
        sendReportOnce(22106,
                toStringArray("ottadtype", "losscode", "timeout"),
                toStringArray(adType, lossCode, getTimeoutBits()), true);
    }

    /**
     * 22405-被关闭
     */
    public void fillBeClosed(int reason) {
        AdCoreLog.d(TAG, "fillVideoAdBeClosed, adType: " + adType + ", reason: " + reason + ", lastFunnelCode:" + lastFunnelCode);
        // The customType key carries the last recorded stage code, or 0 if no stage was recorded
        // yet.
        sendReportOnce(22405,
                toStringArray("ottadtype", "customType", "losscode"),
                toStringArray(adType, lastFunnelCode, reason), true);
    }

    /**
     * @param timeOutType 超时类型，1和2分别记入不同的超时标志位
     */
    public void fillTvkTimeout(int timeOutType) {
        // Type 1 sets bit 0 and type 2 sets bit 1; other values leave the flags alone. The bit is
        // set before the once check. So after calls with 1 then 2, the second 22107 is suppressed
        // but flags are 3, and later reports carry "11".
        if (timeOutType == 1) {
            timeoutFlags |= 1;
        } else if (timeOutType == 2) {
            timeoutFlags |= 2;
        }
        AdCoreLog.d(TAG, "fillVideoAdTVKTimeout, adType: " + adType
                + ", timeOutType: " + timeOutType);
        sendReportOnce(22107,
                toStringArray("ottadtype", "timeout"),
                toStringArray(adType, getTimeoutBits()), true);

    }

    /**
     * 上报错误码
     *
     * @param selectId 选择id
     */
    public void reportSplashError(int errorCode, String selectId) {
        AdCoreLog.d(TAG, "splash dp3 fill, errorCode: " + errorCode
                + ", selectId: " + selectId);
        sendReportOnce(errorCode, new String[]{}, new String[]{}, false);
    }

    /**
     * 上报错误码
     * isReporting 为true时同一错误码只上报一次
     *
     * @param selectId 选择id
     */
    public void reportSplashErrorFlag(int errorCode, String selectId, boolean isReporting) {
        AdCoreLog.d(TAG, "splash dp3 fill, errorCode: " + errorCode
                + ", selectId: " + selectId);
        sendReportWithSelect(errorCode, new String[]{}, new String[]{}, selectId, isReporting);
    }

    public void sendReport(int errorCode, String[] paramKey, String[] paramValue) {
        sendReportWithSelect(errorCode, paramKey, paramValue, null, false);
    }

    public boolean sendReportOnce(int errorCode, String[] paramKey, String[] paramValue, boolean report
    ) {
        return sendReportWithSelect(errorCode, paramKey, paramValue, null, report);
    }

    /**
     * With report true, the check and insert happen together under the set's lock, so two threads
     * cannot both send one code. The code is recorded before ReportCenter is called. Returns false
     * only for a suppressed duplicate.
     */
    public boolean sendReportWithSelect(int errorCode, String[] paramKey, String[] paramValue,
                                        String selectId, boolean report
    ) {
        if (report) {
            synchronized (reportedErrorCodes) {
                if (reportedErrorCodes.contains(errorCode)) {
                    AdCoreLog.w(TAG, "errorCode already reported:"
                            + errorCode + ", ignore it.");
                    return false;
                }
                reportedErrorCodes.add(errorCode);
            }
        }
        ReportCenter.getInstance().report(errorCode, paramKey, paramValue, selectId);
        return true;
    }

    /**
     * 22454-http请求成功
     */
    public void fillHttpSuccess(boolean result, String selectId) {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdHttpSuccess, adType: " + adType + ", interval:" + interval);
        // The http result boolean goes under customType and selectId under custom. A null selectId
        // is sent as "null".
        boolean rs = sendReportOnce(22454,
                toStringArray("ottadtype", "duration",
                        "customType", "custom", "timeout"),
                toStringArray(adType, interval, result, selectId, getTimeoutBits()), true);
        if (rs) {
            startFunnel(22454);
        }
    }

    /**
     * 22350-曝光
     */
    public void fillExposure(long vid, int index, boolean hasPlugin) {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdExposure, adType: " + adType);
        // vid goes under oid and hasPlugin under orderType, as "true" or "false".
        boolean result = sendReportOnce(22350,
                toStringArray("ottadtype", "oid",
                        "orderType", "index",
                        "duration", "timeout"),
                toStringArray(adType, vid, hasPlugin, index, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22350);
        }
    }

    /**
     * 22102-订单全部为空
     */
    public void fillAllEmpty(int vidOrderSize, int timeOutOrderSize) {
        long interval = getInterval();
        AdCoreLog.d(TAG, "fillVideoAdAllEmpty, adType: " + adType
                + ", emptyOrderNum:" + vidOrderSize + ", emptyVidOrderNum:" + timeOutOrderSize);
        // The two counts are sent under the oid and displayid keys, vidOrderSize first.
        boolean result = sendReportOnce(22102,
                toStringArray("ottadtype", "oid",
                        "displayid", "duration", "timeout"),
                toStringArray(adType, vidOrderSize, timeOutOrderSize, interval, getTimeoutBits()), true);
        if (result) {
            startFunnel(22102);
        }
    }
}
