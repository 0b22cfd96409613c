package com.lanvenex.aiagent.base.net;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类：把http链接升级为https
 */
public class HttpsUpgrader {
    private static final List<String> httpsHosts;
    private static HttpsPredicate upgradeCallback;

    static {
        httpsHosts = new ArrayList<>();
    }

    /**
     * converts http to https
     */
    private static String toHttps(String url) {
        return url.startsWith("http://") ? "https://" + url.substring("http://".length()) : url;
    }

    /**
     * 按域名列表或回调判断是否将http开头的url换成https，否则返回不变
     *
     * @param url 原下载链接
     * @return 升级后的链接或原链接
     */
    public static String upgradeUrl(String url) {
        if (TextUtils.isEmpty(url))
            return url;

        if (url.startsWith("http://")) {
            URL convertedUrl = null;
            try {
                convertedUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // An unparseable URL is returned unchanged instead of failing.
            if (convertedUrl == null)
                return url;

            if (httpsHosts.size() > 0) {
                // Hosts are compared exactly, so a subdomain of a listed host does not match. The
                // predicate is consulted only when no listed host matched.
                for (String host : httpsHosts) {
                    if (TextUtils.equals(host, convertedUrl.getHost())) {
                        return toHttps(url);
                    }
                }
            }

            // Read once into a local so a concurrent setUpgradeCallback cannot change it between
            // the null check and the call.
            HttpsPredicate predicate = upgradeCallback;
            if (predicate != null && predicate.shouldUpgrade(url, convertedUrl)) {
                url = toHttps(url);
            }
        }
        return url;
    }

    public static void setUpgradeCallback(HttpsPredicate upgradeCallback) {
        HttpsUpgrader.upgradeCallback = upgradeCallback;
    }

    public interface HttpsPredicate {
        public boolean shouldUpgrade(String url, URL convertedUrl);
    }
}
