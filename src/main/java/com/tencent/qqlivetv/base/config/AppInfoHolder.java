/*
 * Gives static access to the app version, channel, server host and platform, all taken from a
 * ConfigProvider registered through setProvider; every getter returns an empty string until a
 * provider is set.
 */
package com.tencent.qqlivetv.base.config;

public class AppInfoHolder {
    /**
     * A single process-wide provider; replacing it affects every later getter call.
     */
    private static ConfigProvider provider;

    public interface ConfigProvider {
        /**
         * 获取版本号
         *
         * @return 版本号
         */
        String getVersionName();

        /**
         * 获取服务端域名
         *
         * @return 域名
         */
        String getServerHost();

        /**
         * 获取平台
         *
         * @return 平台
         */
        String getPlatform();

        String getChannelId();
    }


    /**
     * 获取版本号
     */
    public static String getVersionName() {
        // Reading the field once keeps the null check and the call on the same provider even if
        // setProvider runs in between.
        ConfigProvider configProvider = provider;
        if (configProvider != null) {
            return configProvider.getVersionName();
        }
        return "";
    }

    public static String getChannelId() {
        ConfigProvider configProvider = provider;
        if (configProvider != null) {
            return configProvider.getChannelId();
        }
        return "";
    }

    public static String getServerHost() {
        ConfigProvider configProvider = provider;
        if (configProvider != null) {
            return configProvider.getServerHost();
        }
        return "";
    }

    public static String getPlatform() {
        ConfigProvider configProvider = provider;
        if (configProvider != null) {
            return configProvider.getPlatform();
        }
        return "";
    }

    public static void setProvider(ConfigProvider configProvider) {
        provider = configProvider;
    }
}
