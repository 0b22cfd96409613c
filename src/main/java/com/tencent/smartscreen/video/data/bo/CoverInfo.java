/*
 * Holds the display data for one album cover in public mutable fields, with no validation. The
 * fields group into identity, text, score, horizontal and vertical pictures, and two tag lists.
 * Each tag list holds objects whose own toString output this class nests.
 */
package com.tencent.smartscreen.video.data.bo;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class CoverInfo {
    /**
     * 专辑id
     */
    public String coverId;
    /**
     * 专辑标题
     */
    public String title;
    /**
     * 专辑类型
     */
    public int type;
    /**
     * 专辑说明
     */
    public String desc;
    /**
     * 专辑评分
     */
    public float score;
    /**
     * 副标题
     */
    public String cSecondTitle;
    /**
     * 更新进度说明
     */
    public String episodeUpdated;
    /**
     * 专辑横图
     */
    public String cPicUrlHz;
    /**
     * 专辑竖图
     */
    public String cPicUrl;
    /**
     * 首播时间
     */
    public String cPublishDate;
    /**
     * OTT标签
     */
    public ArrayList<OttTagImage> ottTags;
    /**
     * 角标列表
     */
    public ArrayList<SquareTag> squareTags;

    /**
     * Builds a brace-wrapped, comma-separated summary that leaves out the second title, both
     * picture URLs and the publish date. A null tag list prints as an empty string, while a null
     * string field prints as null. So a cover with no tags ends with "ott_tags: , square_tags: }".
     */
    @NonNull
    @Override
    public String toString() {
        return "{" +
                "cover_id: " + coverId +
                ", title: " + title +
                ", type: " + type +
                ", desc: " + desc +
                ", score: " + score +
                ", episode_updated: " + episodeUpdated +
                ", ott_tags: " + (ottTags != null ? ottTags.toString() : "") +
                ", square_tags: " + (squareTags != null ? squareTags.toString() : "") +
                "}";
    }
}
