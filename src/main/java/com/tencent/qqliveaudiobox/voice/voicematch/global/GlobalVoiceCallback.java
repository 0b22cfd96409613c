package com.tencent.qqliveaudiobox.voice.voicematch.global;

/**
 * Lets the voice layer query global playback and recognition state.
 */
public interface GlobalVoiceCallback {
    boolean isSupported();
    boolean isRecognizing();
    boolean isPlaying();
    boolean isVisible();

    boolean matchesQuery(String page, String query);
}
