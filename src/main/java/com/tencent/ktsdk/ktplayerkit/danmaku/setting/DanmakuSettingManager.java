/*
 * Keeps the global danmaku level settings in a lazily created singleton and turns them into a
 * cached config on demand. setLevel clamps and stores a level and marks the cache dirty, plus a
 * font flag for font changes; getConfig rebuilds under a lock only when the cache is empty or
 * dirty. A new config object is made only on first use or a font change; otherwise the existing
 * one is updated in place.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.setting;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DanmakuSettingManager {

    public enum Type {
        Font, Speed, Trans
    }

    public AtomicBoolean configDirty = new AtomicBoolean(false);
    public  AtomicBoolean fontDirty = new AtomicBoolean(false);

    public int lastLevel = -1;

    public volatile int fontLevel = 0;

    public int speedLevel = 2;

    public int transLevel = 4;

    public boolean enabled = true;


    private volatile DanmakuConfig cachedConfig;

    private DanmakuSettingManager() {
    }

    private static volatile DanmakuSettingManager instance;

    public static DanmakuSettingManager getInstance() {
        if (instance == null) {
            synchronized (DanmakuSettingManager.class) {
                if (instance == null) {
                    instance = new DanmakuSettingManager();
                }
            }
        }
        return instance;
    }

    private float computeSpeedFactor() {
        int v3 = speedLevel;
        float result;

        int v2 = v3 - 2;
        if (v2 > 0) {
            // Levels above 2 add 0.5 per step and levels at or below 2 add 0.2 per step: 0 gives
            // 0.6, 2 gives 1.0, 4 gives 2.0.
            result = 1.0f + ((v2) * 0.5f);
        } else {
            result = 1.0f + ((v2) * 0.2f);
        }

        return result;
    }

    private float computeTransparency() {
        int currentLevel = transLevel;
        // Maps levels 0..4 to 0.2, 0.4, 0.6, 0.8 and 1.0.
        return 0.2f * (currentLevel + 1);
    }


    private void ensureConfig() {
        DanmakuConfig currentConfig = cachedConfig;
        if (currentConfig == null || configDirty.get()) {
            synchronized (this) {

                // When the cache is null the short-circuit skips getAndSet, so the following
                // set(false) is what clears the flag in that case.
                if (cachedConfig == null || configDirty.getAndSet(false)) {
                    configDirty.set(false);

                    DanmakuConfig nextConfig = cachedConfig;

                    // Same short-circuit: a fontDirty set before the first build survives it, so
                    // the next dirty rebuild also makes a new config.
                    if (nextConfig == null || fontDirty.getAndSet(false)) {
                        nextConfig = DanmakuConfig.forFontLevel(fontLevel);
                    }

                    nextConfig.speedFactor = (computeSpeedFactor());
                    nextConfig.outlineEnabled = (enabled);
                    nextConfig.transparencyFactor = (computeTransparency());
                    cachedConfig = nextConfig;
                }
            }

        }
    }

    public final DanmakuConfig getConfig() {
        ensureConfig();
        return cachedConfig;
    }

    //设置等级
    public final void setLevel(Type type, int level) {
        String key = null;

        if (level < 0) {
            level = 0;
        }

        if (level > 4) {
            level = 4;
        }

        if (type != null) {
            switch (type) {
                case Font:
                    fontLevel = level;
                    fontDirty.set(true);
                    key = "danmaku_font_set";
                    break;
                case Speed:
                    speedLevel = level;
                    key = "danmaku_speed_set";
                    break;
                case Trans:
                    transLevel = level;
                    key = "danmaku_trans_set";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(key)) {
                configDirty.set( true);
            }
        }

    }

}
