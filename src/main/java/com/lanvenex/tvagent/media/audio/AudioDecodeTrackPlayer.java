/*
 * Plays a compressed file by decoding it to PCM and streaming that PCM into an AudioTrack.
 * startPlayback creates the decoder and registers a listener, and the decoder's onFormat callback
 * builds the track together with an AudioBuffer sized to the track's minimum buffer. Decoded bytes
 * go through that buffer, whose callback writes each delivered buffer to the track. Data that
 * arrives before the format is dropped. stopPlayback stops the decoder, then releases the buffer
 * and then the track, and clears all three fields.
 */
package com.lanvenex.tvagent.media.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.lanvenex.aiagent.base.data.ReusableBuffer;
import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack;

/**
 * 基于解码的{@link AudioTrack}播放
 */
public class AudioDecodeTrackPlayer extends BaseAudioPlayer {

    private String sourcePath;

    private AudioDecoder decoder;

    private AudioBuffer pcmWriter;

    private AudioTrack audioTrack;

    AudioDecodeTrackPlayer(AudioInfo audioInfo, boolean releaseOnFinish) {
        super(audioInfo, releaseOnFinish);
        this.sourcePath = audioInfo.path;
    }

    /**
     * Only one or two channels map to an output mask. Any other count reports error 10000 and
     * returns before a track or buffer exists, so every later onData call finds pcmWriter null and
     * discards its data. Each delivered buffer is recycled even when the track has already been
     * cleared.
     */
    private void initAudioTrack(AudioDecoder.DecodeFormat2 format) {
        int sampleRate = format.sampleRate;
        int channelCount = format.channelCount;
        int channelConfig;
        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            notifyError(10000, "Init player error: Unsupported channel count " + format.channelCount);
            return;
        }

        int audioFormat = format.encoding;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new ReportAudioTrack(audioInfo.streamType, sampleRate, channelConfig, audioFormat, minBufferSize, 1);
        audioTrack.play();

        pcmWriter = new AudioBuffer(minBufferSize, new AudioBuffer.AudioDataListener() {
            @Override
            public void onAudioDataAvailable(ReusableBuffer buffer) {
                if (audioTrack != null) {
                    audioTrack.write(buffer.getBytes(), 0, buffer.getLimit());
                }
                buffer.recycle();
            }
        });
        pcmWriter.prepare();

        notifyPrepared();
    }

    @Override
    protected void startPlayback() {
        Logger2.info(tag, "PlayRunnable start");

        decoder = new AndroidAudioDecoder(sourcePath);
        decoder.setListener(new AudioDecoder.AudioDecoderListener() {
            @Override
            public void onError(Exception e) {
                notifyError(10000, "Player play error: " + e.getMessage());
            }

            @Override
            public void onDecodeFinished(long id) {
                // The buffer is flushed before listeners hear of completion, because completion
                // may stop or release the player.
                if (pcmWriter != null) {
                    pcmWriter.flush();
                }
                notifyCompletion();
            }

            @Override
            public void onData(byte[] bytes) {
                if (pcmWriter != null) {
                    pcmWriter.write(bytes);
                }
            }

            @Override
            public void onFormat(AudioDecoder.DecodeFormat2 format) {
                initAudioTrack(format);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });

        Logger2.info(tag, "PlayRunnable end");
    }

    @Override
    protected void stopPlayback() {
        // The decoder is stopped first so no further data reaches the buffer while it and the
        // track are released. stop is only called on an initialized track, because AudioTrack.stop
        // throws IllegalStateException otherwise.
        if (decoder != null) {
            Logger2.info(tag, "ReleaseRunnable start");
            decoder.stop();

            if (pcmWriter != null) {
                pcmWriter.release();
            }

            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                audioTrack.release();
            }
            Logger2.info(tag, "ReleaseRunnable end");
        }
        // The fields are cleared even when no decoder was ever created, so the next start begins
        // from empty state.
        decoder = null;
        pcmWriter = null;
        audioTrack = null;
    }
}
