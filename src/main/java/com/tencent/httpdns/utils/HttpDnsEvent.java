package com.tencent.httpdns.utils;

/**
 * The events ReportHelper reports; each is sent under its name.
 */
public enum HttpDnsEvent {
    HttpDNS_RESOLVE_NO_IP,
    HttpDNS_RESOLVE_EXCEPTION,
    HttpDNS_UPDATE_BGPIP_NULL,
    HttpDNS_HOST_NULL,
    HttpDNS_NOT_INIT,
    HttpDNS_IMPL_EXCEPTION,
    HttpDNS_HOOK_FAIL,
    HttpDNS_HOOKFAILREALLY,
    HttpDNS_WEBVIEWHOOK_FAIL,
    HttpDNS_GAIEXCEPTION_NOT_FOUND
}
