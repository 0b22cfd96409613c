/*
 * A recognizer of type "wx" with no audio input of its own. Start, stop, cancel, destroy and
 * incoming responses are forwarded to the h.p() instance, and the constructor installs a
 * VoiceRecordSaver as record interceptor.
 */
package com.lanvenex.tvagent.voice.recognizer;

import androidx.annotation.Keep;

import com.lanvenex.tvagent.voice.debug.VoiceRecordSaver;

/**
 * 微信ASR封装。
 */
@Keep
public class WxAsrRecognizer extends WxBaseRecognizer {

    public WxAsrRecognizer() {
        // 设置调试用的语音保存
        setRecordInterceptor(new VoiceRecordSaver());
    }

    @Override
    public int cancel() {
        super.cancel();

        return com.qq.wx.voice.recognizer.h.p().b();
    }

    @Override
    protected void cancelInnerWhenError() {
        super.cancelInnerWhenError();

        com.qq.wx.voice.recognizer.h.p().b();
    }

    @Override
    public void destroy() {
        super.destroy();

        com.qq.wx.voice.recognizer.h.p().c();
    }

    @Override
    public String getType() {
        return "wx";
    }

    @Override
    public void recvResponse(byte[] data) {
        com.qq.wx.voice.recognizer.h.p().e(data);
    }

    @Override
    public int start() {
        int ret = super.start();
        if (ret < 0) {
            return ret;
        }

        int r = com.qq.wx.voice.recognizer.h.p().q();
        if (r >= 0) {
            mIsStarted = true;
        }
        return r;
    }

    @Override
    public int stop() {
        return com.qq.wx.voice.recognizer.h.p().s();
    }

}
