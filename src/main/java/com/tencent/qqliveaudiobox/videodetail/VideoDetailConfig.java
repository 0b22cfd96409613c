package com.tencent.qqliveaudiobox.videodetail;

/**
 * Numbers of the video detail page, read through the R class.
 */
public final class VideoDetailConfig {
    public static final int episodeSpanCount = R.integer.detail_episode_span_count;
}
