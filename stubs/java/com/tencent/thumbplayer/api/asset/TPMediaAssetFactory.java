/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.asset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPMediaAssetFactory {
    public static ITPUrlMediaAsset createUrlMediaAsset(final String url) {
        return new ITPUrlMediaAsset() {
            private final Map<String, String> params = new HashMap<>();
            private final List<String> backupUrls = new ArrayList<>();

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void addBackupUrl(String backupUrl) {
                backupUrls.add(backupUrl);
            }

            @Override
            public void setParam(String key, String value) {
                params.put(key, value);
            }

            @Override
            public String getParam(String key) {
                return params.get(key);
            }
        };
    }
}
