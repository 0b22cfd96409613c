/*
 * Binds the "voice_vad_config" asset to voice activity detection flags, with usingVad on by
 * default. load returns whatever ConfigDataSource holds and, unlike OneShotLocalConfig.load,
 * supplies no fallback instance.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_vad_config")
public class VadConfig {

    @Deprecated
    @SerializedName("dynamic")
    boolean dynamic = false;

    @Deprecated
    @SerializedName("default")
    boolean defaultVad = true;

    @SerializedName("usingVad")
    boolean usingVad = true;

    public static VadConfig load() {
        return ConfigDataSource.get(VadConfig.class);
    }
}
