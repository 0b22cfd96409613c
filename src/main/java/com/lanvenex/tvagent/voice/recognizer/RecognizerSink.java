/*
 * Receives a recognizer's voice id, audio, result text, recording start and stop, and status
 * updates.
 */
package com.lanvenex.tvagent.voice.recognizer;

public interface RecognizerSink {

    void onVoiceId(String voiceId);

    void sendAudio(byte[] data);

    void onResultText(String text);

    void onRecordStop();

    void onRecordStart();

    void onStatus(String status);
}
