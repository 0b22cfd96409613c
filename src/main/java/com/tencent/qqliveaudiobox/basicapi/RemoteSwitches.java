/*
 * Reads switches from the remote config services and combines some of them with AppConfig values,
 * keeping the UI mode in its own local store. Keys are used exactly as written. Several switches
 * return true only when the remote value is 1 and an AppConfig switch is also on.
 */
package com.tencent.qqliveaudiobox.basicapi;

import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.smartscreen.video.internal.api.ConfigApi;

public class RemoteSwitches {
    private static LiteSharedPreferences sUiModeStore;

    public static void setUiMode(int uiMode) {
        getUiModeStore().writeInt("ui_mode", uiMode);
    }

    public static int getUiMode() {
        // The saved mode is read, with a default of 1, only when AppConfig.isCardLayoutOn is true;
        // otherwise 3 is returned and values written by setUiMode are not read back.
        if (AppConfig.getInstance().isCardLayoutOn()) {
            return getUiModeStore().getInt("ui_mode", 1);
        } else {
            return 3;
        }
    }

    private static LiteSharedPreferences getUiModeStore() {
        if (sUiModeStore == null) {
            sUiModeStore = LiteSharedPreferences.open("sytem_ui_mode");
        }
        return sUiModeStore;
    }

    public static boolean isPrePlayDisabled(int play_type) {
        String value = ConfigApi.getConfig("disbale_pre_play_scene");
        if (value == null) {
            return false;
        }
        boolean result = false;
        if (value.contains(",")) { // 包含","表示多个id
            // Items are compared as written, so "3,7" matches play type 7 but "3, 7" does not; a
            // value without a comma must equal the type exactly.
            String[] items = value.split(",");
            for (String item : items) {
                if (item.equals(String.valueOf(play_type))) {
                    result = true;
                }
            }
        } else {
            result = value.equals(String.valueOf(play_type));
        }
        return result;
    }
    // 是否自动选集播放
    public static boolean isAutoPlayEnabled() {
        // True only when the remote value is exactly "0"; a missing value gives false.
        return "0".equals(ConfigApi.getConfig("new_chosen_auto_play"));
    }
    // 是否即时判断网络
    public static boolean isRealTimeJudge() {
        return 1 == ConfigManager2.getInstance().getInt("judge_network_real_time", 0);
    }
    //是否开启了儿童防沉迷
    public static boolean isChildrenLimitPlay() {
        // AppConfig.isFocusEnabled returns false here, so this is false whatever the remote value
        // is.
        return 1 == ConfigManager2.getInstance().getInt("children_mode_limit_play_config", 1) &&
                AppConfig.getInstance().isFocusEnabled();
    }
    //是否开启弹幕
    public static boolean isDanmakuOpen() {
        return 1 == ConfigManager2.getInstance().getInt("is_open_danmaku", 1);
    }
    //是否显示小额支付
    public static boolean isMiniPayShown() {
        return "1".equals(ConfigApi.getConfig("show_mini_pay"));
    }

    public static boolean isChosenOpen() {
        return 1 == ConfigManager2.getInstance().getInt("new_chosen_open", 1) &&
                AppConfig.getInstance().isChosenEnabled();
    }

    public static boolean isCardArchitectureOpen() {
        // Needs isBackgroundPlay, which returns false in the shown AppConfig, so this stays false.
        return 1 == ConfigManager2.getInstance().getInt("new_card_architecture_open", 1) &&
                AppConfig.getInstance().isBackgroundPlay();
    }

    public static boolean isCardProtocolOpen() {
        // Likewise gated by isQualityAdaptive, which is false in the shown AppConfig.
        return 1 == ConfigManager2.getInstance().getInt("new_card_protocol_open", 1) &&
                AppConfig.getInstance().isQualityAdaptive();
    }

    public static boolean isHomeBackgroundEnabled() {
        return 1 == ConfigManager2.getInstance().getInt("home_background_open", 1);
    }

    public static boolean isChosenOptOpen() {
        return 1 == ConfigManager2.getInstance().getInt("new_chosen_opt_open", 1);
    }

}
