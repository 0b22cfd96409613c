/*
 * Base for decoders that push their output to an AudioDecoderListener. Subclasses supply
 * setListener and stop and report events through the notify helpers, each of which does nothing
 * when the listener is null.
 */
package com.lanvenex.tvagent.media.audio;

/**
 * 音频解码器
 */
public abstract class AudioDecoder {

    String source;
    volatile boolean running;
    int progress;

    AudioDecoder(String source) {
        this.source = source;
    }

    public abstract void setListener(AudioDecoderListener listener);

    public abstract void stop();

    void notifyComplete(AudioDecoderListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * The sampleRate argument is passed unchanged as the id of onDecodeFinished.
     */
    void notifyEnd(AudioDecoderListener listener, long sampleRate) {
        if (listener != null) {
            listener.onDecodeFinished(sampleRate);
        }
    }

    void notifyData(AudioDecoderListener listener, byte[] bytes) {
        if (listener != null) {
            listener.onData(bytes);
        }
    }

    void notifyError(AudioDecoderListener listener, Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * 通知解码格式已准备好
     */
    void notifyFormat(AudioDecoderListener listener, DecodeFormat2 format) {
        if (listener != null) {
            listener.onFormat(format);
        }
    }

    /**
     * Reports progress as a whole percent and only when it changes. For example, 2,500,000 of
     * 10,000,000 microseconds gives 25, and a later 2,600,000 also gives 25, so no second call is
     * made. Because progress starts at 0, a first value of 0 is never reported.
     */
    void notifyProgress(AudioDecoderListener listener, long currentUs, long totalUs) {
        if (listener != null) {
            int p = (int) (currentUs * 100 / totalUs);
            if (p != progress) {
                progress = p;
                listener.onProgress(progress);
            }
        }
    }

    /**
     * 解码格式
     */
    public static class DecodeFormat2 {
        public int sampleRate;

        public int channelCount;

        public int encoding;
    }

    public interface AudioDecoderListener {
        void onError(Exception e);

        void onComplete();

        void onDecodeFinished(long id);

        void onData(byte[] bytes);

        void onFormat(DecodeFormat2 format);

        void onProgress(int progress);
    }
}
