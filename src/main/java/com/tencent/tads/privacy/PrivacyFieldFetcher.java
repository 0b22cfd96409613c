package com.tencent.tads.privacy;

/**
 * Device fields the host may hand the ad SDK instead of letting it read them itself.
 */
public interface PrivacyFieldFetcher {
    String getMac();

    String getAndroidId();

    String getModel();
}
