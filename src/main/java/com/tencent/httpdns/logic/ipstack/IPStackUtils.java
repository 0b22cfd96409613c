/*
 * Static helpers for the IP-stack logic: they persist the detected stack type and the IPv6
 * connection result in shared preferences, parse and merge HTTP DNS responses, and reorder
 * resolved addresses. getSortIPList drives the ordering. sortByBubble groups the array by family
 * and availability through isSortSwap, then getFirstAvailableIPIndex uses per-family counts to
 * pick a random usable entry, which is swapped to the front. HTTP DNS text goes through
 * parseHostDnsItem, and the results for the two families are joined by mergeHostDnsItem. The only
 * mutable state is the cached IPv6 detect URL.
 */
package com.tencent.httpdns.logic.ipstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.httpdns.logic.DnsCacheManager;
import com.tencent.httpdns.logic.bgpservice.BgpServiceManager;
import com.tencent.httpdns.policy.DefaultIpPolicy;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.SharedPrefUtils;
import com.tencent.qqlivetv.base.net.NetworkManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class IPStackUtils {
    /**
     * Built once by getIPv6DetectUrl and then reused; the empty string means it has not been built
     * yet.
     */
    private static String mIPv6DetectUrl = "";
    /**
     * The int codes below are matched as the literals 0, 1 and 2 by the methods here and in the
     * state classes, and the stack-type codes are stored in preferences, so their values must stay
     * as they are.
     */
    public static final int CONNECTION_STATUS_FAILED = 0;
    public static final int CONNECTION_STATUS_SUCCESS = 1;
    private static final int HTTP_DNS_PARTS_NUM = 2;
    private static final int HTTP_DNS_TTL_DEFAULT = 600;
    public static final int HTTP_DNS_TTL_MAX = 600;
    public static final int HTTP_DNS_TTL_MIN = 120;
    /**
     * isIPv6 tells the families apart by this character in the textual address, since IPv6 text
     * contains colons and dotted IPv4 text does not.
     */
    private static final String IPV6_ADDRESS_SEPARATION_CHARACTER = ":";
    public static final int IP_STACK_SORT_PRIORITY_IPV4 = 1;
    public static final int IP_STACK_SORT_PRIORITY_IPV6 = 0;
    public static final int IP_STACK_TYPE_IPV4_AND_IPV6 = 1;
    public static final int IP_STACK_TYPE_IPV4_ONLY = 0;
    public static final int IP_STACK_TYPE_IPV6_ONLY = 2;
    private static final String SP_KEY_IP_STACK_IPV6_CONNECT_RST = "ipv6_connect_rst";
    private static final String SP_KEY_IP_STACK_TYPE = "ip_stack_type";
    public static final String STRING_CONNECTION_STATUS_FAILED = "FAILED";
    public static final String STRING_CONNECTION_STATUS_SUCCESS = "SUCCESS";
    public static final String STRING_IP_STACK_SORT_PRIORITY_IPV4 = "PRIORITY_IPV4";
    public static final String STRING_IP_STACK_SORT_PRIORITY_IPV6 = "PRIORITY_IPV6";
    public static final String STRING_IP_STACK_TYPE_IPV4_AND_IPV6 = "IPv4&IPv6";
    public static final String STRING_IP_STACK_TYPE_IPV4_ONLY = "IPv4";
    public static final String STRING_IP_STACK_TYPE_IPV6_ONLY = "IPv6";
    private static final String TAG = "IPStackUtils";

    // Picks a random index among the available addresses of the preferred family in an already sorted array.
    private static int getFirstAvailableIPIndex(InetAddress[] inetAddressArr, int sortPriority) {
        int offset;
        int index;
        int randomIndex;
        int ipv4Num = 0;
        int availableIPv6Num = 0;
        int ipv6Num = 0;
        int availableIPv4Num = 0;
        // The counts describe the sorted layout: the preferred family comes first and available
        // entries lead within each family, so a random value below an available count lands on an
        // available entry. A null entry counts as IPv4.
        for (InetAddress inetAddress : inetAddressArr) {
            if (isIPv6(inetAddress)) {
                if (isAvailableAddress(inetAddress)) {
                    availableIPv6Num++;
                }
                ipv6Num++;
            }
            if (!isIPv6(inetAddress)) {
                if (isAvailableAddress(inetAddress)) {
                    availableIPv4Num++;
                }
                ipv4Num++;
            }
        }
        // With IPv6 priority, pick among the leading available IPv6 entries, or else among the
        // available IPv4 entries, which start after all ipv6Num IPv6 entries. For example, 2 IPv6
        // entries with none available and 3 available IPv4 entries give an index of 2, 3 or 4.
        if (sortPriority == 0) {
            if (availableIPv6Num > 0) {
                index = new Random().nextInt(availableIPv6Num);
            } else if (availableIPv4Num > 0) {
                randomIndex = new Random().nextInt(availableIPv4Num);
                offset = ipv6Num;
                index = randomIndex + offset;
            } else {
                index = -1;
            }
        } else if (availableIPv4Num > 0) {
            index = new Random().nextInt(availableIPv4Num);
        } else {
            if (ipv4Num > 0) {
                index = new Random().nextInt(ipv4Num);
            } else {
                index = -1;
            }
        }
        logDebug(TAG, "getFirstAvailableIPIndex index:" + index + ", ipv6Num:" + ipv6Num + ", availableIPv6Num:" + availableIPv6Num + ", ipv4Num:" + ipv4Num + ", availableIPv4Num:" + availableIPv4Num);
        return index;
    }

    public static String getHttpDnsResponse(String url, String domain, boolean isIPv6) {
        return BgpServiceManager.getInstance().getHttpDnsResponse(url, domain, isIPv6);
    }

    public static String getHttpDnsUrl(String domain, boolean isIPv6) {
        return BgpServiceManager.getInstance().getHttpDnsUrl(domain, isIPv6);
    }

    /**
     * A missing key or a preferences failure yields 0, the IPv4-only code.
     */
    public static int getIPStackDetectType() {
        int type = 0;
        try {
            type = SharedPrefUtils.getSp().getInt(SP_KEY_IP_STACK_TYPE, 0);
            logDebug(TAG, "### getIPStackDetectType:" + getDetectTypeString(type));
            return type;
        } catch (Exception e) {
            log(6, TAG, "### getIPStackDetectType Exception:" + e.toString());
            return type;
        }
    }

    /**
     * A missing key or a failure yields 0, the failed code.
     */
    public static int getIPv6ConnectionStatus() {
        int status = 0;
        try {
            status = SharedPrefUtils.getSp().getInt(SP_KEY_IP_STACK_IPV6_CONNECT_RST, 0);
            logDebug(TAG, "### getIPv6ConnectionStatus:" + getIPv6ConnectionStatusString(status));
            return status;
        } catch (Exception e) {
            log(6, TAG, "### getIPv6ConnectionStatus Exception:" + e.toString());
            return status;
        }
    }

    /**
     * Only the first call builds the URL, and later calls return the cached value and ignore their
     * arguments. schema is joined directly to the domain, so it must carry its own separator.
     */
    public static String getIPv6DetectUrl(String schema, String ipv6Domain) {
        if (TextUtils.isEmpty(mIPv6DetectUrl)) {
            mIPv6DetectUrl = schema + ipv6Domain + "/checktime";
        }
        return mIPv6DetectUrl;
    }

    /**
     * Sorts the caller's array in place and returns that same array; null or empty input comes
     * back unchanged.
     */
    public static InetAddress[] getSortIPList(InetAddress[] inetAddressArr, int sortPriority) {
        if (!(inetAddressArr == null || inetAddressArr.length <= 0)) {
            sortByBubble(inetAddressArr, sortPriority);
            printSortAddressDebug(inetAddressArr);
            int firstAvailableIPIndex = getFirstAvailableIPIndex(inetAddressArr, sortPriority);
            // Index 0 is already at the front and -1 means no candidate, so only a positive index
            // causes a swap. Under IPv6 priority with an IPv4 pick, the displaced first IPv6 entry
            // ends up among the IPv4 entries.
            if (firstAvailableIPIndex > 0 && firstAvailableIPIndex < inetAddressArr.length) {
                InetAddress inetAddress = inetAddressArr[0];
                inetAddressArr[0] = inetAddressArr[firstAvailableIPIndex];
                inetAddressArr[firstAvailableIPIndex] = inetAddress;
            }
            printSortAddressDebug(inetAddressArr);
        }
        return inetAddressArr;
    }

    public static void invalidateDnsCache() {
        DnsCacheManager.getInstance().invalidate();
    }

    /**
     * Availability is whatever DefaultIpPolicy.checkIpConnectResult reports for the textual
     * address; null counts as unavailable.
     */
    private static boolean isAvailableAddress(InetAddress inetAddress) {
        if (inetAddress == null) {
            return false;
        }
        return DefaultIpPolicy.checkIpConnectResult(inetAddress.getHostAddress());
    }

    private static boolean isIPv6(InetAddress address) {
        if (address == null) {
            return false;
        }
        String ip = address.getHostAddress();
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        return ip.contains(IPV6_ADDRESS_SEPARATION_CHARACTER);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkManager.getInstance(context).isNetworkConnected();
    }

    // Mixed families are ordered by sort priority; same family puts available addresses first.
    private static boolean isSortSwap(InetAddress first, InetAddress second, int sortPriority) {
        boolean swap = false;
        boolean firstIsIPv6 = isIPv6(first);
        boolean secondIsIPv6 = isIPv6(second);
        boolean firstAvailable = isAvailableAddress(first);
        boolean secondAvailable = isAvailableAddress(second);
        // Returns true when first must move after second. Across families, priority 0 moves IPv4
        // behind IPv6, any other value moves IPv6 behind IPv4, and availability is ignored. Equal
        // entries never swap, so the sort keeps their input order.
        if (firstIsIPv6 != secondIsIPv6) {
            if (sortPriority == 0) {
                swap = !firstIsIPv6;
            } else if (firstIsIPv6) {
                swap = true;
            }
        } else if (!firstAvailable && secondAvailable) {
            swap = true;
        }
        return swap;
    }

    /**
     * A parse that fell back to an empty item, or a TTL field of zero or less, fails this check.
     */
    public static boolean isValidHostDnsItem(IPStackHostDnsItem iPStackHostDnsItem) {
        return iPStackHostDnsItem != null && iPStackHostDnsItem.mIpList != null && iPStackHostDnsItem.mIpList.size() > 0 && iPStackHostDnsItem.mTtl > 0;
    }

    public static void log(int priority, String tag, String str) {
        LoggerAdapter.sDefaultLogger.log(priority, tag, str);
    }

    /**
     * Logs at priority 3 only in debug builds, but the caller still builds the message string in
     * every build.
     */
    public static void logDebug(String tag, String content) {
        if (AppLog.isDebugBuild()) {
            LoggerAdapter.sDefaultLogger.log(3, tag, content);
        }
    }

    /**
     * A null side returns the other item itself. Otherwise a new item holds A's IPs followed by
     * B's, without deduplication, and StateBase passes the IPv6 result as A.
     */
    public static IPStackHostDnsItem mergeHostDnsItem(IPStackHostDnsItem itemA, IPStackHostDnsItem itemB) {
        if (itemA == null) {
            return itemB;
        }
        if (itemB == null) {
            return itemA;
        }
        IPStackHostDnsItem iPStackHostDnsItem = new IPStackHostDnsItem();
        iPStackHostDnsItem.mIpList = new ArrayList<String>();
        if (itemA.mIpList != null && itemA.mIpList.size() > 0) {
            iPStackHostDnsItem.mIpList.addAll(itemA.mIpList);
        }
        if (itemB.mIpList != null && itemB.mIpList.size() > 0) {
            iPStackHostDnsItem.mIpList.addAll(itemB.mIpList);
        }
        // If both TTLs are at most 600, the larger is taken; if both are at least 600, the smaller
        // is taken; if they straddle 600, the result is 600. So 200 and 500 give 500, 700 and 900
        // give 700, and 300 and 900 give 600.
        long maxTtl = itemA.mTtl > itemB.mTtl ? itemA.mTtl : itemB.mTtl;
        long minTtl = itemA.mTtl < itemB.mTtl ? itemA.mTtl : itemB.mTtl;
        if (maxTtl <= ((long) HTTP_DNS_TTL_MAX)) {
            iPStackHostDnsItem.mTtl = maxTtl;
        } else if (minTtl >= ((long) HTTP_DNS_TTL_MAX)) {
            iPStackHostDnsItem.mTtl = minTtl;
        } else {
            iPStackHostDnsItem.mTtl = HTTP_DNS_TTL_MAX;
        }
        return iPStackHostDnsItem;
    }

    /**
     * Never returns null; empty or malformed input gives a fresh item whose list is unset. The
     * accepted form is "ip1;ip2,ttl", and anything after a "|" is dropped, so "ip1;ip2,300|x"
     * yields two IPs and a TTL of 300.
     */
    public static IPStackHostDnsItem parseHostDnsItem(String content) {
        IPStackHostDnsItem item = new IPStackHostDnsItem();
        if (TextUtils.isEmpty(content)) {
            return item;
        }
        String[] partArr = content.split("\\|");
        String part1 = content;
        // split returns an empty array when the content is only separators, and in that case the
        // whole content is kept.
        if (partArr != null && partArr.length > 0) {
            part1 = partArr[0];
        }
        String[] part = part1.split(",");
        // split drops trailing empty strings, so "ip," yields one part and is rejected, as is any
        // text with a second comma.
        if (part == null || part.length != HTTP_DNS_PARTS_NUM) {
            return item;
        }
        String part0S = part[0];
        if (TextUtils.isEmpty(part0S) || part0S.length() <= 1) {
            return item;
        }
        String[] ipSplit = part0S.split(";");
        item.mIpList = new ArrayList<String>(Arrays.asList(ipSplit));
        long defaultTtl = HTTP_DNS_TTL_DEFAULT;
        try {
            // A non-numeric TTL falls back to 600; a parsed value of zero or less is kept.
            defaultTtl = Long.parseLong(part[1]);
        } catch (Exception e) {
            defaultTtl = HTTP_DNS_TTL_DEFAULT;
        }
        item.mTtl = defaultTtl;
        return item;
    }

    private static void printSortAddressDebug(InetAddress[] inetAddressArr) {
        if (AppLog.isDebugBuild()) {
            StringBuilder sb = new StringBuilder();
            for (InetAddress inetAddress : inetAddressArr) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(inetAddress.getHostAddress());
            }
            logDebug(TAG, "### printSortAddressDebug:" + sb.toString());
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void setIPStackDetectType(int type) {
        try {
            SharedPreferences.Editor edit = SharedPrefUtils.getSp().edit();
            edit.putInt(SP_KEY_IP_STACK_TYPE, type);
            edit.apply();
            logDebug(TAG, "### setIPStackDetectType:" + getDetectTypeString(type));
        } catch (Exception e) {
            log(6, TAG, "### setIPStackDetectType Exception:" + e.toString());
        }
    }

    public static void setIPv6ConnectionStatus(int status) {
        try {
            SharedPreferences.Editor edit = SharedPrefUtils.getSp().edit();
            edit.putInt(SP_KEY_IP_STACK_IPV6_CONNECT_RST, status);
            edit.apply();
            logDebug(TAG, "### setIPv6ConnectionStatus:" + getIPv6ConnectionStatusString(status));
        } catch (Exception e) {
            log(6, TAG, "### setIPv6ConnectionStatus Exception:" + e.toString());
        }
    }

    /**
     * Bubble sort makes O(n²) comparisons, and each comparison queries the IP policy twice.
     */
    private static void sortByBubble(InetAddress[] inetAddressArr, int sortPriority) {
        int length = inetAddressArr.length;
        for (int i = 0; i < length - 1; i++) {
            for (int j = 0; j < (length - 1) - i; j++) {
                if (isSortSwap(inetAddressArr[j], inetAddressArr[j + 1], sortPriority)) {
                    InetAddress inetAddress = inetAddressArr[j];
                    inetAddressArr[j] = inetAddressArr[j + 1];
                    inetAddressArr[j + 1] = inetAddress;
                }
            }
        }
    }

    public static String getDetectTypeString(int type) {
        switch (type) {
            case 1:
                return STRING_IP_STACK_TYPE_IPV4_AND_IPV6;
            case 2:
                return STRING_IP_STACK_TYPE_IPV6_ONLY;
            default:
                return STRING_IP_STACK_TYPE_IPV4_ONLY;
        }
    }

    public static String getIPv6ConnectionStatusString(int type) {
        return 1 == type ? STRING_CONNECTION_STATUS_SUCCESS : STRING_CONNECTION_STATUS_FAILED;
    }

    /**
     * Any value other than 0 reads as IPv4 priority, matching how isSortSwap treats it.
     */
    public static String getSortPriorityString(int type) {
        return type == 0 ? STRING_IP_STACK_SORT_PRIORITY_IPV6 : STRING_IP_STACK_SORT_PRIORITY_IPV4;
    }

    public static boolean isSupportIPv6Stack(int type) {
        return 1 == type || 2 == type;
    }
}
