package com.tencent.qqliveaudiobox.voice.voicesdk.request;

/**
 * @Description : 每一个事件处理类都必须继承这个接口, 并实现三个进入方法
 */
public interface RequestHandler {

    // 是否可以处理
    boolean canHandle(VoiceRequest voiceRequest);

    // 是否可用
    boolean isEnabled();

    // 处理方法
    boolean handle(VoiceRequest voiceRequest);

}
