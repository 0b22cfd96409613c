/*
 * Reporting bridge for the DT reporting component that holds events back until the video SDK is
 * initialized. Both dtEvent overloads go through reportEvent. While the SDK is not initialized,
 * reportEvent queues the event; otherwise it stamps a sequence number and sends the event through
 * KTReportHelper. The instance registers with EventBus when constructed. A PlaceholderBean event
 * installs a Qimei listener, and when a Qimei arrives the queue is replayed with login fields and
 * the Qimei added, after which the instance unregisters.
 */
package com.tencent.qqliveaudiobox.vr;

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.videodetail.utils.PlaceholderBean;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiRegistry;
import com.tencent.smartscreen.video.report.KTReportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DTReportImpl implements IDTReport {
    /**
     * Incremented for each sent event, so biz_seq_id starts at 1, and queued events get their
     * numbers only when they are replayed.
     */
    private final AtomicLong sequence = new AtomicLong();
    private CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();

    public DTReportImpl() {
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean dtEvent(Object o, String s, Map<String, String> map, boolean b) {
        return reportEvent(s, map, b, null);
    }

    @Override
    public boolean dtEvent(Object o, String s, Map<String, String> map, boolean b, String s2) {
        return reportEvent(s, map, b, s2);
    }

    /**
     * Writes into the caller's map in place. Returns false for a queued event and true once the
     * event has been handed to KTReportHelper.
     */
    private boolean reportEvent(String eventKey, Map<String, String> params, boolean immediate, String appKey) {
        if (!KTVideoSDKHelper.isSdkInitialized()) {
            TvLog.info("DTReport", "DT report -> eventKey: " + eventKey + ",sdk has not init yet");
            pendingEvents.add(new PendingEvent(eventKey, params, immediate, appKey));
            return false;
        }
        if ("dt_act".equals(eventKey)) {
            params.put("is_first_install_old", String.valueOf(KTVideoSDKHelper.checkFirstInstall()));
        }
        params.put("biz_seq_id", String.valueOf(sequence.incrementAndGet()));
        KTReportHelper.reportTypedEvent(appKey, eventKey, params);
        return true;
    }

    @Subscribe
    public void onKTVideoSDKAccountInitEvent(PlaceholderBean event) {
        TvLog.info("DTReport", "KTVideoSDKAccountInitEvent");
        QimeiRegistry.addListener((from, qimei) -> onQimeiReady(from, qimei));
    }

    private void onQimeiReady(String from, String qimei) {
        TvLog.info("DTReport", "onQimeiCallback");
        VoiceEventParams params = new VoiceEventParams();
        // Replays a snapshot of the queue taken when the loop starts.
        List<PendingEvent> snapshot = new ArrayList<>(pendingEvents);
        for (PendingEvent event : snapshot) {
            event.params.put("dt_mainlogin", params.getMainLogin());
            event.params.put("dt_qq", params.getQQ());
            event.params.put("dt_qqopenid", params.getQQOpenID());
            event.params.put("dt_wxopenid", params.getWxOpenID());
            event.params.put("dt_accountid", params.getAccountID());
            // The same Qimei value is written under both qimei and qimei36.
            event.params.put("qimei", qimei);
            event.params.put("qimei36", qimei);
            // If the SDK is still not initialized, reportEvent queues a new PendingEvent.
            // removeAll compares by identity, so that new entry stays in the queue while the
            // replayed originals are removed.
            reportEvent(event.eventKey, event.params, event.immediate, event.appKey);
        }
        pendingEvents.removeAll(snapshot);
        // After one replay, later PlaceholderBean events no longer reach this instance.
        EventBus.getDefault().unregister(this);
    }

    private class PendingEvent {
        String appKey;
        String eventKey;
        boolean immediate;
        Map<String, String> params;

        public PendingEvent(String eventKey, Map<String, String> params, boolean immediate, String appKey) {
            this.appKey = appKey;
            this.eventKey = eventKey;
            this.immediate = immediate;
            this.params = params;
        }
    }
}
