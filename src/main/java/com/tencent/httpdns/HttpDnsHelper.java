/*
 * Resolves hostnames for HttpDNS, either to one IP string or to a sorted list of InetAddress. Both
 * public paths return null, meaning the system resolver should be used, when a system proxy is
 * set, the host is being probed by IP stack detection, is a BGP address, or is an IP literal.
 * Otherwise they try the client local DNS results and then the DNS cache, and on a miss start an
 * HttpDnsManager lookup whose result is not used. initDnsResolver exposes lookup to HttpDnsHolder.
 */
package com.tencent.httpdns;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.httpdns3.logic.ClientLocalDnsManager;
import com.tencent.httpdns.logic.DnsCacheManager;
import com.tencent.httpdns.logic.HttpDnsManager;
import com.tencent.httpdns.logic.bgpservice.service1.BgpIpManager;
import com.tencent.httpdns.policy.IpPolicy;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.utils.HttpDnsUtil;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.qqlivetv.HttpDns;
import com.tencent.qqlivetv.HttpDnsHolder;


import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HttpDns helper.
 *
 */
public class HttpDnsHelper {

    private static final String TAG = "HttpDnsHelper";

    /**
     * Returns null rather than an empty array when ips is null, empty, or none of its strings
     * parse.
     */
    private static InetAddress[] getInetAddresses(String host, String... ips) {
        if ((ips == null) || (ips.length == 0)) {
            return null;
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            // Only strings that pass one of the IP checks reach getByName, which for an IP literal
            // builds the address without a network lookup.
            if (!HttpDnsUtil.isIpPatternsMatches(ip) && !HttpDnsUtil.isIPv6(ip)) {
                continue;
            }
            try {
                InetAddress address = InetAddress.getByName(ip);
                if (address != null) {
                    addresses.add(address);
                } else {
                    LoggerAdapter.sDefaultLogger.log(Log.WARN, TAG, "getByName null, ip: " + ip);
                }
            } catch (Exception e) {
                LoggerAdapter.sDefaultLogger.log(Log.WARN, TAG, "getByName failed, ip: " + ip + e.getMessage());
            }
        }

        // Stays null when nothing parsed, which callers treat as no result.
        InetAddress addressesArray[] = null;
        if (addresses.size() != 0) {
            addressesArray = addresses.toArray(new InetAddress[addresses.size()]);
        }

        return addressesArray;
    }

    /**
     * ipList must be non-null; the possibly null array from getInetAddresses is passed straight to
     * the current IpPolicy for ordering.
     */
    public static InetAddress[] getSortedInetAddresses(String host, List<String> ipList) {

        InetAddress[] addresses = getInetAddresses(host, ipList.toArray(new String[ipList.size()]));
        return IpPolicy.getPolicy().sort(addresses);

    }

    /**
     * Before HttpDNS.init has run, the registered resolver returns null for every hostname.
     */
    public static void initDnsResolver() {
        HttpDnsHolder.setResolver(new HttpDns() {
            @Override
            public List<InetAddress> lookup(String hostname) {
                if (!HttpDNS.isInit())
                    return null;
                return HttpDnsHelper.lookup(hostname, true);
            }
        });
    }

    /**
     * Resolve hostname to a list of ips
     *
     * @param cache Whether local dns and cached results may be returned
     * @see #resolveHost(String, boolean)
     */
    public static List<InetAddress> lookup(final String hostname, boolean cache) {
        // The early checks mirror resolveHost so both entry points send the same hosts to the
        // system resolver.
        String systemProxy = System.getProperty("http.proxyHost");
        String httpsSystemProxy = System.getProperty("https.proxyHost");

        if (!TextUtils.isEmpty(systemProxy) || !TextUtils.isEmpty(httpsSystemProxy)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[lookup] has system proxy, http: " + systemProxy
                    + ", https: " + httpsSystemProxy + ", fallback to system dns");
            return null;
        }
        // 预检测host处在探测状态时系统进行兜底DNS解析
        if (IPStackController.getInstance().isDetectHostInDetectState(hostname)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[lookup] detect host in detect state return: " + hostname);
            return null;
        }

        // 判断host处在bgp ip库地址中，返回系统解析
        if (BgpIpManager.getInstance().isBgpIpAddress(hostname)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[resolveHost] host is in BgpIp! host: " + hostname);
            return null;
        }
        //判断是否ip
        if (HttpDnsUtil.isIpPatternsMatches(hostname)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[lookup] host is ip! host: " + hostname + ", fallback to system dns");
            return null;
        }

        // With cache false both cache tiers are skipped, so the method only starts an
        // HttpDnsManager lookup and returns null.
        if (cache) {
            List<String> ipList = ClientLocalDnsManager.getInstance().getIpList(hostname);
            if (null != ipList && ipList.size() > 0) {
                InetAddress[] addressArray = getSortedInetAddresses(hostname, ipList);
                if (addressArray != null) {
                    return Arrays.asList(addressArray);
                } else {
                    // A non-empty client local list whose entries all fail to parse returns null
                    // here without trying the DNS cache.
                    return null;
                }
            }
        }


        if (cache) {
            List<String> cacheIpList = DnsCacheManager.getInstance().getIpList(hostname);
            if (null != cacheIpList && cacheIpList.size() > 0) {
                //排序
                InetAddress[] addressArray = getSortedInetAddresses(hostname, cacheIpList);
                if (addressArray != null) {
                    return Arrays.asList(addressArray);
                }
                return null;
            }
        }

        // The returned list is discarded, so a cache miss always ends with null.
        HttpDnsManager.getInstance().getIpList(hostname);

        return null;
    }

    /**
     * Resolve hostname to a single ip
     *
     * @param cache Whether local dns and cached results may be returned
     * @return ip of the hostname
     * @see #lookup(String, boolean)
     */
    public static String resolveHost(final String hostname, boolean cache) {
        // Same filtering order as lookup, but it returns the first non-empty IP string from the
        // client local DNS results, then from the DNS cache.
        String systemProxy = System.getProperty("http.proxyHost");
        String httpsSystemProxy = System.getProperty("https.proxyHost");

        if (!TextUtils.isEmpty(systemProxy) || !TextUtils.isEmpty(httpsSystemProxy)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[resolveHost] has system proxy, "
                    + "http: " + systemProxy + ", https: " + httpsSystemProxy + ", fallback to system dns");
            return null;
        }

        // 预检测host处在探测状态时系统进行兜底DNS解析
        if (IPStackController.getInstance().isDetectHostInDetectState(hostname)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[resolveHost] detect host in detect state return: " + hostname);
            return null;
        }

        // 判断host处在bgp ip库地址中，返回系统解析
        if (BgpIpManager.getInstance().isBgpIpAddress(hostname)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[resolveHost] host is in BgpIp! host: " + hostname);
            return null;
        }

        //判断是否ip
        if (HttpDnsUtil.isIpPatternsMatches(hostname)) {
            LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "[resolveHost] host is ip! host: " + hostname + ", fallback to system dns");
            return null;
        }

        // An empty string from either cache counts as a miss, so impl never receives an empty
        // lookup host.
        String ip = null;
        if (cache) {
            ip = ClientLocalDnsManager.getInstance().getIp(hostname);

            if (!TextUtils.isEmpty(ip)) {
                return ip;
            }
        }

        if (cache) {
            ip = DnsCacheManager.getInstance().getIp(hostname);
            if (!TextUtils.isEmpty(ip)) {
                return ip;
            }
        }

        // On a miss the HttpDnsManager lookup is started but its list is not used, and the caller
        // gets null.
        HttpDnsManager.getInstance().getIpList(hostname);

        return null;
    }
}
