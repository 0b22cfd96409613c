package com.tencent.videolite.android.component.player;

/**
 * Colours of the player, read through the R class.
 */
public final class ResColors {
    public static final int normalText = R.color.normal_text;
    public static final int selectedText = R.color.selected_text;
}
