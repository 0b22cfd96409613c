/*
 * Gathers the player's error codes as integer constants. They are grouped into generic result
 * values, platform bases, subtitle codes, logic-layer codes, CGI codes, live CGI codes,
 * play-module codes and built-in-player codes. All are fixed literals except MODULE_UPDATE_ERR,
 * which is computed during class initialization from the TV platform base. The last three are
 * declared without final, so they can be reassigned at run time.
 */
package com.tencent.qqlive.tvkplayer.api;

/**
 * 播放器错误码
 */
public class TVKErrorCode {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    /* 全局的错误码*/
    public static final int TV_PLATFORM_BASE = 50000;
    public static final int ANDROID_PLATFORM_BASE = 10000;
    // 字幕错误码
    public static final int SUBTITLE_UNKNOWN_ERROR = 115000;
    /**
     * With the codes around it, subtitle codes run consecutively from 115000 to 115004.
     */
    public static final int SUBTITLE_LOAD_INIT_PARSER_ERROR = 115001;
    public static final int SUBTITLE_LOAD_OPEN_FAIL_ERROR = 115002;
    // 解析失败错误码
    public static final int SUBTITLE_LOAD_PARSE_FAIL_ERROR = 115003;
    // 用户取消错误码
    public static final int SUBTITLE_USER_CANCEL_ERROR = 115004;


    /**
     * Adds the TV platform base to a module number, e.g. 207 becomes 50207; TV_PLATFORM_BASE is a
     * compile-time constant, so it already holds its value when static initialization calls this.
     */
    private static int getModuleCodeWithPlatformBase(int moduleCode) {
        return moduleCode + TV_PLATFORM_BASE;
    }

    /* Error code base in different Platform*/
    // VInfo线上错误码
    public static final int VINFO_QQ_OPEN_BASE = 1300401;

    // 公共逻辑层错误码
    public static final int LOGIC_UNKNOWN_ERROR = 111001;
    /**
     * Logic-layer codes follow one another from 111001 to 111013 with no gaps.
     */
    public static final int LOGIC_PARAS_INVALID = 111002;
    public static final int LOGIC_STATE_ERROR = 111003;
    public static final int LOGIC_PLAYER_CREATE_FAILE = 111004;
    public static final int LOGIC_AUTH_FAILE = 111005;
    public static final int LOGIC_NOT_SUPPORT = 111006;
    public static final int LOGIC_ADDR_NULL = 111007;
    public static final int LOGIC_HARDWARE_DECODE_FAILE = 111008;
    public static final int LOGIC_PROXY_LOAD_FAIL = 111009;
    public static final int PLAYER_VINFO_ERROR = 111010;
    public static final int LOGIC_PROXY_ERROR = 111011;
    public static final int LOGIC_PERMISSION = 111012;
    public static final int LOGIC_NETVIDEOINFO_EMPTY = 111013;

    //CGI协议错误码
    public static final int MODEL_CGI_GETVINFO_ERR = 101;
    /**
     * CGI codes are 101, 102 and 104; no constant uses 103.
     */
    public static final int MODEL_CGI_GETKEY_ERR = 102;
    public static final int MODEL_CGI_GETPROGINFO_ERR = 104;
    public static final int MODULE_UPDATE_ERR = getModuleCodeWithPlatformBase(207);

    // 直播CGI协议错误码
    public static final int LIVE_CGI_PROTOCOL_ERROR_BASE = 130000;

    //播放逻辑错误码(从 200 开始)
    //在线视频播放模块
    public static final int MODEL_PLAY_ONLINE_ERROR = 200;
    //离线视频播放模块
    public static final int MODEL_PLAY_OFFLINE_ERROR = 201;
    //视频导出模块
    public static final int MODEL_EXPORTER_ERROR = 203;
    //字幕模块
    public static final int MODEL_SUBTITLE_ERROR = 204;

    // 内置播放器逻辑错误码
    public static final int SELF_PLAYER_LOGIC_ERROR = 112100;
    /**
     * These sit 60, 62 and 63 above SELF_PLAYER_LOGIC_ERROR, at 112160, 112162 and 112163.
     */
    public static int CGI_DEFLIST_EMPTY = 112163;
    public static int PLAYER_ERR_BUFFERING_TIMEOUT = 112160;
    public static int PLAYER_ERR_PREPARED_TIMEOUT = 112162;
}
