/*
 * Declares the SDK's internal settings as public static ConfigItem fields with their defaults. On
 * class load it reflects over its own fields and tags each one with the field name as key and the
 * type argument as type. Renaming a field therefore changes its key, and a new setting needs only
 * a new static ConfigItem<...> field here.
 */
package com.tencent.ktsdk.ktplayerkit.base.config;

import androidx.annotation.Keep;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @brief SDK 内部配置项
 */
@Keep
public class PlayerKitConfigs {
    private static final String TAG = "KTPlayer-Cfg[PlayerKitConfigs]";

    /**
     * Tri-state values for capability settings; -1 is the default of is_support_hevc,
     * is_support_hevc_live, is_support_uhd, is_support_play_speed and force_accurate_seek_enable.
     */
    public static final int SUPPORT_FUNCTION_DEFAULT = -1;
    public static final int SUPPORT_FUNCTION_NOT_SUPPORT = 0;
    public static final int SUPPORT_FUNCTION_SUPPORTED = 1;

    /**
     * Stored as strings, not ints, so comparisons must use String.equals.
     */
    public static final String OPEN_CFG_CLOSE_ALL = "0";    // 完全关闭下载（默认）
    public static final String OPEN_CFG_WHITE_LIST = "1";   // 配白不关，未配的都关闭（白名单机制）
    public static final String OPEN_CFG_NON_BLACK_LIST = "2"; // 打开全部下载，配到的关闭

    // 回程开窗
    public static ConfigItem<String> play_extend_param = new ConfigItem<>("");

    // HDCP
    public static ConfigItem<String> is_support_hdcp = new ConfigItem<>("0");

    public static ConfigItem<Integer> is_support_hevc = new ConfigItem<>(SUPPORT_FUNCTION_DEFAULT);
    public static ConfigItem<Integer> is_support_hevc_live = new ConfigItem<>(SUPPORT_FUNCTION_DEFAULT);
    public static ConfigItem<Integer> is_support_uhd = new ConfigItem<>(SUPPORT_FUNCTION_DEFAULT);
    public static ConfigItem<String> play_control_param = new ConfigItem<>("");
    public static ConfigItem<Integer> is_support_play_speed = new ConfigItem<>(SUPPORT_FUNCTION_DEFAULT);
    public static ConfigItem<Integer> def_self_adaptive_cfg = new ConfigItem<>(1); // VOD自适应策略: 0-关闭(100P以下降档) 1-打开(高帧高码降档)
    public static ConfigItem<Integer> is_show_fps_tab = new ConfigItem<>(0);
    public static ConfigItem<String> error_tips_path = new ConfigItem<>("");
    public static ConfigItem<String> player_sdk_config = new ConfigItem<>("");
    public static ConfigItem<String> player_preload_config = new ConfigItem<>("");
    public static ConfigItem<String> is_open_playspeed = new ConfigItem<>("");

    public static ConfigItem<String> def_control_cfg = new ConfigItem<>("");

    /**
     * Boolean-typed setting; init records Boolean.class as its type, so
     * isGenericTypeOf(Boolean.class) holds after class load.
     */
    public static ConfigItem<Boolean> is_dtvv_report_enable = new ConfigItem<>(true);
    public static ConfigItem<Integer> pre_play_error_dt_report_sample = new ConfigItem<>(100);
    public static ConfigItem<Integer> player_retry_report_enable = new ConfigItem<>(1);
    public static ConfigItem<Integer> tvk_open_report_enable = new ConfigItem<>(0);
    public static ConfigItem<Integer> force_accurate_seek_enable = new ConfigItem<>(SUPPORT_FUNCTION_DEFAULT);
    public static ConfigItem<String> player_error_log_upload_config = new ConfigItem<>("");

    public static ConfigItem<Integer> tvk_surface_destroy_opt_strategy = new ConfigItem<>(0); // 老版surfaceDestroy策略: 0-关闭方案1 1-关闭方案2 2-开启方案2
    public static ConfigItem<Integer> tvk_enable_tie_hdr_def = new ConfigItem<>(0);

    public static ConfigItem<Integer> enable_live_select_track_when_open = new ConfigItem<>(1);

    public static ConfigItem<Integer> tvk_audio_track_m3u8_directly = new ConfigItem<>(1);
    public static ConfigItem<Integer> tvk_support_realtime_debug_info = new ConfigItem<>(0);

    public static ConfigItem<Integer> tvk_support_aac_5_1_pay = new ConfigItem<>(1);

    public static ConfigItem<Integer> cap_spvfps_vod = new ConfigItem<>(0);

    public static ConfigItem<Integer> tvk_use_cgi_cache_mobile_network = new ConfigItem<>(0);

    public static ConfigItem<Integer> tvk_use_cgi_cache_audio_track = new ConfigItem<>(0);

    public static ConfigItem<String> danmaku_perf_config = new ConfigItem<>("");

    public static ConfigItem<String> accurate_start_config = new ConfigItem<>("");

    /**
     * Only static fields declared exactly as ConfigItem with a written type argument are tagged; a
     * raw ConfigItem field or a field typed as a ConfigItem subclass is skipped.
     */
    public static void init() {
        try {
            final Field[] fields = PlayerKitConfigs.class.getDeclaredFields();
            for (Field f : fields) {
                if (f.getType().equals(ConfigItem.class)) {
                    final Type genericType = f.getGenericType();
                    if (Modifier.isStatic(f.getModifiers())) {
                        if (genericType instanceof ParameterizedType) {
                            // f.get(null) reads the static field without setAccessible, which
                            // works because every ConfigItem field here is public.
                            final ConfigItem item = (ConfigItem) f.get(null);
                            final Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
                            Type genericType1 = null;
                            if (actualTypeArguments.length > 0) {
                                // For ConfigItem<Integer> is_support_hevc this yields
                                // Integer.class, so the item gets key "is_support_hevc" and type
                                // Integer.
                                genericType1 = actualTypeArguments[0];
                            }
                            final String key = f.getName();
                            if (item != null) {
                                item.setMetaInfo(key, genericType1);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // An exception ends the loop, so fields after the failing one keep a null key; the
            // exception is logged, not rethrown, so class loading still succeeds.
            KTPlayerLog.e(TAG, "init error ", e);
        }
    }

    static {
        // This block comes after all field initializers, and static initialization runs in text
        // order, so every ConfigItem already exists when init reads it; moved above them, init
        // would see nulls and tag nothing.
        init();
    }
}
