/*
 * Supplies a random UUID kept in global storage. loadOrCreateUuid must run before getUuid, which
 * otherwise returns null.
 */
package com.tencent.qqlivetv.base.tvid.tvuuid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.storage.GlobalStorage;

import java.util.UUID;

public class UuidManager {
    private static final String SS_UUID_KEY = "global_sp_ss_uuid";
    private String uuid;

    private UuidManager() {
    }

    public static UuidManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Load cached uuid or create a new one, then persist it.
     */
    public void loadOrCreateUuid() {
        // A missing or empty stored value is replaced by a new random UUID, written back so later
        // loads return the same one.
        String cachedUuid = GlobalStorage.getGlobalString(SS_UUID_KEY, null);
        if (TextUtils.isEmpty(cachedUuid)) {
            cachedUuid = UUID.randomUUID().toString();
            GlobalStorage.putGlobalString(SS_UUID_KEY, cachedUuid);
        }
        uuid = cachedUuid;
    }

    private static final class InstanceHolder {
        private static final UuidManager instance = new UuidManager();
    }
}
