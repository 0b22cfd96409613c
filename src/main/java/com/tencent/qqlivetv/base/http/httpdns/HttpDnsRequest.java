package com.tencent.qqlivetv.base.http.httpdns;

import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONException;
import org.json.JSONObject;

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
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        // The DNS server is the first address of the setting "httpdns_svr_ip", in the form the
        // BGP IP list has ({"value":"ip;ip,flag"}); the public one is the default.
        String server = "119.29.29.29";
        try {
            String setting = ConfigManager2.getInstance().getString("httpdns_svr_ip", "");
            server = new JSONObject(setting).getString("value").split("[;,]")[0];
        } catch (JSONException e) {
            KTLog.i("HttpDNSRequest", "no httpdns_svr_ip setting");
        }
        sb.append(String.format("http://%s/d?dn=%s&ttl=1", server, hostname));
        KTLog.i("HttpDNSRequest", "makeRequestUrl url: " + sb);
        return sb.toString();
    }

}
