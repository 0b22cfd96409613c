/*
 * Lazily URL-encodes device properties from DeviceUtil as UTF-8 and caches each result in a static
 * field. An encoding exception is printed and leaves the field empty, and so does an empty source
 * value, so the next call tries again.
 */
package com.tencent.qqlivetv.base.config;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.utils.QuaUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodedDeviceParams {

    private static String encodedHardwareInfo = "";
    private static String encodedBuildInfo = "";
    private static String encodedDeviceId = "";
    private static String encodedChipId = "";

    public static String getEncodedHardwareInfo() {
        // This getter encodes the board value and stores it in encodedDeviceId; getEncodedChannel
        // encodes the device value into encodedHardwareInfo.
        if (TextUtils.isEmpty(encodedDeviceId)) {
            try {
                encodedDeviceId = URLEncoder.encode(DeviceUtil.getBoard(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodedDeviceId;
    }

    public static String getEncodedChannel() {
        if (TextUtils.isEmpty(encodedHardwareInfo)) {
            try {
                encodedHardwareInfo = URLEncoder.encode(DeviceUtil.getDevice(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodedHardwareInfo;
    }

    /**
     * This value is neither encoded nor cached here; QuaUtils is asked on every call.
     */
    public static String getDeviceKey() {
        return QuaUtils.getDeviceExtension();
    }

    public static String getEncodedChipId() {
        if (TextUtils.isEmpty(encodedChipId)) {
            try {
                encodedChipId = URLEncoder.encode(DeviceUtil.getManufacturer(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodedChipId;
    }

    public static String getEncodedBuildInfo() {
        if (TextUtils.isEmpty(encodedBuildInfo)) {
            try {
                encodedBuildInfo = URLEncoder.encode(DeviceUtil.getModel(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodedBuildInfo;
    }
}
