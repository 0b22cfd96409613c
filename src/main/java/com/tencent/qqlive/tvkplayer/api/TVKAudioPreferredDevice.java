/*
 * Holds one AudioDeviceInfo in a final field; the constructor is private, so instances come only
 * from create, which stores the given device unchecked, null included.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.media.AudioDeviceInfo;

/**
 * 首选音频输出设备.
 */
public class TVKAudioPreferredDevice {
    private final AudioDeviceInfo audioDeviceInfo;

    private TVKAudioPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        this.audioDeviceInfo = audioDeviceInfo;
    }

    public static TVKAudioPreferredDevice create(AudioDeviceInfo audioDeviceInfo) {
        return new TVKAudioPreferredDevice(audioDeviceInfo);
    }

    public AudioDeviceInfo getAudioDeviceInfo() {
        return audioDeviceInfo;
    }
}
