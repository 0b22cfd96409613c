/*
 * Gives short names to the voice windows' R.drawable ids, each dropping the resource's voice_
 * prefix. For example, guideLogo is voice_guide_logo.
 */
package com.lanvenex.tvagent;

/**
 * Images of the voice windows, from R.
 */
public final class DrawableIds {
    public static final int defaultTipIcon = R.drawable.voice_default_tip_icon;
    public static final int guideIcon = R.drawable.voice_guide_icon;
    public static final int guideLogo = R.drawable.voice_guide_logo;
    public static final int windowBackground = R.drawable.voice_window_background;
}
