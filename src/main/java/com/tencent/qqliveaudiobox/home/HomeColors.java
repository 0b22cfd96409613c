/*
 * Copies colour resource ids from this package's R, which Java resolves without an import because
 * it shares the package. The fields hold ids, not colour values: pass one to a resource lookup to
 * get the colour. Names are a mix of camelCase and snake_case, and the snake_case ones repeat
 * their resource names exactly.
 */
package com.tencent.qqliveaudiobox.home;

/**
 * Colour ids of the home screens; collapsed/expanded are the day and night forms.
 */
public final class HomeColors {
    public static final int albumLabelText = R.color.album_label_text;
    public static final int badgeTextColor = R.color.badge_text_color;
    /**
     * The collapsed and expanded sets each have action, fill, text and value colours; the
     * collapsed set also has a label colour.
     */
    public static final int collapsedActionColor = R.color.collapsed_action_color;
    public static final int collapsedFillColor = R.color.collapsed_fill_color;
    public static final int collapsedLabelColor = R.color.collapsed_label_color;
    public static final int collapsedTextColor = R.color.collapsed_text_color;
    public static final int collapsedValueColor = R.color.collapsed_value_color;
    /**
     * Pairs by name with nightBackground and nightTextColor below; a new day colour keeps that
     * pattern by adding a night entry too.
     */
    public static final int dayBackground = R.color.day_background;
    public static final int dayTextColor = R.color.day_text_color;
    public static final int expandedActionColor = R.color.expanded_action_color;
    public static final int expandedFillColor = R.color.expanded_fill_color;
    public static final int expandedTextColor = R.color.expanded_text_color;
    public static final int expandedValueColor = R.color.expanded_value_color;
    public static final int liveStateNormal = R.color.live_state_normal;
    public static final int navItemTextNormal = R.color.nav_item_text_normal;
    public static final int nightBackground = R.color.night_background;
    public static final int nightTextColor = R.color.night_text_color;
    /**
     * The three number_circle ids give normal, pressed and shadow colours.
     */
    public static final int number_circle_normal = R.color.number_circle_normal;
    public static final int number_circle_pressed = R.color.number_circle_pressed;
    public static final int number_circle_shadow = R.color.number_circle_shadow;
    public static final int paid_album_color = R.color.paid_album_color;
    public static final int rank_text_color = R.color.rank_text_color;
    public static final int subtitleTextColor = R.color.subtitle_text_color;
    public static final int titleTextColor = R.color.title_text_color;
}
