/*
 * Collects link events as JSON, queues them through the inherited BusinessReporter machinery, and
 * posts them in batches to a URL taken from the remote config. An event gets its id, optional
 * value and extra, a timestamp and optional biz pairs when it is added, but its sequence number
 * only when the post body is built. Global fields such as package, versions, OS and connection
 * type go into the base body. Whether events are kept and whether reporting starts are both read
 * from RemoteConfigManager at the time of each call.
 */
package com.tencent.tads.report;

import static com.tencent.tads.report.LinkReportConstants.LinkEventKey.BUSINESS;
import static com.tencent.tads.report.LinkReportConstants.LinkEventKey.EVENT_ID;
import static com.tencent.tads.report.LinkReportConstants.LinkEventKey.EXTRA;
import static com.tencent.tads.report.LinkReportConstants.LinkEventKey.SEQUENCE;
import static com.tencent.tads.report.LinkReportConstants.LinkEventKey.TIMESTAMP;
import static com.tencent.tads.report.LinkReportConstants.LinkEventKey.VALUE;
import static com.tencent.tads.report.LinkReportConstants.LinkGlobalParamKey.APP_VERSION;
import static com.tencent.tads.report.LinkReportConstants.LinkGlobalParamKey.CONNECTION_TYPE;
import static com.tencent.tads.report.LinkReportConstants.LinkGlobalParamKey.EVENTS;
import static com.tencent.tads.report.LinkReportConstants.LinkGlobalParamKey.OS;
import static com.tencent.tads.report.LinkReportConstants.LinkGlobalParamKey.PACKAGE_NAME;
import static com.tencent.tads.report.LinkReportConstants.LinkGlobalParamKey.SDK_VERSION;

import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.utility.ScreenLevelUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告链路日志上报通道，负责组装数据并上报
 */
public class LinkReporter extends BusinessReporter {

    private static final String TAG = "LinkReporter";
    /**
     * This sentinel means "no value": buildEvent writes "vl" only when the value differs from it,
     * so Integer.MIN_VALUE itself can never be sent as a value.
     */
    public static final int NO_VALUE = Integer.MIN_VALUE;
    private static final String SP_NAME = "LINK_EVENT_SP";
    /**
     * Fixed codes written to "os" and "sdk_st" on every base body.
     */
    private static final int OS_TYPE = 2;
    private static final int SDK_STATE = 13;

    /**
     * The timestamp is taken when the event is built, not when it is posted. If a JSONException is
     * thrown part way through, it is logged and the partly filled event is still returned and
     * queued.
     */
    private JSONObject buildEvent(int eventId, int value, Object extra, String[] bizKeys,
                                  Object[] bizValues) {
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_ID, eventId);
            if (value != NO_VALUE) {
                event.put(VALUE, value);
            }
            if (extra != null) {
                event.put(EXTRA, extra);
            }
            event.put(TIMESTAMP, System.currentTimeMillis());

