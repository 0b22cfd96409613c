/*
 * Copies drawable resource ids from this package's R, resolved without an import because it shares
 * the package. Each field holds an id, not a drawable, so it must be turned into a drawable
 * through a resource lookup before it is drawn.
 */
package com.tencent.qqliveaudiobox.home;

/**
 * Drawable ids of the home screens, read through the R class.
 */
public final class HomeDrawables {
    public static final int badgeBackground = R.drawable.badge_background;
    /**
     * The collapsed and expanded sets each have action, chip and panel backgrounds.
     */
    public static final int collapsedActionBackground = R.drawable.collapsed_action_background;
    public static final int collapsedChipBackground = R.drawable.collapsed_chip_background;
    public static final int collapsedPanelBackground = R.drawable.collapsed_panel_background;
    public static final int expandedActionBackground = R.drawable.expanded_action_background;
    public static final int expandedChipBackground = R.drawable.expanded_chip_background;
    public static final int expandedPanelBackground = R.drawable.expanded_panel_background;
    public static final int gradientBackground = R.drawable.gradient_background;
    public static final int homeBackground = R.drawable.home_background;
    public static final int navItemSelectedBg = R.drawable.nav_item_selected_bg;
    /**
     * The night form is a separate id from navItemSelectedBg, not a variant picked by resource
     * qualifiers inside this class.
     */
    public static final int navItemSelectedBgNight = R.drawable.nav_item_selected_bg_night;
    public static final int poster_bottom_shadow = R.drawable.poster_bottom_shadow;
    public static final int rank_badge_bg = R.drawable.rank_badge_bg;
}
