/*
 * Contract for starting, stopping and querying keyword spotting and receiving far-field speech
 * events.
 */
package com.lanvenex.tvagent.voice.recognizer;

/**
 * 唤醒控制器
 */

public interface KwsController {

    void startKws();

    void stopKws();

    boolean isKwsRunning();

    void setFarSpeechListener(FarSpeechListener listener);
}
