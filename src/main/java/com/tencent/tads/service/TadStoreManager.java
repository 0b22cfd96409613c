/*
 * Keeps a few ad SDK flags in a private SharedPreferences file. init loads level and the strategy
 * flag into memory, and their setters write both the file and the field. The file-open flag has no
 * in-memory copy and is read from preferences on every call.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;

public class TadStoreManager {
    private static TadStoreManager INSTANCE = new TadStoreManager();
    /**
     * Static and null until init runs, so any method that touches preferences before init throws a
     * NullPointerException.
     */
    private static SharedPreferences preferences;
    public static final String STORE_NAME = "com.tencent.ads.main.tadstore";
    private int level = 0;
    private boolean enableStrategy;
    public static synchronized TadStoreManager getInstance() {
        return INSTANCE;
    }

    private enum Key {
        file_open,
        level,
        enable_strategy
    }

    public boolean isFileOpen() {
        return preferences.getBoolean(Key.file_open.name(), false);
    }

    public boolean isLevelEight() {
        // The level is masked and then shifted, so bit 0 never matters. For example, level 16 or
        // 17 gives 16 >> 1 = 8 and returns true; isLevelTwo does the same with 0xee, where 4 or 5
        // gives 2.
        return (level & 0xfa) >> 1 == 8;
    }

    public boolean isLevelTwo() {
        return (level & 0xee) >> 1 == 2;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnableStrategy() {
        return enableStrategy;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        level = preferences.getInt(Key.level.name(), 0);
        enableStrategy = preferences.getBoolean(Key.enable_strategy.name(), false);
    }

    protected void setEnableStrategy(boolean needOpenAssetFile) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Key.enable_strategy.name(), needOpenAssetFile);
        // apply writes to disk asynchronously, but the field is updated immediately, so getters
        // see the new value at once.
        editor.apply();
        this.enableStrategy = needOpenAssetFile;
    }

    public void setFileOpen(boolean needOpenAssetFile) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Key.file_open.name(), needOpenAssetFile);
        editor.apply();
    }

    protected void setLevel(int level) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Key.level.name(), level);
        editor.apply();
        this.level = level;
    }
}
