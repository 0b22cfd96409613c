/*
 * Receives a chunk of audio bytes for a voice id, along with a volume factor.
 */
package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public interface VoiceDataCallback {
    void onVoiceData(String voiceId, byte[] data, float volumeFactor);
}
