/*
 * Switches logcat output on or off remotely. init reads the write_logcat_cfg config, takes its
 * hash_key field as the expected key, and registers a listener so later config changes update it.
 * Logcat is enabled only when the key saved in global storage matches the expected key, ignoring
 * case. init must run before any of this has effect, and the key and enabled flag are static state
 * shared by every caller.
 */
package com.tencent.smartscreen.video.utils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.base.config.ConfigListener;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.GlobalStorage;

import org.json.JSONObject;

public class LogcatControl {
    private static final String TAG = "LogcatControl";

    private static final String CFG_WRITE_LOGCAT = "write_logcat_cfg";
    private static final String HASH_KEY = "hash_key";

    private static final String CFG_WRITE_LOGCAT_HASH_KEY = "write_logcat_hash_key";
    private static String sHashKey = "";
    private static boolean sEnableLogcat = false;

    static String setHashKey(String hashKey) {
        sHashKey = hashKey;
        return sHashKey;
    }

    static void refresh() {
        checkAndUpdateLogcatEnable();
    }

    /**
     * An empty or null key always fails, so an empty expected key can never match. The key is
     * saved only when needSave is true and it matched.
     */
    private static boolean checkHashKey(String hashKey, boolean needSave) {
        if (hashKey == null || hashKey.isEmpty()) {
            return false;
        }

        boolean validKey = hashKey.equalsIgnoreCase(sHashKey);
        if (needSave && validKey) {
            GlobalStorage.putGlobalString(CFG_WRITE_LOGCAT_HASH_KEY, hashKey);
        }

        return validKey;
    }

    public static void init() {
        String config = ConfigManager2.getInstance().getConfig(CFG_WRITE_LOGCAT);
        setHashKey(parseHashKey(config));

        ConfigManager2.getInstance().addListener(new ConfigListener() {
            @Override
            public void onConfigChanged(String configName, Object newValue) {
                if (CFG_WRITE_LOGCAT.equals(configName) && newValue instanceof String) {
                    // The key must be set before refresh, so the enabled state is recomputed
                    // against the new key.
                    setHashKey(parseHashKey((String) newValue));
                    refresh();
                }
            }

            @Override
            public void onConfigAdded(String configName, Object newValue) {
                if (CFG_WRITE_LOGCAT.equals(configName) && newValue instanceof String) {
                    setHashKey(parseHashKey((String) newValue));
                    refresh();
                }
            }

            @Override
            public void onConfigRemoved(String s) {
                if (CFG_WRITE_LOGCAT.equals(s)) {
                    // Clearing the expected key makes any stored key fail the check, which turns
                    // logcat off.
                    setHashKey("");
                    refresh();
                }
            }

            @Override
            public void onConfigFailed() {

            }

        });

        checkAndUpdateLogcatEnable();
    }

    /**
     * Null, malformed JSON or a missing hash_key field is logged and yields "".
     */
    private static String parseHashKey(String value) {
        String hashKey = "";
        try {
            JSONObject json = new JSONObject(value);
            hashKey = json.getString(HASH_KEY);
        } catch (Exception e) {
            KTLog.e(TAG, e);
        }

        return hashKey;
    }

    /**
     * The enabled state depends only on the persisted key, read with a default of "". The match
     * result is passed to AppLog every time, whether logcat turns on or off.
     */
    private static void checkAndUpdateLogcatEnable() {
        String hashKey = GlobalStorage.getGlobalString(CFG_WRITE_LOGCAT_HASH_KEY, "");
        sEnableLogcat = checkHashKey(hashKey, false);
        AppLog.setLogcatEnabled(sEnableLogcat);
    }
}
