/*
 * Holds int codes and English messages for the video ad flow: why a preroll ad is turned off for
 * an item, the steps of requesting, receiving and playing an ad, and the points where a play is
 * lost. A code and a message are linked only by their matching names, and there is no lookup
 * between them, so a caller passes both. The codes fall into separate numeric ranges, and the
 * first disable reasons are derived from a private base. Every field is a compile-time constant,
 * so code compiled against a value keeps it until it is rebuilt.
 */
package com.tencent.tads.report;

/**
 * Report codes and messages for the video ad flow.
 *
 * <p>Includes the reasons why preroll ad is disabled for a video item.
 */
public class PrerollAdReasonCodes {
    /**
     * Disable reasons 22013 to 22027 continue straight on from the derived block below, which ends
     * at 22012. Together the two blocks cover 22001 to 22027 with no gaps.
     */
    public static final int PREROLL_INTERVAL_CODE = 22013;
    public static final String PREROLL_INTERVAL_MSG = "disable preroll ad because of interval not reached";

    public static final int PREROLL_DAY_LIMIT_CODE = 22014;
    public static final String PREROLL_DAY_LIMIT_MSG = "disable preroll ad because of per day reached";

    public static final int PREROLL_FMT_AUDIO_CODE = 22015;
    public static final String PREROLL_FMT_AUDIO_MSG = "disable preroll ad because of fmt audio";

    public static final int PREROLL_NO_INTERNET_CODE = 22016;
    public static final String PREROLL_NO_INTERNET_MSG = "disable preroll ad because of no internet";

    public static final int PREROLL_YG_CLOSE_CODE = 22017;
    public static final String PREROLL_YG_CLOSE_MSG = "disable preroll ad because of yg close ad";

    public static final int PREROLL_FREQUENCY_CODE = 22018;
    public static final String PREROLL_FREQUENCY_MSG = "disable preroll ad because of frequency control";

    public static final int PREROLL_LOOP_FREQUENCY_CODE = 22019;
    public static final String PREROLL_LOOP_FREQUENCY_MSG =
        "disable preroll ad because of loop pre frequency control";

    public static final int PREROLL_YG_SWITCH_CODE = 22020;
    public static final String PREROLL_YG_SWITCH_MSG = "disable preroll ad because of yg switch";

    public static final int PREROLL_CRASH_CODE = 22021;
    public static final String PREROLL_CRASH_MSG = "disable preroll ad because of crash";

    public static final int PREROLL_FEEDS_NO_AD_CODE = 22022;
    public static final String PREROLL_FEEDS_NO_AD_MSG = "disable preroll ad because of feeds reach no ad limit";

    public static final int PREROLL_FEEDS_TIME_CODE = 22023;
    public static final String PREROLL_FEEDS_TIME_MSG =
        "disable preroll ad because of feeds reach time limit";

    public static final int PREROLL_CONTINUED_PLAY_CODE = 22024;
    public static final String PREROLL_CONTINUED_PLAY_MSG =
        "disable preroll ad because of continued play";

    public static final int PREROLL_PLAYING_CODE = 22025;
    public static final String PREROLL_PLAYING_MSG = "disable preroll ad because of playing";

    public static final int PREROLL_UNKNOWN_CODE = 22026;
    public static final String PREROLL_UNKNOWN_MSG = "disable preroll ad because of unknown";

    /**
     * At 22027 this is the highest disable reason code in the class.
     */
    public static final int PREROLL_MIAOBO_CODE = 22027;
    public static final String PREROLL_MIAOBO_MSG =
        "disable preroll ad because of continued miaobo play";

    /**
     * The request-path steps use two ranges: the 22450s for the SDK call, request, preload, HTTP
     * request and response checks, and 22053 and 22054 for a successful or valid request. Sorting
     * by code therefore does not keep these steps together.
     */
    public static final int SDK_CALLED_CODE = 22450;
    public static final String SDK_CALLED_MSG = "video ad sdk is called.";

    public static final int CALL_REQUEST_AD_CODE = 22451;
    public static final String CALL_REQUEST_AD_MSG = "call request video ad.";

    public static final int REQUEST_VALID_AD_CODE = 22054;
    public static final String REQUEST_VALID_AD_MSG = "request has valid ad.";

    public static final int PRELOAD_AD_CODE = 22452;
    public static final String PRELOAD_AD_MSG = "request has preload ad.";

    /**
     * 22053 is one below REQUEST_VALID_AD_CODE, 22054, even though it is declared after it.
     */
    public static final int REQUEST_AD_SUCCESS_CODE = 22053;
    public static final String REQUEST_AD_SUCCESS_MSG = "request ad success.";

    public static final int REQUEST_HTTP_CODE = 22453;
    public static final String REQUEST_HTTP_MSG = "request video ad, request http server.";

    public static final int HTTP_RESPONSE_SUCCESS_CODE = 22454;
    public static final String HTTP_RESPONSE_SUCCESS_MSG = "http server response success.";

