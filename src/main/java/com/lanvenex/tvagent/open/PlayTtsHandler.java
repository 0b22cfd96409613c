package com.lanvenex.tvagent.open;

import com.lanvenex.tvagent.voice.tts.TtsUtils;

public class PlayTtsHandler implements OpenIntentHandler {

    @Override
    public String getTag() {
        return "PlayTTS";
    }

    @Override
    public void onRegistered() {

    }

    /**
     * <pre>
     * {@code
     *      String scheme = "txaiagent";
     *      String authority = "openintent";
     *      String action = "playTTS";
     *      String text = "请您稍后";
     *      String role = "0";
     *      String url = scheme + "://" + authority
     *             + "?action=" + action
     *             + "&text=" + text
     *             + "&role=" + role;
     * }
     * </pre>
     */
    @Override
    public boolean handle(OpenData openData) {
        // Claims only the exact, case-sensitive action "playTTS".
        if (!"playTTS".equals(openData.action)) {
            return false;
        }
        String text = openData.params.get("text");
        // text and role are null when absent and are passed on as they are. This action always
        // stops further dispatch.
        TtsUtils.playTextWithSource(text, openData.params.get("role"));
        return true;
    }
}
