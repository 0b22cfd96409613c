/*
 * Receives the recognizer's callbacks and logs each one. Only three of them act beyond logging:
 * error code -10004 speaks a tip from resources, recognised words are shown on the voice panel,
 * and each new recognizer state is passed to the panel helper. Feedback callbacks are only logged.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.callback;

import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerStates;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.VoiceRes;
import com.tencent.qqliveaudiobox.voice.voicepanel.VoicePanelHelper;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;

/**
 * 用于接收本地服务分发的各种回调事件
 */
public class VoiceEventCallback implements RecognizerCallback {

    private static final VoiceEventCallback INSTANCE = new VoiceEventCallback();

    private VoiceEventCallback() {
    }

    public static VoiceEventCallback getInstance() {
        return INSTANCE;
    }


    @Override
    public void onError(String vid, int errCode, String errMsg) {
        TvLog.info(VoiceSdk.TAG, "onError:vid=" + vid + ",errCode=" + errCode + ",errMsg=" + errMsg);
        // Only this error code gets spoken; every other code is only logged.
        if (errCode == -10004) {
            VoiceSdk.speak(AppContext.getContext().getResources().getString(VoiceRes.errorTip));
        }
    }

    @Override
    public void onFeedback(String vid, String feedback, String[] actions) {
        TvLog.info(VoiceSdk.TAG, "onFeedback: " + vid + ", feedback: " + feedback);
    }

    @Override
    public void onSpeech(String vid, String words, boolean isFinal) {
        TvLog.info(VoiceSdk.TAG, "onSpeech: vid: " + vid + ", speech: " + words);
        // Called for partial and final text alike, since isFinal is not checked, so the panel
        // follows the words as they arrive.
        VoicePanelHelper.showRecognizing(words);
    }

    @Override
    public void onStateChanged(String vid, int oldState, int newState) {
        TvLog.info(VoiceSdk.TAG, "onStateChanged: vid: " + vid + "---oldState=" + RecognizerStates.getStateName(oldState) + "---newState=" + RecognizerStates.getStateName(newState));
        // Only the new state reaches the panel; the old state is used only in the log line.
        VoicePanelHelper.onStateChanged(newState);
    }
}
