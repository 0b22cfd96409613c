/*
 * Copies selected TechReportInfo fields into a flat string map and sends it through BeaconReporter
 * as a player_retry_error sub-event of a single event name.
 */
package com.tencent.ktsdk.ktplayerkit.report.techreport;

import com.tencent.ktsdk.ktplayerkit.report.beacon.BeaconReporter;

import java.util.HashMap;
import java.util.Map;

public final class TechReporter {
    public static void reportRetryError(TechReportInfo info) {
        Map<String, String> properties = new HashMap<>();
        properties.put("sub_event_type", "player_retry_error");
        properties.put("cid", info.cid);
        properties.put("vid", info.vid);
        properties.put("flowID", info.flowId);
        properties.put("error_model", info.errorModel);
        properties.put("error_code", info.errorCode);
        properties.put("defn", info.definition);
        properties.put("audio_track", info.audioTrack);
        // The int fields are turned into text by string concatenation, so 0 becomes "0". String
        // fields go in as they are, null included. errorMessage, errorSource, extraInfo and
        // bizType are not sent.
        properties.put("retry_count", "" + info.retryCount);
        properties.put("policy", "" + info.policy);

        BeaconReporter.sendEvent("smart_screen_play_function_event", properties, null);
    }
}
