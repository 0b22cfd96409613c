/*
 * Result of a DNS query for one host: the resolved IP strings and their TTL.
 */
package com.tencent.httpdns.logic.ipstack;

import java.util.List;

public class IPStackHostDnsItem {

    public List<String> mIpList;

    public long mTtl;
}
