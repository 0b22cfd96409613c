/*
 * One followed item from the vidlist array. It mixes ids for topics, videos, competitions, teams
 * and stars with cover display fields prefixed c_. Numeric-looking values such as episode number,
 * score and duration are strings. Follow and update times are longs, and isFollow is an int. Gson
 * leaves any missing key at null, 0 or false.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowInfoDTO {
    @SerializedName("topic_id")
    public String topicId;
    @SerializedName("video_id")
    public String videoId;
    @SerializedName("video_type")
    public String videoType;
    @SerializedName("pid")
    public String pid;
    @SerializedName("competition_id")
    public String competitionId;
    @SerializedName("team_id")
    public String teamId;
    @SerializedName("star_id")
    public String starId;
    /**
     * Both times are longs, and this class fixes no unit for them.
     */
    @SerializedName("follow_time")
    public long followTime;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("category_value")
    public int categoryValue;
    /**
     * An int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    @SerializedName("isfollow")
    public int isFollow;
    @SerializedName("c_ep_num")
    public String cEpNum;
    @SerializedName("c_pic_url")
    public String cPicUrl;
    @SerializedName("c_second_title")
    public String cSecondTitle;
    @SerializedName("c_type")
    public String cType;
    @SerializedName("c_title")
    public String cTitle;
    @SerializedName("c_column_id")
    public String cColumnId;
    @SerializedName("c_pic3_url")
    public String cPic3Url;
    @SerializedName("c_cover_id")
    public String cCoverId;
    @SerializedName("episode_updated")
    public String episodeUpdated;
    @SerializedName("c_publish_date")
    public String cPublishDate;
    /**
     * Score is a string here but a float in CoverInfo, so moving it across requires parsing.
     */
    @SerializedName("score")
    public String score;
    /**
     * A list of OttImgTagDTO keyed id, picUrl and position, while tv_imgtag beside it is a plain
     * string.
     */
    @SerializedName("ott_imgtag")
    public List<OttImgTagDTO> ottImgtag;
    @SerializedName("tv_imgtag")
    public String tvImgtag;
    @SerializedName("pgc_update")
    public boolean pgcUpdate;
    @SerializedName("pgc_update_tag")
    public String pgcUpdateTag;
    @SerializedName("pgc_vuid")
    public String pgcVuid;
    @SerializedName("pgc_id")
    public String pgcId;
    @SerializedName("duration")
    public String duration;
    @SerializedName("bxbk_aid")
    public String bxbkAid;
    @SerializedName("bxbk_cid")
    public String bxbkCid;
    @SerializedName("has_subscribed")
    public boolean hasSubscribed;
}
