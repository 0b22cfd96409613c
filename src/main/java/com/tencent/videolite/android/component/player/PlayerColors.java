/*
 * Copies colour resource ids from the generated R class into public constants, so other code can
 * refer to them through this class. Each value is a resource id, not a colour, and must be
 * resolved through Resources or ContextCompat before drawing.
 */
package com.tencent.videolite.android.component.player;

/**
 * Colours of the player, read through the R class.
 */
public final class PlayerColors {
    public static final int audio_layer_background = R.color.audio_layer_background;
    public static final int audio_track_title_normal = R.color.audio_track_title_normal;
    public static final int audio_track_title_selected = R.color.audio_track_title_selected;
    /**
     * errorTextColor and error_text point to two different resources, error_text_color and
     * error_text, so changing one colour does not change the other.
     */
    public static final int errorTextColor = R.color.error_text_color;
    public static final int error_text = R.color.error_text;
    /**
     * The camel-case fields map to snake-case resource names. For example, firstMarkBackground
     * reads first_mark_background.
     */
    public static final int firstMarkBackground = R.color.first_mark_background;
    public static final int firstMarkText = R.color.first_mark_text;
    public static final int forbidSubtitleColor = R.color.forbid_subtitle_color;
    public static final int forbidTitleColor = R.color.forbid_title_color;
    public static final int gradientEnd = R.color.gradient_end;
    public static final int gradientStart = R.color.gradient_start;
    public static final int mode_button_disabled = R.color.mode_button_disabled;
    public static final int mode_button_enabled = R.color.mode_button_enabled;
    public static final int retryTextColor = R.color.retry_text_color;
    public static final int secondMarkText = R.color.second_mark_text;
}
