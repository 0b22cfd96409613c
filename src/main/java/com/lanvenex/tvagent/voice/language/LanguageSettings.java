/*
 * Loads the language list and default code from the config bound to the "voice_lang_settings" key.
 * On every load it clears the NEW mark of each language that the preferences record as already
 * shown, and findLanguage then searches the list in order.
 */
package com.lanvenex.tvagent.voice.language;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.prefs.PrefsStore;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;

import java.util.List;

/**
 * 语音语言配置
 */
@AssetBinding(key = "voice_lang_settings", loadMode = 1)
public class LanguageSettings {

    @SerializedName("langs")
    public List<LanguageItem> languages; // 语种列表

    @SerializedName("init")
    public String initLangCode; // 默认语言编号

    /**
     * 加载语言配置
     * @return 语言配置对象
     */
    public static LanguageSettings load() {
        // The result may be null. clearShownNewFlags and the caller in LanguageConfig both check
        // for that.
        LanguageSettings settings = ConfigDataSource.get(LanguageSettings.class);
        clearShownNewFlags(settings);
        return settings;
    }

    // 仅在内存对象中清理
    private static void clearShownNewFlags(LanguageSettings settings) {
        if (settings != null && settings.languages != null) {
            final PrefsStore prefs = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext());
            for (LanguageItem lang : settings.languages) {
                // The preference key is "lang_new_showed_" followed by the code; for example, code
                // "cantonese" reads "lang_new_showed_cantonese". Only the loaded object is
                // changed, which is why each load has to repeat this step.
                if (lang.isNew && prefs.getBoolean("lang_new_showed_" + lang.langCode)) {
                    // 清除列表中配置的NEW
                    lang.isNew = false;
                }
            }
        }
    }

    /**
     * 根据语言编号查找语言
     * @param langCode 语言编号
     * @return 语言项
     */
    public LanguageItem findLanguage(String langCode) {
        // Returns the first item whose code matches. It returns null for an empty code, a missing
        // list or no match.
        if (languages != null && !TextUtils.isEmpty(langCode)) {
            for (LanguageItem lang : languages) {
                if (TextUtils.equals(lang.langCode, langCode)) {
                    return lang;
                }
            }
        }
        return null;
    }
}
