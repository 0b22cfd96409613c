package com.lanvenex.tvagent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.aiagent.base.prefs.PrefsStore;
import com.lanvenex.aiagent.base.utils.AppContextHolder;

/**
 * Whether voice has been used and started on this device, kept in the agent's prefs.
 */
public class VoiceUsageConfig {

    private static SharedPreferences.Editor edit() {
        return PrefsStore.openSharedPreferences(AppContextHolder.getAppContext(), "voice_usage_config", Context.MODE_PRIVATE).edit();
    }

    /**
     * @param sync true writes before returning, false in the background
     */
    public static void setUsed(boolean used, boolean sync) {
        SharedPreferences.Editor editor = edit().putBoolean("used", used);
        if (sync) {
            editor.commit();
        } else {
            PrefsStore.applyEditor(editor);
        }
    }

    public static void setStarted(boolean started) {
        PrefsStore.applyEditor(edit().putBoolean("started", started));
    }
}
