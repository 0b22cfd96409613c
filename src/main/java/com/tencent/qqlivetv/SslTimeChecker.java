/*
 * Hook, held by VolleyManager, answering true or false for a given SSLException.
 */
package com.tencent.qqlivetv;

import javax.net.ssl.SSLException;

public interface SslTimeChecker {
    boolean isSSLTimeError(SSLException e);
}
