/*
 * Gathers the layout resource ids used by the video detail screen as named constants.
 */
package com.tencent.qqliveaudiobox.videodetail;

public final class VideoDetailLayout {
    public static final int MAIN = R.layout.activity_video_detail;
    public static final int PAGE_TITLE = R.layout.item_video_page_title;
    public static final int selectionLayer = R.layout.detail_video_selection_layer;
    public static final int fragment_video_detail = R.layout.fragment_video_detail;
    public static final int fullScreenCoverLayout = R.layout.full_screen_cover_layout;
    public static final int fullScreenVideoLayout = R.layout.full_screen_video_layout;
    public static final int fullScreenVoiceVariantLayout = R.layout.full_screen_voice_variant_layout;
    public static final int controllerLayer = R.layout.detail_controller_layer;

    /**
     * Set in the static block below to the same id as MAIN.
     */
    public static final int layoutResId;

    static {
        layoutResId = R.layout.activity_video_detail;
    }
}
