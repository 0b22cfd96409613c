/*
 * Tip dialog configuration bound to the asset key, holding three Gson-mapped dialog sections,
 * obtained through ConfigDataSource.
 */
package com.lanvenex.tvagent.voice.view.model;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_tip_dialog_data", loadMode = 1)
public class TipDialogConfig {
    private static final boolean enabled = DebugConfig.debugEnabled;

    @SerializedName("noOpDialog")
    public NoOpDialog noOpDialog;

    @SerializedName("opDialog")
    public OpDialog opDialog;

    public static class NoOpDialog {
    }

    public static class OpDialog {
    }

    @SerializedName("shortPressDialog")
    public ShortPressDialog shortPressDialog;

    public static class ShortPressDialog {
    }

    /**
     * Delegates to ConfigDataSource keyed by this class; the shown code does not create or cache
     * an instance.
     */
    public static TipDialogConfig load() {
        return ConfigDataSource.get(TipDialogConfig.class);
    }
}
