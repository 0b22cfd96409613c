/*
 * Builds the hosts and URLs the app calls, from the server environment and from optional domain
 * overrides in HttpDomainSupportConfig. The TV family (getTvDomain, getBaseUrl and the three path
 * URLs) and the OTT family (getOttDomain, getOttUrl) put an environment prefix in front of a
 * default or configured domain. getTvHost and getOttHost, and the hosts built from getOttHost, are
 * fixed. Path suffixes from ApiPaths are cached in static fields once they are non-empty.
 * getScheme caches a protocol read from config, while the URL builders use getHttpsPrefix.
 * withCommonParams and appendCommonParams add the guid and Q-UA parameters.
 */
package com.tencent.qqlivetv.base.http;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.config.ServerEnv;
import com.tencent.qqlivetv.base.config.ServerEnvConfig2;
import com.tencent.qqlivetv.base.config.item.HttpDomainSupportConfig;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.ApiPaths;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * [url付加管理器]
 */
public class HttpUrlHelper {
    /**
     * 初始化标志
     */
    private static boolean initialized;

    /**
     * 访问协议前缀
     */
    private static String scheme;

    /**
     * 获取Bugly上报log的host
     */
    private static String getBuglyHost() {
        // Built on getOttHost, so the result is 'crashreport.relay.box.stream.example' in every
        // server environment.
        return "crash" + "report.relay." + getOttHost();
    }

    /**
     * 获取Bugly上报log的异步url地址
     */
    public static String getBuglyAsyncUrl() {
        StringBuilder path = new StringBuilder();
        path.append(getHttpsPrefix());
        path.append(getBuglyHost());
        path.append("/rqd/async");

        return path.toString();
    }

    private static String pathCache;

    public static String getPathUrl() {
        // Filled on first use. An empty value from ApiPaths is requested again on the next call,
        // while a non-empty value is kept for the life of the process.
        if (TextUtils.isEmpty(pathCache)) {
            pathCache = ApiPaths.getDeviceFunctionCgi();
        }
        StringBuilder result = new StringBuilder();
        // The domain is recomputed on each call, so an environment or config change shows up in
        // the host but not in the cached path.
        result.append(getHttpsPrefix()).append(getTvDomain()).append(pathCache);

        return result.toString();
    }

    public static String getTvDomain() {
        StringBuilder host = new StringBuilder();
        ServerEnv serverEnv = ServerEnvConfig2.getServerEnv();
        // Only TEST and PRE_RELEASE add a prefix; other environments leave the builder empty here.
        switch (serverEnv) {
            case TEST:
                host.append("qa.");
                break;
            case PRE_RELEASE:
                host.append("qa2.");
                break;
        }

        String tvDomain = "screen.stream.example";
        HttpDomainSupportConfig config = HttpDomainSupportConfig.getData();
        // A non-empty configured domain replaces the default. For example, TEST with no config
        // gives 'qa.screen.stream.example', and TEST with configured domain D gives 'qa.' + D.
        if (config != null && !TextUtils.isEmpty(config.httpHostTypeDomainTv))
            tvDomain = config.httpHostTypeDomainTv;

        // PRE_RELEASE ignores both the default and the configured domain and yields
        // 'qa2.stream.example'.
        if (serverEnv == ServerEnv.PRE_RELEASE){
            host.append("stream.example");
        }else{
            host.append(tvDomain);
        }

        return host.toString();
    }

    private static String ottPathCache;

    public static String getOttPathUrl() {
        // Cached the same way as pathCache, but from the tv skey path.
        if (TextUtils.isEmpty(ottPathCache)) {
            ottPathCache = ApiPaths.getTvSKeyCgi();
        }
        StringBuilder result = new StringBuilder();
        result.append(getHttpsPrefix()).append(getTvDomain()).append(ottPathCache);

        return result.toString();
    }

    private static String hostCache;

    public static String getCachedPathUrl() {
        // Holds the ApiPaths global config path, cached the same way as pathCache.
        if (TextUtils.isEmpty(hostCache)) {
            hostCache = ApiPaths.getGlobalConfigCgi();
        }
        StringBuilder result = new StringBuilder();
        result.append(getHttpsPrefix()).append(getTvDomain()).append(hostCache);

        return result.toString();
    }

    /**
     * Scheme plus TV domain, with no path and no trailing slash.
     */
    public static String getBaseUrl() {
        StringBuilder result = new StringBuilder();
        result.append(getHttpsPrefix()).append(getTvDomain());

        return result.toString();
    }

