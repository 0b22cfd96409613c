/*
 * Sends ad reports as messages to the shared ReportHandler, which does the real work. Order and
 * empty-item exposures and page views are each reported at most once per object, using flags kept
 * on the object. Click reports skip that check. The matching monitoring URLs go out only when the
 * order's pvType fits the current kind. API URLs are queued directly. SDK URLs are first rewritten
 * by MmaTracker, and only when both MMA switches are on. Exceptions are packed into a JSON string
 * and posted like any other message.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.tads.cache.OrderCacheManager;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.AdTypeConfig;
import com.tencent.tads.service.SplashConfig;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报接口，所有上报通过ReportHandler发送
 */
public class AdReporter {

    /**
     * Every public entry point only posts a message here. Reporting work is therefore deferred to
     * the handler's message processing, not done inline in the caller.
     */
    private static final ReportHandler handler = ReportHandler.getInstance();

    /**
     * The start, stop and flush methods post only a message code (1, -1, 5) with no payload. What
     * each code triggers is decided by ReportHandler.
     */
    public static void startReporting() {
        handler.sendEmptyMessage(1);
    }

    public static void stopReporting() {
        handler.sendEmptyMessage(-1);
    }

    public static void sendFlush() {
        handler.sendEmptyMessage(5);
    }

    public static void ignoreReport(String params, boolean forceFetchOrder) {
    }

    /**
     * isExp picks exposure, otherwise page view. The order's matching flag gates the call and is
     * set here. Flags are set only after DefaultReportEvent.create returns non-null, so a failed
     * create leaves the order eligible for a later call.
     */
    public static void reportOrder(TadOrder order, boolean isExp) {
        if (order == null) {
            return;
        }
        if (isExp && order.isExposured) {
            return;
        }
        if (!isExp && order.isPv) {
            return;
        }
        DefaultReportEvent event = DefaultReportEvent.create(order, isExp);
        if (event == null) {
            return;
        }
        // True when pvType matches the current kind: pvType 0 on exposure, pvType 1 on page view.
        // For example, an order with pvType 1 has its monitoring URLs sent on the page-view call,
        // not on exposure.
        boolean isCpcOrder = false;
        if (isExp) {
            if (!TextUtils.isEmpty(order.getBoxType())) {
                reportBoxType(order);
            }
            // The record event is posted with 999 on the exposure path and 998 on the page-view
            // path. The flag is set right after, so a second call returns early at the checks
            // above.
            AdReporter.sendOrderEvent(order, 999);
            order.isExposured = true;
            if (order.pvType == 0) {
                isCpcOrder = true;
            }
        } else {
            AdReporter.sendOrderEvent(order, 998);
            order.isPv = true;
            if (order.pvType == 1) {
                isCpcOrder = true;
            }
        }
        sendRecord(event);

        // pvType与当前上报类型匹配时，同时上报监测链接
        if (isCpcOrder) {
            event.vid = order.oid;
            if (order.loid == 4) {
                TadManager.handleChannelReport(order.channel);
            }
            reportUrls(order.mmaExpApiList, order.mmaExpSdkList);
            // The order cache is told about the order only on the matching branch, after its
            // monitoring URLs have been queued.
            OrderCacheManager.getInstance().onOrderReported(order.oid);
        }
    }

    /**
     * 点击上报
     */
    public static void reportOrderClick(TadOrder order) {
        // Clicks have no once-only flag, so each call queues a new event plus the click monitoring
        // URLs.
        if (order == null) {
            return;
        }
        DefaultReportEvent event = DefaultReportEvent.create(order);
        if (event == null) {
            return;
        }
        sendRecord(event);
        reportUrls(order.mmaClkApiList, order.mmaClkSdkList);
    }

    /**
     * Every DefaultReportEvent, including those for bare URLs, reaches the handler as message code
     * 2.
     */
    public static void sendRecord(DefaultReportEvent event) {
        handler.obtainMessage(2, event).sendToTarget();
    }

    /**
     * Only numeric box types 7, 8 and 9 produce a report. For example, "8" becomes code 10314,
     * while "3" or a non-numeric value sends nothing.
     */
    public static void reportBoxType(TadOrder order) {
        if (AdCoreUtils.isNumeric(order.getBoxType())) {
            int boxType = Integer.parseInt(order.getBoxType());
            switch (boxType) {
                case 7:
                    reportOrderWithCode(order, "10313");
                    break;
                case 8:
                    reportOrderWithCode(order, "10314");
                    break;
                case 9:
                    reportOrderWithCode(order, "10315");
                    break;
                default:
                    break;
            }
        }
    }

    public static void reportOrderWithCode(TadOrder order, final String errorCode) {
        if (order == null) {
            return;
        }
        //构建上报item
        DefaultReportEvent event = DefaultReportEvent.create(order, errorCode);
        if (event == null) {
            return;
        }
        sendRecord(event);
    }

    /**
     * Uses the same once-per-kind flags as orders, but sends no monitoring URLs. The channel
     * report runs for both exposure and page view whenever loid is 4.
     */
    public static void reportEmptyItem(TadEmptyItem emptyItem, boolean isExp) {
        if (emptyItem == null) {
            return;
        }
        if (isExp && emptyItem.isExposured) {
            return;
        }
        if (!isExp && emptyItem.isPv) {
            return;
        }

        //构建上报item
        DefaultReportEvent event = DefaultReportEvent.create(emptyItem, isExp);
        if (event == null) {
            return;
        }

        if (isExp) {
            AdReporter.sendEmptyItemEvent(emptyItem, 999);
            emptyItem.isExposured = true;
        } else {
            AdReporter.sendEmptyItemEvent(emptyItem, 998);
            emptyItem.isPv = true;
        }
        if (emptyItem.loid == 4) {
            TadManager.handleChannelReport(emptyItem.channel);
        }
        sendRecord(event);
    }

