package com.tencent.qqliveaudiobox.basicapi.net;

/**
 * The kind of network NetworkUtils detects: Wi-Fi, Ethernet, a cellular access point (by carrier
 * and WAP/NET variant, 3G, LTE, NR), none, or not yet detected.
 */
public enum APN {
    UN_DETECT,
    NO_NETWORK,
    WIFI,
    ETHERNET,
    CMWAP,
    CMNET,
    UNIWAP,
    UNINET,
    CTWAP,
    CTNET,
    WAP3G,
    NET3G,
    LTE,
    NR,
    UNKNOW_WAP,
    UNKNOWN
}