    /**
     * The failure and close codes of the request path use 22401 to 22405.
     */
    public static final int HTTP_RESPONSE_FAIL_CODE = 22401;
    public static final String HTTP_RESPONSE_FAIL_MSG = "http server response failure.";

    public static final int HTTP_ABORTED_CODE = 22402;
    public static final String HTTP_ABORTED_MSG = "http task aborted.";

    public static final int HTTP_REQUEST_NULL_CODE = 22403;
    public static final String HTTP_REQUEST_NULL_MSG = "http request is null.";

    /**
     * This message has the same text as HTTP_REQUEST_NULL_MSG, so in a report only the code, 22404
     * against 22403, tells the two cases apart.
     */
    public static final int HTTP_REQUEST_NULL_FALLBACK_CODE = 22404;
    public static final String HTTP_REQUEST_NULL_FALLBACK_MSG = "http request is null.";

    public static final int RESPONSE_NOT_NULL_CODE = 22455;
    public static final String RESPONSE_NOT_NULL_MSG = "response not null.";

    /**
     * Player-side codes run from 22150 to 22154, in the same order as their messages from receipt
     * of the ad to player start.
     */
    public static final int TVK_RECEIVE_AD_CODE = 22150;
    public static final String TVK_RECEIVE_AD_MSG = "tvk receive video ad.";

    public static final int VIDEO_AD_CLOSE_CODE = 22405;
    public static final String VIDEO_AD_CLOSE_MSG = "close video ad.";

    public static final int OPEN_PLAYER_CODE = 22151;
    public static final String OPEN_PLAYER_MSG = "open video ad player.";

    public static final int PLAYER_PREPARE_ASYNC_CODE = 22152;
    public static final String PLAYER_PREPARE_ASYNC_MSG = "videoAd player prepareAsync.";

    public static final int PLAYER_PREPARED_CODE = 22153;
    public static final String PLAYER_PREPARED_MSG = "videoAd player prepared.";

    public static final int PLAYER_START_CODE = 22154;
    public static final String PLAYER_START_MSG = "videoAd player start.";

    /**
     * Playback, effect, cast and QR events use 22056 to 22066, just above the request codes 22053
     * and 22054.
     */
    public static final int EFFECT_AD_PLAY_CODE = 22056;
    public static final String EFFECT_AD_PLAY_MSG = "videoad play effect ad.";

    public static final int EFFECT_QR_SHOW_CODE = 22057;
    public static final String EFFECT_QR_SHOW_MSG = "videoad show effect full screen qr.";

    public static final int EFFECT_QR_HIDE_CODE = 22058;
    public static final String EFFECT_QR_HIDE_MSG = "videoad hide effect full screen qr.";

    public static final int PHONE_CAST_TV_CODE = 22059;
    public static final String PHONE_CAST_TV_MSG = "phone cast tv.";

    public static final int SKIP_AD_PHONE_CAST_CODE = 22060;
    public static final String SKIP_AD_PHONE_CAST_MSG = "skip ad when phone cast tv";

    public static final int VIDEO_AD_PREPARED_CODE = 22061;
    public static final String VIDEO_AD_PREPARED_MSG = "video ad prepared.";

    public static final int VIDEO_AD_COMPLETED_CODE = 22062;
    public static final String VIDEO_AD_COMPLETED_MSG = "video ad play completed.";

    public static final int PLAY_ERROR_CODE = 22063;
    public static final String PLAY_ERROR_MSG = "video ad play error.";

    public static final int PRE_VIDEO_PLAY_CODE = 22064;
    public static final String PRE_VIDEO_PLAY_MSG = "start play pre video.";

    public static final int IMMERSIVE_QR_SHOW_CODE = 22065;
    public static final String IMMERSIVE_QR_SHOW_MSG = "immersive ad qrcode show.";

    public static final int IMMERSIVE_QR_HIDE_CODE = 22066;
    public static final String IMMERSIVE_QR_HIDE_MSG = "immersive ad qrcode hide.";

    /**
     * Four step codes, 22067 to 22070, all go with the one message DYNAMIC_AD_VALID_MSG, so only
     * the code identifies the step.
     */
    public static final int DYNAMIC_AD_STEP_1_CODE = 22067;
    public static final int DYNAMIC_AD_STEP_2_CODE = 22068;

    public static final int DYNAMIC_AD_STEP_3_CODE = 22069;
    public static final int DYNAMIC_AD_STEP_4_CODE = 22070;
    public static final String DYNAMIC_AD_VALID_MSG = "response has valid dynamic ad.";

    public static final int DYNAMIC_AD_CREATE_CODE = 22071;
    public static final String DYNAMIC_AD_CREATE_MSG = "start create dynamic video ad.";

    /**
     * Loss and failure points of the play path use 22101 to 22107.
     */
    public static final int AD_RESPONSE_NULL_CODE = 22101;
    public static final String AD_RESPONSE_NULL_MSG = "ad response is null.";

