/*
 * Maps the layouts of the personal-centre activities, fragments, dialogs and list rows to their
 * R.layout ids. Some layouts come in variants picked by orientation or size. Two layouts are each
 * reachable under two constant names.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * Layouts of the personal-centre pages, dialogs and rows, read through the R class.
 */
public final class LayoutRes {
    public static final int activity_easter_egg = R.layout.personal_easter_egg;
    public static final int activity_personal_about = R.layout.personal_about_activity;
    public static final int activity_personal_center_secondary = R.layout.personal_center_secondary;
    /**
     * Holds the same layout as layout_myvip_dialog.
     */
    public static final int dialog_my_vip = R.layout.layout_myvip_dialog;
    public static final int feedbackLayout = R.layout.personal_feedback;
    public static final int footer = R.layout.personal_follow_footer;
    public static final int fragment_personal_about = R.layout.personal_about_fragment;
    public static final int fragment_personal_feed = R.layout.personal_feed_fragment;
    public static final int fragment_personal_mine = R.layout.personal_mine_fragment;
    public static final int fragment_personal_set = R.layout.personal_set_fragment;
    public static final int fragment_personal_setting = R.layout.personal_setting_fragment;
    /**
     * Holds a user-card variant of the settings fragment, with a layout separate from
     * fragment_personal_setting.
     */
    public static final int fragment_personal_setting_user_card = R.layout.personal_setting_fragment_user_card;
    public static final int fragment_personal_vip = R.layout.personal_vip_fragment;
    /**
     * Holds the horizontal watch-record layout; fragment_watch_record_vertical holds the vertical
     * one.
     */
    public static final int fragment_watch_record_horizontal = R.layout.personal_watch_record_horizontal;
    public static final int fragment_watch_record_vertical = R.layout.personal_watch_record_vertical;
    public static final int item_login = R.layout.personal_item_login;
    public static final int item_logo = R.layout.personal_item_logo;
    public static final int item_setting = R.layout.personal_item_setting;
    /**
     * Holds the same layout as layout_delete_account_dialog.
     */
    public static final int layoutDeleteAccount = R.layout.layout_delete_account_dialog;
    public static final int followActivity = R.layout.personal_follow_activity;
    /**
     * Holds the large follow list; layoutSmall holds the small one.
     */
    public static final int layoutLarge = R.layout.personal_follow_list_large;
    public static final int layoutSmall = R.layout.personal_follow_list_small;
    public static final int layout_bind_auth_dialog = R.layout.layout_bind_auth_dialog;
    public static final int layout_delete_account_dialog = R.layout.layout_delete_account_dialog;
    public static final int layout_myvip_dialog = R.layout.layout_myvip_dialog;
    /**
     * Holds a VIP dialog layout of its own, separate from layout_myvip_dialog.
     */
    public static final int layout_rox_home_screen_myvip_dialog = R.layout.layout_rox_home_screen_myvip_dialog;
    public static final int dailyLogDialog = R.layout.personal_daily_log_dialog;
    public static final int personal_center = R.layout.personal_center;
    public static final int personal_feed = R.layout.personal_feed_activity;
    /**
     * Holds the row view personal_setting_view, which differs from item_setting's
     * personal_item_setting.
     */
    public static final int setting_item = R.layout.personal_setting_view;
    public static final int title_bar_edit = R.layout.personal_title_bar_edit;
    public static final int user_login = R.layout.personal_user_login;
    public static final int view_personal_mine = R.layout.personal_mine_view;
    public static final int watch_record_tips = R.layout.personal_watch_record_tips;
}
