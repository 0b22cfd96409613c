package com.tencent.qqliveaudiobox.videodetail;

public final class VideoDetailResIds {
    /**
     * Assigned in a static block, so these are not compile-time constants and cannot be used as
     * switch case labels.
     */
    public static final int primaryResId;
    public static final int secondaryResId;

    static {
        primaryResId = R.id.detail_video_primary;
        secondaryResId = R.id.detail_video_secondary;
    }
}
