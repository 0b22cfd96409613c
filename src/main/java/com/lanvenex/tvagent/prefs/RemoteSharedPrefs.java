/*
 * Reads string preferences that other processes expose through content providers. A file key
 * selects both the provider authority and the preferences file name, and any key other than
 * "autoupgrade" falls back to the video provider. getString sends a "get" call through
 * ContentResolver.call and returns the provider's value, or the caller's default when the context
 * or key is empty, the provider returns null, or the call throws. Each Uri is parsed once and
 * cached in a static field.
 */
package com.lanvenex.tvagent.prefs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ElapsedTimeLogger;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.config.AgentConfig;

/**
 * 跨进程存储服务
 */
public class RemoteSharedPrefs {
    /**
     * A null fileKey makes this switch throw NullPointerException. Inside getString that exception
     * is caught and the default is returned.
     */
    private static String getPrefsFileName(String fileKey) {
        switch (fileKey) {
            case "autoupgrade":
                return "autoupgrade_pref";
            case "video":
            default:
                return "Cocos2dxPrefsFile";
        }
    }

    private static Uri resolveUri(String fileKey) {
        switch (fileKey) {
            case "autoupgrade":
                return getAutoUpgradeUri();
            case "video":
            default:
                return getDefaultUri();
        }
    }

    /**
     * Lazily parsed and then reused. The info log still runs on every call.
     */
    private static Uri sAutoUpgradeUri;
    private static Uri getAutoUpgradeUri() {
        if (sAutoUpgradeUri == null) {
            sAutoUpgradeUri = Uri.parse("content://com.lanvenex.autoupgrade.REMOTE_SHARED_PREFERENCE");
        }
        Logger2.info("RemoteSharedPreferences", "parse sAutoUpgradeUri: " + sAutoUpgradeUri);
        return sAutoUpgradeUri;
    }

    public static String getAutoUpgradeString(Context context, String key, String defaultValue) {
        return getString(context, "autoupgrade", key, defaultValue);
    }

    public static String getVideoString(Context context, String key, String defaultValue) {
        return getString(context, "video", key, defaultValue);
    }

    public static String getString(Context context, String fileKey, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        ElapsedTimeLogger.current().start("RemoteSharedPreferences.getString(" + key + ")");
        try {
            Uri uri = resolveUri(fileKey);
            String name = getPrefsFileName(fileKey);

            // The default value is also sent under the key itself, next to the key name and the
            // value type code 1.
            Bundle inputBundle = new Bundle();
            inputBundle.putString("get_key", key);
            inputBundle.putInt("get_value_type", 1);
            inputBundle.putString(key, defaultValue);
            Bundle outputBundle = context.getContentResolver().call(uri, "get", name, inputBundle);
            if (outputBundle != null) {
                // If the returned bundle lacks the key, the default is returned here too.
                return outputBundle.getString(key, defaultValue);
            }
        } catch (Exception e) {
            Logger2.error("RemoteSharedPreferences", "getString error: " + e.getMessage());
        } finally {
            // Runs on every path, including the early returns inside the try, so each start is
            // paired with a mark.
            ElapsedTimeLogger.current().mark("RemoteSharedPreferences.getString(" + key + ").done");
        }
        return defaultValue;
    }

    private static Uri sDefaultUri;
    private static Uri getDefaultUri() {
        if (sDefaultUri == null) {
            String defaultPackage = AgentConfig.getDefaultVideoPackage();
            sDefaultUri = Uri.parse(String.format("content://%s.REMOTE_SHARED_PREFERENCE", defaultPackage));
        }
        Logger2.info("RemoteSharedPreferences", "parse Uri: " + sDefaultUri);
        return sDefaultUri;
    }
}
