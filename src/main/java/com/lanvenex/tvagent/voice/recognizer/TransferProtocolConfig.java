/*
 * Binds the "voice_transfer_protocol_config" asset: which transfer type to use and whether it may
 * fall back to echo. TransferPolicy uses DEFAULT, websocket with rollback, when load yields null.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_transfer_protocol_config")
public class TransferProtocolConfig {

    public static final TransferProtocolConfig DEFAULT = new TransferProtocolConfig();

    @SerializedName("default")
    public String defaultType = "websocket";

    @SerializedName("rollback")
    public boolean rollback = true;

    public static TransferProtocolConfig load() {
        return ConfigDataSource.get(TransferProtocolConfig.class);
    }
}
