package com.tencent.videolite.android.component.player;

/**
 * Layouts of the player, read through the R class.
 */
public final class ResLayouts {
    public static final int definitionItem = R.layout.definition_item;
}
