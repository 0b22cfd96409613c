package com.lanvenex.tvagent.voice.recognizer;

/**
 * Recognition event callbacks; audio data arrives with its params as JSON (voice.power is the level).
 */
public interface RecognizerEventListener {
    void onStart();

    void onAudioData(final byte[] data, String params);

    void onStop();

    void onVoiceEnd();

    void onPartialText(String partialData);

    void onVoiceBegin();

    void onVoiceId(String params);

    void onError(String params);

    void onFinalText(String finalData);

}
