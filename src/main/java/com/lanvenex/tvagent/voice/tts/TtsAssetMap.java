/*
 * Maps the displayed text of known voice-feedback strings to bundled audio files, so a TTS request
 * for exactly that text can fall back to local audio. The table is filled on the first lookup.
 */
package com.lanvenex.tvagent.voice.tts;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.voice.feedback.FeedbackConfig;

import java.util.HashMap;

class TtsAssetMap {

    private static boolean loaded;

    private static final HashMap<String, String> resourceToPath = new HashMap<>();

    /**
     * 根据资源字符串获取对应的 asset 文件路径
     * @param text 资源字符串 AppResources.xx 的值
     * @return asset 路径，未映射则返回 null
     */
    public static String getAssetPath(String text) {
        if (!loaded) {
            loadMappings();
        }

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        return resourceToPath.get(text);
    }

    private static synchronized void loadMappings() {
        putMapping(AppResources.voice_feedback_network_disconnected, "tts/voice_feedback_network_disconnected_v1.mp3");
        putMapping(AppResources.voice_feedback_network_error, "tts/voice_feedback_network_error_v1.mp3");

        loaded = true;
    }

    /**
     * The key is the text FeedbackConfig returns at load time, so a later lookup hits only when
     * its text equals that string exactly.
     */
    private static void putMapping(int resId, String assetPath) {

        String text = FeedbackConfig.getFeedbackText(AppContextHolder.getAppContext(), resId);

        resourceToPath.put(text, assetPath);
    }
}
