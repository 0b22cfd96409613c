/*
 * Wraps one `AudioDeviceInfo`. The constructor is private and the field is final, so the device is
 * fixed when `create` is called and cannot change afterwards.
 */
package com.tencent.ktsdk.ktplayerkit.api.player.data;

import android.media.AudioDeviceInfo;

/**
 * 播放首选的音频设备.
 */
public class KtPlayerAudioPreferredDevice {
    private final AudioDeviceInfo audioDeviceInfo;

    private KtPlayerAudioPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        this.audioDeviceInfo = audioDeviceInfo;
    }

    public static KtPlayerAudioPreferredDevice create(AudioDeviceInfo audioDeviceInfo) {
        return new KtPlayerAudioPreferredDevice(audioDeviceInfo);
    }

    public AudioDeviceInfo getAudioDeviceInfo() {
        return audioDeviceInfo;
    }
}
