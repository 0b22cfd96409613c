/*
 * Copies dimension resource ids from the generated R class into public constants. Each value is a
 * resource id, not a size. It becomes pixels only through Resources, for example
 * getDimensionPixelSize or getDimension. Renaming a resource means changing the matching line here
 * as well.
 */
package com.tencent.videolite.android.component.player;

/**
 * Dimensions of the player, read through the R class.
 */
public final class PlayerDimens {
    public static final int audio_track_icon_height = R.dimen.audio_track_icon_height;
    /**
     * backTouchExpand and qrSize use camel case for back_touch_expand and qr_size. The other
     * fields repeat their resource name exactly.
     */
    public static final int backTouchExpand = R.dimen.back_touch_expand;
    public static final int definition_panel_margin = R.dimen.definition_panel_margin;
    public static final int definition_panel_offset = R.dimen.definition_panel_offset;
    public static final int definition_panel_padding_left = R.dimen.definition_panel_padding_left;
    /**
     * float_default_x and float_default_y are two separate resources, one for each axis.
     */
    public static final int float_default_x = R.dimen.float_default_x;
    public static final int float_default_y = R.dimen.float_default_y;
    /**
     * Each of the ten float_large_ fields from here to float_large_zoom_button_size has a
     * float_small_ twin with the same suffix further down. Keep the two sets matched when adding
     * or removing one.
     */
    public static final int float_large_bottom_bar_margin = R.dimen.float_large_bottom_bar_margin;
    public static final int float_large_control_panel_margin = R.dimen.float_large_control_panel_margin;
    public static final int float_large_height = R.dimen.float_large_height;
    public static final int float_large_icon_size = R.dimen.float_large_icon_size;
    public static final int float_large_play_button_margin = R.dimen.float_large_play_button_margin;
    public static final int float_large_play_button_size = R.dimen.float_large_play_button_size;
    public static final int float_large_progress_height = R.dimen.float_large_progress_height;
    public static final int float_large_progress_margin = R.dimen.float_large_progress_margin;
    public static final int float_large_width = R.dimen.float_large_width;
    public static final int float_large_zoom_button_size = R.dimen.float_large_zoom_button_size;
    /**
     * The small set, mirroring the large set above one suffix for one suffix.
     */
    public static final int float_small_bottom_bar_margin = R.dimen.float_small_bottom_bar_margin;
    public static final int float_small_control_panel_margin = R.dimen.float_small_control_panel_margin;
    public static final int float_small_height = R.dimen.float_small_height;
    public static final int float_small_icon_size = R.dimen.float_small_icon_size;
    public static final int float_small_play_button_margin = R.dimen.float_small_play_button_margin;
    public static final int float_small_play_button_size = R.dimen.float_small_play_button_size;
    public static final int float_small_progress_height = R.dimen.float_small_progress_height;
    public static final int float_small_progress_margin = R.dimen.float_small_progress_margin;
    public static final int float_small_width = R.dimen.float_small_width;
    public static final int float_small_zoom_button_size = R.dimen.float_small_zoom_button_size;
    /**
     * The plot introduction has two padding resources, one for the sides and one for the start,
     * each resolved separately.
     */
    public static final int plot_introduction_padding_side = R.dimen.plot_introduction_padding_side;
    public static final int plot_introduction_padding_start = R.dimen.plot_introduction_padding_start;
    public static final int qrSize = R.dimen.qr_size;
    /**
     * The speed panel has a width resource that the definition panel lacks, while the definition
     * panel has an offset that this panel lacks.
     */
    public static final int speed_panel_margin = R.dimen.speed_panel_margin;
    public static final int speed_panel_padding_left = R.dimen.speed_panel_padding_left;
    public static final int speed_panel_width = R.dimen.speed_panel_width;
}
