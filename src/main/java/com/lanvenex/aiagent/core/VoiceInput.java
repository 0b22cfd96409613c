package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public interface VoiceInput extends VoiceController {

    void setOption(String key, String value);

    /**
     * Adds option setting, raw byte input and start2/stop2/reset to VoiceController.
     */
    void writeVoiceData(byte[] data);

    void start2();

    void stop2();

    void reset();
}
