/*
 * Returns the device GUID, blocking the caller until GuidManager reports one if none exists yet.
 * The listener is added only after the first read comes back empty. It is always removed in the
 * finally block, so it never outlives the wait, even on timeout or error.
 */
package com.tencent.smartscreen.video.account;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.tvguid.GuidCallback;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidManager;
import com.tencent.smartscreen.video.utils.BlockingValue;

/**
 * Waits on the calling thread until the device GUID exists, for at most timeoutMs.
 */
class GuidProvider {
    static String getGuid(long timeoutMs) throws Exception {
        String guid = GuidManager.getInstance().getGuid();
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        BlockingValue<String> value = new BlockingValue<>();
        GuidCallback callback = new GuidCallback() {
            @Override
            public void onNewGuid(String newGuid) {
                value.setValue(newGuid);
            }

            @Override
            public void onUpdateGuid(String guid) {
                // An update event hands the waiting caller an empty string, not the updated GUID.
                value.setValue("");
            }
        };
        GuidManager.getInstance().addListener(callback);
        try {
            return value.awaitValue(timeoutMs);
        } finally {
            GuidManager.getInstance().removeListener(callback);
        }
    }
}
