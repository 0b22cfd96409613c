package com.tencent.qqlivetv.base.tvid.utils;

/**
 * Descriptor of the device, filled through its Builder.
 */
public class DeviceInfo2 {
    private String deviceName;
    private String appName;
    private String osVersion;
    private String region;
    private String channelId;
    private String productId;
    private String buildNo;
    private String appVersion;
    private String extraInfo;
    private int osType;

    public String getDeviceName() {
        return deviceName;
    }

    public String getAppName() {
        return appName;
    }

    public int getOsType() {
        return osType;
    }

    public String getRegion() {
        return region;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getProductId() {
        return productId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildNo() {
        return buildNo;
    }

    // The SDK fills the builder as: productId = PT, channelId = PR, appName = the box GUID,
    // appVersion = the Q-UA, buildNo = the package name, deviceName = the OEM id,
    // region = the licence, extraInfo = the version name. The identity code reads them by these names.

    public String getPt() {
        return productId;
    }

    public String getPr() {
        return channelId;
    }

    public String getGuid() {
        return appName;
    }

    public String getQua() {
        return appVersion;
    }

    public String getAppTag() {
        return buildNo;
    }

    public String getProductCode() {
        return deviceName;
    }

    public String getLicence() {
        return region;
    }

    public String getChannelVersion() {
        return extraInfo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /** 1 on IPTV boxes served from an external CDN; the SDK never sets it, so 0. */
    public int getExternalCdnMode() {
        return osType;
    }

    /**
     * Setters write straight into a single DeviceInfo2 created with the builder. Fields never set
     * stay null, or 0 for the int.
     */
    public static final class Builder {
        private final DeviceInfo2 deviceInfo = new DeviceInfo2();

        public Builder setDeviceName(String deviceName) {
            deviceInfo.deviceName = deviceName;
            return this;
        }

        public Builder setAppName(String appName) {
            deviceInfo.appName = appName;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            deviceInfo.osVersion = osVersion;
            return this;
        }

        public Builder setRegion(String region) {
            deviceInfo.region = region;
            return this;
        }

        public Builder setChannelId(String channelId) {
            deviceInfo.channelId = channelId;
            return this;
        }

        public Builder setProductId(String productId) {
            deviceInfo.productId = productId;
            return this;
        }

        public Builder setBuildNo(String buildNo) {
            deviceInfo.buildNo = buildNo;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            deviceInfo.appVersion = appVersion;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            deviceInfo.extraInfo = extraInfo;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy. Setters called after build change
         * objects already handed out.
         */
        public DeviceInfo2 build() {
            return deviceInfo;
        }
    }
}
