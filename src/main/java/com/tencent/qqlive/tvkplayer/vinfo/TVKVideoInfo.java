package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 点播视频信息: the video info of an on-demand video, with the play URL of its current definition
 * and the picture size.
 */
public class TVKVideoInfo extends TVKNetVideoInfo {
    private String playUrl = "";
    private int width;
    private int height;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
