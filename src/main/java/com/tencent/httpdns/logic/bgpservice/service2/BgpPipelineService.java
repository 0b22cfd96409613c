/*
 * Implements the BGP DNS service interface by delegating to the pipeline cached by
 * DNSPipelineFactory. It builds query URLs, fetches and decrypts responses through RequestManager,
 * and matches an IP against the pipeline's server IP.
 */
package com.tencent.httpdns.logic.bgpservice.service2;

import android.text.TextUtils;

import com.tencent.httpdns.logic.bgpservice.BgpServiceInterface;
import com.tencent.httpdns.network.RequestManager;

public class BgpPipelineService implements BgpServiceInterface {

    @Override
    public String getHttpDnsResponse(String url) {
        String response = RequestManager.getInstance().request(url);
        return DNSPipelineFactory.create().decryptResponse(response);
    }

    @Override
    public String getHttpDnsUrl(String host, boolean isAAAA) {
        return DNSPipelineFactory.create().makeDNSRequestUrl(host, isAAAA);
    }

    @Override
    public Boolean isBgpIpAddress(String ip) {
        // TextUtils.equals treats two nulls as equal, so a null ip matches only a null BGP IP.
        return TextUtils.equals(ip, DNSPipelineFactory.create().getBgpIP());
    }
}
