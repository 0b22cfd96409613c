package com.lanvenex.tvagent.voice.recorder;

/**
 * Hears a recorder's audio chunks (the last one flagged isEnd) and its errors.
 */
public interface VoiceRecordListener {
    void onData(byte[] data, int len, boolean isEnd);

    void onError(int errorCode, String errorMsg);
}
