package com.lanvenex.aiagent.core;

public interface RecognitionCallback {
    void onPlayComplete(String ttsId, String text, int errorCode, String errorMessage);
    /**
     * Playback of the text has started; onPlayComplete follows.
     */
    void onPlayStart(String ttsId, String text);
}
