/*
 * Plays a file of raw PCM through a streaming AudioTrack, with the rate, channel mask and encoding
 * taken from AudioInfo. The bytes are written unchanged, so any header would be played as sound.
 * startPlayback blocks while it starts the track, reports prepared, copies the file, waits for
 * playback to drain and reports completion. stopPlayback can run on another thread; clearing the
 * volatile field there ends both loops early.
 */
package com.lanvenex.tvagent.media.audio;

import android.media.AudioFormat;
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
     * Runs on the caller's thread until the whole file has been written and played out.
     */
    @Override
    protected void startPlayback() {
        Logger2.info(tag, "PlayRunnable start");
        int minBufferSize;
        FileInputStream fis = null;
        AudioInfo audioInfo = this.audioInfo;
        try {
            // A failure here, for example from an unsupported format, is reported as error 10000
            // and the file is never opened.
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
            fis = new FileInputStream(new File(audioInfo.path));
            byte[] bytes = new byte[minBufferSize];
            int length;
            long writtenBytes = 0;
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
                // Negative return values are error codes, so only positive counts add to
                // writtenBytes, which later decides how many frames must play out.
                int written = track.write(bytes, 0, length);
                if (written > 0) {
                    writtenBytes += written;
                }
            }
            // Wait until the queued data has actually been played out. A head that did not move
            // over a wait means the track is not playing, so the wait ends there.
            long lastPosition = -1;
            while (true) {
                AudioTrack track = audioTrack;
                if (track == null) {
                    break;
                }
                // For example, 32,000 bytes of 16-bit mono is 16,000 frames. With the head at
                // 4,000 and a 16,000 Hz rate, 12,000 frames remain, so the thread sleeps 750 ms
                // before checking again. Each sleep is at least 1 ms.
                long totalFrames = writtenBytes / ((long) bytesPerSample(audioInfo.audioFormat) * track.getChannelCount());
                long position = track.getPlaybackHeadPosition();
                long remaining = totalFrames - position;
                if (remaining <= 0 || position == lastPosition) {
                    break;
                }
                lastPosition = position;
                Thread.sleep(Math.max(1L, remaining * 1000L / audioInfo.sampleRate));
            }
            // Completion is only reported when the track was not released during the wait, so a
            // stopped player stays silent.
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

    /**
     * Any encoding other than 8-bit or float, including 16-bit, counts as 2 bytes per sample.
     */
    private static int bytesPerSample(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 2;
        }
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
