/*
 * Declares app-wide settings backed by the key-value store. Each has a storage key and a default
 * value that applies while nothing is stored.
 */
package com.tencent.qqliveaudiobox.business_config;

import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.kv.config.IntKvConfig;
import com.tencent.qqliveaudiobox.kv.config.LongKvConfig;
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig;

public class BusinessConfig {
    public static StringKvConfig omgId = new StringKvConfig("business_config_omg_id", "");
    public static StringKvConfig businessId = new StringKvConfig("business_config_business_id", "");
    public static IntKvConfig qmfAppId = new IntKvConfig("business_config_qmf_app_id", 10012);
    public static IntKvConfig qmfPlatform = new IntKvConfig("business_config_qmf_platform", 19);
    public static BooleanKvConfig userAuthorization = new BooleanKvConfig("business_config_user_authorization", Boolean.FALSE);
    /**
     * -1 is the default until a show time is stored.
     */
    public static LongKvConfig upgradeDialogShowTime = new LongKvConfig("kv_upgrade_dialog_show_time", -1L);
    public static final BooleanKvConfig floatViewPlay = new BooleanKvConfig("key_float_view_play", false);
    /**
     * The default is on; all three names below read and write the "key_danma" entry through the
     * same object.
     */
    public static final BooleanKvConfig danmaEnabled = new BooleanKvConfig("key_danma", Boolean.TRUE);

    // The same two switches under the names the player and settings read them by.
    public static final BooleanKvConfig DANMAKU_ENABLED = danmaEnabled;
    /**
     * Both names share danmaEnabled, so a change made through one is visible through the other.
     */
    public static final BooleanKvConfig DANMU_SWITCH = danmaEnabled;
    public static final BooleanKvConfig FLOAT_WINDOW_SWITCH = floatViewPlay;
}
