// Stand-in for the DSDK configuration (outside code): keeps what the host sets.
package com.tencent.ams.dsdk.core;

import com.tencent.ams.dsdk.utils.DLog;

import java.net.URLConnection;

public class DKConfiguration {

    public interface ConnectionCreator {
        URLConnection create(String url) throws Exception;
    }

    private static DLog.LogSupport logSupport;
    private static String platform;
    private static ConnectionCreator connectionCreator;
    private static String templateServiceConfigUrl;
    private static String bundleConfigUrl;
    private static String soConfigServiceUrl;

    public static void setLogSupport(DLog.LogSupport support) {
        logSupport = support;
    }

    public static void setPlatform(String value) {
        platform = value;
    }

    public static void setConnectionCreator(ConnectionCreator creator) {
        connectionCreator = creator;
    }

    public static void setTemplateServiceConfigUrl(String url) {
        templateServiceConfigUrl = url;
    }

    public static void setBundleConfigUrl(String url) {
        bundleConfigUrl = url;
    }

    public static void setSoConfigServiceUrl(String url) {
        soConfigServiceUrl = url;
    }
}
