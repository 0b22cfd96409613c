/*
 * Builds splash link-report events and hands them to LinkReporter.readBody().addEventIfEnabled.
 * Every public report method ends in reportWithParams, which puts the four base keys in front of
 * its keys and the launch type, launch source and two channel ids, read at call time, in front of
 * its values. This keeps keys and values aligned by index. Order id, order type and resource type
 * are looked up from SplashManager's current splash ad on each call, with fallback values when
 * there is no ad or order. reportResEnd and reportResCost also call flushEvents after adding their
 * event.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

import java.util.Arrays;

public class SplashLinkReporter {
    private static final String TAG = "SplashLinkReportHelper";

    /**
     * Must keep the same order and length as the array built by getLaunchParams, since keys and
     * values are paired by position.
     */
    private static final String[] baseKeys = {
        "launch_type",
        "launch_from",
        "chid",
        "app_channel",
    };

    /**
     * Event ids passed as the first argument to reportWithParams; each public report method uses
     * one of them.
     */
    @interface ReportEvent {
        // 开屏事件上报
        int SPLASH_START = 7000001;
        // 枚举值上报
        int ENUM_REPORT = 7000005;
        // 物料渲染事件上报
        int RESOURCE_REPORT = 7000004;
        // 错误事件上报
        int ERROR_REPORT = 7000006;
        // 挑单结果上报
        int SELECT_REPORT = 7010001;
        // 素材展示完成上报
        int RES_END_REPORT = 7010002;
        // 素材展示时长上报
        int RES_COST_REPORT = 7010003;
        // 寻优广告页上报事件
        int SELECT_OPTIMAL_REPORT = 7000022;
    }

    /**
     * 上报开屏开启
     */
    public static void reportSplashStart() {
        // Passing null for both arrays leaves only the base launch keys and values in the event.
        reportWithParams(ReportEvent.SPLASH_START, null, null);
    }


    /**
     * 上报是否优选下发的上报事件类型
     */
    public @interface SelectType {
        int OPTIMAL = 1; // 选取优选下发召回的池子
        int FALLBACK = 2; // 兜底Dislike的返回的对应广告池
    }

    /**
     * 上报是否优选下发
     */
    public static void reportSelectOptimalSuccess(@SelectType int type){
        AdCoreLog.i(TAG,"reportSelectOptimalSuccess, type: " + type);
        // Values are read when this runs: with no current ad, aid is an empty string and
        // order_type is -1.
        reportWithParams(ReportEvent.SELECT_OPTIMAL_REPORT,
                new String[]{
                        "enum_code", // 1:优选下发 2:兜底下发
                        "aid",
                        "order_type", // CPD:2 CPM:3
                        "cost_time",
                },
                new Object[]{
                        type,
                        getCurrentOrderId(),
                        getCurrentOrderType(),
                        SplashManager.getSelectOrderTimeCost(),
                }
        );
    }


    /**
     * 上报枚举错误码
     */
    public @interface EnumCode {
        /*
         * 火山 | 物理
         */
        int ENUM_1 = 1;
        /*
         * 标品 | 逻辑
         */
        int ENUM_2 = 2;
        /*
         * 返回空单逻辑
         */
        int ENUM_3 = 3;
    }

    /**
     * Adds only enum_code to the base launch fields; the int is passed through without checking
     * that it is one of the EnumCode values.
     */
    public static void reportEnumCode(@EnumCode int enumCode) {
        reportWithParams(ReportEvent.ENUM_REPORT,
                new String[]{
                        "enum_code",
                },
                new Object[]{
                        enumCode
                }
        );
    }


    /**
     * 上报错误码
     */
    public @interface ErrorCode2 {
        /*
         * SDK层被点击
         */
        int ERROR_1 = 1;
        /*
         * 点击Jsbridge
         */
        int ERROR_2 = 2;
        /*
         * 点击Deeplink
         */
        int ERROR_3 = 3;
        /*
         * skip
         */
        int ERROR_4 = 4;
        /*
         * 剧本结束
         */
        int ERROR_5 = 5;
        /*
         * 跳转落地页失败
         */
        int ERROR_6 = 6;
        /*
         * 跳转回广告失败
         */
        int ERROR_7 = 7;
        /*
         * 返回App
         */
        int ERROR_8 = 8;
        /*
         * 返回商城卡片
         */
        int ERROR_9 = 9;
        /*
         * 点击左上角logo区域
         */
        int ERROR_10 = 10;

        int ERROR_NEG1 = -1;
    }

    /**
     * As in reportEnumCode, the value is not checked against ErrorCode2, so any int, including -1,
     * is reported as error_code.
     */
    public static void reportErrorCode(@ErrorCode2 int errorCode) {
        reportWithParams(ReportEvent.ERROR_REPORT,
                new String[]{
                        "error_code",
                },
                new Object[]{
                        errorCode
                }
        );
    }


    /**
     * 上报挑单结果 <br/>
     * 返回广告的枚举
     */
    public static class ReportResult {
        /**
         * These defaults stay in place when toReportResult gets null, or a result with neither an
         * order nor an emptyItem.
         */
        public boolean success = false;
        public int resultCode = -1;
    }

    /**
     * Returns the current order's oid, or an empty string when there is no current ad or the ad
     * has no order.
     */
    private static String getCurrentOrderId() {
        SplashAdLoader adLoader = SplashManager.getCurrentSplashAd();
        if (adLoader != null && adLoader.getOrder() != null) {
            return adLoader.getOrder().oid;
        }
        return "";
    }

    /**
     * CPM is tested before CPD, so an order for which both TadUtil checks hold reports 3. No ad,
     * no order, or neither type gives -1.
     */
    private static int getCurrentOrderType() {
        SplashAdLoader adLoader = SplashManager.getCurrentSplashAd();
        if (adLoader != null && adLoader.getOrder() != null) {
            TadOrder order = adLoader.getOrder();
            if (TadUtil.isCPM(order)) {
                return 3;
            } else if (TadUtil.isCPD(order)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Maps the loader's type field: 1 stays 1, 0 becomes 2, and any other value gives -1. The
     * order must be non-null here even though only the loader's type is read.
     */
    private static int getCurrentResType() {
        SplashAdLoader adLoader = SplashManager.getCurrentSplashAd();
        if (adLoader != null && adLoader.getOrder() != null) {
            int type = adLoader.type;
            if (type == 1) {
                return 1;
            } else if (type == 0) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * An order takes precedence over emptyItem: with an order the result is success with code 4,
     * whatever emptyItem holds. An empty item created because of invalid orders gives failure code
     * 7, and any other empty item gives success code 3.
     */
    public static ReportResult toReportResult(TadManager.SelectResult result) {

        ReportResult reportResult = new ReportResult();

        if (result != null) {
            if (result.order != null) {
                // 返回广告
                reportResult.success = true;
                reportResult.resultCode = 4;
            } else if (result.emptyItem != null) {
                TadEmptyItem emptyItem = result.emptyItem;
                if (emptyItem.isGeneratedBecauseOfInvalidOrders()) {
                    // 返回错误
                    reportResult.success = false;
                    reportResult.resultCode = 7;
                } else {
                    // 返回空单
                    reportResult.success = true;
                    reportResult.resultCode = 3;
                }
            }
        }
        return reportResult;
    }

    public @interface ResourceType {
        int RES_1 = 1;  // 图片
        int RES_2 = 2;  // 视频
        int RES_3 = 3;  // H5
        int RES_4 = 4;  // CPD广告时
    }

    /**
     * 素材渲染上报
     */
    public static void reportSplashResource(@ResourceType int resType) {
        // enum_code carries the argument, while res_type comes from the current loader, so the two
        // fields can disagree. For example, with no current order, res_type is -1 whatever resType
        // was passed.
        reportWithParams(ReportEvent.RESOURCE_REPORT,
                new String[]{
                        "enum_code",
                        "aid",
                        "res_type",
                },
                new Object[]{
                        resType,
                        getCurrentOrderId(),
                        getCurrentResType()
                }
        );
    }


    /**
     * 素材展示完成上报
     */
    public static void reportResEnd() {
        reportWithParams(ReportEvent.RES_END_REPORT,
                new String[]{
                        "aid",
                        "res_type",
                },
                new Object[]{
                        getCurrentOrderId(),
                        getCurrentResType()
                }
        );
        // Flushes right after adding, so the end-of-display event is flushed together with
        // whatever is already queued.
        LinkReporter.readBody().flushEvents();
    }

    /**
     * Order must match baseKeys: launch_type, launch_from, chid, app_channel. All four values are
     * read fresh on each call.
     */
    private static Object[] getLaunchParams() {
        int launchType = SplashManager.getLaunchTypeForReport();
        int launchFrom = SplashManager.getLaunchFromForReport();
        return new Object[]{
                launchType,
                launchFrom,
                AdCoreSetting.getChid(),
                AppAdConfig.getInstance().getTvChid()
        };
    }

    /**
     * 素材展示时长上报
     * @param realExposureTime -- 素材实际展示时长
     */
    public static void reportResCost(long realExposureTime){
        reportWithParams(ReportEvent.RES_COST_REPORT,
                new String[]{
                        "cost_time",
                        "aid",
                        "res_type",
                },
                new Object[]{
                        realExposureTime,
                        getCurrentOrderId(),
                        getCurrentResType()
                }
        );
        LinkReporter.readBody().flushEvents();
    }

    /**
     * 上报挑单与开屏广告启停 统一方法
     */
    public static void reportSplashEvent() {
        reportWithParams(ReportEvent.SELECT_REPORT, null, null);
    }

    public static void reportWithParams(int event, String[] paramKeys, Object[] paramValues) {
        // paramKeys and paramValues must have equal lengths; otherwise the keys and values after
        // the base fields no longer line up.
        String[] keys = concatArrays(baseKeys, paramKeys);
        Object[] values = concatArrays(getLaunchParams(), paramValues);

        // Only the event id, keys and values vary per call; the second and third arguments are
        // always Integer.MIN_VALUE and null for splash link events.
        LinkReporter.readBody().addEventIfEnabled(event, Integer.MIN_VALUE, null, keys, values);
    }

    /**
     * 拼接两个数组，任一为 null 时返回另一个
     */
    public static <T> T[] concatArrays(T[] first, T[] second) {
        // When either input is null, the other input itself is returned and not a copy, so writing
        // into the result can change baseKeys. Both null gives null.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        int firstLen = first.length;
        int secondLen = second.length;
        // Example: a first array of length 4 and a second of length 2 give a length-6 array, with
        // the second array copied into indices 4 and 5. copyOf keeps the first array's runtime
        // component type.
        T[] result = Arrays.copyOf(first, firstLen + secondLen);
        System.arraycopy(second, 0, result, firstLen, secondLen);
        return result;
    }
}
