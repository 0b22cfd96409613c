/*
 * Re-exports drawable resource ids from R, mostly grouped as light and dark, day and night, on and
 * off, or checked and unchecked pairs.
 */
package com.tencent.qqliveaudiobox.uicomponent;

/**
 * Drawable resources, from R.
 */
public final class DrawableRes {
    /**
     * The three error images (empty, retry and code) each have a _dark twin that is a separate
     * resource.
     */
    public static final int error_image_empty = R.drawable.error_image_empty;
    public static final int error_image_empty_dark = R.drawable.error_image_empty_dark;
    /**
     * DEFAULT_IMAGE_DAY and DEFAULT_IMAGE_NIGHT follow day and night naming instead of _dark.
     */
    public static final int DEFAULT_IMAGE_DAY = R.drawable.default_image_day;
    public static final int DEFAULT_IMAGE_NIGHT = R.drawable.default_image_night;
    public static final int error_image_retry = R.drawable.error_image_retry;
    public static final int error_image_retry_dark = R.drawable.error_image_retry_dark;
    public static final int error_image_code = R.drawable.error_image_code;
    public static final int error_image_code_dark = R.drawable.error_image_code_dark;
    /**
     * Seven battery ids are spread through the class: battery_low, battery_quarter, battery_half,
     * battery_three_quarters, battery_full_level, battery_full and battery_charging.
     */
    public static final int battery_low = R.drawable.battery_low;
    public static final int benchi_action_bg_grey = R.drawable.benchi_action_bg_grey;
    public static final int button_placeholder_bg = R.drawable.button_placeholder_bg;
    public static final int battery_full_level = R.drawable.battery_full_level;
    /**
     * check_button_selected/unselected and ic_checked/ic_unchecked are two separate pairs of check
     * images.
     */
    public static final int check_button_selected = R.drawable.check_button_selected;
    public static final int check_button_unselected = R.drawable.check_button_unselected;
    public static final int battery_quarter = R.drawable.battery_quarter;
    public static final int darkDialogBackground = R.drawable.dark_dialog_background;
    public static final int darkTitleBackground = R.drawable.dark_title_background;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int battery_half = R.drawable.battery_half;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int battery_three_quarters = R.drawable.battery_three_quarters;
    public static final int battery_charging = R.drawable.battery_charging;
    public static final int battery_full = R.drawable.battery_full;
    /**
     * ic_benchi_background_v2 is a separate resource; switching to it changes nothing for users of
     * the plain one.
     */
    public static final int ic_benchi_background = R.drawable.ic_benchi_background;
    public static final int ic_benchi_background_v2 = R.drawable.ic_benchi_background_v2;
    public static final int ic_checked = R.drawable.ic_checked;
    public static final int ic_state_off = R.drawable.ic_state_off;
    public static final int ic_state_on = R.drawable.ic_state_on;
    public static final int ic_unchecked = R.drawable.ic_unchecked;
    public static final int icon_login_qq = R.drawable.icon_login_qq;
    public static final int icon_login_wx = R.drawable.icon_login_wx;
    /**
     * labelBackgroundAlt and labelBackground are distinct drawables, as are the dark and light
     * dialog and title backgrounds.
     */
    public static final int labelBackground = R.drawable.label_background;
    public static final int labelBackgroundAlt = R.drawable.label_background_alt;
    public static final int lightDialogBackground = R.drawable.light_dialog_background;
    public static final int lightTitleBackground = R.drawable.light_title_background;
    public static final int networkErrorIcon = R.drawable.network_error_icon;
    public static final int refreshIcon = R.drawable.refresh_icon;
    public static final int voteBackground = R.drawable.vote_background;
    public static final int watch_record_progress_child = R.drawable.watch_record_progress_child;

    /**
     * Private, so the class only carries constants.
     */
    private DrawableRes() {
    }
}
