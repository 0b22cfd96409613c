/*
 * Implements the service interface over BgpIpManager: the constructor points the manager at the
 * configured BGP list URL, URLs are built from a randomly picked server address, and responses
 * come from a plain request through RequestManager.
 */
package com.tencent.httpdns.logic.bgpservice.service1;

import android.text.TextUtils;

import com.tencent.httpdns.config.HttpDnsConfigHolder;
import com.tencent.httpdns.logic.bgpservice.BgpServiceInterface;
import com.tencent.httpdns.network.RequestManager;

public class BgpDnsService implements BgpServiceInterface {

    private static final String TAG = "BgpDnsService";

    public BgpDnsService() {
        BgpIpManager.setUpdateBGPIPUrl(HttpDnsConfigHolder.get().getBgpIPUrl());
    }

    @Override
    public String getHttpDnsUrl(String host, boolean isIpv6Query) {

        return getUrl(host, isIpv6Query);

    }

    @Override
    public String getHttpDnsResponse(String originalUrl) {
        // A null URL from getHttpDnsUrl ends here as null, without any request.
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        return RequestManager.getInstance().request(originalUrl);
    }

    @Override
    public Boolean isBgpIpAddress(String host) {
        return BgpIpManager.getInstance().isBgpIpAddress(host);
    }

    private String getUrl(String host, boolean isIpv6Query) {
        BgpIpItem item = BgpIpManager.getInstance().getBgpIp(true);
        String ip = "";
        if (isIpv6Query) {
            if (BgpIpManager.getInstance().isValidDualStack()) {
                ip = item.getBgpIpDualStack();
            }
        } else {
            if (BgpIpManager.getInstance().isValid()) {
                ip = item.getBgpIpIpv4Stack();
            }
        }

        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        return "http://" + ip + "/d?dn=" + host + "&ttl=1&clientip=1" + (isIpv6Query ? "&type=AAAA" : "");
    }

}
