/*
 * Keeps the IP-stack helpers for HttpDNS. It stores the detected stack type and the IPv6
 * connection result in shared preferences, orders resolved addresses by family priority and
 * connect availability, builds and sends HttpDNS queries, and parses and merges their
 * "ip1;ip2,ttl" responses. getSortIPList bubble-sorts the array in place, then moves a randomly
 * chosen available address of the preferred family to the front. The dual-stack and IPv4 query
 * results are each parsed by parseHostDnsItem and then combined by mergeHostDnsItem, which clamps
 * the TTL. The IPv6 detect URL is built once and cached in a static field.
 */
package com.tencent.httpdns.ipstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.DefaultIpPolicy;
import com.tencent.httpdns.httpdns3.logic.DnsCacheManager;
import com.tencent.httpdns.logic.HttpDnsManager;
import com.tencent.httpdns.httpdns3.network.NetworkUtils;
import com.tencent.httpdns.network.RequestManager;
import com.tencent.httpdns.httpdns3.utils.HttpDnsSharedPrefUtils;
import com.tencent.httpdns.utils.LoggerAdapter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class IPStackUtils {

    public static final String STRING_IP_STACK_TYPE_IPV4_ONLY = "IPv4";
    public static final String STRING_IP_STACK_TYPE_IPV6_ONLY = "IPv6";
    public static final String STRING_IP_STACK_TYPE_IPV4_AND_IPV6 = "IPv4&IPv6";

    public static final String STRING_IP_STACK_SORT_PRIORITY_IPV6 = "PRIORITY_IPV6";
    public static final String STRING_IP_STACK_SORT_PRIORITY_IPV4 = "PRIORITY_IPV4";

    public static final String STRING_CONNECTION_STATUS_SUCCESS = "SUCCESS";
    public static final String STRING_CONNECTION_STATUS_FAILED = "FAILED";

    /**
     * IP栈类型
     */
    public static final int IP_STACK_TYPE_IPV4_ONLY = 0;
    public static final int IP_STACK_TYPE_IPV4_AND_IPV6 = 1;
    public static final int IP_STACK_TYPE_IPV6_ONLY = 2;

    /**
     * 域名解析优先级
     */
    public static final int IP_STACK_SORT_PRIORITY_IPV6 = 0;
    public static final int IP_STACK_SORT_PRIORITY_IPV4 = 1;

    public static final int CONNECTION_STATUS_FAILED = 0;
    public static final int CONNECTION_STATUS_SUCCESS = 1;

    private static final String TAG = "IPStackUtils";

    /**
     * Filled on the first getIPv6DetectUrl call and then returned as is, whatever arguments later
     * calls pass.
     */
    private static String mIPv6DetectUrl = "";
    private static final String SP_KEY_IP_STACK_TYPE = "ip_stack_type";
    private static final String SP_KEY_IP_STACK_IPV6_CONNECT_RST = "ipv6_connect_rst";
    private static final String IPV6_ADDRESS_SEPARATION_CHARACTER = ":";

    /**
     * A response must split on "," into exactly this many parts: the IP list and the TTL.
     */
    private static final int HTTP_DNS_PARTS_NUM = 2;
    /**
     * Used as the TTL when the response's TTL does not parse, and as the pivot TTL values are
     * clamped toward in mergeHostDnsItem.
     */
    private static final int HTTP_DNS_TTL_DEFAULT = 600;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void log(int priority, String tag, String msg) {
        LoggerAdapter.defaultLogger.log(priority, tag, msg);
    }

    // 调试日志已关闭
    public static void logDebug(String tag, String msg) {
    }

    /**
     * True for dual stack (1) and IPv6-only (2). IPv4-only (0) and any unknown value give false.
     */
    public static boolean isSupportIPv6Stack(int ipStackType) {
        return IP_STACK_TYPE_IPV4_AND_IPV6 == ipStackType || IP_STACK_TYPE_IPV6_ONLY == ipStackType;
    }

    /**
     * Falls back to CONNECTION_STATUS_FAILED when nothing is stored or the read throws, so an
     * unknown state counts as a failed IPv6 connection.
     */
    public static int getIPv6ConnectionStatus() {
        int ipv6ConnectionStatus = CONNECTION_STATUS_FAILED;
        try {
            ipv6ConnectionStatus = HttpDnsSharedPrefUtils.getSp().getInt(SP_KEY_IP_STACK_IPV6_CONNECT_RST, ipv6ConnectionStatus);
            logDebug(TAG, "### getIPv6ConnectionStatus:" + getIPv6ConnectionStatusString(ipv6ConnectionStatus));
        } catch (Exception e) {
            log(Log.ERROR, TAG, "### getIPv6ConnectionStatus Exception:" + e.toString());
        }
        return ipv6ConnectionStatus;
    }

    /**
     * Written with apply(), so the write finishes asynchronously. Any exception is logged and
     * swallowed.
     */
    public static void setIPv6ConnectionStatus(int ipv6ConnectionStatus) {
        try {
            SharedPreferences.Editor e = HttpDnsSharedPrefUtils.getSp().edit();
            e.putInt(SP_KEY_IP_STACK_IPV6_CONNECT_RST, ipv6ConnectionStatus);
            e.apply();

            logDebug(TAG, "### setIPv6ConnectionStatus:" + getIPv6ConnectionStatusString(ipv6ConnectionStatus));
        } catch (Exception e) {
            log(Log.ERROR, TAG, "### setIPv6ConnectionStatus Exception:" + e.toString());
        }
    }

    /**
     * Defaults to IPv4-only when no type is stored or the read throws.
     */
    public static int getIPStackDetectType() {
        int ipStackType = IP_STACK_TYPE_IPV4_ONLY;
        try {
            ipStackType = HttpDnsSharedPrefUtils.getSp().getInt(SP_KEY_IP_STACK_TYPE, ipStackType);
            logDebug(TAG, "### getIPStackDetectType:" + getDetectTypeString(ipStackType));
        } catch (Exception e) {
            log(Log.ERROR, TAG, "### getIPStackDetectType Exception:" + e.toString());
        }
        return ipStackType;
    }

    public static void setIPStackDetectType(int isIPv6SupportInt) {
        try {
            SharedPreferences.Editor e = HttpDnsSharedPrefUtils.getSp().edit();
            e.putInt(SP_KEY_IP_STACK_TYPE, isIPv6SupportInt);
            e.apply();

            logDebug(TAG, "### setIPStackDetectType:" + getDetectTypeString(isIPv6SupportInt));
        } catch (Exception e) {
            log(Log.ERROR, TAG, "### setIPStackDetectType Exception:" + e.toString());
        }
    }

    /**
     * Sorts and returns the same array. A null or empty array is returned unchanged. After the
     * bubble sort the preferred family comes first, with available addresses ahead within each
     * family. The chosen index is then swapped to slot 0, so the first address differs between
     * calls. Index 0 needs no swap, and -1 means no candidate.
     */
    public static InetAddress[] getSortIPList(InetAddress[] hostList, int sortPriority) {
        if (null == hostList || hostList.length <= 0) {
            return hostList;
        }
        sortByBubble(hostList, sortPriority);
        printSortAddressDebug(hostList);

        int lastAvailableIPIndex = getFirstAvailableIPIndex(hostList, sortPriority);
        if (lastAvailableIPIndex > 0 && lastAvailableIPIndex < hostList.length) {
            InetAddress tmp = hostList[0];
            hostList[0] = hostList[lastAvailableIPIndex];
            hostList[lastAvailableIPIndex] = tmp;
        }
        printSortAddressDebug(hostList);

        return hostList;
    }

    // 调试输出已关闭
    private static void printSortAddressDebug(InetAddress[] hostList) {
    }

    /**
     * Plain O(n²) bubble sort using isSortSwap as the out-of-order test. Adjacent equal elements
     * are never swapped.
     */
    private static void sortByBubble(InetAddress[] hostList, int sortPriority) {
        for (int i = 0; i < hostList.length - 1; ++i) {
            for (int j = 0; j < hostList.length - 1 - i; ++j) {
                if (isSortSwap(hostList[j], hostList[j + 1], sortPriority)) {
                    InetAddress temp = hostList[j];
                    hostList[j] = hostList[j + 1];
                    hostList[j + 1] = temp;
                }
            }
        }
    }

    /**
     * Orders by family first, then by availability. Example with IPv6 priority: [v4, v6] swaps
     * because the current one is not IPv6. [v6-unavailable, v6-available] swaps because they share
     * a family and only the next one is available. Together the two rules give a consistent
     * ordering, so the bubble sort settles.
     */
    private static boolean isSortSwap(InetAddress address, InetAddress nextAddress, int sortPriority) {
        boolean isIPv6Address = isIPv6(address);
        boolean isIPv6NextAddress = isIPv6(nextAddress);
        boolean isAvailableAddress = isAvailableAddress(address);
        boolean isNextAvailableAddress = isAvailableAddress(nextAddress);

        // 先判断是否同为ipv6或同为ipv4
        if (isIPv6Address && isIPv6NextAddress || !isIPv6Address && !isIPv6NextAddress) {
            // 当前不可用，下一个可用时需要交换顺序
            return !isAvailableAddress && isNextAvailableAddress;
        } else {
            // 类型不同时根据优先级进行判断
            if (IP_STACK_SORT_PRIORITY_IPV6 == sortPriority) {
                return !isIPv6Address;
            } else {
                return isIPv6Address;
            }
        }
    }

    /**
     * Judges the family only by a ':' in the textual address. A null address or empty text counts
     * as IPv4 everywhere this is used.
     */
    private static boolean isIPv6(InetAddress address) {
        if (null == address) {
            return false;
        }
        final String host = address.getHostAddress();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.contains(IPV6_ADDRESS_SEPARATION_CHARACTER);
    }

    /**
     * Expects the array already sorted by sortByBubble, so the available addresses of each family
     * sit at the start of that family's block. Example with IPv6 priority, 2 IPv6 (none available)
     * and 3 IPv4 (2 available): the index is 2 + random(2), so 2 or 3. With IPv4 priority and no
     * available IPv4, the index is any IPv4 slot in [0, ipv4Num). With no IPv4 at all it stays -1.
     */
    private static int getFirstAvailableIPIndex(InetAddress[] hostList, int sortPriority) {
        int ipv6Num = 0;
        int ipv6AvailableNum = 0;
        int ipv4Num = 0;
        int ipv4AvailableNum = 0;
        for (InetAddress anAddrList : hostList) {
            if (isIPv6(anAddrList)) {
                ipv6Num++;
                if (isAvailableAddress(anAddrList)) {
                    ipv6AvailableNum++;
                }
            }
            if (!isIPv6(anAddrList)) {
                ipv4Num++;
                if (isAvailableAddress(anAddrList)) {
                    ipv4AvailableNum++;
                }
            }
        }

        int targetIndex = -1;
        if (sortPriority == IP_STACK_SORT_PRIORITY_IPV6) {
            if (ipv6AvailableNum > 0) {
                targetIndex = (new Random()).nextInt(ipv6AvailableNum);
            } else if (ipv4AvailableNum > 0) {
                targetIndex = ipv6Num + (new Random()).nextInt(ipv4AvailableNum);
            }
        } else {
            if (ipv4AvailableNum > 0) {
                targetIndex = (new Random()).nextInt(ipv4AvailableNum);
            } else if (ipv4Num > 0) {
                targetIndex = (new Random()).nextInt(ipv4Num);
            }
        }

        logDebug(TAG, "getFirstAvailableIPIndex index:" + targetIndex
                + ", ipv6Num:" + ipv6Num + ", availableIPv6Num:" + ipv6AvailableNum
                + ", ipv4Num:" + ipv4Num + ", availableIPv4Num:" + ipv4AvailableNum);

        return targetIndex;
    }

    /**
     * Availability is whatever DefaultIpPolicy.checkIPConnectResult reports for the address text.
     * A null address is never available.
     */
    private static boolean isAvailableAddress(InetAddress address) {
        if (null == address) {
            return false;
        }
        return DefaultIpPolicy.checkIPConnectResult(address.getHostAddress());
    }

    /**
     * Concatenates cgiIP, url and "/checktime" only when nothing is cached yet.
     */
    public static String getIPv6DetectUrl(String cgiIP, String url) {
        if (TextUtils.isEmpty(mIPv6DetectUrl)) {
            mIPv6DetectUrl = cgiIP + url + "/checktime";
        }
        return mIPv6DetectUrl;
    }

    /**
     * @param domain      需要解析的domain
     * @param ipListIPv4  ip地址(ipv4单栈)
     * @param isDualStack 是否使用双栈IP
     * @return HttpDns查询url
     */
    public static String getHttpDnsUrl(String domain, String ipListIPv4, boolean isDualStack) {
        // Turns encryption off on the HttpDnsManager singleton before every query URL is built.
        // Only the first element of the returned pair is used.
        HttpDnsManager.getInstance().setEncryptEnable(false);
        return HttpDnsManager.getInstance().getQueryUrl(ipListIPv4, domain, isDualStack).first;
    }

    /**
     * Returns the response text directly, so the caller waits for the request to finish.
     */
    public static String getHttpDnsResponse(String httpDnsUrl) {
        return RequestManager.getInstance().request(httpDnsUrl);
    }

    /**
     * @param response HttpDns结果(ip1;ip2,ttl)
     */
    public static IPStackHostDnsItem parseHostDnsItem(String response) {
        // Every early return gives this fresh item with its fields still at their defaults, which
        // isValidHostDnsItem treats as invalid.
        IPStackHostDnsItem item = new IPStackHostDnsItem();
        if (TextUtils.isEmpty(response)) {
            return item;
        }

        String[] values = response.split(",");
        if (values.length != HTTP_DNS_PARTS_NUM) {
            return item;
        }
        String ipStr = values[0];
        String ttlStr = values[1];
        if (TextUtils.isEmpty(ipStr)) {
            return item;
        }
        String[] ipArray = ipStr.split(";");
        item.mIpList = new ArrayList<>(Arrays.asList(ipArray));

        long ttl;
        try {
            ttl = Long.parseLong(ttlStr);
        } catch (Exception e) {
            //take default ttl
            ttl = HTTP_DNS_TTL_DEFAULT;
            log(Log.ERROR, TAG, "### setIPv6ConnectionStatus Exception:" + e);
        }
        item.mTtl = ttl;

        return item;
    }

    /**
     * 合并双栈和IPv4单栈的解析结果
     */
    public static IPStackHostDnsItem mergeHostDnsItem(IPStackHostDnsItem dualStackItem, IPStackHostDnsItem ipStackItem) {
        // When only one item exists, it is returned as it is rather than copied.
        if (null == dualStackItem) {
            return ipStackItem;
        }
        if (null == ipStackItem) {
            return dualStackItem;
        }

        IPStackHostDnsItem hostDnsItem = new IPStackHostDnsItem();
        hostDnsItem.mIpList = new ArrayList<>();
        // Dual-stack IPs come first and IPv4 IPs follow. Duplicates found in both are kept.
        if (dualStackItem.mIpList != null && dualStackItem.mIpList.size() > 0) {
            hostDnsItem.mIpList.addAll(dualStackItem.mIpList);
        }
        if (ipStackItem.mIpList != null && ipStackItem.mIpList.size() > 0) {
            hostDnsItem.mIpList.addAll(ipStackItem.mIpList);
        }
        // Pulls the TTL toward the default. Both at or under 600 gives the larger one (100 and 200
        // give 200). Both at or over 600 gives the smaller one (700 and 1000 give 700). Values on
        // either side give 600 (300 and 900 give 600).
        long ttlMax = Math.max(dualStackItem.mTtl, ipStackItem.mTtl);
        long ttlMin = Math.min(dualStackItem.mTtl, ipStackItem.mTtl);
        if (ttlMax <= HTTP_DNS_TTL_DEFAULT) {
            hostDnsItem.mTtl = ttlMax;
        } else if (ttlMin >= HTTP_DNS_TTL_DEFAULT) {
            hostDnsItem.mTtl = ttlMin;
        } else {
            hostDnsItem.mTtl = HTTP_DNS_TTL_DEFAULT;
        }

        return hostDnsItem;
    }

    /**
     * Any unknown type maps to the IPv4-only label.
     */
    public static String getDetectTypeString(int detectType) {
        switch (detectType) {
            case IP_STACK_TYPE_IPV4_AND_IPV6:
                return STRING_IP_STACK_TYPE_IPV4_AND_IPV6;
            case IP_STACK_TYPE_IPV6_ONLY:
                return STRING_IP_STACK_TYPE_IPV6_ONLY;
            default:
                return STRING_IP_STACK_TYPE_IPV4_ONLY;
        }
    }

    public static String getIPv6ConnectionStatusString(int connectionStatus) {
        if (CONNECTION_STATUS_SUCCESS == connectionStatus) {
            return STRING_CONNECTION_STATUS_SUCCESS;
        }
        return STRING_CONNECTION_STATUS_FAILED;
    }

    public static String getSortPriorityString(int sortPriority) {
        if (IP_STACK_SORT_PRIORITY_IPV6 == sortPriority) {
            return STRING_IP_STACK_SORT_PRIORITY_IPV6;
        }
        return STRING_IP_STACK_SORT_PRIORITY_IPV4;
    }

    public static void invalidateDnsCache() {
        DnsCacheManager.getInstance().invalidate();
    }

    /**
     * Valid only with a non-null, non-empty IP list and a positive TTL.
     */
    public static boolean isValidHostDnsItem(IPStackHostDnsItem hostDnsItem) {
        if (null == hostDnsItem) {
            return false;
        }
        return null != hostDnsItem.mIpList && hostDnsItem.mIpList.size() > 0 && hostDnsItem.mTtl > 0;
    }
}
