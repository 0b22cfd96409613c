/*
 * Maps each colour that the personal-centre views use to its R.color id. Most colours come in
 * pairs that a view switches between by state or by theme: normal and selected, day and night, or
 * a plain and a dark variant. A few colours are reachable under two constant names.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import com.tencent.qqlive.audiobox.R;

/**
 * Colours of the personal-centre pages, read through the R class.
 */
public final class ColorRes {
    public static final int bottom_bar_bg = R.color.pc_bottom_bar_bg;
    public static final int children_mode_tips_color = R.color.pc_children_mode_tips_color;
    /**
     * Holds the count text in its normal state; count_text_selected holds the same text when
     * selected.
     */
    public static final int count_text_normal = R.color.pc_count_text_normal;
    public static final int count_text_selected = R.color.pc_count_text_selected;
    public static final int delete_text_active = R.color.pc_delete_text_active;
    /**
     * Holds the delete text's day colour; delete_text_night holds its night colour and
     * delete_text_active its active colour.
     */
    public static final int delete_text_day = R.color.pc_delete_text_day;
    public static final int delete_text_night = R.color.pc_delete_text_night;
    public static final int delete_txt_display_color = R.color.pc_delete_txt_display_color;
    public static final int delete_txt_operate_color = R.color.pc_delete_txt_operate_color;
    /**
     * Holds the divider colour for an unselected item; dividerSelected holds it for a selected
     * one.
     */
    public static final int dividerNormal = R.color.pc_divider_normal;
    public static final int dividerSelected = R.color.pc_divider_selected;
    public static final int edit_text_day = R.color.pc_edit_text_day;
    public static final int negative_button_text_day = R.color.pc_negative_button_text_day;
    public static final int negative_button_text_night = R.color.pc_negative_button_text_night;
    public static final int notify_negative_text = R.color.pc_notify_negative_text;
    /**
     * Holds the dark variant of notify_negative_text; notify_positive_text_dark does the same for
     * the positive text.
     */
    public static final int notify_negative_text_dark = R.color.pc_notify_negative_text_dark;
    public static final int notify_positive_text = R.color.pc_notify_positive_text;
    public static final int notify_positive_text_dark = R.color.pc_notify_positive_text_dark;
    public static final int pageBackground = R.color.pc_page_background;
    public static final int positive_button_text_day = R.color.pc_positive_button_text_day;
    public static final int positive_button_text_night = R.color.pc_positive_button_text_night;
    public static final int price_text_normal = R.color.pc_price_text_normal;
    public static final int price_text_selected = R.color.pc_price_text_selected;
    public static final int setting_title_day = R.color.pc_setting_title_day;
    public static final int setting_title_highlight = R.color.pc_setting_title_highlight;
    /**
     * Holds the same colour as text_normal, so changing pc_text_normal changes both constants.
     */
    public static final int textNormal = R.color.pc_text_normal;
    public static final int textSecondaryNormal = R.color.pc_text_secondary_normal;
    public static final int textSecondarySelected = R.color.pc_text_secondary_selected;
    /**
     * Holds the same colour as text_selected, since both read pc_text_selected.
     */
    public static final int textSelected = R.color.pc_text_selected;
    public static final int textTertiaryNormal = R.color.pc_text_tertiary_normal;
    public static final int textTertiarySelected = R.color.pc_text_tertiary_selected;
    /**
     * Holds text_checked, which is its own colour and not the same as text_selected.
     */
    public static final int text_checked = R.color.pc_text_checked;
    public static final int text_normal = R.color.pc_text_normal;
    public static final int text_primary_night = R.color.pc_text_primary_night;
    public static final int text_selected = R.color.pc_text_selected;
}
