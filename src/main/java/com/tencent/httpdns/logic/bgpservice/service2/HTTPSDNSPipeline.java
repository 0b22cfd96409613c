/*
 * HTTPS pipeline that sends the host unencrypted and adds one token parameter, e.g. "token=abc".
 */
package com.tencent.httpdns.logic.bgpservice.service2;

public class HTTPSDNSPipeline extends AbsDNSPipeline {

    private final String mToken;

    public HTTPSDNSPipeline(String bgpIp, String token) {
        super("https://", bgpIp);
        mToken = token;
    }

    @Override
    protected String appendParams() {
        return "token=" + mToken;
    }
}
