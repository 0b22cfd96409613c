/*
 * Holds the shared constants of the ad layer: parameter keys with their usual values, event names,
 * video-type and play-strategy labels, and short tag strings. Everything is static, and the class
 * extends AdCoreConstants so the core constants can be reached through the same name. The final
 * fields are compile-time constants. The fields from ID_7 down are plain statics that the static
 * initializer may reassign once, when the class is first loaded, depending on the app kind that
 * AdCoreSetting reports.
 */
package com.tencent.ads.data;

import com.tencent.adcore.data.AdCoreConstants;
import com.tencent.adcore.utility.AdCoreSetting;

public class AdConstants extends AdCoreConstants {
    /**
     * As static final String literals these are inlined into each class that uses them at compile
     * time, so changing a value means recompiling those classes, not just this one.
     */
    public static final String KEY_OID = "oid";
    public static final String KEY_VID = "vid";
    public static final String KEY_CID = "cid";
    public static final String KEY_FROM = "from";
    public static final String KEY_COVER_ID = "coverid";
    public static final String KEY_L = "l";
    public static final String KEY_OADID = "oadid";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_MOBILE_PF_ID = "mobile_pf_id";
    public static final String KEY_S_HEVC = "s_hevc";
    public static final String KEY_S_FULLSCREEN_PAUSE = "s_fullscreen_pause";
    public static final String KEY_DSDK_VERSION = "dsdk_version";
    public static final String KEY_JSBUNDLE_VER = "jsbundle_ver";
    /**
     * VALUE_1, TYPE_ONE and PLAYER_TYPE_ONE all hold "1", so an equals check on a value cannot
     * tell which of these constants produced it.
     */
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_3 = "3";
    public static final String VALUE_WEB = "web";
    public static final String VALUE_L = "L";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String VALUE_AUDIO = "audio";
    public static final String PLAYER_TYPE_ONE = "1";
    /**
     * These numeric IDs are held as strings, unlike ID_10021007 below, which is an int, so they
     * must be compared with other strings, not with numbers.
     */
    public static final String ID_10185 = "10185";
    public static final String ID_10183 = "10183";
    public static final String ID_10184 = "10184";
    /**
     * 适配方式
     */
    public static final String KEY_ADAPTOR = "adaptor";
    public static final String KEY_V = "v";
    public static final String VALUE_2 = "2";
    // 定义通用上报参数
    public static final String KEY_CKEY = "cKey";
    public static final String KEY_LCOUNT = "lcount";
    public static final String KEY_STEP = "step";
    public static final String KEY_T = "t";
    public static final String KEY_TARGET = "target";
    public static final String KEY_TPID = "tpid";
    public static final String KEY_PRELOAD = "preload";
    public static final String KEY_PU = "pu";
    public static final String KEY_LIVE = "live";
    public static final String KEY_DURA = "dura";
    public static final String KEY_ACTID = "actid";
    public static final String KEY_OFFLINE = "offline";
    public static final String KEY_ZCINDEX = "zcindex";
    public static final String KEY_ADSELECTOR = "adselector";
    /**
     * This key keeps mixed case, like KEY_CKEY, KEY_CLICK_X and KEY_CLICK_Y; string keys match
     * case-sensitively, so "channelId" and "channelid" are different keys.
     */
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_PAGE = "page";
    public static final String KEY_STYLE = "style";
    public static final String KEY_NEW_NET_TYPE = "newnettype";
    public static final String KEY_EXPERIMENT_IDS = "experiment_ids";
    public static final String KEY_SUPPORTED_RENDER_TYPES = "supported_render_types";
    public static final String KEY_SUPPORTED_DISPLAY_TYPES = "supported_display_types";
    public static final String KEY_S_M3U8 = "s_m3u8";
    public static final String KEY_PHONE_CAST = "phone_cast";
    public static final String ID_81004 = "81004";
    public static final String ID_81005 = "81005";
    public static final String ID_81006 = "81006";
    public static final String ID_81007 = "81007";
    public static final String ID_81008 = "81008";
    public static final String ID_81009 = "81009";
    public static final String ID_1000001 = "1000001";
    public static final String ID_1000002 = "1000002";
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;
    public static final String KEY_BID = "bid";
    /**
     * This is the only ID held as an int, so it needs converting before it can go where the string
     * IDs are used.
     */
    public static final int ID_10021007 = 10021007;
    public static final String KEY_CLICK_X = "clickX";
    public static final String KEY_CLICK_Y = "clickY";
    public static final String KEY_FULLSCREEN = "fullscreen";
    public static final String LANDING_PAGE_ACTIVITY = ".Tencent.AdLandingPage";
    /**
     * 切换到前台
     */
    public static final String EVENT_APP_ON_SWITCH_FOREGROUND = "app_on_switch_foreground";
    /**
     * 切换到后台
     */
    public static final String EVENT_APP_ON_SWITCH_BACKGROUND = "app_on_switch_background";
    /**
     * 进入落地页
     */
    public static final String EVENT_APP_ON_ENTER_LANDING_PAGE = "app_on_enter_landing_page";
    /**
     * 关闭落地页
     */
    public static final String EVENT_APP_ON_CLOSE_LANDING_PAGE = "app_on_close_landing_page";
    /**
     * Unlike the lowercase app_on_* events, these values are upper case and equal the constant
     * name minus EVENT_; for example, EVENT_RESET_LAYOUT_VOLUME is "RESET_LAYOUT_VOLUME".
     */
    public static final String EVENT_RESET_LAYOUT_RETURN = "RESET_LAYOUT_RETURN";
    public static final String EVENT_RESET_LAYOUT_COUNTDOWN = "RESET_LAYOUT_COUNTDOWN";
    public static final String EVENT_RESET_LAYOUT_RESET = "RESET_LAYOUT_RESET";
    public static final String EVENT_RESET_LAYOUT_VOLUME = "RESET_LAYOUT_VOLUME";
    public static final String ID_10841 = "10841";
    public static final String ID_31 = "31";
    public static final String ID_10014 = "10014";
    public static final String ID_1000039 = "1000039";
    public static final String ID_1000041 = "1000041";
    public static final String ID_1000040 = "1000040";
    public static final String ID_1000042 = "1000042";
    public static final String ID_1000044 = "1000044";
    public static final String ID_1000043 = "1000043";
    public static final String ID_10861 = "10861";
    public static final String ID_10862 = "10862";
    public static final String ID_10863 = "10863";
    public static final String ID_10864 = "10864";
    public static final String ID_10865 = "10865";
    public static final String ID_1000003 = "1000003";
    public static final String ID_1000004 = "1000004";
    public static final String ID_1000005 = "1000005";
    public static final String ID_1000006 = "1000006";
    public static final String ID_1000007 = "1000007";
    public static final String ID_10701 = "10701";
    public static final String ID_10702 = "10702";
    public static final String ID_10703 = "10703";
    public static final String ID_81000 = "81000";
    public static final String ID_81001 = "81001";
    public static final String ID_81002 = "81002";
    public static final String ID_81003 = "81003";
    /**
     * This key name pairs with the int values VOLUME_STRATEGY_0 to VOLUME_STRATEGY_3, each equal
     * to its suffix, just as KEY_PLAY_STRATEGY pairs with the PLAY_STRATEGY_* ints.
     */
    public static final String KEY_VOLUME_STRATEGY = "VOLUME_STRATEGY";
    public static final int VOLUME_STRATEGY_0 = 0;
    public static final int VOLUME_STRATEGY_1 = 1;
    public static final int VOLUME_STRATEGY_2 = 2;
    public static final int VOLUME_STRATEGY_3 = 3;
    public static final String KEY_ACT_TYPE = "__ACT_TYPE__";
    public static final String EVENT_RESET_LAYOUT_DETAIL = "RESET_LAYOUT_DETAIL";
    public static final String EVENT_RESET_LAYOUT_FULLSCREEN = "RESET_LAYOUT_FULLSCREEN";
    /**
     * Play strategies run from -1 to 3, and only UNKNOWN is negative, so strategy >=
     * PLAY_STRATEGY_NORMAL separates known strategies from the unknown one.
     */
    public static final int PLAY_STRATEGY_UNKNOWN = -1;
    public static final int PLAY_STRATEGY_NORMAL = 0;
    public static final int PLAY_STRATEGY_SHORT = 1;
    public static final int PLAY_STRATEGY_LONG = 2;
    public static final int PLAY_STRATEGY_OTHER = 3;
    public static final String KEY_PLAY_STRATEGY = "PLAY_STRATEGY";
    /**
     * 常规视频
     */
    public static final String VIDEO_TYPE_NORMAL = "NORMAL";
    /**
     * The label does not always equal the name minus VIDEO_TYPE_: this one is "SHORT_VIDEO", but
     * VIDEO_TYPE_WHY_ME_DETAIL is "WHY_ME_DETAIL_VIDEO" and VIDEO_TYPE_VERTICAL is
     * "VERTICAL_VIDEO", so match on the value.
     */
    public static final String VIDEO_TYPE_SHORT_VIDEO = "SHORT_VIDEO";
    public static final String VIDEO_TYPE_LONG_VIDEO = "LONG_VIDEO";
    public static final String VIDEO_TYPE_WHY_ME_DETAIL = "WHY_ME_DETAIL_VIDEO";
    /**
     * TV端-NBA
     */
    public static final String VIDEO_TYPE_TV_NBA = "TV_NBA";
    public static final String VIDEO_TYPE_VERTICAL = "VERTICAL_VIDEO";
    /**
     * 可视角度视频
     */
    public static final String VIDEO_TYPE_VR = "VR_VIDEO";
    /**
     * 多机位视频
     */
    public static final String VIDEO_TYPE_MULTI_CAMERA = "MULTI_CAMERA_VIDEO";
    public static final String VIDEO_TYPE_HOT_SPOT_LIVE = "HOT_SPOT_LIVE";
    public static final String VIDEO_TYPE_HOT_SPOT_NORMAL = "HOT_SPOT_NORMAL";
    /**
     * 当前会话不发起请求
     */
    public static final String NO_AD_REQUEST_MODE = "NO_AD_REQUEST";
    /**
     * 迷你模式
     */
    public static final String MODE_MINI_VIEW = "MODE_MINI_VIEW";
    /**
     * 迷你模式
     */
    public static final String MODE_MINI_VIEW_NEW = "MODE_MINI_VIEW_NEW";
    /**
     * From here on the fields are not final, so callers read the current value at run time instead
     * of an inlined copy. This is what lets the static block replace them, and being public, any
     * class may reassign them too.
     */
    public static String ID_7 = "7";
    public static String ID_10603 = "10603";
    public static String TAG_TL = "TL";
    public static String TAG_TZ = "TZ";
    public static String TAG_TH = "TH";
    public static String TAG_TZC = "TZC";
    public static String TAG_TI = "TI";
    public static String TAG_TJ = "TJ";
    public static String TAG_TM = "TM";
    /**
     * This is built once, in field order, from the value TAG_TJ has at that moment, giving "LTJ";
     * a later reassignment of TAG_TJ or TAG_TI does not update TAG_LTJ or TAG_LTI.
     */
    public static String TAG_LTJ = "L" + TAG_TJ;
    public static String TAG_LTI = "L" + TAG_TI;
    public static String TAG_TLCT = "TLCT";
    public static String TAG_TK = "TK";
    public static String TAG_WD = "WD";
    public static String TAG_TSJ = "TSJ";
    public static String TAG_TVL = "TVL";
    public static String TAG_TPB = "TPB";
    public static String TAG_TDF = "TDF";
    public static String TAG_TCA = "TCA";
    public static String TAG_CZC = "CZC";
    public static String TAG_VIN = "VIN";
    public static String TAG_THLS = "THLS";
    public static String TAG_DER = "DER";
    /**
     * The groups are literals, not built from the tag fields, so they do not follow a changed tag.
     * TAG_GROUP_TV is TAG_GROUP_ALL with TJ and TI inserted after TZC.
     */
    public static String TAG_GROUP_ALL = "TZC_TM_TSJ_CZC_VIN_THLS_DER";
    public static String TAG_GROUP_TV = "TZC_TJ_TI_TM_TSJ_CZC_VIN_THLS_DER";

    static {
        // This runs after all the field initializers, once per class load. It assigns the listed
        // fields only when the app is TV and leaves TAG_LTJ, TAG_LTI and the group strings
        // untouched.
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
            ID_7 = "7";
            ID_10603 = "10603";
            TAG_TL = "TL";
            TAG_TZ = "TZ";
            TAG_TH = "TH";
            TAG_TZC = "TZC";
            TAG_TI = "TI";
            TAG_TK = "TK";
            TAG_TJ = "TJ";
            TAG_TM = "TM";
            TAG_TSJ = "TSJ";
            TAG_TVL = "TVL";
            TAG_TPB = "TPB";
            TAG_TDF = "TDF";
            TAG_TCA = "TCA";
        }
    }
}
