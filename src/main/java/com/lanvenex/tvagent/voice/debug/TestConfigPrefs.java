package com.lanvenex.tvagent.voice.debug;

import android.content.Context;

import com.lanvenex.aiagent.base.prefs.PrefsStore;

public class TestConfigPrefs extends PrefsStore {

    private TestConfigPrefs(Context context) {
        super(context, "test_config_prefs",Context.MODE_PRIVATE);
    }

    private static volatile TestConfigPrefs instance;
    /**
     * Holds only the application context, so no Activity is kept; later calls ignore their context
     * argument.
     */
    public static synchronized TestConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TestConfigPrefs(context.getApplicationContext());
        }
        return instance;
    }

}
