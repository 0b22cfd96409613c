package com.tencent.qqliveaudiobox.videodetail;

public final class VideoDetailLayouts {
    /**
     * Assigned in a static block, so this is not a compile-time constant and cannot be used as a
     * switch case label.
     */
    public static final int layoutResId;

    static {
        layoutResId = R.layout.activity_video_detail;
    }
}
