package com.lanvenex.tvagent.voice.recognizer;

/**
 * Classifies recognizer error codes as network or local recorder errors.
 */
public interface RecognizerErrorChecker {
    /**
     * 判断是否网络错误
     * @param errorCode 错误码
     */
    boolean isNetworkError(int errorCode);

    /**
     * 判断是否本地录音错误
     * @param errorCode 错误码
     */
    boolean isAudioRecorderError(int errorCode);
}
