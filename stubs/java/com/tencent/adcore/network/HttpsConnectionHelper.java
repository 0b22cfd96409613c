// Stand-in for AdCore's HTTPS connection setup (outside code): applies the host verifier and socket factory the app gave the ad config.
package com.tencent.adcore.network;

import com.tencent.tads.main.AppAdConfig;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnectionHelper {

    public static void configure(HttpsURLConnection connection) {
        AppAdConfig config = AppAdConfig.getInstance();
        if (config.getHostnameVerifier() != null) {
            connection.setHostnameVerifier(config.getHostnameVerifier());
        }
        if (config.getSSLSocketFactory() != null) {
            connection.setSSLSocketFactory(config.getSSLSocketFactory());
        }
    }
}
