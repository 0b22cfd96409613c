/*
 * Builds the time-check request URL and turns the JSON response into ServerTimeInfo. buildUrl
 * assembles an https query string from the domain, optional IP detail texts, client id and extra
 * parameters. parseServerTime reads the data object, converts server_time from seconds to
 * milliseconds and fills two IPDetail records through parseIpDetail.
 */
package com.lanvenex.lib.timealign.request;

import android.text.TextUtils;

import com.lanvenex.lib.timealign.IPDetail;
import com.lanvenex.lib.timealign.ServerTimeInfo;
import com.lanvenex.lib.timealign.util.TimeAlignLog;

import java.util.Map;

import org.json.JSONObject;

public class TimeRequestHelper {

    public static String buildUrl(String domain, String clientId, String ipDetail, String extraIpDetail, Map<String, String> extra) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(domain)) {
            TimeAlignLog.logError("Time Align domain hide not set !");
            domain = "time.service.example";
        }
        boolean hasParams = false;
        builder.append(String.format("https://%s/i-tvbin/sys/check_sys_info", domain));
        if (!TextUtils.isEmpty(ipDetail) || !TextUtils.isEmpty(extraIpDetail)) {
            // Both parts are added when either is non-empty, and a null part is formatted as the
            // text null.
            builder.append(String.format("?ipdetail=%s&extraipdetail=%s", ipDetail, extraIpDetail));
            hasParams = true;
        }

        if (!TextUtils.isEmpty(clientId)) {
            builder.append(hasParams ? "&" : "?");
            // The client id is appended as a bare query segment, with no key.
            builder.append(clientId);
            hasParams = true;
        }
        if (!hasParams) {
            builder.append("?");
        }
        // Example: domain d and client id c with no IP detail give .../check_sys_info?c&, and an
        // extra k=v then adds &k=v, giving ?c&&k=v. With no parameters at all the URL ends in ?
        // and extra gives ?&k=v.
        if (!builder.toString().endsWith("?")) {
            builder.append("&");
        }
        if (extra != null && !extra.isEmpty()) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // Entries with an empty key or value are skipped, and the rest are appended as
                // given.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        TimeAlignLog.debug("request url = " + builder.toString());
        return builder.toString();
    }

    private static IPDetail parseIpDetail(JSONObject jsonObject) {
        IPDetail ipDetail = new IPDetail();
        // A missing object yields an IPDetail whose fields are all empty strings.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        ipDetail.backbone = jsonObject.optString("backbone");
        ipDetail.city = jsonObject.optString("city");
        ipDetail.country = jsonObject.optString("country");
        ipDetail.ip = jsonObject.optString("ip");
        ipDetail.province = jsonObject.optString("province");
        ipDetail.town = jsonObject.optString("town");
        return ipDetail;
    }

    public static ServerTimeInfo parseServerTime(String retload) throws Exception {
        if (TextUtils.isEmpty(retload)) {
            return null;
        }

        JSONObject rspJson = new JSONObject(retload);
        // A response without data gives null, the same as an empty body.
        if (!rspJson.has("data")) {
            // 没有 data 字段时不解析
            return null;
        }
        TimeAlignLog.debug("parse " + (rspJson != null ? rspJson.toString() : null));
        JSONObject data = rspJson.getJSONObject("data");
        ServerTimeInfo serverTimeInfo = new ServerTimeInfo();
        serverTimeInfo.clientIp = data.optString("client_ip");
        serverTimeInfo.randomKey = data.optString("rand_key");
        // server_time arrives in seconds; a missing value gives 0.
        serverTimeInfo.serverTime = data.optLong("server_time") * 1000L;
        serverTimeInfo.ipDetail = parseIpDetail(data.optJSONObject("ipdetail"));
        serverTimeInfo.extraIpDetail = parseIpDetail(data.optJSONObject("extraipdetail"));
        // area_id defaults to the empty string when absent.
        serverTimeInfo.areaId = data.optString("area_id", "");
        return serverTimeInfo;
    }
}
