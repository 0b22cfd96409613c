package com.tencent.qqliveaudiobox.videodetail;

/**
 * Dimensions of the video detail page, read through the R class.
 */
public final class VideoDetailDimens {
    public static final int episodeMarginRes = R.dimen.episode_margin_res;
    public static final int largeHeight = R.dimen.large_height;
    public static final int largeWidth = R.dimen.large_width;
    public static final int sidePaddingRes = R.dimen.side_padding_res;
    public static final int smallHeight = R.dimen.small_height;
    public static final int smallWidth = R.dimen.small_width;
}
