/*
 * Turns ProxyConfig's raw parameter map into typed settings, substituting a default from
 * TVKDownloadConstants, or an empty string, whenever a stored value is missing, of the wrong class
 * or marked unset.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadConstants;

public class ProxyConfigResolver {
    private static ProxyConfigResolver instance = null;

    private ProxyConfigResolver() {
    }

    public static synchronized ProxyConfigResolver getInstance() {
        ProxyConfigResolver resolver;
        synchronized (ProxyConfigResolver.class) {
            if (instance == null) {
                instance = new ProxyConfigResolver();
            }
            resolver = instance;
        }
        return resolver;
    }

    // Uses the stored value only if it has the fallback's type and is neither an empty string nor -1.
    private Object pickValue(Object value, Object fallback) {
        // Classes must match exactly, so a Long 10 stored for "platform" loses to the Integer
        // fallback; fallback must not be null, since its class is read.
        if (value == null || value.getClass() != fallback.getClass()) {
            return fallback;
        }
        if (value.getClass() == String.class) {
            String strVal = (String) value;
            if (TextUtils.isEmpty(strVal)) {
                return fallback;
            }
            return strVal;
        } else if (value.getClass() != Integer.class) {
            return fallback;
        } else {
            Integer intVal = (Integer) value;
            if (-1 == intVal.intValue()) {
                return fallback;
            }
            return intVal;
        }
    }

    public String getSdtFromOffline() {
        return (String) pickValue(ProxyConfig.getInstance().getParam("sdtfrom_offline"), TVKDownloadConstants.sdtFromName);
    }

    public int getPlatformId() {
        // A String "10" under "platform" fails the class check, so TVKDownloadConstants.platformId
        // is returned instead.
        return ((Integer) pickValue(ProxyConfig.getInstance().getParam("platform"), Integer.valueOf(TVKDownloadConstants.platformId))).intValue();
    }

    public String getCarrierPseudoCode() {
        // While DownloadListenerProvider reports connected, the code is empty whatever setUpc
        // stored.
        if (DownloadListenerProvider.isConnected()) {
            return "";
        }
        return (String) pickValue(ProxyConfig.getInstance().getParam("carrier_pesudo_code"), "");
    }
}
