package com.lanvenex.tvagent.voice.recognizer;

public interface RecognizerSink {

    void onText(String text);

    void sendAudio(byte[] data);

    void onMessage(String message);

    void onOpen();

    void onClose();

    void onFailure(String error);
}
