/*
 * Copies string resource ids from this package's R, which needs no import because it shares the
 * package. Each field holds an id, so it must be resolved through resources to get the text.
 */
package com.tencent.qqliveaudiobox.home;

/**
 * String ids of the home screens, read through the R class.
 */
public final class HomeStrings {
    public static final int channelDescription = R.string.channel_description;
    /**
     * channelNavDescription and channel_nav_description hold the same id, so either name gives the
     * same string.
     */
    public static final int channelNavDescription = R.string.channel_nav_description;
    public static final int channel_nav_description = R.string.channel_nav_description;
    public static final int defaultGroupTitle = R.string.default_group_title;
    public static final int default_math_topic_type = R.string.default_math_topic_type;
    public static final int exitToast = R.string.exit_toast;
    public static final int launch_for_rank = R.string.launch_for_rank;
    public static final int voice_select_no_item = R.string.voice_select_no_item;
}
