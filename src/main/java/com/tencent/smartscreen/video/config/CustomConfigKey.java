/*
 * Declares the business configuration key names as public static final strings, each marked with
 * @ConfigField so the inherited ConfigKey lookups can work with them. A few annotations add type =
 * 1 or a tags list. Unannotated constants alongside the keys hold mode codes and numeric defaults
 * rather than key names. Two static helpers forward tag lookups to the inherited ConfigKey
 * overloads with this class as the target, and the constructor passes its arguments straight to
 * the base.
 */
package com.tencent.smartscreen.video.config;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.config.ConfigKey;
import com.tencent.qqlivetv.base.config.annotation.ConfigField;

import java.util.List;

/**
 * 业务配置项 key 定义
 */

@Keep
public class CustomConfigKey extends ConfigKey {
    public static final String OPEN_CFG_CLOSE_ALL = "0";
    public static final String OPEN_CFG_WHITE_LIST = "1";
    public static final String OPEN_CFG_NON_BLACK_LIST = "2";
    /**
     * KT登录支持配置
     */
    @ConfigField
    public static final String WEB_CFG_KT_LOGIN_SUPPORT = "web_cfg_kt_login_support";

    @ConfigField
    public static final String DEF_CONTROL_CFG = "def_control_cfg";
    /**
     * 自适应画质配置
     */
    @ConfigField(type = 1)
    public static final String DEF_SELF_ADAPTIVE_CFG = "def_self_adaptive_cfg";
    /**
     * Carries type = 1, as do DEF_SELF_ADAPTIVE_CFG above and IS_ALLOW_SSHOT below; every other
     * annotated key here keeps the annotation's default type.
     */
    @ConfigField(type = 1)
    public static final String IS_SHOW_FPS_TAB = "is_show_fps_tab";
    @ConfigField
    public static final String IS_OPEN_PLAYSPEED = "is_open_playspeed";
    /**
     * 播放器功能通用配置
     */
    @ConfigField()
    public static final String PLAY_COMMON_CONFIG = "play_common_config";

    /**
     * This is the only key declared in this class with a tags entry, listed as "sdk". That string
     * is the kind of value the findByTag and findKeyByTag helpers at the bottom take.
     */
    @ConfigField(tags = {"sdk"})
    public static final String VOICE_REQUEST_CONFIG = "voice_request_config";
    /**
     * 打开TVK上报日志开关
     */
    @ConfigField()
    public static final String TVK_OPEN_REPORT_ENABLE = "tvk_open_report_enable";

    /**
     * hook 相关配置
      */
    @ConfigField()
    public static final String HOOK_SP_CONFIG="hook_sp_config";
    /**
     * P2P media config
     */
    @ConfigField()
    public static final String P2P_MAX_MEMORY = "p2p_max_memory";

    /**
     * 投屏连接配置
     */
    @ConfigField()
    public static final String PROJECTION_CONNECT_CONFIG = "projection_connect_config";

    @ConfigField()
    public static final String EXTEND_COOKIE = "extend_cookie";

    /**
     * vip 支付URL配置
     */
    @ConfigField()
    public static final String VIP_PAY_URL_CONFIG_KEY = "vip_pay_config";

    /**
     * 付费播放提示配置
     */
    @ConfigField()
    public static final String VIDEO_PAY_TIPS_CONFIG = "video_pay_tips_config";

    @ConfigField
    public static final String ERROR_TIPS_PATH = "error_tips_path";

    /**
     * token刷新配置
     */
    @ConfigField()
    public static final String TOKEN_REFRESH_CFG = "token_refresh_cfg";

    /**
     * 授权刷新配置
     */
    @ConfigField()
    public static final String AUTH_REFRESH_CONFIGURATION = "auth_refresh_configuration";

    /**
     * 准确seek开关
     */
    @ConfigField()
    public static final String FORCE_ACCURATE_SEEK_ENABLE = "force_accurate_seek_enable";

    /**
     * 准确起播配置
     */
    @ConfigField
    public static final String ACCURATE_START_CONFIG = "accurate_start_config";

    @ConfigField
    public static final String LOGIN_CHECK_PERIOD = "login_check_period";

    @ConfigField
    public static final String LOGIN_CHECK_FLAG = "login_check_flag";

