package com.lanvenex.tvagent.service;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

/**
 * Hooks the voice service calls on its host for feedback and speech text, commands, connect, server and
 * device lifecycle, incoming voice data and voice-key state.
 */
public interface VoiceServiceCallback {
    
    void showFeedback(String feedback, boolean completed, long showTimeMillis);
    
    void showSpeech(String speech, boolean completed, long showTimeMillis);
    
    void onCommand(String guid, String command);

    void onServerStarted(String host, int port);

    void onServerStopped();

    void onDeviceConnected(DeviceInfo deviceInfo);

    void writeVoiceData(byte[] data);

    void onDeviceDisconnected(DeviceInfo deviceInfo);

    void onVoiceKeyDown();

    void onVoiceKeyUp();

    int getVoiceState();

    void onCancelVoice();
    
    void onVoiceConnect();
}
