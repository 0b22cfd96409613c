/*
 * One watch history entry from the viewInfo array. It joins the watched video's id, title and time
 * with its cover's id, title, pictures, type and episode fields. Timing values come in mixed
 * types: viewTime is a long, head_time and tail_time are ints, and v_tl, v_time and c_timelong are
 * strings. Report data nests through dt_reportInfo and then reportData.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryInfoDTO {
    @SerializedName("columnid")
    public String columnId;
    @SerializedName("viewTime")
    public long viewTime;
    @SerializedName("iHD")
    public int iHD;
    @SerializedName("c_pic3_url")
    public String cPic3Url;
    @SerializedName("c_cover_id")
    public String cCoverId;
    @SerializedName("matchid")
    public String matchId;
    @SerializedName("episode_updated")
    public String episodeUpdated;
    @SerializedName("c_publish_date")
    public String cPublishDate;
    @SerializedName("v_vid")
    public String vVid;
    @SerializedName("c_ep_num")
    public String cEpNum;
    @SerializedName("c_pic_url")
    public String cPicUrl;
    @SerializedName("cateid")
    public String cateId;
    @SerializedName("pid")
    public String pid;
    @SerializedName("c_second_title")
    public String cSecondTitle;
    @SerializedName("c_type")
    public String cType;
    @SerializedName("c_title")
    public String cTitle;
    /**
     * Same OttImgTagDTO list type as FollowInfoDTO.ottImgtag.
     */
    @SerializedName("ott_imgtag")
    public List<OttImgTagDTO> ottImgtag;
    @SerializedName("tv_imgtag")
    public String tvImgtag;
    @SerializedName("v_tl")
    public String vTl;
    @SerializedName("datescope")
    public int dateScope;
    @SerializedName("score")
    public String score;
    @SerializedName("c_timelong")
    public String cTimelong;
    @SerializedName("c_episode")
    public String cEpisode;
    @SerializedName("head_time")
    public int headTime;
    @SerializedName("tail_time")
    public int tailTime;
    @SerializedName("drm")
    public int drm;
    @SerializedName("positive_trailer")
    public int positiveTrailer;
    @SerializedName("dt_reportInfo")
    public DTReportInfoDTO dtReportInfo;
    /**
     * The only float in this class; Gson also accepts an integer JSON number here, reading 5 as
     * 5.0.
     */
    @SerializedName("unlocked_progress")
    public float unlockedProgress;
    @SerializedName("v_title")
    public String vTitle;
    @SerializedName("platform")
    public int platform;
    @SerializedName("v_time")
    public String vTime;
    /**
     * The key is competitionid here but competition_id in FollowInfoDTO, so each class needs its
     * own key.
     */
    @SerializedName("competitionid")
    public String competitionId;
    /**
     * Same key and int type as category_value in FollowInfoDTO.
     */
    @SerializedName("category_value")
    public int categoryValue;
}
