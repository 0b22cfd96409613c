package com.tencent.qqlivetv.modules.ott.network;

/** Rewrites the domain of a request URL. */
public interface ITVDomainInterceptor {
    String replaceUrlDomain(String url);
}
