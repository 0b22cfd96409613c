/*
 * Builds query parameter maps and queues ad tracking pings: main exposure, third-party, MMA SDK,
 * click, step, monitor, instant, mind and exception reports. Every send wraps a URL, plus params
 * or a JSON body, in a ReportEvent and hands it to PingFailureCache.getInstance().send. Playback
 * drives handlePingWithCallback with the current position. That fires the item's main exposure
 * ping once, then doOtherPing for its third-party and MMA reports. ReportItem.isSent/setSent is
 * the shared state that limits each report to a single send, and MMA sending needs both
 * AdConfig.isMmaEnabled and AppAdConfig.isUseMma. sendStepPingForError maps error codes to
 * request-level step 100 or ad-level step 200 pings.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.adcore.common.utils.OpenAppUtils;
import com.tencent.adcore.mma.api.MmaTracker;
import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.utility.NetworkUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.report.VideoAdReporter;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PingReporter
{
    public static final String CLICK_ID_MACRO = "__CLICK_ID__";
    public static final String ACTION_ID_MACRO = "__ACTION_ID__";

    private static final String logTag = "AdPing";

	/**
	 * Puts eight device and session keys, then, for a non-null response, ad and video ids and the
	 * request's maps. Later puts overwrite earlier ones. Request-info entries can replace device
	 * fields, tpid is re-put from the response after that map, and report-info entries are applied
	 * last and override everything before them. A null response yields only the eight base keys.
	 */
	public static Map<String, String> buildAdParams(AdResponse adResponse, int lookCount) {
        Map<String, String> params = new HashMap<>();
        params.put("pf", DeviceUtils.getPlatform());
        params.put("lcount", String.valueOf(lookCount));
        params.put("v", DeviceUtils.getSdkVersion());
        params.put("ty", "web");
        params.put("openudid", DeviceUtils.getOpenUdid());
        params.put("appversion", DeviceUtils.getAppVersion());
        params.put("chid", String.valueOf(AdCoreSetting.getChid()));
        params.put("guid", AdCoreSessionManager.getInstance().getGuid());
        if(adResponse != null) {
            params.put("dura", "" + adResponse.getVideoDuration());
            params.put("vid", adResponse.getVid());
            params.put("coverid", adResponse.getCid());
            params.put("l", adResponse.getAid());
            params.put("oadid", adResponse.getOid());
            params.put("tpid", adResponse.getTrackingId());
            // preload is added only for preloaded responses; otherwise the key is absent rather
            // than "0".
            if(adResponse.isPreloaded()) {
                params.put("preload","" + 1);
            }
            AdRequest request = adResponse.getAdRequest();
            if(request != null) {
                if (request.getRequestInfoMap() != null) {
                    params.putAll(request.getRequestInfoMap());
                    // Re-put after putAll so a tpid in the request-info map cannot replace the
                    // response's tracking id; newnettype is only added when a request-info map
                    // exists.
                    params.put("tpid", adResponse.getTrackingId());
                    params.put("newnettype", NetworkUtils.getNetworkTypeCode(AdCoreUtils.CONTEXT));
                }
                if (request.getReportInfoMap() != null) {
                    params.putAll(request.getReportInfoMap());
                }
                // offline is only reported for play mode 2.
                if(request.getPlayMode() == 2){
                    params.put("offline", "" + request.getOffline());
                }
                // zcindex is only added for ad types 4, 5, 6 and 8.
                if(request.getAdType() == 4
                        || request.getAdType() == 5
                        || request.getAdType() == 6
                        || request.getAdType() == 8) {
                    params.put("zcindex", "" + request.getZCIndex());
                }
            }
        }
        return params;
    }

    /**
     * Same map as buildAdParams with target set to the response's ad id, overwriting any target
     * entry from the request maps.
     */
    public static Map<String, String> buildTargetParams(AdResponse adResponse, int lookCount) {
        Map<String, String> params = buildAdParams(adResponse, lookCount);
        if(adResponse != null) {
            params.put("target", adResponse.getAid());
        }
        return params;
    }

    /**
     * Runnable body used by scheduleMonitorPing on the low-priority executor; it delegates to
     * doMonitorPing unchanged.
     */
    private static void runMonitorPing(final AdMonitor adMonitor) {
        doMonitorPing(adMonitor);
    }

    /**
     * Initializes MmaTracker with the app context and MMA config on every call and lets
     * getTrackingUrl rewrite the URL. It then queues the rewritten URL as a plain event with no
     * params and no retry flag. Unlike sendUrlPing there is no http check here.
     */
    public static void sendSdkPing(String url) {
        MmaTracker.getInstance().init(AdCoreUtils.CONTEXT, AdConfig.getInstance().getMmaConfig());
        url = MmaTracker.getInstance().getTrackingUrl(url);
        ReportEvent adDownloadReport = new ReportEvent();
        adDownloadReport.setEventName(url);
        PingFailureCache.getInstance().send(adDownloadReport);
    }

    /**
     * Passes no throwable, so the JSON carries only the data text (with a leading space) plus the
     * user data, app name and platform fields.
     */
    public static void reportError(String data) {
        reportException(null, data);
    }

    /**
     * Null monitors are ignored, and so is a monitor whose swapPending(true) returns true.
     * Otherwise the current time is set on the monitor before toJsonObject builds the payload, and
     * the payload then goes through sendSampledJsonPing.
     */
    private static void doMonitorPing(final AdMonitor adMonitor) {
        AdCoreLog.d(logTag, "doMonitorPing");
        if (null == adMonitor) {
            return;
        }
        if (adMonitor.swapPending(true)) {
            return;
        }
        adMonitor.setAdTime(System.currentTimeMillis());
        JSONObject json = adMonitor.toJsonObject();
        sendSampledJsonPing(json);
    }

    private static String replaceUrlLParam(String url, String errorCode) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(errorCode)) {
            return url;
        }
        final String lParam = "&l=";
        int index = url.indexOf(lParam);
        if (index < 0) {
            final String lParamFirst = "?l=";
            index = url.indexOf(lParamFirst);
        }
        if (index < 0) {
            return url;
        }

        // The search starts after the separator at index, so that '&' is not mistaken for the end
        // of the value.
        int index2 = url.indexOf("&", index + 1);
        if (index2 < 0) {
            return url.substring(0, index + 3) + errorCode;
        } else {
            url = url.substring(0, index + 3) + errorCode + url.substring(index2);
        }
        return url;
    }

    /**
     * URLs that Utils.isHttpUrl rejects are dropped silently; others are queued as-is with no
     * params.
     */
    public static void sendUrlPing(String url) {
        if (!Utils.isHttpUrl(url)) {
            return;
        }
        ReportEvent adDownloadReport = new ReportEvent();
        adDownloadReport.setEventName(url);
        PingFailureCache.getInstance().send(adDownloadReport);
    }

    /**
     * Sends one MMA report once playback reaches its report time, or at once when force is true,
     * provided both MMA switches are on and item is non-null. The item is marked sent before the
     * URL is checked, so an empty-URL item is also consumed and never re-evaluated. Example:
     * reportTime 3000 with position 2500 is skipped unless force is set, and position 3000 sends
     * it.
     */
    public static void pingReportItemIfDue(ReportItem item, int currVideoPosition, boolean force) {
        boolean useMMA = AdConfig.getInstance().isMmaEnabled() && AppAdConfig.getInstance().isUseMma();
        if (!useMMA || null == item) {
            return;
        }
        if (item.isSent() || (currVideoPosition < item.getReportTime() && !force)) {
            return;
        }
        item.setSent(true);
        if (TextUtils.isEmpty(item.getUrl())) {
            item.setSent(true);
        } else {
            sendSdkPing(item.getUrl());
            AdCoreLog.d(logTag, "doSdkPing: " + item.getUrl());
        }
    }

    /**
     * ex_name, ex_reason (the cause's toString) and ex_callStackSymbols come from the throwable
     * when present. ex_msg joins the throwable message and data with a space, so "timeout" and
     * "vid=1" give "timeout vid=1". data, appname and pf are always added, so the result is never
     * empty, even for a null throwable and empty data.
     */
    private static String buildErrorJson(Throwable ex, String data) throws JSONException {
        JSONObject json = new JSONObject();
        String reason = "";
        String msg = "";
        if (ex != null) {
            if (ex.getClass() != null) {
                json.put("ex_name", ex.getClass().getName());
            }

            if (ex.getCause() != null) {
                reason = ex.getCause().toString();
            }

            if (ex.getMessage() != null) {
                msg = ex.getMessage();
            }

            StackTraceElement stacks[] = ex.getStackTrace();
            if (stacks != null && stacks.length > 0) {
                JSONArray array = new JSONArray();
                // A separate counter keeps the array indices contiguous when null frames are
                // skipped.
                int i = 0;
                for (StackTraceElement stack : stacks) {
                    if (stack == null) {
                        continue;
                    }
                    array.put(i++, stack.toString());
                }
                json.put("ex_callStackSymbols", array);
            }
        }

        if (!TextUtils.isEmpty(data)) {
            msg += " " + data;
        }

        if (!TextUtils.isEmpty(reason)) {
            json.put("ex_reason", reason);
        }
        if (!TextUtils.isEmpty(msg)) {
            json.put("ex_msg", msg);
        }

        json.put("data", Utils.getUserData());
        json.put("appname", DeviceUtils.getAppName());
        json.put("pf", DeviceUtils.getPlatform());
        return json.toString();
    }

    /**
     * Builds the query map for an ad request, which must be non-null. Fixed device fields come
     * first, then request ids, then the request-info and report-info maps, which can overwrite any
     * earlier key. The polling extras and experiment_ids are put after those maps, so they win
     * over same-named map entries.
     */
    public static Map<String, String> buildRequestParams(AdRequest adRequest,
                                                         boolean isPollingRequest) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ty", "web");
        params.put("from", AdConstants.ID_7);
        params.put("v", DeviceUtils.getSdkVersion());
        params.put("pf", DeviceUtils.getPlatform());
        params.put("adaptor", String.valueOf(adRequest.getAdaptor()));
        params.put("appversion", DeviceUtils.getAppVersion());
        params.put("chid", String.valueOf(AdCoreSetting.getChid()));
        params.put("openudid", DeviceUtils.getOpenUdid());
        params.put("embed_mode", String.valueOf(AdManager.getInstance().getEmbedMode()));
        // Any throwable from PlayedAdStore leaves adselector unset instead of failing the whole
        // request.
        try {
            if (PlayedAdStore.getInstance().isSelectorDisabled()) {
                params.put("adselector", "N");
            } else {
                params.put("adselector", "Y");
            }
        } catch (Throwable t) {
        }

        // pt is only added when the app is MUSIC.
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.MUSIC) {
            params.put("pt", "6");
        }
        //视频id
        params.put("vid", adRequest.getVid());
        params.put("offline", "" + adRequest.getOffline());
        params.put("pu", "" + adRequest.getPu());
        params.put("live", "" + adRequest.getLive());
        params.put("coverid", adRequest.getCid());
        params.put("guid", adRequest.getGuid());

        // ad_type combines the numeric type, the offline CPD flag and the phone-cast check into
        // one string via Utils.getAdType.
        params.put("ad_type", Utils.getAdType(adRequest.getAdType(), adRequest.isOfflineCPD(), Utils.isPhoneCast(adRequest)));

        // Here zcindex is sent for ad types 4 through 8 inclusive.
        if (adRequest.getAdType() == 4
                || adRequest.getAdType() == 5
                || adRequest.getAdType() == 6
                || adRequest.getAdType() == 7
                || adRequest.getAdType() == 8) {
            params.put("zcindex", "" + adRequest.getZCIndex());
        }

        if (adRequest.isPreload()) {
            params.put("preload", "1");
        }

        if (adRequest.getRequestInfoMap() != null) {
            params.putAll(adRequest.getRequestInfoMap());
            // newnettype is only added when a request-info map exists, and a report-info entry can
            // still replace it.
            params.put("newnettype", NetworkUtils.getNetworkTypeCode(AdCoreUtils.CONTEXT));
        }

        if (adRequest.getReportInfoMap() != null) {
            params.putAll(adRequest.getReportInfoMap());
        }
        // Polling requests also carry dtype, defn, platform, clip=1 and the SDK device id string.
        if (isPollingRequest) {
            params.put("dtype", adRequest.getDtype());
            params.put("defn", adRequest.getFmt());
            params.put("platform", adRequest.getPlatform());
        }

        if (isPollingRequest) {
            params.put("clip", "1");
            params.put("device", NetworkUtils.getSdkIdString());
        }

        // experiment_ids comes from the app's service handler and is omitted when the handler is
        // missing or returns an empty string.
        CommonAdServiceHandler serviceHandler = com.tencent.tads.main.AppAdConfig.getInstance().getAdServiceHandler();
        if (serviceHandler != null) {
            String str = serviceHandler.getExperimentIds();
            if (!TextUtils.isEmpty(str)) {
                params.put("experiment_ids", str);
            }
        }

        return params;
    }

    /**
     * When request.isLivewRequested() is false, sends a request-level step 100 ping. Otherwise
     * sends a step 200 ping for the first ad item, and nothing when the response has no items.
     */
    public static void pingStepForRequest(AdRequest request, int errorCode) {
        if (request == null) {
            return;
        }

        if (!request.isLivewRequested()) {
            PingReporter.sendStep100Ping(request, errorCode);
        } else {
            AdResponse response = request.getAdResponse();
            if (response != null && response.getAdItems() != null
                    && response.getAdItems().length > 0) {
                PingReporter.sendStep200Ping(response.getAdItems()[0], request, errorCode);
            }
        }
    }

    /**
     * Passes a null reporter, so no exposure is logged.
     */
    public static void handlePing(AdRequest request, int videoIndex, int currVideoPosition, boolean forceInnerPing, boolean isEnd) {
        handlePingWithCallback(request, videoIndex, currVideoPosition, forceInnerPing, isEnd, null);
    }

    /**
     * Called with the current playback position for one ad index. The main report fires once, when
     * the position reaches its reportTime or on forceInnerPing or isEnd. Then doOtherPing runs on
     * every call for the same item, and each report's own sent flag prevents repeats. A negative
     * or out-of-range index, a missing response or items, or a null item returns before any ping.
     */
    public static void handlePingWithCallback(AdRequest request, int videoIndex, int currVideoPosition, boolean forceInnerPing, boolean isEnd, VideoAdReporter logReporter) {
        AdCoreLog.i(logTag, "handlePing -> index:" + videoIndex + ", position:" + currVideoPosition + ", forceInnerPing:" + forceInnerPing + ", isLastFrame:" + isEnd);
        if (request == null || videoIndex < 0) {
            AdCoreLog.i(logTag, "request == null || index < 0");
            return;
        }

        AdResponse response = request.getAdResponse();
        if (response == null || Utils.isEmpty(response.getAdItems()) || videoIndex >= response.getAdItems().length) {
            AdCoreLog.i(logTag, "handlePing response empty");
            return;
        }
        AdItem item = response.getAdItems()[videoIndex];
        if (item == null) {
            AdCoreLog.i(logTag, "handlePing adItem == null");
            return;
        }

        ReportItem mainReport = item.getMainReport();
        if (mainReport != null) {
            if ((currVideoPosition >= mainReport.getReportTime() || forceInnerPing || isEnd) && !mainReport.isSent()) {
                // On the last frame, a position short of the report time is raised to it, so t
                // reports at least the threshold: reportTime 5000, position 3200 and isEnd true
                // give t=5000.
                if (isEnd && currVideoPosition < mainReport.getReportTime()) {
                    currVideoPosition = mainReport.getReportTime();
                }
                AdCoreLog.d(logTag, "doInnerPing:" + item);
                doInnerPing(response, currVideoPosition, mainReport, videoIndex, logReporter);
            }
        }

        doOtherPing(item, currVideoPosition, isEnd, response.getRequestId());
    }

    /**
     * Stamps each third-party report with the request id and ad type before doThirdPing copies
     * them into its event. MMA SDK reports use the same position/isEnd gate and are marked sent
     * before sending, so empty-URL reports are consumed too. Passing isEnd true, as
     * sendEmptyPingWithCallback does with position 0, flushes every unsent report.
     */
    public static void doOtherPing(AdItem adItem, int currVideoPosition, boolean isEnd, String requestId) {
        if (adItem == null) {
            AdCoreLog.i(logTag, "doOtherPing adItem == null");
            return;
        }

        ReportItem[] reportItems = adItem.getReportItems();
        if (reportItems != null) {
            for (ReportItem report : reportItems) {
                if (report == null) {
                    continue;
                }
                report.setRequestId(requestId);
                report.setAdType(adItem.getAdType());
                doThirdPing(report, currVideoPosition, isEnd);
            }
        }

        boolean useMMA = AdConfig.getInstance().isMmaEnabled() && AppAdConfig.getInstance().isUseMma();
        if (useMMA) {
            reportItems = adItem.getSdkReports();
            if (reportItems != null) {
                for (ReportItem report : reportItems) {
                    if (report == null) {
                        continue;
                    }
                    if (report.isSent()) {
                        continue;
                    }
                    if (currVideoPosition < report.getReportTime() && !isEnd) {
                        continue;
                    }
                    report.setSent(true);
                    if (TextUtils.isEmpty(report.getUrl())) {
                        report.setSent(true);
                        continue;
                    } else {
                        AdCoreLog.d(logTag, "onExposed! SDK " + report.getUrl());
                        sendSdkPing(report.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Builds and queues the retryable main exposure ping, keyed by request id, with buildAdParams
     * plus t set to the position. Once the bounds check passes, report is marked sent first. A
     * null item or any later exception therefore still leaves it sent, so the ping is not tried
     * again. All throwables are swallowed.
     */
    private static void doInnerPing(final AdResponse response, int currentVideoPosition, ReportItem report, int videoIndex, VideoAdReporter logReporter) {
        if (response == null || Utils.isEmpty(response.getAdItems()) || response.getAdItems().length < (videoIndex + 1)) {
            return;
        }

        try {
            report.setSent(true);

            ReportEvent event = new ReportEvent();
            event.setInnerPing(true);
            event.setExposurePing(true);
            AdItem adItem = response.getAdItems()[videoIndex];
            if (adItem == null) {
                return;
            }
            int lookCount = adItem.getLookCount();
            Map<String, String> sendParams = buildAdParams(response, lookCount);
            sendParams.put("t", "" + currentVideoPosition);
            String eventName = report.getUrl();
            // Append the open-app state of the ad to the report URL
            if (!adItem.isOpenAppEnable()) {
                // openapp=0 when open-app is disabled for this item.
                eventName += "&openapp=0";
            } else {
                // Checked in order: an app that cannot be opened gives 1, a filtered package or
                // scheme gives 3, and anything else gives 2.
                if (!OpenAppUtils.canOpenApp(AdCoreUtils.CONTEXT, adItem.getOpenAppScheme(), adItem.getOpenAppPackage())) {
                    eventName += "&openapp=1";
                } else if (OpenAppUtils.isPackageFiltered(adItem.getOpenAppPackage())
                        || OpenAppUtils.isSchemeFiltered(adItem.getOpenAppScheme())) {
                    eventName += "&openapp=3";
                } else {
                    eventName += "&openapp=2";
                }
            }

            event.setEventName(eventName);
            event.setParams(sendParams);
            event.setRetryable(true);
            event.eventId = response.getRequestId();
            event.setAdType(adItem.getAdType());
            PingFailureCache.getInstance().send(event);
            // Exposure is logged to the reporter only on the first look (lookCount 1).
            if (logReporter != null && lookCount == 1) {
                logReporter.fillExposure(adItem.getOid(), lookCount, true);
            }
        } catch (Throwable e) {
        }
    }

	/**
	 * report must be non-null. The time gate comes first, then the sent flag, and setSent precedes
	 * the send so later calls for the same report skip it. The event carries an empty param map
	 * and the URL as-is, and is not marked retryable.
	 */
	public static void doThirdPing(ReportItem report, int currVideoPosition, boolean isEnd) {
        if (currVideoPosition < report.getReportTime() && !isEnd) {
            return;
        }

        if (report.isSent()) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<String, String>();
        String eventName = report.getUrl();
        report.setSent(true);

        ReportEvent event = new ReportEvent();
        event.setEventName(eventName);
        event.setParams(eventData);
        event.setExposurePing(true);
        event.setAdType(report.getAdType());
        event.eventId = report.getRequestId();
        AdCoreLog.d(logTag, "doThirdPing: " + event.getEventName());
        PingFailureCache.getInstance().send(event);
	}

    /**
     * Builds a retryable GET URL on the splash monitor URL. It always appends "?", then bid, oid
     * and the user data. A null oid is appended as the text "null".
     */
    public static void sendUserDataPing(String oid) {
        ReportEvent event = new ReportEvent();
        StringBuffer url = new StringBuffer(VideoAdConfig.getInstance().getSplashMonitorUrl());
        url.append("?");
        url.append(("bid=")).append("10021009");
        url.append("&").append("oid=").append(oid);
        url.append("&").append("data=").append(AdCoreUtils.getUserData(null));
        event.setEventName(url.toString());
        event.setRetryable(true);
        PingFailureCache.getInstance().send(event);

    }

    /**
     * With the start-video-tasks toggle on, the monitor ping runs on the low-priority executor;
     * otherwise it runs synchronously on the caller's thread. Both paths reach doMonitorPing.
     */
    public static void scheduleMonitorPing(final AdMonitor adMonitor) {
        if (AdToggle.getInstance().isOptStartVideoTasksEnabled()) {
            final Runnable task = new Runnable() {
                public void run() {
                    runMonitorPing(adMonitor);
                }
            };

            WorkThreadManager.getInstance().getLowPriorityExecutor().execute(task);
        } else {
            doMonitorPing(adMonitor);
        }
    }

    /**
     * randNum is uniform over 0..99 and the ping is sent only when the configured rate exceeds it.
     * A rate of 30 sends about 30% of the time, 0 or less never, and 100 or more always. The JSON
     * goes as the report body to the monitor URL, not as params, and is not retryable.
     */
    private static void sendSampledJsonPing(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        int controlConfigNum = AdConfig.getInstance().getMonitorSampleRate();
        int randNum = (int) (Math.random() * 100);
        if (controlConfigNum > randNum) {
            String monitorUrl = AdConfig.getInstance().getMonitorUrl();
            ReportEvent event = new ReportEvent();
            event.setEventName(monitorUrl);
            event.setReportData(jsonObject.toString());
            PingFailureCache.getInstance().send(event);
        }
    }

    /**
     * needPing gates the send, and the flag is cleared after queueing, so another ping for the
     * same flag needs it set again. instantAdMonitor must be non-null. oid and appversion
     * overwrite any same keys from getParams, and a null id becomes "null".
     */
    public static void sendInstantAdPing(InstantAdMonitor instantAdMonitor, InstantAdMonitor.PingFlag pingFlag, int errorCode, String id, String adId) {
        if (!instantAdMonitor.needPing(pingFlag)) {
            return;
        }
        Map<String, String> adParams = instantAdMonitor.getParams(errorCode);
        adParams.put("oid", String.valueOf(id));
        adParams.put("appversion", DeviceUtils.getAppVersion());

        ReportEvent event = new ReportEvent();
        event.eventId = adId;
        event.setEventName(AdConfig.getInstance().getInstantPingUrl());
        event.setParams(adParams);
        event.setRetryable(true);
        PingFailureCache.getInstance().send(event);
        instantAdMonitor.setPingFlag(pingFlag, false);
    }

    /**
     * Request-level ping to the step URL with l set to the error code, empty oadid and real_adid
     * from the request. Codes 200, 201 and 605 are never reported at this level.
     */
    public static void sendStep100Ping(AdRequest request, int errorCode) {
        if (request == null) {
            return;
        }
        AdCoreLog.d(logTag, "Step100: " + request + "-" + errorCode);

        if (errorCode == 200) return;
        if (errorCode == 201) return;
        if (errorCode == 605) return;

        Map<String, String> sendParams = buildRequestParams(request, false);
        sendParams.put("l", String.valueOf(errorCode));
        sendParams.put("oadid", "");
        sendParams.put("step", "100");
        sendParams.put("real_adid", request.getAid());
        // Re-put after buildRequestParams so that, in play mode 2, the request's offline value
        // replaces any offline entry from the request's info maps.
        if(request.getPlayMode() == 2){
            sendParams.put("offline", "" + request.getOffline());
        }

        ReportEvent event = new ReportEvent();
        event.setInnerPing(true);
        event.setParams(sendParams);
        event.setEventName(AdConfig.getInstance().getStepPingUrl());
        event.setRetryable(true);
        event.eventId = request.getRequestId();
        PingFailureCache.getInstance().send(event);
    }

    /**
     * Ad-level ping to the item's main report URL, with params t=0, step=200, l and real_adid
     * taken from the response. Nothing is sent without a main report on the item and a response on
     * the request.
     */
    public static void sendStep200Ping(AdItem adItem, AdRequest request, int errorCode) {
        AdCoreLog.d(logTag, "Step200: " + errorCode);
        if (adItem == null || adItem.getMainReport() == null || request == null || request.getAdResponse() == null) {
            return;
        }

        AdResponse response = request.getAdResponse();
        Map<String, String> reportParams = buildAdParams(response, adItem.getLookCount());
        reportParams.put("t", "0");
        reportParams.put("step", "200");
        reportParams.put("l", String.valueOf(errorCode));
        reportParams.put("real_adid", response.getAid());
        ReportEvent event = new ReportEvent();
        event.setInnerPing(true);
        // The URL's own l value is replaced too, so code 204 turns "l=5" into "l=204" while the
        // params also carry l=204.
        event.setEventName(replaceUrlLParam(adItem.getMainReport().getUrl(), String.valueOf(errorCode)));
        event.eventId = request.getRequestId();
        event.setParams(reportParams);
        event.setRetryable(true);
        PingFailureCache.getInstance().send(event);
    }

    /**
     * Passes a null reporter, so no exposure is logged.
     */
    public static void sendEmptyPing(AdResponse response, AdItem adItem) {
        sendEmptyPingWithCallback(response, adItem, null);
    }

    /**
     * Sends the main report URL with buildAdParams but no t and no openapp suffix, then flushes
     * all third-party and MMA reports through doOtherPing with position 0 and isEnd true. The main
     * report is not marked sent here. Exposure is logged only on the first look, and counts as
     * success when the response has any items.
     */
    public static void sendEmptyPingWithCallback(AdResponse response, AdItem adItem, VideoAdReporter logReporter) {
        if (response != null && adItem != null && adItem.getMainReport() != null) {
            ReportItem mainReport = adItem.getMainReport();
            int lookCount = adItem.getLookCount();
            Map<String, String> locationParams = PingReporter.buildAdParams(response, lookCount);

            ReportEvent event = new ReportEvent();
            event.setInnerPing(true);
            event.setEventName(mainReport.getUrl());
            event.setParams(locationParams);
            event.setRetryable(true);
            event.eventId = response.getRequestId();
            PingFailureCache.getInstance().send(event);

            PingReporter.doOtherPing(adItem, 0, true, response.getRequestId());
            AdCoreLog.d(logTag, "doEmptyPing URL: " + mainReport.getUrl());
            if (logReporter != null && lookCount == 1) {
                boolean isSuccess = !Utils.isEmpty(response.getAdItems());
                logReporter.fillExposure(adItem.getOid(), lookCount, isSuccess);
            }

        }
    }

    /**
     * Passes an empty request id, so the event gets no eventId.
     */
    public static void sendMindPing(String oid, String mid) {
        sendMindPingWithTarget(oid, mid, "");
    }

    /**
     * Both mid and oid carry adId, while actid carries the mid argument. eventId is set only for a
     * non-empty adRequestId.
     */
    public static void sendMindPingWithTarget(String adId, String mid, String adRequestId) {
        AdCoreLog.d(logTag, "doMindPing oid: " + adId + " type:" + mid);
        ReportEvent event = new ReportEvent();
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("t", "s");
        eventData.put("dtype", "31");
        eventData.put("actid", mid);
        eventData.put("mid", adId);
        eventData.put("oid", adId);
        event.setParams(eventData);
        if (!TextUtils.isEmpty(adRequestId)) {
            event.eventId = adRequestId;
        }
        String eventName = AdConfig.getInstance().getMindPingUrl();
        event.setEventName(eventName);
        event.setRetryable(true);
        PingFailureCache.getInstance().send(event);
    }

    /**
     * Adds pf, chid and appversion to the base mind fields, then puts extra last so it can
     * overwrite any key. extra must be non-null, since HashMap.putAll dereferences it.
     */
    public static void sendMindPingWithExtra(String adId, String mid, Map<String, String> extra) {
        AdCoreLog.d(logTag, "doMindPing oid: " + adId + " type:" + mid + " extra:" + extra);

        ReportEvent event = new ReportEvent();
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("t", "s");
        eventData.put("dtype", "31");
        eventData.put("actid", mid);
        eventData.put("mid", adId);
        eventData.put("oid", adId);
        eventData.put("pf", DeviceUtils.getPlatform());
        eventData.put("chid", String.valueOf(AdCoreSetting.getChid()));
        eventData.put("appversion", DeviceUtils.getAppVersion());

        eventData.putAll(extra);

        event.setParams(eventData);
        String eventName = AdConfig.getInstance().getMindPingUrl();
        event.setEventName(eventName);
        event.setRetryable(true);
        PingFailureCache.getInstance().send(event);
    }

    /**
     * Only items with status 1 are sent. Source type 1 goes through sendUrlPing with its http
     * check. Other source types are sent as MMA pings only when both MMA switches, read once
     * before the loop, are on, and are dropped otherwise.
     */
    public static void sendClickPings(ReportClickItem[] items) {
        if (items == null || items.length == 0) {
            return;
        }
        boolean useMMA = AdConfig.getInstance().isMmaEnabled() && AppAdConfig.getInstance().isUseMma();
        for (ReportClickItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.getStatus() != 1) {
                continue;
            }
            if (item.getSourceType() == 1) {
                AdCoreLog.d(logTag, "doClickPing API: " + item.getUrl());
                PingReporter.sendUrlPing(item.getUrl());
            } else if (useMMA) {
                AdCoreLog.d(logTag, "doClickPing SDK: " + item.getUrl());
                PingReporter.sendSdkPing(item.getUrl());
            }
        }
    }

    /**
     * A failure while building the JSON is printed and the report is skipped. Otherwise the JSON
     * goes as the body to the exception report URL, without retry.
     */
    public static void reportException(Throwable ex, String data) {
        String cnt = null;
        try {
            cnt = buildErrorJson(ex, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(cnt)) {
            return;
        }

        ReportEvent event = new ReportEvent();
        event.setEventName(AdConfig.getInstance().getExceptionReportUrl());
        event.setReportData(cnt);
        PingFailureCache.getInstance().send(event);
    }

    /**
     * status=400 and confid=0 are appended with '&' directly to the configured error URL, and soid
     * and errortype go as params.
     */
    public static void sendErrorTypePing(String rtbRequestId, int errortype) {
        Map<String, String> sendParams = new HashMap<String, String>();
        sendParams.put("soid", rtbRequestId);
        sendParams.put("errortype", String.valueOf(errortype));

        ReportEvent event = new ReportEvent();
        event.setParams(sendParams);
        event.setEventName(AdConfig.getInstance().getErrorPingUrl() + "&status=400" + "&confid=" + "0");
        PingFailureCache.getInstance().send(event);
    }

    /**
     * Utils params are initialized from the context before the MMA ping, which is sent only when
     * both MMA switches are on.
     */
    public static void initSdkPing(Context context, String url) {
        Utils.initParams(context);

        boolean useMMA = AdConfig.getInstance().isMmaEnabled() && AppAdConfig.getInstance().isUseMma();
        if (useMMA) {
            sendSdkPing(url);
        }
    }

    /**
     * Codes in the first group send a step 100 ping only when isLivewRequested() is false. The
     * second group goes through pingStepForRequest, and because sendStep100Ping drops 200, 201 and
     * 605, those three only produce a ping via the step 200 branch. Code 204 sends step 200 only
     * when requestStep is 0. The last group always tries step 200, which does nothing for a null
     * item, and unlisted codes send nothing.
     */
    public static void sendStepPingForError(AdRequest request, ErrorCode err, int requestStep, AdItem item) {
        AdCoreLog.d(logTag, "doStepPing: " + err);
        if (err == null || request == null) {
            return;
        }
        int errorCode = err.getCode();
        switch (errorCode) {
            case 209:
            case 111:
            case 112:
            case 115:
            case 116:
            case 141:
            case 142:
            case 601:
            case 603:
            case 130:
            case 129:
            case 124:
            case 123:
            case 133:
            case 132:
            case 131:
            case 126:
            case 125:
            case 128:
            case 127:
            case 122:
            case 121:
            case 120:
            case 206:
            case 119: {
                if (!request.isLivewRequested()) {
                    PingReporter.sendStep100Ping(request, errorCode);
                }
                break;
            }
            case 240:
            case 300:
            case 605:
            case 201:
            case 200:
            case 205:
            case 203:
            case 208: {
                PingReporter.pingStepForRequest(request, errorCode);
                break;
            }
            case 204: {
                if (requestStep == 0) {
                    PingReporter.sendStep200Ping(item, request, errorCode);
                }
                break;
            }
            case 230:
            case 301:
            case 602:
            case 210: {
                PingReporter.sendStep200Ping(item, request, errorCode);
                break;
            }
        }
    }
}
