/*
 * Parses JSON replies into RichMediaData and SmartSpeedResult objects. parseRichMediaResult reads
 * the error fields, returns early on a non-zero err_code, and otherwise passes the nested data
 * string of each "master" entry to parseMaster. parseSmartSpeedResult reads metadata and a results
 * array, and parseSmartSpeed turns each segment's content string into a rate rounded to two
 * decimals. Segments without a usable rate are dropped. JSON errors are logged, and the public
 * parsers return whatever was filled before the error.
 */
package com.tencent.qqlive.tvkplayer.richmedia.utils;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaData;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaData.MasterPlaylist;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVKRichMediaUtils {
    private static final String TAG = "TVKRichMedia[TVKRichMediaUtils.java]";
    /**
     * Public sentinel from parseSmartSpeed meaning no rate; segments carrying it are excluded from
     * the results.
     */
    public static final float SPEED_RATE_INVALID_VALUE = -1.0f;
    /**
     * US symbols force '.' as the decimal separator, so the formatted text can be read back by
     * Float.parseFloat in any default locale.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * The input is a JSON document carried as a string inside the outer reply. Any JSONException
     * returns null and discards the partial playlist, so the caller skips it whole.
     */
    private static MasterPlaylist parseMaster(String masterString) {
        MasterPlaylist masterPlaylist = new MasterPlaylist();
        try {
            JSONObject masterJsonObject = new JSONObject(masterString);
            masterPlaylist.protocol = masterJsonObject.optString("protocol");
            masterPlaylist.version = masterJsonObject.optString("version");
            masterPlaylist.date = masterJsonObject.optString("date");
            JSONArray resultJsonArray = masterJsonObject.optJSONArray("result");
            if (resultJsonArray != null && resultJsonArray.length() > 0) {
                for (int i = 0; i < resultJsonArray.length(); ++i) {
                    // Throws for a non-object element, which aborts the whole playlist through the
                    // catch below.
                    JSONObject resultObject = resultJsonArray.getJSONObject(i);
                    if (resultObject != null) {
                        MasterPlaylist.MasterIndexInfo masterIndexInfo = new MasterPlaylist.MasterIndexInfo();
                        masterIndexInfo.type = resultObject.optString("type");
                        // optInt yields 0 when the key is missing or not numeric; optString yields
                        // "" when missing.
                        masterIndexInfo.segmentLength = resultObject.optInt("segmentLength");
                        JSONArray bindArrays = resultObject.optJSONArray("binding");
                        if (bindArrays != null && bindArrays.length() > 0) {
                            for (int j=0; j<bindArrays.length(); j++) {
                                // Bindings are appended in array order.
                                masterIndexInfo.bindings.add(bindArrays.getString(j));
                            }
                        }
                        masterIndexInfo.detail = resultObject.optString("detail");

                        masterPlaylist.indexInfos.add(masterIndexInfo);
                        TVKLogger.i(TAG, "parseMaster add indexInfo,"
                                + " type:" + masterIndexInfo.type
                                + ", segmentLength:" + masterIndexInfo.segmentLength
                                + ", detail:" + masterIndexInfo.detail);
                    }
                }
            }
        } catch (JSONException e) {
            TVKLogger.w(TAG, "parseMaster jsonException: " + e.getMessage());
            return null;
        }

        return masterPlaylist;
    }

    /**
     * Never returns null. An empty or malformed body lands in the catch and returns the object
     * with whatever fields were set before the error.
     */
    public static RichMediaData parseRichMediaResult(String body) {
        RichMediaData richMediaData = new RichMediaData();

        try {
            JSONObject bodyJsonObject = new JSONObject(body);
            richMediaData.errCode = bodyJsonObject.optInt("err_code");
            richMediaData.errSubCode = bodyJsonObject.optInt("err_sub_code");
            richMediaData.msg = bodyJsonObject.optString("msg");

            // On a server error the master list stays empty and only the error fields are
            // meaningful.
            if (richMediaData.errCode != 0) {
                TVKLogger.e(TAG, "parseRichMediaResult err_code:" + richMediaData.errCode
                        + ", err_sub_code:" + richMediaData.errSubCode
                        + ", msg:" + richMediaData.msg);
                return richMediaData;
            }

            JSONArray dataDetailArray = bodyJsonObject.optJSONArray("rich_media_info");
            if (dataDetailArray != null && dataDetailArray.length() > 0) {
                for (int i=0; i<dataDetailArray.length(); i++) {
                    // A non-object element throws, which ends the loop while keeping the playlists
                    // already added.
                    JSONObject dataDetail = dataDetailArray.getJSONObject(i);

                    if (dataDetail != null) {
                        String dataFormat = dataDetail.optString("data_format");
                        String dataContent = dataDetail.optString("data");

                        // optString returns "" for a missing key, so the equals call cannot hit
                        // null; only "master" is parsed.
                        if (dataFormat.equals("master")) {
                            MasterPlaylist masterPlaylist = parseMaster(dataContent);
                            // A playlist whose nested JSON failed to parse is skipped; the failure
                            // was already logged in parseMaster.
                            if (masterPlaylist != null) {
                                richMediaData.masterList.add(masterPlaylist);
                            }
                        } else {
                            TVKLogger.w(TAG, "parseRichMediaResult unKnow data_format:" + dataFormat + ", ignore it");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TVKLogger.w(TAG, "parseRichMediaResult jsonException: " + e.getMessage());
        }

        TVKLogger.i(TAG, "parseRichMediaResult over, masterList.size:" + richMediaData.masterList.size()
                + ", detail.size:" + richMediaData.detail.size());
        return richMediaData;
    }

    /**
     * Example: {"component":{"smoothRate":1.256}} is unwrapped to the inner object, formatted as
     * "1.26" and returned as 1.26f. An empty string, a missing smoothRate or a JSON error leaves
     * the sentinel.
     */
    private static float parseSmartSpeed(String speedString) {
        if (TextUtils.isEmpty(speedString)) {
            return SPEED_RATE_INVALID_VALUE;
        }

        float rate = SPEED_RATE_INVALID_VALUE;
        try {
            JSONObject smartSpeedObject = new JSONObject(speedString);
            if (smartSpeedObject.has("component")) {
                // When present, component replaces the top-level object, so smoothRate is looked
                // up only inside it.
                smartSpeedObject = smartSpeedObject.optJSONObject("component");
            }
            if (smartSpeedObject.has("smoothRate")) {
                float smoothRate = (float) smartSpeedObject.optDouble("smoothRate");
                // The round trip through text rounds to two decimals.
                rate = Float.parseFloat(DECIMAL_FORMAT.format(smoothRate));
            }
        } catch (JSONException e) {
            TVKLogger.w(TAG, "parseSmartSpeed jsonException: " + e.getMessage());
        }

        return rate;
    }

    /**
     * Never returns null. Metadata fields default to "" and segment times default to 0 when
     * missing. A JSON error keeps the segments collected so far.
     */
    public static SmartSpeedResult parseSmartSpeedResult(String resultString) {
        SmartSpeedResult scaleSpeedResult = new SmartSpeedResult();
        try {
            JSONObject scaleSpeedResultObject = new JSONObject(resultString);
            scaleSpeedResult.protocol = scaleSpeedResultObject.optString("protocol");
            scaleSpeedResult.version = scaleSpeedResultObject.optString("version");
            scaleSpeedResult.aiVersion = scaleSpeedResultObject.optString("aiVersion");
            scaleSpeedResult.type = scaleSpeedResultObject.optString("type");
            scaleSpeedResult.namespace = scaleSpeedResultObject.optString("namespace");

            JSONArray resultsArray = scaleSpeedResultObject.optJSONArray("results");
            if (resultsArray != null && resultsArray.length() > 0) {
                for (int i=0; i<resultsArray.length(); i++) {
                    JSONObject speedResultObject = resultsArray.getJSONObject(i);
                    if (speedResultObject != null) {
                        SmartSpeedResult.SmartSpeedSegment speedRange = new SmartSpeedResult.SmartSpeedSegment();
                        speedRange.startTime = speedResultObject.optInt("startTime");
                        speedRange.endTime = speedResultObject.optInt("endTime");
                        String content = speedResultObject.optString("content");
                        speedRange.smoothRate = parseSmartSpeed(content);
                        // An exact comparison works because the sentinel is assigned directly. A
                        // real rate that rounds to -1.00 is also treated as invalid and dropped.
                        if (speedRange.smoothRate == SPEED_RATE_INVALID_VALUE) {
                            TVKLogger.w(TAG, "content: " + content);
                        } else {
                            scaleSpeedResult.segments.add(speedRange);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TVKLogger.w(TAG, "parseSmartSpeedResult jsonException: " + e.getMessage());
        }

        return scaleSpeedResult;
    }
}
