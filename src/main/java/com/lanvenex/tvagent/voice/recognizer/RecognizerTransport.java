package com.lanvenex.tvagent.voice.recognizer;

public interface RecognizerTransport {

    // 查询当前传输通道是否已建链
    boolean isConnected();

    // 查询当前传输通道是否可以发送音频数据
    boolean isReady();

    // 查询当前传输通道是否已关闭
    boolean isClosed();

    // 获取当前会话ID
    String getSessionId();

    /**
     * Reports an error for the session with this id, the same id that getSessionId returns.
     */
    void onTransportError(String sessionId, int code, String errMsg);

    // 添加请求包头
    void sendHeader(String key, String value);

    void sendText(String event, String args);
}
