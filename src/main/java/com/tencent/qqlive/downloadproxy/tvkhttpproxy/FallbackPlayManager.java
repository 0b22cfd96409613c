/*
 * Stub PlayManagerApi that touches no database or native library: every query gets a neutral
 * answer and the two setters do nothing.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi;

import java.util.Map;

public class FallbackPlayManager implements PlayManagerApi {
    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public boolean isOfflineRecord(String vid, String format) {
        return false;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public String getOfflineRecordVinfo(String vid, String format) {
        // An empty string, not null, matching what LocalPlayManager returns when no record is
        // found or a lookup fails.
        return "";
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public int getRecordDuration(String vid, String format) {
        return 0;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public String getCurrentVersion() {
        // Returns null, unlike LocalPlayManager, which asks the native library for its version;
        // callers must handle a null version.
        return null;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public void setUserData(Map<String, Object> params) {
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public void pushEvent(int eventId) {
    }
}
