package com.tencent.qqliveaudiobox.videodetail;

/**
 * Colours of the video detail page, read through the R class.
 */
public final class VideoDetailColors {
    public static final int dialog_text_primary = R.color.dialog_text_primary;
    public static final int dialog_text_secondary = R.color.dialog_text_secondary;
    public static final int normalColor = R.color.normal_color;
    public static final int primaryColor = R.color.primary_color;
    public static final int secondaryColor = R.color.secondary_color;
    public static final int selectedColor = R.color.selected_color;
}
