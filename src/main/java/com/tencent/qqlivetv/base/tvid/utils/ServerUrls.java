package com.tencent.qqlivetv.base.tvid.utils;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.utils.ApiPaths;

public class ServerUrls {
    /**
     * Both paths are read once when the class loads, while the host is re-evaluated on every call.
     */
    private static final String basePath = ApiPaths.getGuidCgi();
    private static final String pathSuffix = ApiPaths.getGuidCheckCgi();

    public static String getSuffixedUrl() {
        return getHostUrl() + pathSuffix;
    }

    public static String getBasePathUrl() {
        return getHostUrl() + basePath;
    }

    /** The TV id CGIs are served under the TV domain that the settings give. */
    public static String getHostUrl() {
        return HttpUrlHelper.getHttpsPrefix() + HttpUrlHelper.getTvDomain();
    }
}
