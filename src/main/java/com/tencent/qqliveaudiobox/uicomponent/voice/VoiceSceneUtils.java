/*
 * Builds the JSON scene payload that tags a word for voice selection, and can attach it to a view
 * as its content description. Both public entry points wrap one word into an id of "0_" plus the
 * word, func "play" and a one-element value array, all through buildSceneContent.
 */
package com.tencent.qqliveaudiobox.uicomponent.voice;

import android.text.TextUtils;
import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSceneUtils {
    public static String getVoiceSceneContent(String keyWord) {
        // The keyword is formatted into a string resource first, so the id and value carry the
        // formatted text rather than the raw keyWord.
        String sceneWord = AppContext.getContext().getString(StringRes.KEY_VOICE_SCENE, keyWord);
        return buildSceneContent("0_" + sceneWord, "play", new String[]{sceneWord}).toString();
    }

    /**
     * For example, ("0_news", "play", {"news"}) yields
     * {"data":[{"id":"0_news","func":"play","value":["news"]}]}.
     */
    public static JSONObject buildSceneContent(String id, String func, String[] value) {
        JSONObject sceneContent = new JSONObject();
        JSONObject sceneData = new JSONObject();
        JSONArray valueArray = new JSONArray();
        JSONArray dataArray = new JSONArray();
        try {
            sceneData.put("id", id);
            // A null or empty func falls back to "general".
            sceneData.put("func", TextUtils.isEmpty(func) ? "general" : func);
            // With a null value array this returns an empty object, because sceneData is only
            // added to the output at the end.
            if (value == null) {
                return sceneContent;
            }

            for (String s : value) {
                valueArray.put(s);
            }
            sceneData.put("value", valueArray);
            dataArray.put(sceneData);
            sceneContent.put("data", dataArray);
        } catch (JSONException e) {
            TvLog.error("VoiceSceneUtils", "voice getSceneContent error: " + e.toString());
        }
        return sceneContent;
    }

    public static void setVoiceContentDescription(View view, String keyWord) {
        // Does nothing when recommendation is off in AppConfig, so any existing description stays
        // in place.
        if (!AppConfig.getInstance().isRecommendEnabled()) {
            return;
        }
        view.setContentDescription(buildSceneContent("0_" + keyWord, "play", new String[]{keyWord}).toString());
    }
}
