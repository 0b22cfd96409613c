/*
 * Callback that receives an integer audio event code and a string payload.
 */
package com.lanvenex.aiagent.device.impl;

public interface AudioEventListener {

    /**
     * 音频事件回调
     */
    void onAudioEvent(int eventCode, String payload);

}
