package com.tencent.videolite.android.component.player;

/**
 * Styles of the player, read through the R class.
 */
public final class PlayerStyles {
    public static final int errorPage = R.style.error_page;
}
