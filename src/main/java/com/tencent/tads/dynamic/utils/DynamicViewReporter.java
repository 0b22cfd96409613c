/*
 * Reports the stages of loading and rendering a dynamic ad view to ReportCenter as numbered
 * events, and logs each one. Callers set the report id, ad type and order type, then seed the step
 * clock with setLastStepTime. Each timed stage method then sends the milliseconds since the
 * previous timed stage and moves the clock forward. If the clock was never seeded (zero), every
 * duration is 0 and the clock stays at zero. reportStartShowAd and reportJSError send no duration
 * and leave the clock untouched.
 */
package com.tencent.tads.dynamic.utils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.report.ReportCenter;

public class DynamicViewReporter {

    private static final String TAG = "DynamicViewReporter";

    /**
     * Sent as the displayid parameter of every event.
     */
    private String mReportId;

    /**
     * Sent as the oid parameter in all events except the three preload-so ones.
     */
    private String mAdType;

    /**
     * Sent as orderType in all events except the three preload-so ones.
     */
    private String mOrderType;

    // 按时间顺序上报，这里存储上一步的时间戳
    private long mLastStepTime;

    /**
     * 提前预热so
     */
    public void reportPreloadSoStart() {
        long duration = getStepDuration();
        // Only displayid and the step duration go with this event; ad type and order type are not
        // sent.
        ReportCenter.getInstance().reportEvent(31052,
                new String[]{"displayid", "custom"},
                new String[]{mReportId, String.valueOf(duration)});
        AdCoreLog.i(TAG, "reportEngineSoLoadStart - reportId:" + mReportId);
    }

