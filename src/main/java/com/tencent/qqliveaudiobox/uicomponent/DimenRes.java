/*
 * Re-exports dimen resource ids from R for the UI components; the values come from resources, so
 * they can vary by screen configuration.
 */
package com.tencent.qqliveaudiobox.uicomponent;

/**
 * Dimen resources, from R.
 */
public final class DimenRes {
    /**
     * UiHelper turns these ids into sizes three ways: getDimension gives the exact float,
     * getDimensionPixelSize rounds, and getDimensionValue truncates, so a 10.6px value gives 10.6,
     * 11 and 10.
     */
    public static final int agreement_indent = R.dimen.agreement_indent;
    /**
     * The _low_res and _small variants are separate resources, not scaled copies of their base
     * entries.
     */
    public static final int agreement_indent_low_res = R.dimen.agreement_indent_low_res;
    public static final int benchi_dialog_height = R.dimen.benchi_dialog_height;
    public static final int benchi_dialog_width = R.dimen.benchi_dialog_width;
    public static final int benchi_dialog_width_small = R.dimen.benchi_dialog_width_small;
    public static final int card_horizontal_margin = R.dimen.card_horizontal_margin;
    public static final int contentHorizontalMargin = R.dimen.content_horizontal_margin;
    public static final int first_item_top_spacing = R.dimen.first_item_top_spacing;
    public static final int h5_dialog_height = R.dimen.h5_dialog_height;
    public static final int h5_dialog_width = R.dimen.h5_dialog_width;
    public static final int home_card_bottom_space = R.dimen.home_card_bottom_space;
    public static final int home_card_top_space = R.dimen.home_card_top_space;
    public static final int lineListItemSpacing = R.dimen.line_list_item_spacing;
    public static final int list_horizontal_margin = R.dimen.list_horizontal_margin;
    public static final int list_top_offset = R.dimen.list_top_offset;
    public static final int notifyDialogWidth = R.dimen.notify_dialog_width;
    public static final int personal_card_bottom_space = R.dimen.personal_card_bottom_space;
    public static final int personal_card_top_space = R.dimen.personal_card_top_space;
    public static final int personal_center_margin_right = R.dimen.personal_center_margin_right;
    /**
     * For small values the methods split further: 0.3px gives 0.3, then 1 (pixel size never rounds
     * a nonzero value to 0), then 0 (offset truncates).
     */
    public static final int qrCodeSize = R.dimen.qr_code_size;
    public static final int reservedBottomHeight = R.dimen.reserved_bottom_height;
    public static final int reservedTopHeight = R.dimen.reserved_top_height;
    public static final int rightTopIconHeight = R.dimen.right_top_icon_height;
    public static final int status_icon_margin_left = R.dimen.status_icon_margin_left;
    public static final int status_icon_size = R.dimen.status_icon_size;
    public static final int status_pic_height = R.dimen.status_pic_height;
    public static final int status_pic_width = R.dimen.status_pic_width;
    /**
     * UiHelper.getThemeDimension also accepts these ids and returns 0 instead of throwing when one
     * is missing.
     */
    public static final int title_bar_back_padding = R.dimen.title_bar_back_padding;
    public static final int titleBottomMargin = R.dimen.title_bottom_margin;
    public static final int titleLeftMargin = R.dimen.title_left_margin;
    public static final int titleLeftMarginSmall = R.dimen.title_left_margin_small;
    public static final int titleTopMargin = R.dimen.title_top_margin;

    /**
     * Private, so the class only carries constants.
     */
    private DimenRes() {
    }
}
