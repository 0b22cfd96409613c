/*
 * Keeps the current speech language in a static cache and answers questions about which language
 * is active. The cache is filled lazily on the first query: the saved preference code is looked up
 * in the loaded language settings, and the settings' default code is used when that preference is
 * empty. When a load replaces the cached item with one whose code differs, every registered
 * listener is called on a background thread. The same lock guards both the listener list and that
 * callback loop.
 */
package com.lanvenex.tvagent.voice.language;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;
import com.lanvenex.tvagent.voice.recognizer.PlatformSelectConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * 语言类型管理类
 */
public class LanguageConfig {

    private static final String TAG = "LanguageConfig";

    /**
     * Stays null until a load finds a matching item. While it is null, each call to getCurrent
     * reads the preference and the settings again.
     */
    private static LanguageItem currentLang = null; // 记录当前语言项，避免频繁读取sp

    private static final List<LanguageListener> listeners = new LinkedList<>();

    public static LanguageItem getCurrent() {
        ensureInit();
        return currentLang;
    }

    public static String getCurrentName() {
        LanguageItem currentLang = getCurrent();
        return currentLang != null ? currentLang.langName : null;
    }

    /**
     * Only loads when nothing is cached. If no item matches, the cache stays null, so the next
     * query repeats the preference read and the settings load.
     */
    private static void ensureInit() {
        if (currentLang == null) {
            String speechLang = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext()).getVoiceSpeechLanguage();
            Logger2.info(TAG, "initConfig langId=" + speechLang);
            loadConfig(speechLang, null);
        }
    }

    /**
     * 是否为粤语
     */
    public static boolean isCantonese() {
        // True only when PlatformSelectConfig.isWxPreferred() holds,
        // AgentConfig.isChildVoicePrintEnabled() is false and the current code is "cantonese".
        return PlatformSelectConfig.isWxPreferred() && !AgentConfig.isChildVoicePrintEnabled() && isLang("cantonese");
    }

    public static boolean isNotMandarin() {
        LanguageItem lang = getCurrent();
        // A missing current language gives false, so "no language" is never reported as
        // non-Mandarin.
        return lang != null && !"mandarin".equals(lang.langCode);
    }

    public static boolean isLang(String langCode) {
        LanguageItem currentLang = getCurrent();
        return currentLang != null && TextUtils.equals(langCode, currentLang.langCode);
    }

    private static void loadConfig(String langCode, LanguageListener excluded) {
        long startTime = System.currentTimeMillis();
        try {
            LanguageSettings settings = LanguageSettings.load();
            if (settings != null) {
                // An empty or null preference falls back to initLangCode. If the code matches no
                // item, the old cached language is kept and no listener is called.
                String code = TextUtils.isEmpty(langCode) ? settings.initLangCode : langCode;
                LanguageItem newCurrentLang = settings.findLanguage(code);
                if (newCurrentLang != null) {
                    LanguageItem oldLang = currentLang;
                    currentLang = newCurrentLang;
                    notifyLanguageChanged(oldLang, currentLang, excluded);
                }
            }
        } catch (Exception e) {
            // A failed load is only logged, so currentLang keeps its previous value, which may
            // still be null.
            Logger2.error(TAG, "loadConfig error: " + e.getMessage());
        }

        Logger2.info(TAG, "loadConfig [" + (System.currentTimeMillis() - startTime) + "ms] currentLang=" + currentLang);
    }

    private static void notifyLanguageChanged(final LanguageItem oldLang, final LanguageItem newLang, LanguageListener excluded) {
        // 只通知有效更新
        if (oldLang != newLang && (oldLang == null || !oldLang.equals(newLang))) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The lock is held until every listener has returned, so register and
                    // unregister calls from other threads wait for the whole loop.
                    synchronized (listeners) {
                        for (LanguageListener listener : listeners) {
                            // This is an identity check: only the exact listener object passed as
                            // excluded is skipped.
                            if (excluded == listener) {
                                continue;
                            }

                            listener.onLanguageChanged(oldLang, newLang);
                        }
                    }
                }
            });
        }
    }

    public interface LanguageListener {
        void onLanguageChanged(LanguageItem oldLang, LanguageItem newLang);
    }

    public static void registerLanguageListener(LanguageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // The contains check uses equals, so a listener already in the list is not added again
            // and is called only once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregisterLanguageListener(LanguageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
