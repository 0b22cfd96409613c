/*
 * Static helpers for the player logic. They translate wrapper player message codes into TVK
 * message codes through a fixed table, read ad and config flags from a video info, and add a
 * definition-switch request parameter when a global config flag is on. They also write the video
 * info's maps to the log in chunks. The table is filled once in the static initializer and only
 * read afterwards, and no method keeps any other state.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

public class PlayerHelper {
    private static final String TAG = "TVKPlayer[TVKPlayerManagerHelper.java]";
    // wrapper player message -> TVK message code
    private static HashMap<Integer, Integer> msgCodeMap = new HashMap<>();

    static {
        // Each entry maps one wrapper code to one TVK code, and no two entries share a TVK code; 0
        // maps to 20, the same code convertPlayerMsg returns for any unknown input.
        msgCodeMap.put(0, 20);
        msgCodeMap.put(112, 21);
        msgCodeMap.put(113, 22);
        msgCodeMap.put(501, 27);
        msgCodeMap.put(200, 29);
        msgCodeMap.put(124, 31);
        msgCodeMap.put(502, 33);
        msgCodeMap.put(503, 34);
        msgCodeMap.put(504, 35);
        msgCodeMap.put(505, 36);
        msgCodeMap.put(506, 38);
        msgCodeMap.put(209, 39);
        msgCodeMap.put(517, 42);
        msgCodeMap.put(508, 47);
        msgCodeMap.put(123, 53);
        msgCodeMap.put(509, 54);
        msgCodeMap.put(108, 55);
        msgCodeMap.put(107, 56);
        msgCodeMap.put(510, 58);
        msgCodeMap.put(524, 59);
        msgCodeMap.put(126, 60);
        msgCodeMap.put(105, 62);
        msgCodeMap.put(104, 63);
        msgCodeMap.put(128, 64);
        msgCodeMap.put(129, 65);
        msgCodeMap.put(511, 66);
        msgCodeMap.put(512, 67);
        msgCodeMap.put(513, 68);
        msgCodeMap.put(514, 69);
        msgCodeMap.put(515, 70);
        msgCodeMap.put(516, 72);
        msgCodeMap.put(528, 76);
        msgCodeMap.put(529, 77);
        msgCodeMap.put(530, 40);
        msgCodeMap.put(531, 41);
        msgCodeMap.put(532, 81);
        msgCodeMap.put(539, 95);
    }

    /**
     * Looks the code up in the table: 112 gives 21 and 539 gives 95. A code not in the table, such
     * as 999, logs a warning and yields 20, so a result of 20 cannot tell input 0 from an unknown
     * code.
     */
    public static int convertPlayerMsg(int what) {
        if (!msgCodeMap.containsKey(what)) {
            TVKLogger.warn(TAG, "wrapper player msg: " + what + "is unknown, return unknown");
            return 20;
        } else {
            return msgCodeMap.get(what);
        }
    }

    /**
     * Returns false only when the ad request parameter map holds adRequestMode with a non-empty
     * value other than "0", such as "1". A null video info, a null map, a missing key, an empty
     * value or "0" all count as default and give true.
     */
    public static boolean isAdRequestModeDefault(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo != null && videoInfo.getAdRequestParamMap() != null && videoInfo.getAdRequestParamMap().containsKey("adRequestMode")) {
            String adMode = videoInfo.getAdRequestParamMap().get("adRequestMode");
            return TextUtils.isEmpty(adMode) || TextUtils.equals(adMode, "0");
        }

        return true;
    }

    /**
     * True only when the video info is non-null and its config value for overall_state_enable,
     * looked up with "0" as the second argument, is exactly "1"; any other text, such as "true",
     * gives false.
     */
    public static boolean isOverallStateEnabled(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo != null && TextUtils.equals(videoInfo.getConfigMapValue("overall_state_enable", "0"), "1")) {
            return true;
        }
        return false;
    }

    /**
     * Adds defnswitch=0 only when the traffic-spike config flag is on, the video info is non-null
     * and the extra request parameters do not already hold defnswitch. An existing value is
     * therefore never overwritten, and whichever of this method and addAltDefnSwitch runs first
     * wins.
     */
    public static void addDefaultDefnSwitch(TVKPlayerVideoInfo videoInfo) {
        if (TVKMediaPlayerConfig.PlayerConfig.enable_traffic_spike_decrease_def.getValue() &&
                videoInfo != null && !videoInfo.getExtraRequestParamsMap().containsKey("defnswitch")) {
            videoInfo.addExtraRequestParamsMap("defnswitch", "0");
        }
    }

    /**
     * Uses the same guard as addDefaultDefnSwitch but writes "1"; with the flag off, neither
     * method touches the video info.
     */
    public static void addAltDefnSwitch(TVKPlayerVideoInfo videoInfo) {
        if (TVKMediaPlayerConfig.PlayerConfig.enable_traffic_spike_decrease_def.getValue() &&
                videoInfo != null && !videoInfo.getExtraRequestParamsMap().containsKey("defnswitch")) {
            videoInfo.addExtraRequestParamsMap("defnswitch", "1");
        }
    }

    /**
     * Dumps five string maps at info level and the report properties at debug level. If a map
     * changes while it is being iterated, the ConcurrentModificationException ends the dump with
     * one warning, so the maps after that one are not logged.
     */
    public static void logRequestInfo(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        try {
            logMap("### ConfigMap:", videoInfo.getConfigMap());
            logMap("### ExtraRequestParamsMap:", videoInfo.getExtraRequestParamsMap());
            logMap("### AdReportInfo:", videoInfo.getAdReportInfoMap());
            logMap("### ProxyExtra:", videoInfo.getProxyExtraMap());
            logMap("### AdRequestParamMap:", videoInfo.getAdRequestParamMap());
            logProperties("### ReportInfoProperties:", videoInfo.getReportInfoProperties());
        } catch (ConcurrentModificationException e) {
            TVKLogger.warn(TAG, "ConcurrentModificationException");
        }
    }

    private static void logMap(String name, Map<String, String> map) throws ConcurrentModificationException {
        // Builds name([key]=[value]&...) with a trailing & after each entry, or name(null) for a
        // null map.
        StringBuilder sb = new StringBuilder(name);
        sb.append("(");
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append("[");
                sb.append(entry.getKey());
                sb.append("]");
                sb.append("=");
                sb.append("[");
                sb.append(entry.getValue());
                sb.append("]&");
            }
        } else {
            sb.append("null");
        }
        sb.append(")");

        // Splits the text into pieces of at most 1024 characters, one log call each: 2500
        // characters give count 3 and pieces of 1024, 1024 and 452.
        int splitLen = 1024;
        int sbLen = sb.length();
        int count = sbLen / splitLen + 1;
        for (int i = 0; i < count; ++i) {
            // Takes a full 1024 characters while that many remain, otherwise just the rest.
            int leftCount = sbLen - i * splitLen >= splitLen ? splitLen : sbLen - i * splitLen;
            TVKLogger.info(TAG, sb.substring(i * splitLen, i * splitLen + leftCount));
        }
    }

    private static void logProperties(String name, TVKProperties properties) {
        TVKLogger.debug(TAG, name + properties.toString());
    }
}
