package com.tencent.smartscreen.video.api;

/**
 * The device's special-audio capability level (SdkConfig.deviceAvCap); DeviceAvCapManager turns
 * each level into one bit of the dv_spaudio cookie.
 */
public enum DeviceAvCap {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3,
    LEVEL_4
}
