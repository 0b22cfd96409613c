/*
 * Static helpers for voice scene data built on org.json: wrapping a list in a {"data": ...} object
 * and serialising it, building an intent object with id, func and value fields, and loading a JSON
 * object from an app asset. Errors caught inside each method are logged through TvLog instead of
 * being thrown.
 */
package com.tencent.qqliveaudiobox.voice.vendor;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.tencent.qqliveaudiobox.log.TvLog;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSceneUtils {

    public static String toSceneContentJson(JSONArray listArray) {
        JSONObject resultObject = new JSONObject();
        try {
            // If put fails, the object stays empty and "{}" is returned.
            resultObject.put("data", listArray);
        } catch (JSONException e) {
            TvLog.error("VoiceSceneUtils", "voice getSceneContent error: " + e.toString());
        }
        return resultObject.toString();
    }

    public static JSONObject buildVisionIntentJson(String id, String func, String[] listItems) {
        JSONObject jsonObject = new JSONObject();
        JSONArray valueJSONArray = new JSONArray();
        try {
            jsonObject.put("id", id);
            if (!TextUtils.isEmpty(func)) {
                jsonObject.put("func", func);
            } else {// 如果未设置func，部分方案需要默认通用的值
                if (TextUtils.equals("audiobox_xiaomi", "car_jili_v216")
                        || TextUtils.equals("audiobox_xiaomi", "car_jili_e371")) {
                    jsonObject.put("func", "general");
                }
            }
            // A null listItems yields an empty "value" array rather than a missing field; items
            // keep their given order.
            if (listItems != null) {
                for (String item : listItems) {
                    valueJSONArray.put(item);
                }
            }
            jsonObject.put("value", valueJSONArray);
        } catch (JSONException e) {
            TvLog.error("VoiceSceneUtils", "voice handleVisionIntentCome error: " + e.toString());
        }
        return jsonObject;
    }

    /**
     * @param assetsName assets文件相对路径
     * @return JSONObject
     */
    public static JSONObject readLocalJson(Context context, String assetsName) {
        String resultString = "";
        // The buffer is sized from available() and filled by a single read; any exception,
        // including a missing asset, is logged and leaves resultString empty.
        try (InputStream is = context.getResources().getAssets().open(assetsName)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            resultString = new String(buffer, "UTF-8");
        } catch (Exception e) {
            TvLog.error("VoiceSceneUtils", "readLocalJson fail "+e.getMessage());
        }
        // Both an unreadable and a zero-length asset end here with a new empty JSONObject rather
        // than null.
        if (TextUtils.isEmpty(resultString)) {
            TvLog.error("VoiceSceneUtils", "init fail null");
            return new JSONObject();
        }
        TvLog.debug("VoiceSceneUtils", "resultString = " + resultString);
        return JsonUtils.parseJson(resultString);
    }
}
