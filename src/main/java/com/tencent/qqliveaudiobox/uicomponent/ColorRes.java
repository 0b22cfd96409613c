/*
 * Re-exports color resource ids from R under shorter or renamed fields for the UI components.
 */
package com.tencent.qqliveaudiobox.uicomponent;

/**
 * Color resources, from R.
 */
public final class ColorRes {
    /**
     * These are ids, not colors: resolve them with Resources.getColor or ContextCompat.getColor,
     * because passing one straight to setTextColor reads the id as an ARGB value.
     */
    public static final int agreement_highlight = R.color.agreement_highlight;
    public static final int agreement_link = R.color.agreement_link;
    /**
     * The low_res entries are separate resources from their plain twins.
     */
    public static final int agreement_link_low_res = R.color.agreement_link_low_res;
    public static final int darkConfirmText = R.color.dark_confirm_text;
    public static final int darkDivider = R.color.dark_divider;
    public static final int darkHintText = R.color.dark_hint_text;
    public static final int darkText = R.color.dark_text;
    public static final int error_code_text = R.color.error_code_text;
    /**
     * errorColor is R.color.error_text; field and resource names differ here and in several other
     * fields.
     */
    public static final int errorColor = R.color.error_text;
    public static final int error_tip_text = R.color.error_tip_text;
    public static final int lightBackground = R.color.light_background;
    public static final int lightCancelText = R.color.light_cancel_text;
    public static final int lightConfirmText = R.color.light_confirm_text;
    public static final int lightDivider = R.color.light_divider;
    public static final int lightHintText = R.color.light_hint_text;
    public static final int lightText = R.color.light_text;
    public static final int lightTitleText = R.color.light_title_text;
    public static final int liveTitleText = R.color.live_title_text;
    public static final int markLabelCircle = R.color.mark_label_circle;
    public static final int markLabelShadow = R.color.mark_label_shadow;
    public static final int markLabelText = R.color.mark_label_text;
    public static final int poster_mask = R.color.poster_mask;
    public static final int primaryTextColor = R.color.primary_text;
    public static final int secondaryTextColor = R.color.secondary_text;
    public static final int span_link_color = R.color.span_link;
    /**
     * The day and night title colors are two resources; change both to keep the modes matched.
     */
    public static final int titleColorDay = R.color.title_day;
    public static final int titleColorNight = R.color.title_night;

    /**
     * Private, so the class only carries constants.
     */
    private ColorRes() {
    }
}
