package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

/**
 * Receives the events of a Recognizer registered through setListener.
 */
public interface RecognizerListener {

    // 语音引擎已准备
    void onReady();

    // 语音识别已启动
    void onStart();

    // 语音识别已结束
    void onStop();

    void onCancel();

    void onSpeechEnd();

    // 检测到人声
    void onSpeechBegin();

    // ASR识别结果
    // finalResult:true 最终结果/false 中间结果
    void onResult(String result, boolean finalResult);

    // 识别过程结束
    void onFinish();

    // 识别过程中发生异常
    void onError(int code, int errorCode, String errorString);

    void onSceneInfo(VoiceResponse info);

    // 音频输出
    void onAudioData(byte[] audioData, int length);

    void onPartialResult(String result);
}
