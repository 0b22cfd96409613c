package com.tencent.qqlivetv.base.tvid.tvguid;

/**
 * Receives a guid on success or an error message on failure.
 */
public interface GuidCallback {
    void onSuccess(String guid);
    void onFailure(String errMsg);
}
