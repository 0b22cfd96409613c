/*
 * Maps the plain images of the personal-centre pages to their R.drawable ids. Most images come in
 * pairs: a day and a night variant, a normal and a selected one, or an on and an off one.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * Plain images of the personal-centre pages, read through the R class.
 */
public final class DrawableRes {
    /**
     * Holds the default avatar used in the day theme; avatar_default_night holds the one used at
     * night.
     */
    public static final int avatar_default_day = R.drawable.pc_avatar_default_day;
    public static final int avatar_default_night = R.drawable.pc_avatar_default_night;
    /**
     * Holds the normal background; backgroundSelected holds the one used once the item is
     * selected.
     */
    public static final int backgroundNormal = R.drawable.pc_background_normal;
    public static final int backgroundSelected = R.drawable.pc_background_selected;
    public static final int dialog_bg_normal = R.drawable.pc_dialog_bg_normal;
    public static final int dialog_bg_selected = R.drawable.pc_dialog_bg_selected;
    public static final int emptyImage = R.drawable.pc_empty_image;
    public static final int errorImage = R.drawable.pc_error_image;
    public static final int indicatorNormal = R.drawable.pc_indicator_normal;
    public static final int indicatorSelected = R.drawable.pc_indicator_selected;
    /**
     * Holds the background of a mode item that is selected; mode_item_unselected holds the one for
     * an unselected item.
     */
    public static final int mode_item_selected = R.drawable.pc_mode_item_selected;
    public static final int mode_item_unselected = R.drawable.pc_mode_item_unselected;
    public static final int personal_center_background = R.drawable.pc_personal_center_background;
    /**
     * Holds the switch image in its off state; switch_on holds it in its on state.
     */
    public static final int switch_off = R.drawable.pc_switch_off;
    public static final int switch_on = R.drawable.pc_switch_on;
}
