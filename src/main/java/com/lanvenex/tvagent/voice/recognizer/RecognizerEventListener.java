package com.lanvenex.tvagent.voice.recognizer;

/**
 * Recognition event callbacks; audio data arrives tagged with its voice id.
 */
public interface RecognizerEventListener {
    void onStart();

    void onAudioData(final byte[] data, String voiceId);

    void onStop();

    void onFinish();

    void onError(String message);

    void onCancel();

    void onPartialText(String text);

    void onFinalText(String text);

    void onStatus(String status);

}
