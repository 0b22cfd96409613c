/*
 * Holds one language entry parsed from JSON with short keys. Two entries are equal when their
 * codes match, and toString prints the entry as JSON.
 */
package com.lanvenex.tvagent.voice.language;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JsonUtils;

/**
 * 语言类
 */
public class LanguageItem {

    @SerializedName("id")
    public String langCode;

    @SerializedName("na")
    public String langName;

    @SerializedName("vl")
    public String langValue;

    @SerializedName("new")
    public boolean isNew; // 标记是否显示NEW标签

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LanguageItem) {
            LanguageItem other = (LanguageItem) obj;
            // Only langCode is compared. Entries with the same code but different names or values
            // count as equal.
            return this.langCode.equals(other.langCode);
        }
        return false;
    }

    @Override
    public String toString() {
        return JsonUtils.getGson().toJson(this);
    }
}
