package com.lanvenex.tvagent.remote;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

/**
 * 语音交互事件监听接口
 * <p>
 * 用于监听语音交互过程中的各种事件，包括会话、设备连接、语音识别等。
 * </p>
 */
public interface VoiceEventListener {

    /**
     * 状态变化回调
     *
     * @param sessionId 会话ID
     * @param oldState  旧状态
     * @param newState  新状态
     */
    void onStateChanged(String sessionId, int oldState, int newState);

    /**
     * 待机回调
     */
    void onIdle();

    /**
     * 语音识别开始
     */
    void onRecognizeStart();

    /**
     * 语音识别停止
     */
    void onRecognizeStop();

    /**
     * 语音识别结果回调
     *
     * @param sessionId   会话ID
     * @param speech      识别结果
     * @param isLastSpeech 是否为最后一段语音
     */
    void onSpeech(String sessionId, String speech, boolean isLastSpeech);

    /**
     * 会话结束回调
     */
    void onSessionEnd();

    /**
     * 错误回调
     *
     * @param sessionId 会话ID
     * @param errCode   错误码
     * @param errMsg    错误信息
     */
    void onError(String sessionId, int errCode, String errMsg);

    /**
     * 反馈回调
     *
     * @param sessionId 会话ID
     * @param feedback  反馈内容
     */
    void onFeedback(String sessionId, String feedback);

    /**
     * 接收数据回调
     *
     * @param sessionId 会话ID
     * @param data      数据
     */
    void onDataReceived(String sessionId, String data);

    /**
     * 设备连接回调
     *
     * @param deviceInfo 设备信息
     */
    void onDeviceConnected(DeviceInfo deviceInfo);

    /**
     * 设备断开回调
     *
     * @param deviceInfo 设备信息
     */
    void onDeviceDisconnected(DeviceInfo deviceInfo);

    /**
     * 服务启动回调
     *
     * @param host 服务地址
     * @param port 服务端口
     */
    void onServerStarted(String host, int port);

    /**
     * 服务停止回调
     */
    void onServerStopped();
    
    /**
     * 音频数据回调
     *
     * @param audioData 音频数据
     */
    void onAudioData(byte[] audioData);
}
