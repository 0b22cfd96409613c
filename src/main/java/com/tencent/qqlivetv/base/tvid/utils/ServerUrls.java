/*
 * Builds https URLs for the guid endpoints. The host depends on the server environment, and one of
 * two fixed API paths is appended to it.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import com.tencent.qqlivetv.base.config.ServerEnv;
import com.tencent.qqlivetv.base.config.ServerEnvConfig2;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.utils.ApiPaths;

public class ServerUrls {
    /**
     * Both paths are resolved once, at class load, and then reused for every URL built.
     */
    private static final String basePath = ApiPaths.getGuidCgi();
    private static final String pathSuffix = ApiPaths.getGuidCheckCgi();

    public static String getSuffixedUrl() {
        return getHostUrl() + pathSuffix;
    }

    public static String getBasePathUrl() {
        return getHostUrl() + basePath;
    }

    public static String getHostUrl() {
        StringBuilder result = new StringBuilder();
        if (ServerEnvConfig2.getServerEnv() == ServerEnv.TEST) {
            result.append("https");
            result.append("://1.");
            result.append(HttpUrlHelper.getTvDomain());
        } else {
            result.append("https");
            result.append("://");
            result.append(HttpUrlHelper.getTvDomain());
        }
        return result.toString();
    }
}
