package com.tencent.videolite.android.component.player;

/**
 * Dimensions of the player, read through the R class.
 */
public final class ResDimens {
    public static final int definitionItemHeight = R.dimen.definition_item_height;
    public static final int definitionItemWidth = R.dimen.definition_item_width;
}