    /**
     * The DEFAULT_HISTORY_RECORD_* long constants further down (10 and 15) are named for this key
     * but carry no annotation of their own.
     */
    @ConfigField
    public static final String HISTORY_RECORD_CONFIG = "history_record_config";

    @ConfigField()
    public static final String PLAYER_RETRY_REPORT_ENABLE = "player_retry_report_enable";

    /**
     * 播放器错误日志上传配置
     */
    @ConfigField()
    public static final String PLAYER_ERROR_LOG_UPLOAD_CONFIG = "player_error_log_upload_config";


    /**
     * 播放前错误上报抽样系数
     */
    @ConfigField()
    public static final String PRE_PLAY_ERROR_DT_REPORT_SAMPLE = "pre_play_error_dt_report_sample";

    /**
     * player sdk config
     */
    @ConfigField()
    public static final String PLAYER_SDK_CONFIG = "player_sdk_config";


    @ConfigField()
    public static final String ENABLE_LIVE_SELECT_TRACK_WHEN_OPEN = "enable_live_select_track_when_open";

    @ConfigField()
    public static final String TVK_ENABLE_TIE_HDR_DEF = "tvk_enable_tie_hdr_def";

    /**
     * 是否支持5.1的pay音轨
     */
    @ConfigField()
    public static final String TVK_SUPPORT_AAC_5_1_PAY = "tvk_support_aac_5_1_pay";

    @ConfigField()
    public static final String TVK_SUPPORT_REALTIME_DEBUG_INFO = "tvk_support_realtime_debug_info";

    /**
     * 音轨直接使用m3u8
     */
    @ConfigField()
    public static final String TVK_AUDIO_TRACK_M3U8_DIRECTLY = "tvk_audio_track_m3u8_directly";
    /**
     * 是否使用CGI缓存音轨
     */
    @ConfigField()
    public static final String TVK_USE_CGI_CACHE_AUDIO_TRACK = "tvk_use_cgi_cache_audio_track";
    /**
     * 移动网络下是否使用CGI缓存
     */
    @ConfigField()
    public static final String TVK_USE_CGI_CACHE_MOBILE_NETWORK = "tvk_use_cgi_cache_mobile_network";
    /**
     * 播放器预加载配置
     */
    @ConfigField()
    public static final String PLAYER_PRELOAD_CONFIG = "player_preload_config";

    /**
     * surface 销毁优化策略
     */
    @ConfigField()
    public static final String TVK_SURFACE_DESTROY_OPT_STRATEGY = "tvk_surface_destroy_opt_strategy";

    /**
     * 截屏相关
     */
    @ConfigField(type = 1)
    public static final String IS_ALLOW_SSHOT = "is_allow_sshot";
    /**
     * These int constants are not annotated and are not key names; by their names they are values
     * for the IS_ALLOW_SSHOT key (2 and 1).
     */
    public static final int IS_ALLOW_SSHOT_ACTIVITY = 2;
    public static final int VALUE_ALLOW_SSHOT = 1;

    public static final long DEFAULT_HISTORY_RECORD_VALID_POSITION = 10;
    public static final long DEFAULT_HISTORY_RECORD_INTERVAL = 15;

    @ConfigField
    public static final String NETWORK_CONNECT_JUDGE_CONFIG = "network_connect_judge_config";

    @ConfigField()
    public static final String NETWORK_DIAGNOSIS_CONFIG = "network_diagnosis_config";
    /**
     * 弹幕性能配置
     */
    @ConfigField
    public static final String DANMAKU_PERF_CONFIG = "danmaku_perf_config";

    /**
     * Forwards key, prefixTypes and type unchanged to ConfigKey and adds no state of its own.
     */
    public CustomConfigKey(String key, String[] prefixTypes, int type) {
        super(key, prefixTypes, type);
    }

    /**
     * Delegates to the inherited two-argument overload, supplying CustomConfigKey.class so callers
     * need pass only the tag. It returns ConfigKey objects rather than the bare key strings.
     */
    public static List<ConfigKey> findByTag(String tag) {
        return findByTag(tag, CustomConfigKey.class);
    }

    /**
     * Uses the same delegation as findByTag but calls the string-returning overload, so the result
     * is a list of key names such as "voice_request_config".
     */
    public static List<String> findKeyByTag(String tag) {
        return findKeyByTag(tag, CustomConfigKey.class);
    }
}
