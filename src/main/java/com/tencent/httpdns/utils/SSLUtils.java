/*
 * Builds TLS socket factories whose certificate checks go through a wrapper around the platform
 * default X509 trust manager. It also exposes a hostname verifier that defers to the default one
 * captured at class load. The wrapper and the lambda read PLATFORM_TRUST and PLATFORM_VERIFIER
 * only when a check runs, which is after static initialization has set them. If no platform trust
 * manager is found, every certificate check throws and the accepted-issuer list is empty.
 */
package com.tencent.httpdns.utils;

import android.annotation.SuppressLint;

import com.lanvenex.utils.log.AppLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLUtils {

    /**
     * Assigned as a side effect of the TRUST_MANAGERS initializer below, so it is non-null once
     * the class has loaded.
     */
    public static X509TrustManager X509_TRUST;

    /**
     * Null when no X509 manager is found or the factory throws; the wrapper then rejects every
     * chain.
     */
    private static final X509TrustManager PLATFORM_TRUST = platformTrustManager();

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Passes every check to the platform default hostname verifier captured when the class loads.
     */
    public static HostnameVerifier HOSTNAME_VERIFIER = (hostname, session) -> PLATFORM_VERIFIER.verify(hostname, session);

    /**
     * Initializing with a null KeyStore makes the factory use the system's default trusted
     * certificates; the first X509TrustManager among those returned is used.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            AppLog.error("SSLUtils", "platformTrustManager, exception：" + e.getMessage());
        }
        // Reached on a security exception or when no X509 manager is present.
        return null;
    }

    /**
     * Every check goes to the platform trust manager; X509_TRUST is assigned inside this
     * initializer, so both refer to the same object.
     */
    public static TrustManager[] TRUST_MANAGERS = new TrustManager[]{
            X509_TRUST = new X509TrustManager() {
                @Override
                @SuppressLint("TrustAllX509TrustManager")
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (PLATFORM_TRUST == null) {
                        throw new CertificateException("no default trust manager");
                    }
                    PLATFORM_TRUST.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (PLATFORM_TRUST == null) {
                        throw new CertificateException("no default trust manager");
                    }
                    PLATFORM_TRUST.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    if (PLATFORM_TRUST == null) {
                        // Returns an empty array instead of null when there is no platform
                        // manager.
                        return new X509Certificate[]{};
                    }
                    return PLATFORM_TRUST.getAcceptedIssuers();
                }
            }
    };

    /**
     * Each call builds a new SSLContext with the wrapper trust managers and a fresh SecureRandom.
     * Any failure is logged and null is returned, so callers must check the result.
     */
    public static SSLSocketFactory getSslSocketFactory() {
        try {
            // 获取SSL Socket，使用系统默认的证书校验
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, TRUST_MANAGERS, new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            AppLog.error("SSLUtils", "getSslSocketFactory, exception：" + e.getMessage());
        }

        return null;
    }
}