    /**
     * 获取到tv的host地址
     */
    public static String getTvHost() {
        // Fixed, unlike getTvDomain: no environment prefix and no config override.
        return "screen" + ".stream.example";
    }

    public static String getConnectHost() {
        StringBuilder host = new StringBuilder();
        ServerEnv serverEnv = ServerEnvConfig2.getServerEnv();
        // TEST uses a fixed host. Every other environment gets 'link.relay.' plus getOttHost,
        // which is 'link.relay.box.stream.example'.
        switch (serverEnv) {
            case TEST:
                host.append("qalink.relay.sample-cdn.example");
                break;
            default:
                host.append("link.relay.");
                host.append(getOttHost());
                break;
        }

        return host.toString();
    }

    public static String getOttDomain() {
        StringBuilder host = new StringBuilder();
        ServerEnv serverEnv = ServerEnvConfig2.getServerEnv();
        // For example, TEST with no config gives '1.screen.box.stream.example', and production
        // with configured domain D gives 'screen.' + D.
        switch (serverEnv) {
            case TEST:
                host.append("1.");
                host.append("screen.");
                break;
            case PRE_RELEASE:
                host.append("2.");
                host.append("screen.");
                break;
            default:
                host.append("screen.");
                break;
        }

        String tvDomain = "box.stream.example";
        HttpDomainSupportConfig config = HttpDomainSupportConfig.getData();
        if (config != null && !TextUtils.isEmpty(config.httpHostTypeDomainOtt))
            tvDomain = config.httpHostTypeDomainOtt;

        host.append(tvDomain);

        return host.toString();
    }

    public static String getOttUrl() {
        StringBuilder host = new StringBuilder();
        host.append(getHttpsPrefix());
        host.append(getOttDomain());

        return host.toString();
    }

    /**
     * 获取到ott的host地址
     */
    public static String getOttHost() {
        return "box" + ".stream.example";
    }

    public static String getProtocol() {
        // Fixed to https, so every builder that uses getHttpsPrefix is unaffected by the
        // is_use_https value read in getScheme.
        return "https";
    }

    public static String getHttpsPrefix() {
        return getProtocol() + "://";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 附加通用参数
     */
    public static String withCommonParams(String url) {
        // Null passes through as null. Otherwise the URL is copied and extended by
        // appendCommonParams.
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        appendCommonParams(sb);

        return sb.toString();
    }

    /**
     * 给url添加通用的参数(guid和Q-UA)
     */
    public static void appendCommonParams(StringBuilder url) {
        if (url == null) {
            return;
        }
        String guid = AppConfig.getTvGuid();
        String qua = AppConfig.getPlayerSign();

        if (url.length() > 0) {
            String last = url.substring(url.length() - 1);
            if (!"?".equals(last) && !"&".equals(last)) {
                url.append("&");
            }
        }
        // Both values are appended exactly as AppConfig returns them, without encoding.
        url.append("guid=");
        url.append(guid);
        url.append("&Q-UA=");
        url.append(qua);
    }

    /**
     * 对Url进行UTF-8 encode的操作(会把+号替换为%20)
     */
    public static String encodeUrl(String url) {
        return encodeUrlOption(url, true);
    }

    /**
     * 对Url进行UTF-8 encode的操作，可选是否把+号替换为%20
     *
     * @param url
     * @param replaceWithEmpty 是否把+号替换为%20
     */
    public static String encodeUrlOption(String url, boolean replaceWithEmpty) {
        // Null and empty input are returned unchanged. If encoding throws, the original string is
        // returned.
        if (!TextUtils.isEmpty(url)) {
            try {
                // URLEncoder writes a space as '+' and a literal '+' as '%2B', so the replacement
                // below only affects former spaces. For example, 'a b+c' becomes 'a+b%2Bc' and
                // then 'a%20b%2Bc'.
                url = URLEncoder.encode(url, "UTF-8");
                if (replaceWithEmpty) {
                    url = url.replaceAll("\\+", "%20");
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 获取访问协议https://或http://
     */
    public static String getScheme() {
        // Computed once from the is_use_https config. Only '1' selects https; any other value,
        // including a missing one, selects http. Later config changes are not picked up.
        if (TextUtils.isEmpty(scheme)) {
            String isUseHttps = ConfigManager2.getInstance().getConfig("is_use_https");
            KTLog.i("HttpUrlHelper", "isUseHttps=" + isUseHttps);
            if ("1".equals(isUseHttps)) {
                scheme = "https://";
            } else {
                scheme = "http://";
            }
        }
        return scheme;
    }
}