    /**
     * Null entries are skipped, and an item that is neither API nor SDK is dropped. URLs are added
     * as returned, without checks.
     */
    public static void reportOutPlayerItems(final List<OutPlayerReportItem> outPlayerReportItems) {
        if (outPlayerReportItems == null)
            return;
        ArrayList<String> apiUrls = new ArrayList<String>();
        ArrayList<String> sdkUrls = new ArrayList<String>();
        for (OutPlayerReportItem item : outPlayerReportItems) {
            if (item == null)
                continue;
            if (item.isApi()) {
                apiUrls.add(item.getUrl());
            } else if (item.isSdk()) {
                sdkUrls.add(item.getUrl());
            }
        }
        reportUrls(apiUrls, sdkUrls);
    }

    /**
     * API URLs are queued as-is. SDK URLs are sent only when SplashConfig MMA use and the AdCore
     * SDK switch are both on; otherwise they are dropped.
     */
    public static void reportUrls(ArrayList<String> apiUrls, ArrayList<String> sdkUrls) {
        if (!AdCoreUtils.isEmpty(apiUrls)) {
            for (String s : apiUrls) {
                sendRecord(new DefaultReportEvent(s));
            }
        }
        boolean sdkEnable = SplashConfig.getInstance().isUseMma()
                && AdCoreConfig.getInstance().isSdkReportEnabled();
        if (sdkEnable && !AdCoreUtils.isEmpty(sdkUrls)) {
            for (String s : sdkUrls) {
                // The tracker is initialised inside the loop, once per URL, before that URL is
                // turned into its report URL.
                com.tencent.adcore.mma.api.MmaTracker.getInstance().init(AdCoreUtils.CONTEXT,
                        AdTypeConfig.getInstance().getMmaConfig());
                String url = com.tencent.adcore.mma.api.MmaTracker.getInstance().getReportUrl(s);
                sendRecord(new DefaultReportEvent(url));
            }
        }
    }

    public static void sendOrderEvent(TadOrder order, int eventType) {
        if (order == null) {
            return;
        }
        AdReportRecord record = new AdReportRecord(order, eventType);
        handler.obtainMessage(6, record).sendToTarget();
    }

    public static void sendEmptyItemEvent(TadEmptyItem emptyItem, int eventType) {
        if (emptyItem == null) {
            return;
        }
        AdReportRecord record = new AdReportRecord(emptyItem, eventType);
        handler.obtainMessage(6, record).sendToTarget();
    }

    /**
     * Posts the caller's record object itself, as message code 6, the same code the order and
     * empty-item helpers use.
     */
    public static void sendEvent(AdReportRecord report) {
        if (report == null) {
            return;
        }
        handler.obtainMessage(6, report).sendToTarget();
    }

    /**
     * The type argument goes into the source field and the oid into the type field, as a string. A
     * null or empty namespace sends nothing.
     */
    public static void sendLogEvent(String type, String namespace, long oid) {
        if (TextUtils.isEmpty(namespace)) {
            return;
        }
        ReportSourceInfo sourceInfo = new ReportSourceInfo();
        sourceInfo.setNamespace(namespace);
        sourceInfo.setSource(type);
        sourceInfo.setType(String.valueOf(oid));
        handler.obtainMessage(7, sourceInfo).sendToTarget();
    }

    /**
     * Returns only when there is neither a throwable nor a postfix. A postfix alone is still
     * reported as ex_msg.
     */
    public static void reportException(Throwable e, String postfix) {
        if (e == null && TextUtils.isEmpty(postfix)) {
            return;
        }
        JSONObject data = new JSONObject();
        // Any failure while building the JSON is swallowed by the catch below, so nothing is
        // posted in that case.
        try {
            data.put("pf", DeviceUtils.getPlatform());
            data.put("data", TadUtil.getEncryptDataStr());
            data.put("appname", TadUtil.getApkName());

            if (e == null) {
                data.put("ex_msg", postfix);
            } else {
                if (e.getClass() != null) {
                    data.put("ex_name", e.getClass().getName());
                }
                // This string always contains at least the space, so the emptiness check below
                // always passes. A null message and null postfix give "null null".
                String msg = e.getMessage() + " " + postfix;
                if (!TextUtils.isEmpty(msg)) {
                    data.put("ex_msg", msg);
                }
                if (e.getCause() != null) {
                    data.put("ex_reason", e.getCause().toString());
                }
                StackTraceElement[] tracers = e.getStackTrace();
                if (tracers != null && tracers.length > 0) {
                    JSONArray array = new JSONArray();
                    int index = 0;
                    // index advances only for non-null frames, so the JSON array stays dense even
                    // if frames are skipped.
                    for (StackTraceElement tracer : tracers) {
                        if (tracer != null) {
                            array.put(index++, tracer.toString());
                        }
                    }
                    data.put("ex_callStackSymbols", array);
                }
            }
            handler.obtainMessage(8, data.toString()).sendToTarget();
        } catch (Throwable ignored) {
        }
    }

}
