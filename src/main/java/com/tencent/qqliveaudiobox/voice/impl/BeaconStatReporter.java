/*
 * Bridges the app's event-reporting interface to the Beacon SDK: reportEventWithCategory sends
 * each event to BeaconReport as a realtime event, while reportEvent only writes a debug log line
 * with the id.
 */
package com.tencent.qqliveaudiobox.voice.impl;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.app.AppEventReporter;
import com.tencent.ktsdkbeacon.event.open.BeaconEvent;
import com.tencent.ktsdkbeacon.event.open.BeaconReport;
import com.tencent.ktsdkbeacon.event.open.EventResult;
import com.tencent.ktsdkbeacon.event.open.EventType;

import java.util.Map;

public class BeaconStatReporter implements AppEventReporter {
    @Override
    public void reportEventWithCategory(String category, String eventId, Map<String, String> reportData) {
        BeaconEvent event = BeaconEvent.builder()
                .withCode(eventId)
                .withType(EventType.DT_REALTIME)
                .withAppKey(category)
                .withParams(reportData).build();
        // The category serves as the Beacon app key and eventId as the event code; a null result
        // is ignored, and on failure the event id, error code and message come from the result
        // rather than the arguments.
        EventResult eventResult = BeaconReport.getInstance().report(event);
        if (eventResult != null) {
            if (eventResult.isSuccess()) {
                Logger2.info("StatImpl", "reportEvent ok" + ", eventID:" + eventId + ", reportData:" + reportData.toString());
            } else {
                Logger2.error("StatImpl", "reportEvent fail" + ", eventID: " + eventResult.eventID + ", errorCode:" + eventResult.errorCode + ", errMsg:" + eventResult.errMsg);
            }
        }
    }

    @Override
    public void reportEvent(String id, Map<String, String> reportData) {
        Logger2.debug("StatImpl", "reportDTEvent" + " id=" + id);
    }
}
