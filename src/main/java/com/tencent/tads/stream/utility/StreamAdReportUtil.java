/*
 * Fills placeholder tokens in ad click and exposure URLs and sends the results as pings, and
 * routes stream exposure events by loid. Loid 37 goes to head-banner handling: empty orders
 * produce empty-order records, while real orders have their ad info re-parsed on a worker thread
 * before the exposure URL is pinged. Loid 38 goes to the recommend-feed reporter only when the
 * order is not empty. Other loids, and a loid that is missing or not a number, report nothing.
 */
package com.tencent.tads.stream.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.PingReporter;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.netmovie.NetMovieManager;
import com.tencent.tads.report.AdReporter;
import com.tencent.tads.report.DefaultReportEvent;
import com.tencent.tads.stream.impl.StreamEmptyAdParser;
import com.tencent.tads.stream.interfaces.IStreamAd;
import com.tencent.tads.utility.ScreenLevelUtil;

import java.util.Map;

import org.json.JSONObject;

public class StreamAdReportUtil {
    /**
     * The double-underscore constants are URL tokens and the KEY_ constants are params map keys.
     * The methods below use the same literals directly, so changing a constant here does not
     * change their behaviour.
     */
    public static final String ABS_SEQ = "__ABS_SEQ__";
    public static final String ACT_CLICK_CONTENT = "1014";
    public static final String ACT_TYPE = "__ACT_TYPE__";
    public static final String CHANNEL_DEFAULT = "0";
    public static final String CHANNEL_ID = "__CHANNEL_ID__";
    public static final String DOWN_X = "__DOWN_X__";
    public static final String DOWN_Y = "__DOWN_Y__";
    private static final String EMPTY_TRUE = "1";
    public static final String EXPOSURE_ORIGIN = "1000";
    public static final String EXPOSURE_TYPE = "__EXPOSURE_TYPE__";
    public static final String EXPOSURE_VALID = "1001";
    public static final String HEIGHT = "__HEIGHT__";
    public static final String KEY_EXPOSURE_AD_ABSSEQ = "absSeq";
    public static final String KEY_EXPOSURE_AD_INFO = "adInfo";
    public static final String KEY_EXPOSURE_AD_SEQ = "seq";
    public static final String KEY_IS_EMPTY = "isEmpty";
    public static final String KEY_LOID = "loid";
    public static final String NET_STATUS = "__NET_STATUS__";
    public static final String RETURN_200 = "1";
    public static final String RETURN_TYPE = "__RETURN_TYPE__";
    public static final String SEQ = "__SEQ__";
    private static final String TAG = "StreamAdReportUtil";
    public static final String TOUCH_UN_SUPPORTED = "-999";
    public static final String UP_X = "__UP_X__";
    public static final String UP_Y = "__UP_Y__";
    public static final String VIDEO_PLAY_TIME = "__VIDEO_PLAY_TIME__";
    public static final String WIDTH = "__WIDTH__";

    /**
     * String.replace swaps every occurrence of a token. Touch coordinates are always filled with
     * -999. The play-time token is left in place unless the time is positive, and the seq tokens
     * are left in place unless the values are non-empty.
     */
    public static void doClickReport(String clickUrl, int width, int height, long videoPlayTime, Map<String, String> params) {
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        String url = clickUrl.replace("__ACT_TYPE__", "1014").replace("__CHANNEL_ID__", "0").replace("__RETURN_TYPE__", "1").replace("__WIDTH__", String.valueOf(width)).replace("__HEIGHT__", String.valueOf(height)).replace("__DOWN_X__", "-999").replace("__DOWN_Y__", "-999").replace("__UP_X__", "-999").replace("__UP_Y__", "-999").replace("__NET_STATUS__", String.valueOf(ScreenLevelUtil.getNetStatus(AdCoreUtils.CONTEXT)));
        if (videoPlayTime > 0L) {
            url = url.replace("__VIDEO_PLAY_TIME__", String.valueOf(videoPlayTime));
        }
        String seq;
        String absSeq;
        if (params != null) {
            seq = params.get("seq");
            absSeq = params.get("absSeq");
        } else {
            seq = null;
            absSeq = null;
        }
        if (!TextUtils.isEmpty(seq)) {
            url = url.replace("__SEQ__", seq);
        }
        if (!TextUtils.isEmpty(absSeq)) {
            url = url.replace("__ABS_SEQ__", absSeq);
        }
        PingReporter.sendUrlPing(url);
    }

