/*
 * Base record for a video and its cover: ids, titles, images, tag text, episode counts, type,
 * duration, score and a list of tag images. KTFollowInfo and KTHistoryInfo extend it. It is not
 * Parcelable, so KTHistoryInfo parcels these fields itself.
 */
package com.tencent.smartscreen.video.api;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class KTVideoInfo {

    /**
     * 专辑ID
     */
    public String coverId;

    /**
     * 专辑标题
     */
    public String coverTitle;

    /**
     * 专辑副标题
     */
    public String coverSubTitle;

    /**
     * 水平推荐图
     */
    public String coverHImage;

    /**
     * 垂直推荐图
     */
    public String coverVImage;

    /**
     * 专辑角标描述
     */
    public String coverImgTag;

    /**
     * 发布日期
     */
    public String coverPublishDate;

    /**
     * 专辑总期数
     */
    public String episodeTotal;

    public String coverOutSiteEpisode;

    /**
     * 专辑类型
     */
    public String coverType;

    /**
     * 视频ID
     */
    public String videoId;

    /**
     * 视频标题
     */
    public String videoTitle;

    /**
     * 视频角标描述
     */
    public String videoImgTag;

    /**
     * 视频时长
     */
    public long videoDuration;

    /**
     * Held as a String, not a number.
     */
    public String score;

    /**
     * 更新数据
     */
    public String episodeUpdated;

    /**
     * 角标图片列表
     */
    public List<KTTagImage> tagImageList;
}
