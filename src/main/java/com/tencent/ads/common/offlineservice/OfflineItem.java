package com.tencent.ads.common.offlineservice;

/**
 * One ad kept for offline play, named by its key and sub-key (AdSettingsManager keeps one entry
 * per pair).
 */
public class OfflineItem {
    private final String key;
    private final String subKey;

    public OfflineItem(String key, String subKey) {
        this.key = key;
        this.subKey = subKey;
    }

    public String getKey() {
        return key;
    }

    public String getSubKey() {
        return subKey;
    }
}
