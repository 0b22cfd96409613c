/*
 * Keeps one SharedPreferences per name for the whole process. It opens each one through
 * LiteSharedPreferences on the first request and returns that same instance after that.
 */
package com.tencent.qqliveaudiobox.hook;

import android.content.SharedPreferences;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKVPoolManager {

    /**
     * 管理所有sp对象
     */
    private static final Map<String, SharedPreferences> sharedPreferencesPool
            = new ConcurrentHashMap<>();
    /**
     * 获取sp
     */
    public synchronized static SharedPreferences obtainSharedPreferences(String spName, int mode,
            boolean isSupportHookSp) {
        SharedPreferences sp = sharedPreferencesPool.get(spName);
        AppLog.info("MMKVPoolManager", "obtain sp: " + sp + ", name: " + spName
                + ", isSupportHookSp: " + isSupportHookSp);
        // The first call for a name decides how it is opened; later calls get the cached instance
        // whatever mode or isSupportHookSp they pass.
        if (sp != null) {
            return sp;
        }
        if (isSupportHookSp) {
            // This path opens by name alone; only openMmkv takes the mode.
            sp = LiteSharedPreferences.open(spName);
        } else {
            sp = LiteSharedPreferences.openMmkv(spName, mode);
        }
        sharedPreferencesPool.put(spName, sp);
        return sp;
    }
}
