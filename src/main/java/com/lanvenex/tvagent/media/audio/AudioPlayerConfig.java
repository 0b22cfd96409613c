/*
 * Holds the audio player settings read from the config source under the key
 * "voice_audio_player_config", with Gson field names. Each static getter fetches the config again
 * on every call. When no config is available, the getters return null, or 0 for the gain.
 * AudioInfo reads playerImpl to pick the player type.
 */
package com.lanvenex.tvagent.media.audio;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.annotation.AssetBinding;
import com.lanvenex.tvagent.config.ConfigDataSource;

@AssetBinding(loadMode = 1, key = "voice_audio_player_config")
public class AudioPlayerConfig {

    @SerializedName(value = "playerImpl")
    public String playerImpl;

    @SerializedName(value = "ttsAudioFormat")
    public String ttsAudioFormat;

    @SerializedName(value = "ttsVolumeGain")
    public int ttsVolumeGain;

    /**
     * 获取音频播放器配置
     * @return 配置，可能为空
     */
    public static AudioPlayerConfig getConfig() {
        return ConfigDataSource.get(AudioPlayerConfig.class);
    }

    /**
     * 获取音频播放器实现
     * @return 播放器实现 codec_track 表示解码后使用 AudioTrack 播放，其它情况或未设置则使用默认播放实现
     */
    public static String getPlayerImpl() {
        // Only the value "codec_track" changes behaviour, as checked in AudioInfo.
        AudioPlayerConfig config = ConfigDataSource.get(AudioPlayerConfig.class);
        return config != null ? config.playerImpl : null;
    }

    /**
     * 获取TTS音频格式
     * @return TTS 音频格式
     */
    public static String getTtsAudioFormat() {
        AudioPlayerConfig config = ConfigDataSource.get(AudioPlayerConfig.class);
        return config != null ? config.ttsAudioFormat : null;
    }

    /**
     * 获取TTS音频放大倍数
     * @return TTS音频放大倍数，未配置时为0
     */
    public static int getTtsVolumeGain() {
        AudioPlayerConfig config = ConfigDataSource.get(AudioPlayerConfig.class);
        return config != null ? config.ttsVolumeGain : 0;
    }
}
