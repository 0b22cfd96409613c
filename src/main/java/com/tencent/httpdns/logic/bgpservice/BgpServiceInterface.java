package com.tencent.httpdns.logic.bgpservice;

public interface BgpServiceInterface {

    /**
     * 获取HttpDns请求的URL
     *
     * @param host        需要查询的域名
     * @param isIpv6Query 是否是IPv6查询
     */
    String getHttpDnsUrl(String host, boolean isIpv6Query);

    /**
     * 发起HttpDns请求
     *
     * @param url 请求的URL
     * @return 返回HttpDns请求的结果
     */
    String getHttpDnsResponse(String url);

    /**
     * 查询是否是Bgp Ip地址
     */
    Boolean isBgpIpAddress(String ip);
}