            JSONObject bizObj = buildBizParams(bizKeys, bizValues);
            if (bizObj != null && bizObj.length() > 0) {
                event.put(BUSINESS, bizObj);
            }
        } catch (JSONException e) {
            AdCoreLog.e(TAG, "build event error.", e);
        }
        return event;
    }

    /**
     * Holder idiom: JVM class initialisation creates the single instance on the first call to
     * readBody.
     */
    private static class InstanceHolder {
        private static final LinkReporter INSTANCE = new LinkReporter();
    }

    public static LinkReporter readBody() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected JSONObject buildPostBody(JSONObject body, JSONArray events) {
        // Sequence numbers are written into the event objects themselves, so each build renumbers
        // and overwrites earlier values. A throw here is logged, and the body comes back without
        // the events key.
        if (body == null) {
            body = new JSONObject();
        }
        if (events != null) {
            try {
                fillEventsSeq(events);
                body.put(EVENTS, events);
            } catch (Throwable throwable) {
                AdCoreLog.e(TAG, "fill business params error.", throwable);
            }
        }
        return body;
    }

    @Override
    public void reportIfEnabled() {
        // This is checked on every call, and when link reporting is off nothing is started.
        if (RemoteConfigManager.getInstance().isEnableLinkReport()) {
            start(RemoteConfigManager.getInstance().getLinkReportInterval());
        }
    }

    @Override
    protected int getReportFrequency() {
        // Hands the remote link-report retry count to the base class as its frequency.
        return RemoteConfigManager.getInstance().getLinkReportRetryCount();
    }

    @Override
    protected void doReport() {
        AdCoreLog.d(TAG, "doReport");
        // Waits first and then checks body, so a body still empty after the wait or its timeout
        // sends nothing. A null ReportEvent also skips sending.
        prepareEvents();
        if (body == null || body.length() == 0) {
            AdCoreLog.i(TAG, "events is empty. no need to report.");
            return;
        }
        ReportEvent reportEvent =
                buildReportEvent(RemoteConfigManager.getInstance().getLinkReportUrl());
        if (reportEvent != null) {
            sendReport(reportEvent);
        }
    }

    private LinkReporter() {
        super(SP_NAME);
    }

    @Override
    protected JSONObject buildBaseBody(JSONObject body) {
        try {
            // 公共参数
            if (body == null) {
                body = new JSONObject();
            }
            // Package name and app version need the context. Without it the body still gets the
            // SDK version, OS, state and connection type.
            if (AdCoreUtils.CONTEXT != null) {
                body.put(PACKAGE_NAME, DeviceUtils.getAppPackageName());
                body.put(APP_VERSION, DeviceUtils.getAppVersion());
            }
            body.put(SDK_VERSION, AdManager.getInstance().getSdkVersion());
            body.put(OS, OS_TYPE);
            body.put(LinkReportConstants.LinkGlobalParamKey.SDK_STATE, SDK_STATE);
            // Any throw is logged, and the fields already put stay in the returned body.
            body.put(CONNECTION_TYPE, ScreenLevelUtil.getConnectionType(AdCoreUtils.CONTEXT));
        } catch (Throwable e) {
            AdCoreLog.e(TAG, "fill global params error.", e);
        }
        return body;
    }

    /** Lets the body saved by the last run load first, so its events go out with this report. */
    private void prepareEvents() {
        // The result of await is ignored, so doReport carries on after at most five seconds
        // whether or not the wait completed. An interrupt is logged and the report goes on.
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdCoreLog.e(TAG, "prepareEvents wait error.", e);
        }
    }

    private void fillEventsSeq(JSONArray events) {
        AdCoreLog.i(TAG, "fillEventsSeq, events: " + events);
        if (events == null) {
            return;
        }
        int length = events.length();
        // Numbers the events 0 to length-1 by array position. A bad element is logged and skipped,
        // and the rest still get their numbers.
        for (int i = 0; i < length; i++) {
            try {
                events.getJSONObject(i).put(SEQUENCE, i);
            } catch (Throwable throwable) {
                AdCoreLog.e(TAG, "put seq error.", throwable);
            }
        }
    }

    public void addEventIfEnabled(int eventId, int value, Object extra, String[] bizKeys,
                                  Object[] bizValues) {
        // With reporting disabled the event is dropped here, neither built nor queued.
        if (RemoteConfigManager.getInstance().isEnableLinkReport()) {
            addEvent(eventId, value, extra, bizKeys, bizValues);
        }
    }

    private void addEvent(int eventId, int value, Object extra, String[] bizKeys,
                          Object[] bizValues) {
        JSONObject event = buildEvent(eventId, value, extra, bizKeys, bizValues);
        AdCoreLog.i(TAG, "addEvent, event: " + event);
        enqueue(event);
    }

    /**
     * Behaves like addEventIfEnabled with NO_VALUE, plus a debug log of the id.
     */
    public void reportEventId(int eventId, Object extra, String[] keys, Object[] values) {
        AdCoreLog.d(TAG, "eventId: " + eventId);
        //链路打点
        addEventIfEnabled(eventId, LinkReporter.NO_VALUE, extra, keys, values);
    }

    /**
     * Pairs keys and values by index up to the shorter array, so three keys with two values give
     * two entries. Null or empty arrays return null, and the event then gets no "biz". A null
     * value removes its key instead of storing it.
     */
    private JSONObject buildBizParams(String[] keys, Object[] values) {
        if (keys == null || keys.length == 0 || values == null || values.length == 0) {
            return null;
        }

        JSONObject businessObject = new JSONObject();

        try {
            int length = Math.min(keys.length, values.length);
            for (int i = 0; i < length; i++) {
                businessObject.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            AdCoreLog.e(TAG, "put biz value error.", e);
        }

        return businessObject;
    }
}