    /**
     * 提前预热so成功
     *
     * @param resultCode 结果码
     */
    public void reportPreloadSoSuccess(int resultCode) {
        long duration = getStepDuration();
        // resultCode goes out as errortype even on success, alongside the step duration.
        ReportCenter.getInstance().reportEvent(31053,
                new String[]{"displayid", "custom", "errortype"},
                new String[]{mReportId, String.valueOf(duration), String.valueOf(resultCode)});
        AdCoreLog.i(TAG, "reportPreloadSoSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 提前预热so失败
     *
     * @param resultCode 结果码
     */
    public void reportPreloadSoFailed(int resultCode) {
        long duration = getStepDuration();
        ReportCenter.getInstance().reportEvent(31054,
                new String[]{"displayid", "custom", "errortype"},
                new String[]{mReportId, String.valueOf(duration), String.valueOf(resultCode)});
        AdCoreLog.i(TAG, "reportPreloadSoFailed - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 引擎开始初始化
     */
    public void reportEngineInitStart() {
        long duration = getStepDuration();
        // mAdType and mOrderType are put into the array as they are, so a field that was never set
        // is sent as null.
        ReportCenter.getInstance().reportEvent(1861,
                new String[]{"displayid", "oid", "orderType", "custom"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration)});
        AdCoreLog.i(TAG, "reportEngineInitStart - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片ready成功~
     */
    public void reportEngineInitSuccess(boolean isPreLoad) {
        long duration = getStepDuration();
        // isPreLoad is sent as the text true or false under customType.
        ReportCenter.getInstance().reportEvent(1862,
                new String[]{"displayid", "oid", "orderType", "custom", "customType"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration), String.valueOf(isPreLoad)});
        AdCoreLog.i(TAG, "reportEngineInitSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片ready失败~
     *
     * @param resultCode 结果码
     */
    public void reportEngineInitFailed(int resultCode) {
        long duration = getStepDuration();
        ReportCenter.getInstance().reportEvent(1863,
                new String[]{"displayid", "oid", "orderType", "custom", "errortype"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration), String.valueOf(resultCode)});
        AdCoreLog.i(TAG, "reportEngineInitFailed - reportId:" + mReportId + ", duration:" + duration + ", error:" + resultCode);
    }

    /**
     * 卡片so加载成功
     */
    public void reportEngineSoLoadSuccess(int resultCode) {
        long duration = getStepDuration();
        // Success and failure of so loading share one parameter layout; only the event number
        // differs.
        ReportCenter.getInstance().reportEvent(1869,
                new String[]{"displayid", "oid", "orderType", "custom", "errortype"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration), String.valueOf(resultCode)});
        AdCoreLog.i(TAG, "reportEngineSoLoadSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片so加载失败~
     */
    public void reportEngineSoLoadFailed(int resultCode) {
        long duration = getStepDuration();
        ReportCenter.getInstance().reportEvent(1870,
                new String[]{"displayid", "oid", "orderType", "custom", "errortype"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration), String.valueOf(resultCode)});
        AdCoreLog.i(TAG, "reportEngineSoLoadFailed - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片开始创建根视图
     */
    public void reportViewCreateStart() {
        long duration = getStepDuration();
        ReportCenter.getInstance().reportEvent(1865,
                new String[]{"displayid", "oid", "orderType", "custom"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration)});
        AdCoreLog.i(TAG, "reportViewCreateStart - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片视图创建成功
     */
    public void reportViewCreateSuccess() {
        long duration = getStepDuration();
        // Create success reports 1867 and failure reports 1866, so the event numbers do not follow
        // the order of the methods.
        ReportCenter.getInstance().reportEvent(1867,
                new String[]{"displayid", "oid", "orderType", "custom"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration)});
        AdCoreLog.i(TAG, "reportViewCreateSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片视图创建失败~
     *
     * @param resultCode 结果码
     */
    public void reportViewCreateFailed(int resultCode) {
        long duration = getStepDuration();
        ReportCenter.getInstance().reportEvent(1866,
                new String[]{"displayid", "oid", "orderType", "custom", "errortype"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration), String.valueOf(resultCode)});
        AdCoreLog.i(TAG, "reportViewCreateFailed - reportId:" + mReportId + ", duration:" + duration + ", error:" + resultCode);
    }

    /**
     * 渲染完成
     */
    public void reportViewRenderFinish() {
        // The duration runs from whatever timed stage last moved the clock. For example, if view
        // creation succeeded at 1000 ms and rendering ends at 1250 ms, custom is 250.
        long duration = getStepDuration();
        ReportCenter.getInstance().reportEvent(1868,
                new String[]{"displayid", "oid", "orderType", "custom"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(duration)});
        AdCoreLog.i(TAG, "reportViewRenderFinish - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 卡片开始展示
     */
    public void reportStartShowAd() {
        // No step duration is taken here, so the clock does not move and the next timed stage is
        // measured from the stage before this one.
        ReportCenter.getInstance().reportEvent(1871,
                new String[]{"displayid", "oid", "orderType"},
                new String[]{mReportId, mAdType, mOrderType});
        AdCoreLog.i(TAG, "reportStartShowAd, - reportId: " + mReportId);
    }

    public void reportJSError(@JsRunErrorType int errorCode) {
        // The error code travels in custom, the slot the timed events use for a duration; the
        // clock is left as is.
        ReportCenter.getInstance().reportEvent(1872,
                new String[]{"displayid", "oid", "orderType", "custom"},
                new String[]{mReportId, mAdType, mOrderType, String.valueOf(errorCode)});
        AdCoreLog.i(TAG, "reportJSError, - reportId: " + mReportId + ", errorCode: " + errorCode);
    }

    /**
     * 获取距离上一步骤时间点的间隔
     *
     * @return 距离上一步骤响应间隔
     */
    private long getStepDuration() {
        // An unset clock (zero) yields 0 and is not advanced, so timing starts only once
        // setLastStepTime supplies a nonzero value.
        if (mLastStepTime == 0) {
            return 0;
        }
        // Worked example: with mLastStepTime 5000 and now 5300 this returns 300 and the clock
        // becomes 5300, so the next stage is measured from 5300.
        long now = System.currentTimeMillis();
        long duration = now - mLastStepTime;
        mLastStepTime = now;
        return duration;
    }

    public void setReportId(String reportId) {
        this.mReportId = reportId;
    }

    public void setAdType(String adType) {
        this.mAdType = adType;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setOrderType(String orderType) {
        this.mOrderType = orderType;
    }

    public String getOrderType() {
        return mOrderType;
    }

    /**
     * Seeds or resets the step clock. A currentTimeMillis value starts timing; 0 makes every later
     * duration 0.
     */
    public void setLastStepTime(long lastStepTime) {
        mLastStepTime = lastStepTime;
    }

    public long getLastStepTime() {
        return mLastStepTime;
    }

    public String getReportId() {
        return mReportId;
    }

    /**
     * Values for reportJSError, 1 to 4. The annotation on that parameter only marks intent; the
     * value is sent as given.
     */
    public @interface JsRunErrorType {
        /**
         * JS引擎初始化失败
         */
        int JS_ENGINE_INIT_FAILED = 1;
        /**
         * 注入属性失败
         */
        int INJECT_PROP_FAILED = 2;
        /**
         * 执行js脚本失败
         */
        int JS_EVALUATE_FAILED = 3;
        /**
         * 方法调用失败
         */
        int CALL_JS_FUNCTION_FAILED = 4;
    }
}