    public static final int INVALID_ORDERS_CODE = 22102;
    public static final String INVALID_ORDERS_MSG = "response are invalid orders";

    public static final int PARALLEL_ORDERS_CODE = 22103;
    public static final String PARALLEL_ORDERS_MSG = "parallel request has valid orders";

    public static final int OPEN_PLAYER_LOSS_CODE = 22104;
    public static final String OPEN_PLAYER_LOSS_MSG = "before open player loss";

    public static final int PLAYER_PREPARE_LOSS_CODE = 22105;
    public static final String PLAYER_PREPARE_LOSS_MSG = "before player prepare loss";

    public static final String PLAYER_ONSTART_LOSS_MSG = "before player onStart loss";

    public static final int PLAYER_LOSS_CODE = 22106;

    public static final int TVK_TIMEOUT_CODE = 22107;
    public static final String TVK_TIMEOUT_MSG = "video ad play timeout by tvk logic";

    /**
     * 22500 stands apart from every per-step range above.
     */
    public static final int APP_LOSS_CODE = 22500;
    public static final String APP_LOSS_MSG = "App loss.";

    /**
     * 22350 sits alone between the 22100s loss codes and the 22400s request failures.
     */
    public static final int AD_EXPOSURE_CODE = 22350;
    public static final String AD_EXPOSURE_MSG = "ad exposure.";

    /**
     * The two QR render codes, 21050 and 21051, are in the 21000s, below every other code in this
     * class.
     */
    public static final int NATIVE_QRCODE_CODE = 21050;
    public static final String NATIVE_QRCODE_MSG = "render native qrcode.";

    public static final int RICHMEDIA_QRCODE_CODE = 21051;
    public static final String RICHMEDIA_QRCODE_MSG = "render richmedia qrcode.";

    // disable reason codes
    private static final int PREROLL_BASE_CODE = 22000;
    /**
     * 22000 + 1 = 22001. As a constant expression it is still inlined into callers like a literal.
     */
    public static final int PREROLL_SCENE_CODE = PREROLL_BASE_CODE + 1;
    public static final String PREROLL_SCENE_MSG = "disable preroll ad because of scene.";

    public static final int PREROLL_MINIVIEW_CODE = PREROLL_BASE_CODE + 2;
    public static final String PREROLL_MINIVIEW_MSG = "disable preroll ad because of miniview";

    public static final int PREROLL_WUTUOBANG_CODE = PREROLL_BASE_CODE + 3;
    public static final String PREROLL_WUTUOBANG_MSG = "disable preroll ad because of wutuobang";

    public static final int PREROLL_PLAY_CACHE_CODE = PREROLL_BASE_CODE + 4;
    public static final String PREROLL_PLAY_CACHE_MSG = "disable preroll ad because of play cache";

    public static final int PREROLL_PLAY_CLOSE_CODE = PREROLL_BASE_CODE + 5;
    public static final String PREROLL_PLAY_CLOSE_MSG = "disable preroll ad because of play close ad";

    /**
     * 22006 and 22007 treat short and long video as separate reasons.
     */
    public static final int PREROLL_SHORT_VIDEO_CODE = PREROLL_BASE_CODE + 6;
    public static final String PREROLL_SHORT_VIDEO_MSG = "disable preroll ad because of short video";

    public static final int PREROLL_LONG_VIDEO_CODE = PREROLL_BASE_CODE + 7;
    public static final String PREROLL_LONG_VIDEO_MSG = "disable preroll ad because of long video";

    public static final int PREROLL_WHY_ME_CODE = PREROLL_BASE_CODE + 8;
    public static final String PREROLL_WHY_ME_MSG = "disable preroll ad because of why me";

    public static final int PREROLL_LOOP_PRE_CODE = PREROLL_BASE_CODE + 9;
    public static final String PREROLL_LOOP_PRE_MSG = "disable preroll ad because of loop pre";

    /**
     * 22010 is distinct from PREROLL_LOOP_PRE_CODE, 22009, and from PREROLL_LOOP_FREQUENCY_CODE,
     * 22019.
     */
    public static final int PREROLL_LOOP_CODE = PREROLL_BASE_CODE + 10;
    public static final String PREROLL_LOOP_MSG = "disable preroll ad because of loop";

    public static final int PREROLL_CLOSED_CODE = PREROLL_BASE_CODE + 11;
    public static final String PREROLL_CLOSED_MSG = "disable preroll ad because of closed";

    /**
     * 22012 is the last derived code, and the next reason, PREROLL_INTERVAL_CODE, is the explicit
     * 22013.
     */
    public static final int PREROLL_STREAM_VIDEO_CODE = PREROLL_BASE_CODE + 12;
    public static final String PREROLL_STREAM_VIDEO_MSG = "disable preroll ad because of stream video";

}
