/*
 * Gathers the drawable ids of the login screens as int constants. The login background has an On
 * and an Off variant, and the agreement checkbox has checked and unchecked images in a normal and
 * a compact size.
 */
package com.tencent.qqliveaudiobox.loginimpl;

/**
 * Drawable resource ids of the login layouts and the agreement and toggle controls.
 */
public final class LoginImplResources {
    public static final int backgroundOn = R.drawable.login_background_on;
    public static final int backgroundOff = R.drawable.login_background_off;
    public static final int BG_AGREE_CHECKED = R.drawable.login_agree_checked;
    public static final int BG_AGREE_UNCHECKED = R.drawable.login_agree_unchecked;
    /**
     * The compact pair is made of separate drawables from the normal pair.
     */
    public static final int BG_AGREE_CHECKED_COMPACT = R.drawable.login_agree_checked_compact;
    public static final int BG_AGREE_UNCHECKED_COMPACT = R.drawable.login_agree_unchecked_compact;
    /**
     * Holds the same drawable as BG_AGREE_CHECKED, and agree_unchecked_bg likewise matches
     * BG_AGREE_UNCHECKED.
     */
    public static final int agree_checked_bg = R.drawable.login_agree_checked;
    public static final int agree_unchecked_bg = R.drawable.login_agree_unchecked;
    public static final int toggle_expanded_bg = R.drawable.login_toggle_expanded;
    public static final int toggle_collapsed_bg = R.drawable.login_toggle_collapsed;
}
