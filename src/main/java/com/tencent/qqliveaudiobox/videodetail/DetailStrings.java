package com.tencent.qqliveaudiobox.videodetail;

/**
 * Strings of the video detail page, read through the R class.
 */
public final class DetailStrings {
    public static final int episodeStr = R.string.episode_str;
}
