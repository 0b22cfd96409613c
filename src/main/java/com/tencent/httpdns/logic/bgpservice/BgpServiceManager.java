/*
 * Routes HttpDns URL building, request sending and BGP-address checks to one backing service
 * chosen when the singleton is built, and logs each URL and response. A config type of 1 selects
 * the pipeline service and any other value selects the DNS service; the choice cannot change later
 * because the field is final.
 */
package com.tencent.httpdns.logic.bgpservice;

import android.util.Log;

import com.tencent.httpdns.config.HttpDnsConfigHolder;
import com.tencent.httpdns.logic.bgpservice.service1.BgpDnsService;
import com.tencent.httpdns.logic.bgpservice.service2.BgpPipelineService;
import com.tencent.httpdns.utils.LoggerAdapter;

public class BgpServiceManager {

    private static final String TAG = "BgpServiceManager";

    private final BgpServiceInterface mBgpService;

    public static BgpServiceManager getInstance() {
        return BgpServiceManagerHolder.BGP_SERVICE_MANAGER;
    }

    /**
     * Class initialization of this holder runs the private constructor once, on the first
     * getInstance call, so the HttpDns config must already be readable by then.
     */
    private static class BgpServiceManagerHolder {
        private static final BgpServiceManager BGP_SERVICE_MANAGER = new BgpServiceManager();
    }

    /**
     * 得到httpdns结果
     */
    public String getHttpDnsResponse(String originalUrl, String host, boolean isIpv6Query) {
        String rsp = mBgpService.getHttpDnsResponse(originalUrl);
        LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "rsp:" + rsp + ", for host:" + host + ", isIpv6Query:" + isIpv6Query);
        return rsp;
    }

    /**
     * 获取url
     */
    public String getHttpDnsUrl(String host, boolean isIpv6Query) {
        String url = mBgpService.getHttpDnsUrl(host, isIpv6Query);
        LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "url:" + url);
        return url;
    }


    public Boolean isBgpIpAddress(String domainOrIp) {
        return mBgpService.isBgpIpAddress(domainOrIp);
    }

    private BgpServiceManager() {
        int httpDnsType = HttpDnsConfigHolder.get().getHttpDnsType();
        if (httpDnsType == 1) {
            mBgpService = new BgpPipelineService();
        } else {
            mBgpService = new BgpDnsService();
        }
    }

}
