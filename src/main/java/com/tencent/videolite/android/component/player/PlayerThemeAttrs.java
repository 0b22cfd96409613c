package com.tencent.videolite.android.component.player;

/**
 * Theme attributes of the player, read through the R class.
 */
public final class PlayerThemeAttrs {
    public static final int error_retry_text = R.attr.error_retry_text;
}