    public static void doExposure(@IAdUtil.ExposureType int exposureType, Map<String, String> params) {
        if (params == null) {
            return;
        }
        // A missing or non-numeric loid gives Integer.MIN_VALUE, which matches neither branch, so
        // nothing is reported.
        int loid = parseInteger(params.get("loid"));
        String adInfo = params.get("adInfo");
        // Only the exact string "1" marks an empty order.
        boolean isEmpty = "1".equals(params.get("isEmpty"));
        AdCoreLog.i("StreamAdReportUtil", "doExposure, loid:" + loid + " ,isEmpty:" + isEmpty + " ,exposureType:" + exposureType);
        if (37 == loid) {
            reportHeadBanner(exposureType, params, loid, adInfo, isEmpty);
        } else if ((38 == loid) && (!isEmpty)) {
            reportRecommendFeeds(exposureType, params);
        }
    }

    private static void doHeadBannerExposure(int exposureType, Map<String, String> params) {
        if (params == null) {
            return;
        }
        String adInfo = params.get("adInfo");
        // The task runs on a worker thread, and params is read only when it runs, so seq and
        // absSeq reflect the map's state at that moment.
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            IAdUtil adUtil = AdManager.getAdUtil();
            if (adUtil != null) {
                IStreamAd streamAd = adUtil.parseHeadBannerOrder(adInfo);
                if (streamAd != null) {
                    String exposureUrl = streamAd.getExposureUrl();
                    String exposureValue = null;
                    // Type 1 maps to "1000" and type 2 to "1001"; any other type leaves
                    // exposureValue null.
                    if (1 == exposureType) {
                        exposureValue = "1000";
                    } else if (2 == exposureType) {
                        exposureValue = "1001";
                    }
                    reportAdExposure(exposureUrl, exposureValue, params.get("seq"), params.get("absSeq"));
                    // Third-party exposure monitors are pinged only for exposure type 2.
                    if (2 == exposureType) {
                        AdReporter.reportOutPlayerItems(streamAd.getOtherExposureReportItems());
                    }
                }
            }
        });
    }

    private static int parseInteger(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                AdCoreLog.e("StreamAdReportUtil", "parseInteger", e);
            }
        }
        // Serves as the "no value" sentinel, which callers compare against before using the
        // result.
        return Integer.MIN_VALUE;
    }

    public static void reportAdExposure(String exposureUrl, String exposureType, String seq, String absSeq) {
        if (TextUtils.isEmpty(exposureUrl)) {
            return;
        }
        // Only the exposure type, channel and network tokens are always filled; the seq tokens are
        // filled only when their values are non-empty.
        String url = exposureUrl.replace("__EXPOSURE_TYPE__", exposureType).replace("__CHANNEL_ID__", "0").replace("__NET_STATUS__", String.valueOf(ScreenLevelUtil.getNetStatus(AdCoreUtils.CONTEXT)));
        if (!TextUtils.isEmpty(seq)) {
            url = url.replace("__SEQ__", seq);
        }
        if (!TextUtils.isEmpty(absSeq)) {
            url = url.replace("__ABS_SEQ__", absSeq);
        }
        PingReporter.sendUrlPing(url);
    }

    public static void reportEmptyOrder(TadEmptyItem emptyItem, boolean isExposure) {
        AdCoreLog.i("StreamAdReportUtil", "reportEmptyOrder, isExp:" + isExposure);
        AdReporter.sendRecord(DefaultReportEvent.createEmptyOrderEvent(emptyItem, isExposure));
    }

    private static void reportHeadBanner(int exposureType, Map<String, String> params, int loid, String adInfo, boolean isEmpty) {
        if (params == null) {
            return;
        }
        // An empty order is reported only for exposure type 1, and then twice, once with
        // isExposure true and once with false. emptyItem is null when the feature is off or adInfo
        // is not JSON, and it is still passed on in that case.
        if (isEmpty) {
            if (1 == exposureType) {
                TadEmptyItem emptyItem = StreamEmptyAdParser.parse(adInfo, loid);
                int seq = parseInteger(params.get("seq"));
                // seq is kept only when it parsed to a number; otherwise the item's seq is left
                // unchanged.
                if ((emptyItem != null) && (Integer.MIN_VALUE != seq)) {
                    emptyItem.seq = seq;
                }
                reportEmptyOrder(emptyItem, true);
                reportEmptyOrder(emptyItem, false);
            }
        } else {
            doHeadBannerExposure(exposureType, params);
        }
    }

    private static void reportRecommendFeeds(int exposureType, Map<String, String> params) {
        if (params == null) {
            return;
        }
        try {
            // The whole params map becomes the JSON handed on. Type 2 goes to the effect report
            // and type 1 to the origin report; any other type sends nothing.
            JSONObject json = new JSONObject(params);
            if (2 == exposureType) {
                NetMovieManager.effectExposureReport(json);
            } else if (1 == exposureType) {
                NetMovieManager.originExposureReport(json);
            }
        } catch (Exception e) {
            AdCoreLog.e("StreamAdReportUtil", "reportRecommendFeeds", e);
        }
    }
}
