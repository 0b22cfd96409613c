package com.lanvenex.tvagent.voice.recognizer;

/**
 * Far-field speech callbacks for start, end and the wake-up azimuth.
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
     * 唤醒方位角回调
     *
     * @param azimuth 唤醒方位角
     */
    void onWakeUpAzimuth(int azimuth);
}
