package com.tencent.qqlivetv.base.http.httpdns;

import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;

public class HttpDnsRequest extends StringRequest {

    private final String hostname;

    public HttpDnsRequest(final String hostname) {
        this.hostname = hostname;
    }

    @Override
    public boolean isDirectResponse() {
        return true;
    }

    @Override
    public String getRequestName() {
        return "request_http_dns";
    }

    @Override
    public String getUrl2() {
        StringBuilder sb = new StringBuilder();
        // The DNS server comes from the setting "httpdns_svr_ip"; the public one is the default.
        String server = ConfigManager2.getInstance().getString("httpdns_svr_ip", "119.29.29.29");
        sb.append(String.format("http://%s/d?dn=%s&ttl=1", server, hostname));
        KTLog.i("HttpDNSRequest", "makeRequestUrl url: " + sb);
        return sb.toString();
    }

}
