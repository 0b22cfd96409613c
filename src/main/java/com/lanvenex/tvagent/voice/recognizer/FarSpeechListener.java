package com.lanvenex.tvagent.voice.recognizer;

/**
 * Far-field speech callbacks for start, end and volume changes.
 */
public interface FarSpeechListener {
    /**
     * 远场说话开始
     */
    void onFarSpeechStart();

    /**
     * 远场说话结束
     */
    void onFarSpeechEnd();

    /**
     * 远场状态下音量变化回调
     *
     * @param value 音量
     */
    void onVolumeChanged(int value);
}
