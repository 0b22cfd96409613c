package com.tencent.videolite.android.component.player;

/**
 * Numbers of the player, read through the R class.
 */
public final class PlayerIntegers {
    public static final int definition_grid_span_count = R.integer.definition_grid_span_count;
    public static final int speed_grid_span_count = R.integer.speed_grid_span_count;
}
