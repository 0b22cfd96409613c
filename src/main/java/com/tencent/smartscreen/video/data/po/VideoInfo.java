/*
 * Record type extended by FollowInfo and HistoryInfo, holding cover, episode and video identifiers
 * plus display, progress and report fields. Fields annotated with @Column carry their column
 * names; the rest are plain in-memory values. getWhereClause overrides DataElement and builds a
 * match condition through spliceWhereClause. It picks the first usable identifier in a fixed
 * priority order and otherwise falls back to titles plus viewTime.
 */
package com.tencent.smartscreen.video.data.po;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.database.annotation.Column;
import com.tencent.smartscreen.video.data.bo.OttTagImage;
import com.tencent.smartscreen.video.data.bo.SquareTag;

import java.util.List;
import java.util.Map;

@Keep
public class VideoInfo extends DataElement {

    /**
     * Store-type values; IDataFactory.deleteByStoreType takes a value of this kind for the
     * storeType column.
     */
    public static final int STORE_TYPE_LOCAL = 0;
    public static final int STORE_TYPE_CLOUD = 1;

    // cover id
    @Column(name = "c_cover_id")
    public String cCoverId;
    @Column(name = "c_title")
    public String cTitle;
    @Column(name = "c_pic_url")
    public String cPicUrl;
    @Column(name = "c_pic3_url")
    public String cPic3Url;
    @Column(name = "c_type")
    public String cType;
    @Column(name = "datescope")
    public int dateScope;
    public int oType;
    public int datetime;

    // video id
    @Column(name = "v_vid")
    public String vVid;
    @Column(name = "v_title")
    public String vTitle;
    // 时长
    @Column(name = "v_time")
    public String vTime;
    @Column(name = "v_tl")
    public String vTl;
    // 已经观看的时间
    @Column(name = "viewTime", type = "INTEGER")
    public long viewTime;
    public String vType;
    @Column(name = "v_imgtag")
    public String vImgtag;
    @Column(name = "tv_imgtag")
    public String tvImgtag;

    @Column(name = "c_publish_date")
    public String cPublishDate;
    // 第几集
    @Column(name = "c_episode")
    public String cEpisode;
    // 剧集数
    @Column(name = "c_ep_num")
    public String cEpNum;
    @Column(name = "c_second_title")
    public String cSecondTitle;
    @Column(name = "unlocked_progress", type = "REAL")
    public float unlockedProgress;
    @Column(name = "store_type", type = "INTEGER")
    public int storeType;
    public int iSubType;
    // 是否高清
    public int iHD;
    @Column(name = "view_vid_long", type = "INTEGER")
    public int viewVidLong;
    // 更新时间
    @Column(name = "episode_updated")
    public String episodeUpdated;
    @Column(name = "c_timelong")
    public String cTimelong;
    public int operate;
    @Column(name = "cateid")
    public String cateId;

    @Column(name = "score")
    public String score;

    @Column(name = "squareTags")
    public List<SquareTag> squareTags;

    @Column(name = "ottTags")
    public List<OttTagImage> ottTags;

    @Column(name = "c_outsite_episode")
    public String cOutsiteEpisode;

    /**
     * 孩子模式字段
     */
    public int isChildMode;
    public int sort;

    @Column(name = "dtReportMap")
    public Map<String, String> dtReportMap;

    @Column(name = "redpoint")
    public String redPoint;

    @Column(name = "pvid")
    public String pvid;

    @Column(name = "columnid")
    public String columnid;
    @Column(name = "pid")
    public String pid;
    @Column(name = "competitionid")
    public String competitionId;
    @Column(name = "matchid")
    public String matchId;
    @Column(name = "topic_id")
    public String topicId;

    /**
     * Passes VideoInfo.class rather than getClass(), so FollowInfo and HistoryInfo instances also
     * hand VideoInfo.class to DataElement.
     */
    public VideoInfo() {
        super(VideoInfo.class);
    }

    @Override
    public String toString() {
        // Prints a subset of identity fields for logging; null fields show as the text null.
        return "c_cover_id=" + cCoverId
                + ", c_title=" + cTitle
                + ", v_vid=" + vVid
                + ", v_title=" + vTitle
                + ", pid=" + pid
                + ", c_type=" + cType
                + ", v_type=" + vType
                + ", c_episode=" + cEpisode
                + ", store_type=" + storeType;
    }

    /**
     * Appends column='value' to where, prefixed by AND when where already holds text; skips an
     * empty column, an empty value, the literal string "null" and a null builder.
     */
    private void spliceWhereClause(String column, String value, StringBuilder where) {
        if (TextUtils.isEmpty(column) || TextUtils.isEmpty(value) ||
                TextUtils.equals(value, "null") || where == null) {
            return;
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        // 单引号转义, 避免值中含引号时破坏语句
        where.append(column).append("=").append("'").append(value.replace("'", "''")).append("'");
    }

    @Override
    public String getWhereClause() {
        // Each id column is tried in turn, and the first non-empty one alone forms the clause, so
        // a cover id hides every other field: cCoverId "abc" with vVid "v1" gives
        // c_cover_id='abc'.
        StringBuilder where = new StringBuilder();
        // 根据优先级拼写
        spliceWhereClause("c_cover_id", cCoverId, where);
        // Because where is still empty before each try, this check only passes when the column
        // just tried was appended.
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("v_vid", vVid, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("columnid", columnid, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("pid", pid, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("matchid", matchId, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("competitionid", competitionId, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("cateid", cateId, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("topic_id", topicId, where);
        if (where.length() > 0) {
            return where.toString();
        }
        spliceWhereClause("pvid", pvid, where);
        if (where.length() > 0) {
            return where.toString();
        }
        // Reached only when every id field was empty or "null"; titles and viewTime then combine,
        // e.g. cTitle "A", vTitle null, viewTime 30 gives c_title='A' AND viewTime=30, and no
        // titles gives viewTime=30.
        spliceWhereClause("c_title", cTitle, where);
        spliceWhereClause("v_title", vTitle, where);
        // viewTime为基本类型, 直接拼接
        if (where.length() <= 0) {
            where.append("viewTime=").append(viewTime);
        } else {
            where.append(" AND ").append("viewTime=").append(viewTime);
        }
        // Never empty on this path, since viewTime is always appended, so a blank object yields
        // viewTime=0.
        return where.toString();
    }
}
