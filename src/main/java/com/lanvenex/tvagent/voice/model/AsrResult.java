/*
 * Parses one recognition message into voice id, end flag, return code and first-sentence text. The
 * static helpers read the same keys strictly and throw when one is missing. parse reads leniently,
 * and when is_end is 1 it builds a VoiceResult from the sceneinfo string.
 */
package com.lanvenex.tvagent.voice.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "msg_id": "250e8286-33c6-11e9-9ae4-7aaf8d7212b4",
 * "send_id": 74,
 * "ret": 0,
 * "client_ip": "10.50.5.38",
 * "res": {
 * "sentences": [{
 * "text": "修仙传"
 * }]
 * },
 * "is_end": 0,
 * "voice_id": "23b0c653acea8a38bdf7388303bfbf17"
 */
@Deprecated
public class AsrResult {
    /**
     * Holds the same object that was passed to parse.
     */
    public JSONObject rawJson;

    public String voiceId;

    public int isEnd;

    public int retCode;

    public String text;

    public VoiceResult voiceResult;

    public static String getVoiceId(JSONObject json) throws JSONException {
        return json.getString("voice_id");
    }

    /**
     * Reads only the first sentence and throws if res, sentences or a first entry is missing.
     */
    public static String getText(JSONObject json) throws JSONException {
        JSONObject res = json.getJSONObject("res");
        JSONArray sentences = res.getJSONArray("sentences");
        JSONObject sentence = sentences.getJSONObject(0);
        return sentence.getString("text");
    }

    public void parse(JSONObject json) throws JSONException {
        rawJson = json;
        voiceId = json.optString("voice_id");
        isEnd = json.optInt("is_end", 0);
        retCode = json.optInt("ret", 0);

        JSONObject res = null;
        JSONArray sentences = null;
        JSONObject sentence = null;
        // A missing res or sentences leaves text unchanged; the exception is printed and not
        // rethrown.
        try {
            res = json.getJSONObject("res");
            sentences = res.getJSONArray("sentences");
            sentence = sentences.getJSONObject(0);
            text = sentence.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sceneinfo
        //
        // {
        // "rc":0,
        // "valid":1,
        // "Result":"close the application",
        // "intent":"{\"_cmdtype\":\"command\",\"_prototype\":\"0\",
        // \"_response_msg\":\"1\",\"_result\":\"success\","
        // "\"_value\":{\"_command\":\"2002\",\"parameters\":{\"switch_value\":\"3\"}},"
        // "\"_vr_context\":\"home\",\"_vr_iplist\":[],\"_voice_template\":\"1\"}",
        // "semantic":{"slots":{"userword":"close the application"}
        // }
        if (isEnd == 1) {
            String sceneinfo = json.optString("sceneinfo");
            if (!TextUtils.isEmpty(sceneinfo)) {
                // 去除BOM字符，才能判断空字符串
                sceneinfo = sceneinfo.replaceAll("\ufeff", "");
            }

            VoiceResult voiceResult = new VoiceResult();
            JSONObject sceneinfoObject = null;
            if (!TextUtils.isEmpty(sceneinfo)) {
                // Text that is not valid JSON throws out of parse, and voiceResult stays unset
                // because it is assigned last.
                sceneinfoObject = new JSONObject(sceneinfo);
                voiceResult.rawText = sceneinfo;
                voiceResult.rawJson = sceneinfoObject;
            } else {
                // An empty sceneinfo yields "{}", so VoiceResult gets its defaults.
                sceneinfoObject = new JSONObject();
                voiceResult.rawText = sceneinfoObject.toString();
                voiceResult.rawJson = sceneinfoObject;
            }
            voiceResult.parse(sceneinfoObject);
            this.voiceResult = voiceResult;
        }
    }
}
