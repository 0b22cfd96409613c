/*
 * Combines recognition with audio capture, feeding audio to h.p().a(...). In record mode 1 it
 * comes from external calls through an AudioBuffer; otherwise it comes from a VoiceRecorder
 * reading a test sample file or the microphone. start() opens audio input only after super.start()
 * and h.p().r() both return non-negative. stop() and cancel() end input in mode 1 with an empty
 * chunk flagged as end, and in other modes by stopping the recorder. The constructor installs the
 * record and test interceptors.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.voice.debug.VoiceRecordSaver;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestRecognizerBridge;
import com.lanvenex.tvagent.voice.recorder.FileVoiceRecorder;
import com.lanvenex.tvagent.voice.recorder.MicVoiceRecorder;
import com.lanvenex.tvagent.voice.recorder.VoiceRecordListener;
import com.lanvenex.tvagent.voice.recorder.VoiceRecorder;

/**
 * 微信ASR和Record合一封装。
 */
@Keep
public class WxAsrRecordRecognizer extends WxBaseRecognizer {

    private static final String TAG = "WxAsrRecordRecognizer";

    private static final int AUDIO_BUFFER_SIZE = 5 * 1024;
    private AudioBuffer mAudioBuffer;
    /**
     * Whole chunks are passed with the end flag false; the end is signalled separately by stop()
     * or cancel().
     */
    private AudioBuffer.AudioDataListener mOnAudioBufferListener = new AudioBuffer.AudioDataListener() {

        @Override
        public void onAudioData(byte[] data) {
            com.qq.wx.voice.recognizer.h.p().a(data, 0, data.length, false);
        }
    };

    private VoiceRecorder mVoiceRecorder;
    /**
     * A recorder error tears down recognition before the error, type 0 with a "VoiceRecorder
     * error" prefix, is dispatched; recorder data keeps its own length and end flag.
     */
    private VoiceRecordListener mOnVoiceRecordListener = new VoiceRecordListener() {

        @Override
        public void onError(int errorCode, String errorMsg) {
            cancelInnerWhenError();
            dispatchError(0, errorCode, "VoiceRecorder error, " + errorMsg);
        }

        @Override
        public void onData(byte[] data, int len, boolean isEnd) {
            com.qq.wx.voice.recognizer.h.p().a(data, 0, len, isEnd);
        }
    };

    public WxAsrRecordRecognizer() {
        // 设置调试用的语音保存
        setRecordInterceptor(new VoiceRecordSaver());

        // 设置测试拦截
        setTestInterceptor(new AutoTestRecognizerBridge());
    }

    @Override
    public void appendAudioData(byte[] data) {
        if (null != mAudioBuffer) {
            mAudioBuffer.write(data);
        }
    }

    @Override
    public int cancel() {
        super.cancel();

        // 模式1：音频数据由外部写入缓存，否则使用内部录音机
        if (mRecognizerConfig.getRecordMode() == 1) {
            if (null != mAudioBuffer) {
                mAudioBuffer.reset();
                com.qq.wx.voice.recognizer.h.p().a(new byte[0], 0, 0, true);
            }
        } else {
            stopVoiceRecorder();
        }

        return com.qq.wx.voice.recognizer.h.p().b();
    }

    @Override
    protected void cancelInnerWhenError() {
        super.cancelInnerWhenError();

        stopVoiceRecorder();

        com.qq.wx.voice.recognizer.h.p().b();
    }

    @Override
    public void destroy() {
        super.destroy();

        stopVoiceRecorder();
        com.qq.wx.voice.recognizer.h.p().c();
    }

    @Override
    public String getType() {
        return "wx-reco";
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

        int r = com.qq.wx.voice.recognizer.h.p().r();
        if (r >= 0) {
            if (mRecognizerConfig.getRecordMode() == 1) {
                if (null == mAudioBuffer) {
                    mAudioBuffer = new AudioBuffer(AUDIO_BUFFER_SIZE, mOnAudioBufferListener);
                }
                mAudioBuffer.prepare();
            } else {
                startVoiceRecorder();
            }
            mIsStarted = true;
        }
        return r;
    }

    @Override
    public int stop() {
        if (mRecognizerConfig.getRecordMode() == 1) {
            if (null != mAudioBuffer) {
                mAudioBuffer.flush();
                com.qq.wx.voice.recognizer.h.p().a(new byte[0], 0, 0, true);
            }
        } else {
            stopVoiceRecorder();
        }
        return 0;
    }

    /**
     * Any previous recorder is stopped first, then replaced.
     */
    private void startVoiceRecorder() {
        if (null != mVoiceRecorder) {
            mVoiceRecorder.stop();
        }

        // 测试时使用音频样本文件代替麦克风录音
        String path = null;

        if (null != mTestInterceptor) {
            path = mTestInterceptor.getSamplePath();
        }

        // A non-empty sample path from the test interceptor is read as the audio file;
        // otherwise the microphone is used.
        if (!TextUtils.isEmpty(path)) {
            Logger2.debug(TAG, "audioSamplePath=" + path);
            mVoiceRecorder = new FileVoiceRecorder(path);
        } else {
            mVoiceRecorder = new MicVoiceRecorder(mRecognizerConfig);
        }
        mVoiceRecorder.setListener(mOnVoiceRecordListener);
        mVoiceRecorder.start();
    }

    /**
     * Clearing the field makes repeated calls from stop, cancel, error and destroy no-ops.
     */
    private void stopVoiceRecorder() {
        if (null != mVoiceRecorder) {
            mVoiceRecorder.stop();
            mVoiceRecorder = null;
        }
    }
}
