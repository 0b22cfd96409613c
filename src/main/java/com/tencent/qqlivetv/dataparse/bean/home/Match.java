/*
 * One sports match with stream ids, team names, scores and logos, tags, and live and pay state.
 * isNotBegin, isBattling and isFinish read matchStatus against the constants 0, 1 and 2, so any
 * other value makes all three return false.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class Match {

    public String viewId;
    public String startTime;
    public String pid;
    public String streamId;
    public String matchId;
    public String cid;
    public String cateId;
    public String competitionId;
    /**
     * 比赛描述信息
     */
    public String matchDesc;
    public String leftName;
    public String rightName;
    public String leftGoal;
    public String rightGoal;
    public String quarterTime;

    public String leftBadge;
    public String rightBadge;
    /**
     * 详见常量
     */
    public int matchStatus;

    public String title;
    public String subTitle;
    public List<OttImgtag> matchTags;
    public int payStatus;
    /**
     * startTime is text while startTimeStamp is numeric; nothing in this class converts between
     * them.
     */
    public long startTimeStamp;
    public int isPay;
    /**
     * 直播状态描述
     */
    public String liveState;

    public String liveTips;

    /**
     * 比赛详情状态
     */
    public static final int BEFORE_BATTLE = 0;
    public static final int DURING_BATTLE = 1;
    public static final int AFTER_BATTLE = 2;

    public boolean isNotBegin() {
        return matchStatus == BEFORE_BATTLE;
    }

    public boolean isBattling() {
        return matchStatus == DURING_BATTLE;
    }

    public boolean isFinish() {
        return matchStatus == AFTER_BATTLE;
    }

}
