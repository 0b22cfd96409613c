/*
 * Persists VIP data as JSON strings in one LiteSharedPreferences file, opened lazily on first use.
 * The key vip_info holds the VIP list as a JSON array, and hvip_info holds the current entry as
 * one object, matching what VipInfoManager saves and restores. Each public method first calls
 * ensureStorage, and does nothing or returns null while the file cannot be opened.
 */
package com.tencent.smartscreen.video.account.vip;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.utils.JsonUtils;

import java.util.List;

public class VipInfoStore {
    private static final Object lock = new Object();

    private static LiteSharedPreferences storage;

    public static void clearAll() {
        ensureStorage();
        if (storage == null) {
            return;
        }
        storage.remove("vip_info");
        storage.remove("hvip_info");
    }

    /**
     * 确保初始化存储类
     */
    private static void ensureStorage() {
        synchronized (lock) {
            if (storage == null) {
                try {
                    // A failed open is logged and leaves storage null, so the next call tries to
                    // open the file again.
                    storage = LiteSharedPreferences.open("vip_info_store_sp");
                } catch (Exception e) {
                    KTLog.printStackTrace(e);
                }
            }
        }
    }

    public static VipInfo getHvipInfo() {
        ensureStorage();
        if (storage == null) {
            return null;
        }
        VipInfo info = null;
        String hdrParamJson = storage.readString("hvip_info");
        if (!TextUtils.isEmpty(hdrParamJson)) {
            try {
                // Bad JSON is logged and yields null, the same as a missing entry.
                info = JsonUtils.getGson().fromJson(hdrParamJson, VipInfo.class);
            } catch (JsonSyntaxException e) {
                KTLog.printStackTrace(e);
            }
        }
        return info;
    }

    public static List<VipInfo> getVipInfoList() {
        ensureStorage();
        if (storage == null) {
            return null;
        }
        List<VipInfo> hdrParamList = null;
        String hdrParamJson = storage.readString("vip_info");
        if (!TextUtils.isEmpty(hdrParamJson)) {
            // Unlike getHvipInfo, this method does not catch parse errors.
            hdrParamList = JsonUtils.fromJsonArrayString(hdrParamJson, VipInfo.class);
        }

        return hdrParamList;
    }

    public static void saveHvipInfo(String json) {
        ensureStorage();
        if (storage == null) {
            return;
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Empty input is skipped above, so an empty string never replaces a stored entry.
        storage.writeString("hvip_info", json);
    }

    public static void saveVipList(List<VipInfo> vipList) {
        ensureStorage();
        if (storage == null) {
            return;
        }

        if (vipList == null || vipList.size() <= 0) {
            return;
        }

        JsonElement element = JsonUtils.listToJsonArray(vipList);

        KTLog.d("VipInfoStore", "saveVipInfo=" + element);

        // A null or empty list returns early, so the stored list is never overwritten with an
        // empty array; clearAll removes it instead.
        storage.writeString("vip_info", element.toString());
    }
}
