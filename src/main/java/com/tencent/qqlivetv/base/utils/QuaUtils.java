/*
 * Builds and caches a query-string style identity of app and device fields (QV, PR, PT, CHID,
 * versions, screen, OS, device), in raw and in URL-encoded form. Device fields are read lazily
 * from DeviceUtil, URL-encoded once and kept in static fields. getQua always builds the raw form
 * and derives the encoded form from it, so both caches are filled together. They stay until
 * clearCache or setDeviceExtension empties them.
 */
package com.tencent.qqlivetv.base.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QuaUtils {
    private static String deviceVersion = "";
    private static String model = "";
    private static String brand = "";
    private static String manufacturer = "";
    /**
     * Optional DE value. It is stored unencoded and encoded again on every read by
     * getDeviceExtension.
     */
    private static String deviceExtension = "";

    /**
     * Both caches are filled together by getQua; an empty string means not built yet.
     */
    private static String encodedQua = "";
    private static String rawQua = "";

    /**
     * Extra key=value pairs, appended after CHID in HashMap iteration order and without
     * URL-encoding.
     */
    private static final Map<String, String> extraParams = new HashMap<>();

    public static String getBrand() {
        // Holds the URL-encoded DeviceUtil.getBoard value, which is sent as BD. If encoding
        // throws, it stays empty and the next call tries again.
        if (TextUtils.isEmpty(brand)) {
            try {
                brand = URLEncoder.encode(DeviceUtil.getBoard(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return brand;
    }

    public static String getDeviceVersion() {
        if (TextUtils.isEmpty(deviceVersion)) {
            try {
                deviceVersion = URLEncoder.encode(DeviceUtil.getDevice(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return deviceVersion;
    }

    public static String getDeviceExtension() {
        try {
            String ext = deviceExtension;
            if (!TextUtils.isEmpty(ext)) {
                return URLEncoder.encode(ext, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            KTLog.e("QuaUtils", "getDeviceExtension" + e.getMessage());
        }

        // Null means there is no extension, and buildQua then leaves out the DE pair.
        return null;
    }

    public static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            try {
                manufacturer = URLEncoder.encode(DeviceUtil.getManufacturer(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return manufacturer;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            try {
                model = URLEncoder.encode(DeviceUtil.getModel(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    private static String buildQua(String pt, String pr, String tvkplatform, boolean encode) {
        final String chid = AppProperty.getChannelId();
        final String appType = AppProperty.getAppType();
        KTLog.i("QuaUtils", "PR: " + pr + ", PT: " + pt + ", CHID: " + chid + ", APPTYPE: " + appType + ", DE: " + deviceExtension);
        final StringBuilder builder = new StringBuilder();

        builder.append("QV=1");
        builder.append("&PR=").append(pr);
        builder.append("&PT=").append(pt);
        builder.append("&CHID=").append(chid);

        final Map<String, String> extraParams = QuaUtils.extraParams;
        if (!extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        try {
            final String versionName = AppProperty.getVersionNameText();
            final int versionCode = AppProperty.getVersionCodeInt();
            String[] versionInfo = VersionUtils.splitVersion(versionName);
            String mainVer = versionInfo[0];
            String buildVer = versionInfo[1];
            builder.append("&VN=").append(URLEncoder.encode(mainVer, "UTF-8"));
            builder.append("&VN_CODE=").append(versionCode);
            builder.append("&VN_BUILD=").append(buildVer);

            String fixedVersionName = AppProperty.getFixedVersionName();
            versionInfo = VersionUtils.splitVersion(fixedVersionName);
            mainVer = versionInfo[0];
            buildVer = versionInfo[1];

            builder.append("&SDK_VN=").append(URLEncoder.encode(mainVer, "UTF-8"));
            builder.append("&SDK_VN_CODE=").append(AppProperty.getBuildCode());
            builder.append("&SDK_VN_BUILD=").append(buildVer);
            // URLEncoder leaves the asterisk alone, so a resolution such as 1920*1080 is appended
            // unchanged.
            builder.append("&RL=").append(URLEncoder.encode(getResolution(), "UTF-8"));
            builder.append("&SV=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            builder.append("&DV=").append(getDeviceVersion());
            builder.append("&MD=").append(getModel());
            builder.append("&BD=").append(getBrand());
            String de = getDeviceExtension();
            if (!TextUtils.isEmpty(de))
                builder.append("&DE=").append(de);
            builder.append("&MF=").append(getManufacturer());
            builder.append("&TVKPlatform=").append(tvkplatform);
            builder.append("&APPTYPE=").append(appType);

            final String qua = builder.toString();

            KTLog.i("QuaUtils", "getQua: " + qua);
            // With encode set, the whole string is encoded once more, so its ampersands and equals
            // signs become %26 and %3D.
            if (encode) {
                return URLEncoder.encode(qua, "UTF-8");
            } else {
                return qua;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            KTLog.e("QuaUtils", "getQua error: " + e.getMessage());
        }

        return builder.toString();
    }

    /**
     * The cached string is reused whatever tvKPlatform is passed, so the platform from the first
     * build stays until clearCache runs.
     */
    public static String getQua(String tvKPlatform, boolean encode) {
        if (encode) {
            if (!TextUtils.isEmpty(encodedQua))
                return encodedQua;

        } else {
            if (!TextUtils.isEmpty(rawQua))
                return rawQua;
        }

        try {
            // Always built unencoded; the encoded cache is derived from it, so a later call with
            // the other flag finds the cache filled.
            rawQua = buildQua(AppProperty.getPt(), AppProperty.getPr(), tvKPlatform, false);
            encodedQua = URLEncoder.encode(rawQua, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (encode) {
            return encodedQua;
        } else {
            return rawQua;
        }
    }

    public static String getResolution() {
        int[] screenSize = DeviceUtil.getScreenSize(AppContext.getContext());
        // Joins the two entries returned by DeviceUtil with an asterisk, for example 1920*1080.
        return screenSize[0] + "*" + screenSize[1];
    }

    public static void clearCache() {
        rawQua = "";
        encodedQua = "";
    }

    public static void setDeviceExtension(String deviceExtension) {
        QuaUtils.deviceExtension = deviceExtension;
        // Clearing the cache makes the next getQua rebuild the string with the new DE value.
        clearCache();
    }
}
