/*
 * Holds fixed string keys that identify pages, one public constant per page. Only the string
 * values matter to code that compares or stores them, so renaming a constant leaves keys unchanged
 * while editing a value changes the key itself.
 */
package com.tencent.qqliveaudiobox.datamodel.page;

public class PageConstant {

    public final static String PAGE_DEFAULT = "page_launch";

    /**
     * This value ends in an underscore, unlike the complete keys around it; PAGE_FILTER_PAGE_ has
     * the same form.
     */
    public final static String PAGE_HOME_CHANNEL_ = "home_channel_";
    public final static String PAGE_HOME_CHANNEL_SUBORDPAGE = "home_channel_subordpage";

    /**
     * The name and value differ here, and the key that code sees is the value channel_list_.
     */
    public final static String PAGE_FILTER_PAGE_ = "channel_list_";

    public final static String PAGE_PLAYER_FULLSCREEN_VOD = "player_fullscreen_vod";

    public final static String PAGE_DETAIL_VOD = "detail_vod";

    public final static String PAGE_PCENTER = "pcenter";
    public final static String PAGE_PCENTER_PUSH_SETTINGS = "pcenter_push_settings";
    public final static String PAGE_SETTING = "pcenter_settings";
    public final static String PAGE_PCENTER_HISTORY = "pcenter_history";
    public final static String PAGE_SEARCH = "page_search";
    public final static String PAGE_SEARCH_RESULT = "page_search_result";
    public final static String PAGE_PCENTER_HOLLYWOOD = "pcenter_vip_onesub";
    public final static String PAGE_PCENTER_ABOUT = "pcenter_about";
    public final static String PAGE_PCENTER_UNICOM = "pcenter_unicom";

    /**
     * Like the personal-center keys above, each of these download keys starts with pcenter_.
     */
    public final static String PAGE_DOWNLOAD_SETTING = "pcenter_settings_download";
    public final static String PAGE_DOWNLOAD_LIST = "pcenter_download_list";
    public final static String PAGE_DOWNLOADING = "pcenter_download_ing";
    public final static String PAGE_DOWNLOAD_UNIT = "pcenter_download_unit";
    public final static String PAGE_CHOOSE_OFFLINE_VIDEO = "pcenter_download_list_add";
    public final static String PAGE_PLAY_OFFLINE_VIDEO = "pcenter_download_player";

    public final static String PAGE_SEARCH_SMARTBOX = "page_search_smartbox";

    public final static String PAGE_DEBUG_TEST_ACTIVITY = "page_debug_test_activity";
}
