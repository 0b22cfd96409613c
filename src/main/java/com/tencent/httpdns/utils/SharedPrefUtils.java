/*
 * Opens the library's preference store for each user through MMKVPoolManager and holds the opened
 * instance for later reads by the BGPIP and cache-list keys. init must run before getSp, which
 * returns null until then. Calling init again with another user id replaces the held store.
 */
package com.tencent.httpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

public class SharedPrefUtils {

    private static final String SP_NAME = "httpdnsinfo";

    public static final String KEY_FLAG = "BGPIP_flag";
    public static final String KEY_FLAG_DUAL = "BGPIP_flag_dual";
    public static final String KEY_IPLIST = "BGPIP_ipList";
    public static final String KEY_IPLIST_DUAL = "BGPIP_ipList_dual";
    public static final String KEY_BGPIP_UPDATE_TIME = "BGPIP_lastUpdateTime";

    public static final String KEY_CACHEIPLIST = "cache_iplist";

    private static SharedPreferences sSp;

    /**
     * The context argument is not used; whether hooking is on comes from HookSpConfig and defaults
     * to true when no config is available.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {

        boolean isSupportHookSp = true;
        HookSpConfig spConfig = HookSpConfig.getData();
        if (spConfig != null) {
            isSupportHookSp = spConfig.isSupportHookSp;
        }

        return MMKVPoolManager.obtainSharedPreferences(name, mode, isSupportHookSp);
    }

    public static SharedPreferences getSp() {
        return sSp;
    }

    public static void init(Context context, String userId) {
        // Example: userId "42" opens the store named "httpdnsinfo_42"; a null userId gives
        // "httpdnsinfo_null" through string concatenation.
        sSp = getSharedPreferences(context, SP_NAME + "_" + userId, Context.MODE_PRIVATE);
    }
}
