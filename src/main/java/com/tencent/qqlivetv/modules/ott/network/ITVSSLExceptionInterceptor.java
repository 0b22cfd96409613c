package com.tencent.qqlivetv.modules.ott.network;

import javax.net.ssl.SSLException;

/** Tells whether an SSL failure comes from a wrong device clock. */
public interface ITVSSLExceptionInterceptor {
    boolean isSSLTimeError(SSLException e);
}
