package com.tencent.qqlive.tvkplayer.api;

/**
 * 轨道信息: one audio or subtitle track of the playing video.
 */
public class TVKTrackInfo {
    public int trackType;
    public String name;
    public boolean isSelected;
}
