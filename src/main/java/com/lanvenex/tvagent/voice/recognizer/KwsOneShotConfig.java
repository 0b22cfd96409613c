/*
 * Holds the one-shot wake settings, bound to the asset key voice_oneshot_config and read through
 * ConfigDataSource. The field defaults mean a field missing from the JSON leaves an empty string
 * or list rather than null.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

import java.util.ArrayList;
import java.util.List;

@AssetBinding(key = "voice_oneshot_config", loadMode = 1)
public class KwsOneShotConfig {
    @SerializedName("kwsWord")
    public String kwsWord = "";

    @SerializedName("filterWords")
    public List<String> filterWords = new ArrayList<>();

    @SerializedName("answers")
    public List<String> answers = new ArrayList<>();

    public static KwsOneShotConfig loadConfig() {
        return ConfigDataSource.get(KwsOneShotConfig.class);
    }
}
