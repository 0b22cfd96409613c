/*
 * Handles queryVoiceText requests by turning the uri parameters into a JSON voice command and
 * submitting it through VoiceCommandHelper. When the first submit is refused, a RetryHandler
 * resubmits it. retryTimer is the only state kept between requests.
 */
package com.lanvenex.tvagent.open;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.util.RetryHandler;
import com.lanvenex.tvagent.voice.model.VoiceCommandHelper;

public class VoiceTextQueryHandler implements OpenIntentHandler {

    /**
     * At most one retry sequence per handler instance; a new failed submit stops the previous one
     * before starting its own.
     */
    private RetryHandler retryTimer;



    @Override
    public String getTag() {
        return "VoiceTextQueryHandler";
    }

    @Override
    public void onRegistered() {

    }

    /**
     * <pre>
     *     String url = "txaiagent://openintent"
     *                             + "?action=queryVoiceText"
     *                             + "&text="+ URLEncoder.encode(text)
     *                             + "&playTTS=" + (playTTS?1:0)
     *                             + "&playTone=" + (playTone?1:0)
     *                             + "&hideUi=" + (hideUi?1:0)
     *                             + "&receiverPackage=" + receiverPackage;
     * </pre>
     */
    @Override
    public boolean handle(OpenData openData) {
        if (!"queryVoiceText".equals(openData.action)) {
            return false;
        }

        String text = openData.params.get("text");
        // Absent flags fall back to defaults: tone and TTS on, UI shown. Only the value 1 counts
        // as on, so playTTS=0 turns TTS off and hideUi=2 leaves the UI shown.
        boolean playTone = StringUtils.parseIntOrDefault(openData.params.get("playTone"), 1) == 1;
        boolean playTTS = StringUtils.parseIntOrDefault(openData.params.get("playTTS"), 1) == 1;
        boolean hideUi = StringUtils.parseIntOrDefault(openData.params.get("hideUi"), 0) == 1;
        String receiverPackage = StringUtils.defaultIfEmpty(openData.params.get("receiverPackage"), "");

        // An empty text still returns true, so the request is consumed and not passed on to later
        // handlers.
        if (TextUtils.isEmpty(text)) {
            Logger2.info(getTag(), "text is empty");
            return true;
        }
        String cmd = VoiceCommandHelper.toJsonCommand(text, 1, playTTS, playTone, hideUi, receiverPackage);
        submitVoiceQuery(cmd);

        return true;
    }

    private void submitVoiceQuery(final String cmd) {
        // A true result on the first attempt means no retry is scheduled.
        if (!VoiceCommandHelper.handleVoiceCommand(cmd)) {
            if (retryTimer != null) {
                retryTimer.stop();
            }
            // 首次处理失败时定时重试
            retryTimer = new RetryHandler(20, 250) {
                @Override
                protected boolean onRetry(int retryCount) {
                    // Each retry resubmits the same cmd and passes handleVoiceCommand's result
                    // back to RetryHandler.
                    return VoiceCommandHelper.handleVoiceCommand(cmd);
                }
            };
            retryTimer.start();
        }
    }
}
