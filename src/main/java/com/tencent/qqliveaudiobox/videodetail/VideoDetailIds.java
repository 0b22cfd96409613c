/*
 * Holds the view ids of the video detail page's layouts, plus two drawable ids, each taken from
 * the R class so other code can refer to them by these names. The view ids are plain field
 * initialisers. The two drawable ids are set in a static block that runs once when the class is
 * first used, before any read of either field.
 */
package com.tencent.qqliveaudiobox.videodetail;

public final class VideoDetailIds {
    /**
     * Each field here holds the same int as the R.id field it names, so findViewById with either
     * value finds the same view.
     */
    public static final int backButtonUnit = R.id.back_button_unit;
    public static final int bottomControllerPanel = R.id.bottom_controller_panel;
    public static final int brightnessUnit = R.id.brightness_unit;
    public static final int clarityUnit = R.id.clarity_unit;
    public static final int containerId = R.id.container_id;
    public static final int coverImageId = R.id.cover_image_id;
    public static final int episodeListId = R.id.episode_list_id;
    public static final int followVideoUnit = R.id.follow_video_unit;
    public static final int fullscreenEpisodePanel = R.id.fullscreen_episode_panel;
    public static final int gesturePanel = R.id.gesture_panel;
    public static final int loadingLayer = R.id.loading_layer;
    public static final int loadingUnit = R.id.loading_unit;
    public static final int markLabelId = R.id.mark_label_id;
    public static final int playSpeedUnit = R.id.play_speed_unit;
    public static final int playerControlUnit = R.id.player_control_unit;
    public static final int playerSeekUnit = R.id.player_seek_unit;
    /**
     * The seek unit has three ids, this one and the two below, each a separate view id of its own.
     */
    public static final int playerSeekUnitSecondView = R.id.player_seek_unit_second_view;
    public static final int playerSeekUnitThirdView = R.id.player_seek_unit_third_view;
    public static final int player_container = R.id.player_container;
    public static final int plotIntroUnit = R.id.plot_intro_unit;
    public static final int previewController = R.id.preview_controller;
    public static final int seekPanel = R.id.seek_panel;
    public static final int sideControllerPanel = R.id.side_controller_panel;
    public static final int titleTextId = R.id.title_text_id;
    public static final int titleTextViewId = R.id.title_text_view_id;
    public static final int titleUnit = R.id.title_unit;
    public static final int videoEpisodePanel = R.id.video_episode_panel;
    public static final int visibilityPanel = R.id.visibility_panel;
    public static final int voiceCoverId = R.id.voice_cover_id;
    public static final int volumeUnit = R.id.volume_unit;

    /**
     * Assigned in a static block, so these are not compile-time constants and cannot be used as
     * switch case labels.
     */
    public static final int primaryResId;
    public static final int secondaryResId;

    static {
        // Unlike every field above, these two come from R.drawable, so they name images rather
        // than views and must not be passed to findViewById.
        primaryResId = R.drawable.detail_video_primary;
        secondaryResId = R.drawable.detail_video_secondary;
    }
}
