package com.tencent.ktsdk.ktplayerkit.api.player;

/**
 * Per-device capability checks. The doc of isSupportPlaySpeed ties it to setPlaySpeedRatio, so
 * query it before changing speed.
 */
public interface IKTDevicePlayerConfig {

    /**
     * 判断当前设备是否支持直播多帧率
     *
     * @return 是否支持
     */
    public boolean isSupportLiveMultiFps();

    /**
     * 判断当前设备是否支持播放速度调整
     * @return true is support setPlaySpeedRatio(float speedRatio)
     */
    public boolean isSupportPlaySpeed();

    /**
     * 判断当前设备是否支持 仅音频 播放
     */
    public boolean isSupportAudioOnly();


    /**
     * 判断当前设备是否支持 自适应清晰度
     */
    public boolean isSupportDefSelfAdaptive();

    /**
     * Whether the device supports HEVC playback.
     */
    public boolean isSupportHEVC();
 }
