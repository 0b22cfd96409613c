/*
 * Content of a live or match feed card: stream identifiers, a start timestamp, both teams' names,
 * scores and logos, and match, live and pay state. The matchStatus values 0, 1 and 2 are the same
 * numbers as Match's BEFORE_BATTLE, DURING_BATTLE and AFTER_BATTLE.
 */
package com.tencent.qqlivetv.dataparse.bean.feed;

public class LiveCardContentInfo {
    public String title;
    public String subTitle;
    public String cateId;
    public String cid;
    public String pid;
    public String streamId;
    /**
     * 开播时间戳
     */
    public long startTimeStamp;

    /**
     * Identifies the match behind a score card; Match carries fields of the same names.
     */
    public String matchId;
    public String competitionId;

    /**
     * 左边队伍名
     */
    public String leftName;
    /**
     * 左边队伍比分
     */
    public String leftGoal;
    /**
     * 左边队伍logo
     */
    public String leftBadge;

    /**
     * 右边队伍名
     */
    public String rightName;
    /**
     * 右边队伍比分
     */
    public String rightGoal;
    /**
     * 右边队伍logo
     */
    public String rightBadge;
    /**
     * 比赛描述信息
     */
    public String matchDesc;
    /**
     * 比赛状态，0：未开始，1：比赛中，2：比赛结束
     */
    public int matchStatus;
    /**
     * 直播状态描述
     */
    public String liveState;

    /**
     * 付费状态
     */
    public int payStatus;
    /**
     * 内容提示语
     */
    public String liveTips;

}
