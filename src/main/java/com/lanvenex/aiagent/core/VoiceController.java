/*
 * Base contract for voice components: init and release, getting and setting the config, a state
 * query and listener registration, plus the deprecated playTts and showFeedback.
 */
package com.lanvenex.aiagent.core;

import android.content.Context;

/**
 * @hide
 */
public interface VoiceController {
    @Deprecated
    void playTts(String text);

    @Deprecated
    void showFeedback(VoiceFeedback feedback);
    int getVoiceState();

    void setConfig(RecognizerConfig config);
    RecognizerConfig getConfig();

    void init(Context context, RecognizerConfig config, VoiceUi voiceUi, JsonCallback jsonCallback);

    void release();

    void addListener(RecognizerCallback listener);

    void removeListener(RecognizerCallback listener);
}
