package com.tencent.qqlive.tvkplayer.richmedia.objects;

/**
 * 富媒体信息, handed to the info listener; aiSpeedFlag marks a video with smart-speed sections.
 */
public class TVKRichMediaInfo {
    public int aiSpeedFlag;
}
