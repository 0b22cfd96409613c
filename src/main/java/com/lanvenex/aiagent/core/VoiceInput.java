package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public interface VoiceInput extends VoiceController {

    void setOption(String key, String value);

    /**
     * Adds option setting, raw byte input and stopVoice/startVoice/reset to VoiceController.
     */
    void writeVoiceData(byte[] data);

    void stopVoice();

    void startVoice();

    void reset();
}
