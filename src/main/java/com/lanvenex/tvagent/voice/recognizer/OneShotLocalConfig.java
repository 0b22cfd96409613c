/*
 * Holds the local one-shot recognizer settings bound to the "oneshot_local_config" asset and read
 * through ConfigDataSource. Each field keeps the default shown unless the loaded data sets it.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "oneshot_local_config", loadMode = 2)
public class OneShotLocalConfig {

    @SerializedName("supportFar")
    public boolean supportFar = false;

    @SerializedName("appKey")
    public String appKey = "YOUR_APP_KEY";

    @SerializedName("token")
    public String token = "YOUR_TOKEN";

    @SerializedName("audioMode")
    public String audioMode = "recorder";

    @SerializedName("channelNum")
    public int channelNum = 2;

    @SerializedName("alsaProduct")
    public String alsaProduct = "";

    @SerializedName("keywordModel")
    public String keywordModel = "dingdangdingdang";

    @SerializedName("withKeywordAsr")
    public boolean withKeywordAsr = true;

    /**
     * Never returns null. When ConfigDataSource has no instance, a fresh object with the field
     * defaults above is returned instead.
     */
    public static OneShotLocalConfig load() {
        OneShotLocalConfig config = ConfigDataSource.get(OneShotLocalConfig.class);
        if (config == null) {
            config = new OneShotLocalConfig();
        }
        return config;
    }
}
