/*
 * Copies layout resource ids from the generated R class into public constants, for inflating with
 * LayoutInflater.
 */
package com.tencent.videolite.android.component.player;

/**
 * Layouts of the player, read through the R class.
 */
public final class PlayerLayouts {
    public static final int activity_video_presentation = R.layout.activity_video_presentation;
    /**
     * Several fields drop the player_ prefix of their resource: payOverlayLayer, definitionLayer,
     * payLayer, miniPayLayer, controllerLayer and speedPlayLayer. A search by resource name has to
     * account for this.
     */
    public static final int payOverlayLayer = R.layout.player_pay_overlay_layer;
    public static final int audioPlayerLayer = R.layout.audio_player_layer;
    public static final int audio_track_item = R.layout.audio_track_item;
    public static final int bottom_episode_view = R.layout.bottom_episode_view;
    public static final int bottom_view = R.layout.bottom_view;
    public static final int castingLayer = R.layout.casting_layer;
    public static final int center_view = R.layout.center_view;
    public static final int definitionLayer = R.layout.player_definition_layer;
    /**
     * The tablet variant is a separate layout with its own name and not a resource qualifier, so
     * the caller picks between the two ids.
     */
    public static final int close_projection = R.layout.close_projection;
    public static final int close_projection_tablet = R.layout.close_projection_tablet;
    public static final int definition_selector_panel = R.layout.definition_selector_panel;
    public static final int errorLayer = R.layout.error_layer;
    /**
     * Large and small are separate layouts, matching the float_large_ and float_small_ dimension
     * sets in PlayerDimens.
     */
    public static final int float_view_large = R.layout.float_view_large;
    public static final int float_view_small = R.layout.float_view_small;
    public static final int gesture_adjust_view = R.layout.gesture_adjust_view;
    public static final int layout_speed_selector = R.layout.layout_speed_selector;
    public static final int loading_view = R.layout.loading_view;
    public static final int pay_mark_button = R.layout.pay_mark_button;
    public static final int pay_title_button = R.layout.pay_title_button;
    public static final int plotIntroductionLayer = R.layout.plot_introduction_layer;
    public static final int payLayer = R.layout.player_pay_layer;
    public static final int rootLayer = R.layout.root_layer;
    /**
     * safeDriverLayer and safeDriverLayer2 point to two distinct layouts. Neither one replaces the
     * other.
     */
    public static final int safeDriverLayer = R.layout.safe_driver_layer;
    public static final int safeDriverLayer2 = R.layout.safe_driver_layer2;
    public static final int miniPayLayer = R.layout.player_mini_pay_layer;
    public static final int title_view = R.layout.title_view;
    public static final int controllerLayer = R.layout.player_controller_layer;
    public static final int speedPlayLayer = R.layout.player_speed_play_layer;
}
