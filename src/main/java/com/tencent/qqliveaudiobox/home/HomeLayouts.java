package com.tencent.qqliveaudiobox.home;

/**
 * Layout ids of the home screens and their list items, read through the R class.
 */
public final class HomeLayouts {
    /**
     * Each field copies one R.layout id for the home screens' inflation; R shares this package, so
     * no import is needed.
     */
    public static final int channelGroup = R.layout.channel_group;
    public static final int channel_universal_row = R.layout.channel_universal_row;
    public static final int chosenPosterItem = R.layout.chosen_poster_item;
    /**
     * The field names drop the chosen_ prefix that the layout resources carry, so search by
     * resource name when tracing the layout files.
     */
    public static final int watchRecordItem = R.layout.chosen_watch_record_item;
    public static final int watchRecordItemSmall = R.layout.chosen_watch_record_item_small;
    /**
     * The upper-case names are plain layout ids like the rest.
     */
    public static final int CHANNEL_FEED_LIST_LAYOUT = R.layout.channel_feed_list_layout;
    public static final int CHANNEL_FEED_ROOT_LAYOUT = R.layout.channel_feed_root_layout;
    public static final int PORTRAIT_LAYOUT = R.layout.portrait_layout;
    /**
     * The Wide forms of the banner card and the poster item are separate layouts, each with its
     * own id.
     */
    public static final int bannerCardLayout = R.layout.banner_card_layout;
    public static final int bannerCardLayoutWide = R.layout.banner_card_layout_wide;
    /**
     * Three nav tab item layouts: the base one, an Alt form and an Alt form for the mini player.
     */
    public static final int channelNavTabItem = R.layout.channel_nav_tab_item;
    public static final int channelNavTabItemAlt = R.layout.channel_nav_tab_item_alt;
    public static final int channelNavTabItemAltMiniPlayer = R.layout.channel_nav_tab_item_alt_mini_player;
    public static final int channel_feed_footer = R.layout.channel_feed_footer;
    public static final int channel_list_footer = R.layout.channel_list_footer;
    public static final int channel_top_bar = R.layout.channel_top_bar;
    public static final int footerLayout = R.layout.footer_layout;
    public static final int fragmentChannelWatchRecord = R.layout.fragment_channel_watch_record;
    public static final int fragmentLayout = R.layout.fragment_layout;
    public static final int fragmentLiveSub = R.layout.fragment_live_sub;
    public static final int fragment_channel_feed_vertical = R.layout.fragment_channel_feed_vertical;
    public static final int fragment_channel_universal = R.layout.fragment_channel_universal;
    /**
     * Home fragment layouts come in high landscape, high portrait, large high portrait and low
     * landscape forms.
     */
    public static final int fragment_home_high_landscape = R.layout.fragment_home_high_landscape;
    public static final int fragment_home_high_portrait = R.layout.fragment_home_high_portrait;
    public static final int fragment_home_high_portrait_large = R.layout.fragment_home_high_portrait_large;
    public static final int fragment_home_low_landscape = R.layout.fragment_home_low_landscape;
    public static final int fragment_live = R.layout.fragment_live;
    public static final int homeLayout = R.layout.home_layout;
    public static final int itemMatch = R.layout.item_match;
    public static final int itemSingleMatch = R.layout.item_single_match;
    public static final int layout_dialog_policy_agreement_landscape = R.layout.layout_dialog_policy_agreement_landscape;
    /**
     * The _alt and _home_screen fields read layout resources whose names differ from the field
     * names, so trace them by the resource name on the right.
     */
    public static final int layout_dialog_policy_agreement_landscape_alt = R.layout.layout_dialog_policy_agreement_landscape_baoma_0725;
    public static final int layout_dialog_policy_agreement_landscape_home_screen = R.layout.layout_dialog_policy_agreement_landscape_rox_home_screen;
    public static final int layout_dialog_policy_agreement_portrait = R.layout.layout_dialog_policy_agreement_portrait;
    public static final int listLayout = R.layout.list_layout;
    public static final int liveListContent = R.layout.live_list_content;
    public static final int posterItemLayout = R.layout.poster_item_layout;
    public static final int posterItemLayoutWide = R.layout.poster_item_layout_wide;
}
