package com.tencent.qqlivetv.base.tvid.tvguid;

/**
 * Receives the guid when the server hands out a new one, or when it keeps the one the box has.
 */
public interface GuidCallback {
    void onNewGuid(String guid);
    void onUpdateGuid(String guid);
}
