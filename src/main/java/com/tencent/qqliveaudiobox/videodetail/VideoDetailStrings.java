/*
 * Holds the video detail page's string resource ids, each copied from the R class, under a mix of
 * upper-case and snake_case names as they stand.
 */
package com.tencent.qqliveaudiobox.videodetail;

/**
 * Strings of the video detail page, read through the R class.
 */
public final class VideoDetailStrings {
    /**
     * Each field holds an R.string resource id, not the text itself. Pass it to getString, or to a
     * setText or Toast overload that takes a resource id, to obtain the words.
     */
    public static final int PLAYER_LOAD_FAILED = R.string.player_load_failed;
    public static final int WATCH_TOGETHER_CANCEL = R.string.watch_together_cancel;
    public static final int WATCH_TOGETHER_CONFIRM = R.string.watch_together_confirm;
    public static final int WATCH_TOGETHER_TITLE = R.string.watch_together_title;
    public static final int cast_choose_title = R.string.cast_choose_title;
    public static final int cast_confirm_content = R.string.cast_confirm_content;
    public static final int cast_confirm_negative = R.string.cast_confirm_negative;
    public static final int cast_confirm_positive = R.string.cast_confirm_positive;
    public static final int cast_started = R.string.cast_started;
    public static final int cast_to_device = R.string.cast_to_device;
    public static final int contentDescRes = R.string.content_desc_res;
    public static final int episode_index_invalid = R.string.episode_index_invalid;
    public static final int float_no_permission_tips = R.string.float_no_permission_tips;
    public static final int match_status_empty = R.string.match_status_empty;
    public static final int mirror_display = R.string.mirror_display;
    public static final int network_unavailable = R.string.network_unavailable;
    /**
     * These tip strings and the ones below are still only ids; any formatting arguments they take
     * are defined in the string resources.
     */
    public static final int tip_no_index_video = R.string.tip_no_index_video;
    public static final int tip_no_next_video = R.string.tip_no_next_video;
    public static final int tip_no_pre_video = R.string.tip_no_pre_video;
    public static final int tip_single_video = R.string.tip_single_video;
}
