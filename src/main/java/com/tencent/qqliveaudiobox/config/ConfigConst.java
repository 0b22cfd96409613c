/*
 * Central list of remote config key strings and two int switch values. Each key constant is tagged
 * @ConfigField. getAllConfigKeys asks ConfigKey.findKeyByTag for the keys found on this class and
 * returns them as an array. @Keep stops a shrinker from removing or renaming the class, which
 * keeps the annotated fields present for that lookup.
 */
package com.tencent.qqliveaudiobox.config;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.config.ConfigKey;
import com.tencent.qqlivetv.base.config.annotation.ConfigField;

@Keep
public class ConfigConst {
    /**
     * Int form of a config switch: 0 means not supported and 1 means supported.
     */
    public static final int VALUE_INT_NOT_SUPPORT = 0;
    public static final int VALUE_INT_SUPPORT = 1;
    /**
     * Each field's string, not its Java name, is the key as stored, so renaming a constant is
     * harmless but changing its value points it at a different config entry.
     */
    @ConfigField
    public static final String APP_START_GAP_TIME_KEY = "app_start_gap_time";
    @ConfigField
    public static final String CONFIG_ASYNC_UI_OPT_CFG = "async_ui_opt_cfg";
    @ConfigField
    public static final String CONFIG_CGI_SAMPLE_RATE = "cgi_sample_rate";
    @ConfigField
    public static final String CONFIG_CHILDREN_MODE_LIMIT_PLAY = "children_mode_limit_play_config";
    @ConfigField
    public static final String CONFIG_IS_CLOSE_BLUR_BKG_PLAY = "is_close_blur_bkg_play";
    @ConfigField
    public static final String CONFIG_IS_SUPPORT_FPS_MONITOR = "is_support_fps_monitor";
    @ConfigField
    public static final String CONFIG_JUDGE_NETWORK_REAL_TIME = "judge_network_real_time";
    @ConfigField
    public static final String CONFIG_NEW_CARD_ARCHITECTURE_OPEN = "new_card_architecture_open";
    @ConfigField
    public static final String CONFIG_NEW_CARD_PROTOCOL_OPEN = "new_card_protocol_open";
    @ConfigField
    public static final String CONFIG_NEW_CHOSEN_AUTO_PLAY = "new_chosen_auto_play";
    @ConfigField
    public static final String CONFIG_NEW_CHOSEN_OPEN = "new_chosen_open";
    @ConfigField
    public static final String CONFIG_NEW_CHOSEN_OPT_OPEN = "new_chosen_opt_open";
    @ConfigField
    public static final String CONFIG_OPEN_DANMA = "is_open_danmaku";
    @ConfigField
    public static final String CONFIG_PRE_PLAY_SCENE = "disbale_pre_play_scene";
    @ConfigField
    public static final String CONFIG_READ_CPU_USAGE_FROM_TOP_CMD = "read_cpu_usage_from_top_cmd";
    @ConfigField
    public static final String CONFIG_SHOW_MINI_PAY = "show_mini_pay";
    @ConfigField
    public static final String CONFIG_SHOW_PRIVACY_IN_QRCODE = "is_show_privacy_in_qrcode";
    /**
     * These URL keys use the constant's own name as the key string.
     */
    @ConfigField
    public static final String CONFIG_URL_CHILD_PRIVACY_DECLARATION = "CONFIG_URL_CHILD_PRIVACY_DECLARATION";
    @ConfigField
    public static final String CONFIG_URL_PERSONAL_INFO = "CONFIG_URL_PERSONAL_INFO";
    @ConfigField
    public static final String CONFIG_URL_PROTOCOL_PRIVATE = "CONFIG_URL_PROTOCOL_PRIVATE";
    @ConfigField
    public static final String CONFIG_URL_SERVER_PRIVATE = "CONFIG_URL_SERVER_PRIVATE";
    @ConfigField
    public static final String CONFIG_URL_THIRD_PARTY_INFO = "CONFIG_URL_THIRD_PARTY_INFO";
    @ConfigField
    public static final String CONFIG_URL_THIRD_SDK_CONTENT = "CONFIG_URL_THIRD_SDK_CONTENT";

    public static String[] getAllConfigKeys() {
        // Passes null as the tag; toArray with a zero-length String array returns a String array
        // sized to the key list, built on each call.
        return ConfigKey.findKeyByTag(null, ConfigConst.class).toArray(new String[0]);
    }
}
