package com.lanvenex.tvagent.media.audio;

import android.media.AudioTrack;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;

/**
 * 基于{@link AudioTrack}播放
 * 注意：播放过程需要读取文件内容，耗时较长，建议在非主线程调用
 */
class AudioTrackPlayer extends BaseAudioPlayer {

    private volatile AudioTrack audioTrack;

    AudioTrackPlayer(AudioInfo audioInfo, boolean releaseOnFinish) {
        super(audioInfo, releaseOnFinish);
    }

    /**
     * Runs on the caller's thread until the whole file has been written.
     */
    @Override
    protected void startPlayback() {
        Logger2.info(tag, "PlayRunnable start");
        int minBufferSize;
        FileInputStream fis = null;
        AudioInfo audioInfo = this.audioInfo;
        try {
            // Invalid parameters make this return an error code. The track constructor then
            // throws, and that is reported as an init error.
            minBufferSize = AudioTrack.getMinBufferSize(audioInfo.sampleRate, audioInfo.channelConfig, audioInfo.audioFormat);

            audioTrack = new ReportAudioTrack(audioInfo.streamType, audioInfo.sampleRate, audioInfo.channelConfig, audioInfo.audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();

            notifyPrepared();
        } catch (Exception e) {
            Logger2.errorWithThrowable(tag, "PlayRunnable Exception: ", e);

            notifyError(10000, "Init player error: " + e.getMessage());
            return;
        }

        try {
            // The file is read as raw PCM with no header, so its bytes must match the format given
            // in audioInfo.
            fis = new FileInputStream(new File(audioInfo.path));
            byte[] bytes = new byte[minBufferSize];
            int length;
            // Each write blocks in stream mode, so the loop advances at playback pace.
            // stopPlayback nulls audioTrack from another thread, which ends the loop at the next
            // check.
            while (true) {
                // 读取一次，避免释放时被置空
                AudioTrack track = audioTrack;
                if (track == null) {
                    break;
                }
                length = fis.read(bytes);
                if (length <= 0) {
                    break;
                }
                track.write(bytes, 0, length);
            }
            // Null here means playback was stopped from outside, so no completion is reported.
            if (audioTrack != null) {
                notifyCompletion();
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable(tag, "PlayRunnable Exception: ", e);
            notifyError(10001, "Player play error: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(fis);
        }

        Logger2.info(tag, "PlayRunnable end");
    }

    @Override
    protected void stopPlayback() {
        if (audioTrack != null) {
            Logger2.info(tag, "ReleaseRunnable start");

            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            audioTrack.release();
            Logger2.info(tag, "ReleaseRunnable end");
        }

        audioTrack = null;
    }
}
