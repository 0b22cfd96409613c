/*
 * Defines the integer event ids passed as the first argument of PluginListener.onEvent and
 * PluginManager.dispatchEvent, plus a lookup that turns an id back into its constant name for
 * logs. The ids fall into numeric blocks: 10xxx, 11000, 12001, 13xxx, 14000, 15xxx and 16xxx. The
 * constants are not declared in numeric order. Each value here is distinct, so a value names at
 * most one constant.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.ConstantNames;

/**
 * The class carries ConstantNames.Readable, and stringDefine reads names from this class through
 * ConstantNames.nameOf.
 */
@ConstantNames.Readable
public class TVKEventId {
    /**
     * Because declaration order is not numeric, a new id has to be checked against the whole list
     * for clashes, not just its neighbours. A clash would make two names share one value in
     * dispatch and in logs.
     */
    public static final int PLAYER_STATE_CGIING = 10006;
    public static final int PLAYER_STATE_CGIED = 10007;
    public static final int PLAYER_STATE_OPEN_MEDIA = 10005;
    public static final int PLAYER_STATE_AD_CGI_REQUEST = 10300;
    public static final int PLAYER_STATE_AD_CGI_RESPONSE = 10302;
    public static final int PLAYER_STATE_GETVINFO_REQUEST = 10200;
    public static final int PLAYER_STATE_GETVINFO_RESPONSE = 10201;
    public static final int PLAYER_STATE_GETVKEY_REQUEST = 10400;
    public static final int PLAYER_STATE_GETVKEY_RESPONSE = 10401;
    /**
     * Values 10100 to 10113 run in sequence, with gaps at 10105 and 10106.
     */
    public static final int PLAYER_STATE_START_PREPARE = 10100;
    public static final int PLAYER_STATE_CREATE_DONE = 10101;
    public static final int PLAYER_STATE_PREPARE_DONE = 10102;
    public static final int PLAYER_STATE_START_PLAY = 10103;
    public static final int PLAYER_STATE_PAUSE = 10104;
    public static final int PLAYER_STATE_STOP = 10107;
    public static final int PLAYER_STATE_PLAYER_ERROR = 10108;
    public static final int PLAYER_STATE_START_SEEK = 10109;
    public static final int PLAYER_STATE_SEEK_COMPLETE = 10110;
    public static final int PLAYER_STATE_START_BUFFERING = 10111;
    public static final int PLAYER_STATE_END_BUFFERING = 10112;
    public static final int PLAYER_STATE_PLAY_COMPLETE = 10113;
    public static final int PLAYER_STATE_VIDEOLOADING_PREPARE = 10600;
    public static final int PLAYER_STATE_VIDEOLOADING_DONE = 10601;
    public static final int PLYAER_STATE_NET_VIDEO_INFO = 10602;
    public static final int PLAYER_STATE_SWITCHDEFLOADING_PREPARE = 10700;
    public static final int PLAYER_STATE_SWITCHDEFLOADING_DONE = 10701;
    public static final int PLAYER_STATE_ADLOADING_PREPARING = 10500;
    public static final int PLAYER_STATE_ADLOADING_PREPARED = 10501;
    public static final int PLAYER_STATE_ADLOADING_PLAY_START = 10502;
    public static final int PLAYER_STATE_ADLOADING_PLAY_END = 10503;
    public static final int PLAYER_STATE_POST_AD_LOADING_PREPARING = 10510;
    public static final int PLAYER_STATE_EXIT_BACK_GROUND = 10900;
    public static final int PLAYER_STATE_ENTER_FRONT_GROUND = 10901;
    public static final int PLAYER_STATE_SWITCHDEF_START = 10800;
    public static final int PLAYER_STATE_SWITCHDEF_DONE = 10802;
    public static final int PLAYER_STATE_RESET = 12001;
    public static final int PLAYER_STATE_PLAYER_RELEASE = 11000;
    public static final int PLAYER_STATE_VIEW_SIZE_CHANGE = 13000;
    public static final int PLAYER_STATE_UPDATE_SCALE_MODE = 13001;
    /**
     * MultiViewPlugin treats this id, when its object is an ITVKVideoViewBase, as the signal to
     * hand view containers out again to its per-view children. With any other object it is simply
     * broadcast.
     */
    public static final int PLAYER_STATE_UPDATE_VIEW = 13002;
    public static final int PLAYER_STATE_VIDEO_SIZE_CHANGE = 13003;
    public static final int PLAYER_STATE_IS_USE_PROXY = 13004;
    public static final int PLAYER_STATE_RESUME_EVENT = 15402;
    public static final int PLAYER_STATE_PAUSE_EVENT = 15401;
    /**
     * PluginManager logs only every Nth event of this id and
     * PLAYER_STATE_DOWN_LOAD_STATUS_CHANGED. The two ids share one counter, so N counts across
     * both.
     */
    public static final int PLAYER_STATE_DOWNLOAD_PROGRESS_UPDATE = 15505;
    public static final int PLAYER_STATE_SWITCH_PLAYER_START_EVENT = 15701;
    public static final int PLAYER_STATE_SWITCH_PLAYER_END_EVENT = 15702;
    public static final int PLAYER_STATE_TCP_CONNECT_TIME = 15600;
    public static final int PLAYER_STATE_GET_SYNC_FRAME_TIME = 15601;
    public static final int PLAYER_STATE_GET_STREAM_DATA_TIME = 15602;
    public static final int PLAYER_STATE_INNER_SWITCH_DEFINITION_START_EVENT = 15711;
    public static final int PLAYER_STATE_INNER_SWITCH_DEFINITION_END_EVENT = 15712;
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_USER_SWITCH_START = 15800;
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_SET_URL_TO_PLAYER = 15801;
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_PLAYER_CORE_SWITCH_START = 15802;
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_DONE = 15803;
    public static final int PLAYER_STATE_UPDATE_SUB_TITLE = 15200;
    public static final int PLAYER_STATE_PLAY_CDN_URL_UPDATE = 15501;
    public static final int PLAYER_STATE_PLAY_CDN_INFO_UPDATE = 15502;
    /**
     * PluginManager thins logging of this id with its own counter and frequency, and prints the
     * payload as the position.
     */
    public static final int PLAYER_STATE_POSITION_UPDATE = 16000;
    public static final int PLAYER_PROXY_AUTHENTICATION_FAILED = 16903;
    /**
     * Shares the thinned download-log counter with PLAYER_STATE_DOWNLOAD_PROGRESS_UPDATE.
     */
    public static final int PLAYER_STATE_DOWN_LOAD_STATUS_CHANGED = 15503;
    public static final int PLAYER_STATE_MID_AD_START = 15303;
    public static final int PLAYER_STATE_MID_AD_STOP = 15304;
    public static final int PLAYER_STATE_SET_DECODE_MODE = 15300;
    public static final int PLAYER_STATE_SKIP_MANY_FRAMES = 15301;
    public static final int PLAYER_STATE_SET_NATIVE_DECODE_MODE = 15302;
    public static final int PLAYER_STATE_MID_AD_START_COUNT_DOWN = 15305;
    public static final int PLAYER_STATE_MID_AD_END_COUNT_DOWN = 15306;
    public static final int PLAYER_STATE_POSTROLL_AD_START = 15308;
    public static final int PLAYER_STATE_AD_LOOP_PLAY_START = 16400;
    public static final int PLAYER_STATE_LOOP_PLAY_START = 16401;
    public static final int PLAYER_STATE_SPEED_RATIO_CHANGED = 14000;
    public static final int PLAYER_STATE_DOWNLOAD_PROTOCOL_UPDATE = 15504;
    public static final int PLAYER_STATE_PRIVATE_HLS_M3U8_TAG = 16100;
    public static final int PLAYER_STATE_FIRST_VIDEO_DECODER_START = 16200;
    public static final int PLAYER_STATE_FIRST_VIDEO_FRAME_START = 16201;
    public static final int PLAYER_STATE_ON_TOUCH_EVENT = 15100;
    public static final int PLAYER_STATE_REAL_TIME_INFO_CHANGE = 16550;
    public static final int PLAYER_STATE_LOW_FRAME_RATE = 16910;
    public static final int PLAYER_STATE_PRELOAD_TYPE = 16702;
    /**
     * Declared among the 16xxx ids, but its value lies in the 10xxx block beside 10005 to 10007.
     */
    public static final int PLAYER_STATE_SAVE_REPORT_DATA = 10016;
    public static final int PLAYER_STATE_VIDEO_PTS_SKIP = 16500;
    public static final int PLAYER_STATE_AUDIO_PTS_SKIP = 16501;
    public static final int PLAYER_STATE_SUBTITLE_SWITCH_START = 16700;
    public static final int PLAYER_STATE_SUBTITLE_SWITCH_END = 16701;
    public static final int PLAYER_STATE_VIDEOLOADING_PREPARING_FROM_BACK = 16800;

    /**
     * Package-private. PluginManager calls it on every logged dispatch to print the constant name
     * instead of the bare number.
     */
    static String stringDefine(int eventId) {
        return ConstantNames.nameOf(TVKEventId.class, eventId);
    }
}
