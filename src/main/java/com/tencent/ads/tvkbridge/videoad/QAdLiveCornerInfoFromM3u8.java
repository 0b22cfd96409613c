/*
 * Parses one HLS playlist tag line that starts with "#EXT-QQHLS-AD:" into a live ad event object.
 * Everything after the first "@" is Base64-decoded into UTF-8 JSON, which must hold six string
 * keys that fill the public fields. generatorForAdRequest writes four of them back out as request
 * JSON, with encrypt sent under the key "adspot". Every failure in parsing returns null instead of
 * throwing.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.adcore.utility.AdCoreLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QAdLiveCornerInfoFromM3u8 {
    private static final String TAG = "[QAd]" + QAdLiveCornerInfoFromM3u8.class.getSimpleName();

    public static final String LIVE_AD_HLS_M3U8_TAG_PREFIX = "#EXT-QQHLS-AD:";
    public static final String LIVE_AD_HLS_M3U8_EVENT_ID = "10001";

    /**
     * These fields are filled only by parseLiveIvbInfo; fullDesc holds the decoded JSON text
     * unchanged.
     */
    public String seqId;        // 序列ID
    public String eventId;      // 事件ID
    public String eventMsg;     // 事件MSG
    public String version;      // 版本
    public String encrypt;      // 广告位ID
    public String showApp;
    public String fullDesc;     // 整个json串

    public static QAdLiveCornerInfoFromM3u8 parseLiveIvbInfo (String url) {
        // Used only inside log messages.
        String tag = "frame";
        if (TextUtils.isEmpty(url)) {
            AdCoreLog.i(TAG, "[" + tag + "] ad process , player_m3u8_tag , tag is null");
            return null;
        }
        if (!url.startsWith(QAdLiveCornerInfoFromM3u8.LIVE_AD_HLS_M3U8_TAG_PREFIX)) {
            AdCoreLog.i(TAG, "[" + tag + "] ad process , player_m3u8_tag , tag not startwith prefix");
            return null; //得当做错误来看
        }
        AdCoreLog.i(TAG, "[ivb] ad process , player_m3u8_tag , tag : " + url);
        url = url.substring("#EXT-QQHLS-AD:".length());  //去掉头
        if (TextUtils.isEmpty(url)) {
            return null; //得当做错误来看
        }
        // If there is no "@", indexOf gives -1 and substring(0) keeps the whole rest. For example,
        // "X@Y" becomes "Y" and "Y" stays "Y".
        String subStr = url.substring(url.indexOf("@") + 1); //去掉事件id

        //对json串进行解码
        String json = null;
        AdCoreLog.i(TAG, "[ivb] ad process , player_m3u8_tag , bas64 json : " + subStr);
        if (TextUtils.isEmpty(subStr)) {
            return null;
        }
        try {
            // Input that is not valid Base64 throws here. The exception is caught and json stays
            // null, so the check below returns null.
            byte[] data = Base64.decode(subStr, Base64.DEFAULT);
            json = new String(data, "UTF-8");
            AdCoreLog.i(TAG, "[ivb] ad process , player_m3u8_tag , json : " + json);
        } catch (Exception e) {
            AdCoreLog.e(TAG, "[ivb] ad , json decoder exception : " + e.getMessage());
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        //组装对象
        try {
            // getString throws when a key is missing, so all six keys are required; any one
            // missing makes the method return null.
            JSONObject joLiveInfo = new JSONObject(json);
            QAdLiveCornerInfoFromM3u8 liveEventInfo = new QAdLiveCornerInfoFromM3u8();
            liveEventInfo.seqId = joLiveInfo.getString("seqId");
            liveEventInfo.eventId = joLiveInfo.getString("eventId");
            liveEventInfo.eventMsg = joLiveInfo.getString("eventMsg");
            liveEventInfo.version = joLiveInfo.getString("version");
            liveEventInfo.encrypt = joLiveInfo.getString("encrypt");
            liveEventInfo.showApp = joLiveInfo.getString("showApp");
            liveEventInfo.fullDesc = json;
            return liveEventInfo;
        } catch (JSONException e) {
            AdCoreLog.e(TAG,"[ivb] ad , json to event info exception : " + e.getMessage());
        }
        return null;
    }

    public String generatorForAdRequest(){
        // org.json drops a key whose value is null, so unset fields are left out of the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seqId", seqId);
            jsonObject.put("eventId", eventId);
            jsonObject.put("eventMsg", eventMsg);
            jsonObject.put("adspot", encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
