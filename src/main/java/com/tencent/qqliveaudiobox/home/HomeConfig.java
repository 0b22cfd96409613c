/*
 * Copies the home screens' dimension resource ids from this package's R, which needs no import
 * because it shares the package. Phone and tablet channel spacings are kept as separate ids.
 */
package com.tencent.qqliveaudiobox.home;

/**
 * Dimension ids of the home screens, read through the R class.
 */
public final class HomeConfig {
    public static final int channelSpacingPhone = R.dimen.channel_spacing_phone;
    public static final int channelSpacingTablet = R.dimen.channel_spacing_tablet;
    /**
     * The three channel_feed margins cover left, right and top.
     */
    public static final int channel_feed_margin_left = R.dimen.channel_feed_margin_left;
    public static final int channel_feed_margin_right = R.dimen.channel_feed_margin_right;
    public static final int channel_feed_margin_top = R.dimen.channel_feed_margin_top;
    public static final int channel_list_top_margin = R.dimen.channel_list_top_margin;
    public static final int channel_nav_item_spacing = R.dimen.channel_nav_item_spacing;
    public static final int titleLeftMargin = R.dimen.title_left_margin;
}
