/*
 * Callbacks a recognizer fires during a session: state changes, voice detection start and end,
 * partial and final text, protocol responses, errors, audio frames with their volume, and the
 * session's voice id.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

public interface RecognizerListener {

    // 检测到人声
    void onVoiceDetected();

    // 语音识别中
    void onRecognizing();

    // 语音识别取消中
    void onCanceling();

    void onUnderstanding();

    void onRecording();

    // 回到空闲状态
    void onStateFree();

    // ASR识别结果
    // finalResult:true 最终结果/false 中间结果
    void onResult(String result, boolean finalResult);

    // 人声检测结束
    void onVoiceDetectedEnd();

    // 识别过程中发生异常
    void onError(int code, int errorCode, String errorString);

    void onProtocol(VoiceResponse info);

    // 音频输出
    void onAudioData(byte[] audioData, int volume);

    void onVoiceId(String voiceId);
}
