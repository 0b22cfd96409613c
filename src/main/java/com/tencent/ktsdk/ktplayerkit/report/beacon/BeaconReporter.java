/*
 * Turns a VideoReportParam into a video start or end report event. reportVideoEvent picks the
 * event by key, fills one map with the shared fields through fillCommonParams and another with
 * event-specific fields, then passes both to sendEvent. sendEvent forwards them to the reporter
 * obtained from SdkDependence.report(). Nothing is kept between calls: each call builds fresh
 * HashMaps, and the class holds only a log tag.
 */
package com.tencent.ktsdk.ktplayerkit.report.beacon;

import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.report.beacon.datong.VideoReportParam;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Beacon上报
 */
public final class BeaconReporter {

    /**
     * Log tag shared by the error paths.
     */
    private static final String TAG = "KTPlayer-Report[ReportBeacon]";

    /**
     * 上报VideoEvent， key: eventKey
     * 集合的Value：VideoReportParam vvParam
     *
     * @param eventKey       上报事件key
     * @param videoReportParam 上报事件Key包含的参数
     */
    public static void reportVideoEvent(String eventKey, VideoReportParam videoReportParam) {
        // A null param is logged and dropped before the switch. eventKey itself must be non-null,
        // because a String switch on null throws NullPointerException.
        if (videoReportParam == null) {
            KTPlayerLog.e(TAG, "reportVideoEvent videoReportParam null");
            return;
        }
        switch (eventKey) {
            // The common map becomes sendEvent's eventKV and the second map becomes its optionMap,
            // so event-specific keys belong in reportDataMap.
            case "dt_video_start": {
                Map<String, String> eventOptionMap = new HashMap<>();
                fillCommonParams(eventOptionMap, videoReportParam);
                // 构造上报内容
                Map<String, String> reportDataMap = new HashMap<>();
                // Five start fields are sent: start type, start reason, content type, content id
                // and video length.
                reportDataMap.put("dt_start_type",
                        VideoReportParam.toStringValue(videoReportParam.startType));
                reportDataMap.put("dt_start_reason",
                        VideoReportParam.toStringValue(videoReportParam.startReason));
                reportDataMap.put("dt_content_type",
                        VideoReportParam.toStringValue(videoReportParam.contentType));
                reportDataMap.put("dt_video_contentid",
                        VideoReportParam.toStringValue(videoReportParam.videoContentId));
                reportDataMap.put("dt_video_length", VideoReportParam.toStringValue(videoReportParam.videoLength));
                sendEvent("dt_video_start", eventOptionMap, reportDataMap);
                break;
            }
            // The end event repeats the start type, reason and content type alongside duration,
            // state times and end reason, so an end record carries them without the matching start
            // event.
            case "dt_video_end": {
                Map<String, String> eventOptionMap = new HashMap<>();
                fillCommonParams(eventOptionMap, videoReportParam);

                Map<String, String> reportDataMap = new HashMap<>();
                reportDataMap.put("dt_play_duration",
                        VideoReportParam.toStringValue(videoReportParam.playDuration));
                reportDataMap.put("dt_play_end_state_time",
                        VideoReportParam.toStringValue(videoReportParam.playEndStateTime));
                reportDataMap.put("dt_play_start_state_time",
                        VideoReportParam.toStringValue(videoReportParam.playStartStateTime));
                reportDataMap.put("dt_video_contentid",
                        VideoReportParam.toStringValue(videoReportParam.videoContentId));
                reportDataMap.put("dt_video_length", VideoReportParam.toStringValue(videoReportParam.videoLength));
                reportDataMap.put("dt_end_reason", VideoReportParam.toStringValue(videoReportParam.endReason));

                reportDataMap.put("dt_start_type",
                        VideoReportParam.toStringValue(videoReportParam.startType));
                reportDataMap.put("dt_start_reason",
                        VideoReportParam.toStringValue(videoReportParam.startReason));
                reportDataMap.put("dt_content_type",
                        VideoReportParam.toStringValue(videoReportParam.contentType));

                sendEvent("dt_video_end", eventOptionMap, reportDataMap);
                break;
            }
            // Any other key, including a misspelled one, sends nothing and only logs the key.
            default:
                KTPlayerLog.e(TAG, "reportVideoEvent fail, eventKey: " + eventKey);
                break;
        }
    }

    /**
     * 上报一个事件
     *
     * @param eventName 事件名
     * @param eventKV   公共参数
     * @param optionMap 事件参数
     */
    public static void sendEvent(String eventName, Map<String, String> eventKV,
                                 Map<String, String> optionMap) {
        // The maps are handed over as built; callers of this public method decide which keys count
        // as common and which as event-specific.
        SdkDependence.report().reportDtVVEvent(eventName, eventKV, optionMap);
    }

    /**
     * 填充两个事件的公共字段
     *
     * @param eventOptionMap   待填充的参数集合
     * @param videoReportParam 事件内容
     */
    private static void fillCommonParams(Map<String, String> eventOptionMap,
                                         VideoReportParam videoReportParam) {
        // Eleven keys are filled, the same for both events, each value converted by
        // VideoReportParam.toStringValue. Every key is put whatever the field holds, so both
        // events always carry the full common set.
        eventOptionMap.put("is_auto_play",
                VideoReportParam.toStringValue(videoReportParam.isAutoPlay));
        eventOptionMap.put("auto_type",
                VideoReportParam.toStringValue(videoReportParam.autoType));
        eventOptionMap.put("action_pos",
                VideoReportParam.toStringValue(videoReportParam.actionPos));
        eventOptionMap.put("play_vid",
                VideoReportParam.toStringValue(videoReportParam.playVid));
        eventOptionMap.put("fml_vid",
                VideoReportParam.toStringValue(videoReportParam.fmlVid));
        eventOptionMap.put("fml_cid",
                VideoReportParam.toStringValue(videoReportParam.fmlCid));

        eventOptionMap.put("play_source",
                VideoReportParam.toStringValue(videoReportParam.playSource));
        eventOptionMap.put("pay_type",
                VideoReportParam.toStringValue(videoReportParam.payType));
        eventOptionMap.put("vodf",
                VideoReportParam.toStringValue(videoReportParam.vodf));
        eventOptionMap.put("pay_status",
                VideoReportParam.toStringValue(videoReportParam.payStatus));
        eventOptionMap.put("playbox_type",
                VideoReportParam.toStringValue(videoReportParam.playboxType));
    }
}
