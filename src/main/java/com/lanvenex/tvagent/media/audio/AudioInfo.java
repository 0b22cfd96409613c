/*
 * Describes one audio source and how to play it. sourceType picks a path (0), a Uri (1), an asset
 * file descriptor (2) or a file descriptor with offset and length (3), playerType picks the player
 * implementation, and the PCM fields describe raw data for track playback. setDataSource hands the
 * chosen source to a MediaPlayer.
 */
package com.lanvenex.tvagent.media.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音频信息
 */
public class AudioInfo {

    public String path;

    public int sourceType;
    public Uri uri;
    public AssetFileDescriptor assetFd;
    public FileDescriptor fileDescriptor;
    public int offset;
    public int length;

    /**
     * 播放器类型
     * 0：{@link AudioMediaPlayer}，1：{@link AudioTrackPlayer}，2：{@link AudioDecodeTrackPlayer}
     * 可由 {@link AudioPlayerConfig#playerImpl} 配置
     */
    public int playerType;

    /**
     * 采样率
     */
    public int sampleRate = 16000;
    /**
     * 通道数
     */
    public int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * 音频位宽
     */
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 音频类型（音量通道）
     */
    public int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Only the configured value "codec_track" selects the decoding track player (2). A missing
     * config, a null value or any other string gives the MediaPlayer type (0).
     */
    private static int resolvePlayerType() {
        String impl = AudioPlayerConfig.getPlayerImpl();
        if ("codec_track".equals(impl)) {
            return 2;
        }
        // 默认是 MEDIA_PLAYER
        return 0;
    }

    public AudioInfo(String path) {
        this.path = path;
        this.sourceType = 0;
        this.playerType = resolvePlayerType();
    }

    /**
     * Forces playerType 1 because only the raw PCM track player reads sampleRate, channelConfig
     * and audioFormat.
     */
    public AudioInfo(String path, int sampleRate, int channelConfig, int audioFormat) {
        this.path = path;
        this.sourceType = 0;
        // 仅 AudioTrack 需要指定
        this.playerType = 1;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    private void setDataSourceFrom(MediaPlayer mediaPlayer, AssetFileDescriptor assetFileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
        // A negative declared length means the length is unknown, so the whole descriptor is
        // passed instead of an offset and length slice.
        if (assetFileDescriptor.getDeclaredLength() < 0) {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor());
        } else {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getDeclaredLength());
        }
    }

    public void setDataSource(MediaPlayer mediaPlayer) throws IOException {
        if (mediaPlayer == null) {
            return;
        }

        // A sourceType outside 0 to 3 matches no case and leaves the player without a source.
        switch (sourceType) {
            case 0:
                try {
                    // 优先使用路径
                    mediaPlayer.setDataSource(path);
                } catch (IOException e) {
                    Logger2.warn("AudioInfo", "setDataSource(path) error: " + e +  " try setDataSource(fd)");
                    // 通过 FileInputStream 重试
                    try (FileInputStream fis = new FileInputStream(new File(path))) {
                        mediaPlayer.setDataSource(fis.getFD());
                    }
                }
                break;
            case 1:
                mediaPlayer.setDataSource(AppContextHolder.getAppContext(), uri);
                break;
            case 2:
                setDataSourceFrom(mediaPlayer, assetFd);
                break;
            case 3:
                mediaPlayer.setDataSource(fileDescriptor, offset, length);
                break;

        }
    }
}
