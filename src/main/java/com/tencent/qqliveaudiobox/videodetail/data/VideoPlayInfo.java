/*
 * Mutable value holder for one playable video, filled by VideoDetailDataCenter from list entries
 * or from the page bundle. Most setters store their argument as given, but setVid, setCid, setLid
 * and setPlayKey drop null, so those four keep their "" default or their last value. skipStart,
 * skipEnd and duration hold milliseconds, and toString prints a short id summary for trace lines.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

import android.text.TextUtils;

/**
 * 保存当前视频的各项信息的实例
 */
public class VideoPlayInfo {
    private String subtitle;
    private String index;
    private String fileUrl;
    /**
     * Kept as text exactly as the bundle passes it; no conversion happens here.
     */
    private String seekTime;
    private String sourceTag;   // 渠道号
    private String liveTips;
    private String matchID;
    private String competitionID;
    private String viewID;
    private String sid;
    private String coverTitle;  // Cid剧集名称
    private String videoTitle;  // 视频标题
    private String picUrl;
    private String highPicUrl;
    private boolean skipIntroEnabled = false;
    private long skipStart;   // 跳过片头的时长，单位为毫秒
    private long skipEnd;     // 跳过片尾的时长，单位为毫秒
    private boolean fromDeepLink = false;
    private boolean lastVideo = false;
    private long lastPlayPosition;  // 断点续播的位置
    private String tag;
    private String expansion = "";       // 透传字段
    private String fromPage = "";       // 来源页面
    /**
     * Stored as given; no range is enforced.
     */
    private double progressRatio;
    private int payStatus;              // 视频的付费状态
    private String channelType = "";    // 视频观看频道

    /**
     * Starts as "" and its setter ignores null, so getVid never returns null; cid, lid and playKey
     * below follow the same rule.
     */
    private String vid = "";
    private String cid = "";
    private String lid = "";    // 栏目ID
    private String pid = "";
    private String playKey = "";
    /**
     * Set by fillWrapper from the entry's trailer flag.
     */
    private boolean videoClip;
    /**
     * Milliseconds: fillWrapper multiplies the entry's duration text by 1000.
     */
    private long duration;
    private String extraInfo = "";  // 额外信息
    /**
     * Starts true, and fillWrapper sets it true again for every list entry.
     */
    private boolean playable = true;
    private boolean fromHistory;
    private String historyVid;
    private String historyTitle;
    private String episodeUpdated;
    private String publishDate;
    private double opinionScore;
    private String language;
    private String definition;
    private String category;
    private long playCount;
    private String description;

    public String getTag() {
        return tag;
    }

    public boolean isVideoClip() {
        return videoClip;
    }

    public void setVideoClip(boolean videoClip) {
        this.videoClip = videoClip;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public void setHistoryVid(String historyVid) {
        this.historyVid = historyVid;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    public void setEpisodeUpdated(String episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setOpinionScore(double opinionScore) {
        this.opinionScore = opinionScore;
    }

    /**
     * The field initializers have already made both flags false before this body runs, so a new
     * object starts with them false either way.
     */
    public VideoPlayInfo() {
        fromDeepLink = false;
        lastVideo = false;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getViewID() {
        return viewID;
    }

    /**
     * Copied from the list entry's isLastVideo or from the bundle; the data center picks the next
     * item by list position, not by this flag.
     */
    public boolean isLastVideo() {
        return lastVideo;
    }

    /**
     * 是否有场次ID或PID
     *
     * @return 场次ID和PID都没有时返回 false
     */
    public boolean hasCompetitionOrPid() {
        // TextUtils.isEmpty treats null and "" as empty: competitionID null with pid "p1" gives
        // true, while both null or "" give false.
        return !TextUtils.isEmpty(competitionID) || !TextUtils.isEmpty(pid);
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isSkipIntroEnabled() {
        return skipIntroEnabled;
    }

    /**
     * A null argument leaves the old value, so setCid("c1") followed by setCid(null) keeps "c1";
     * an empty string does replace it.
     */
    public void setCid(String cid) {
        if (cid != null) {
            this.cid = cid;
        }
    }

    public void setCompetitionID(String competitionID) {
        this.competitionID = competitionID;
    }

    public void setCoverTitle(String coverTitle) {
        this.coverTitle = coverTitle;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Filled from the entry's picture or from the bundle's coverUrl.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExpansion(String expansion) {
        this.expansion = expansion;
    }

    public void setFromDeepLink(boolean fromDeepLink) {
        this.fromDeepLink = fromDeepLink;
    }

    /**
     * fillWrapper writes "detailPage" here; a null argument is stored and replaces the "" default.
     */
    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setLastPlayPosition(long lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHighPicUrl(String highPicUrl) {
        this.highPicUrl = highPicUrl;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLastVideo(boolean lastVideo) {
        this.lastVideo = lastVideo;
    }

    /**
     * Same null rule as setCid: null keeps the previous lid, while "" clears it.
     */
    public void setLid(String lid) {
        if (lid != null) {
            this.lid = lid;
        }
    }

    public void setLiveTips(String liveTips) {
        this.liveTips = liveTips;
    }

    public void setMatchID(String matchID) {
        this.matchID = matchID;
    }

    public void setProgressRatio(double progressRatio) {
        this.progressRatio = progressRatio;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getCid() {
        return cid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCompetitionID() {
        return competitionID;
    }

    /**
     * Null is ignored; fillWrapper and setCurrentVideo write "0" here.
     */
    public void setPlayKey(String playKey) {
        if (playKey != null) {
            this.playKey = playKey;
        }
    }

    public String getCoverTitle() {
        return coverTitle;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isFromDeepLink() {
        return fromDeepLink;
    }

    /**
     * Milliseconds, stored as given without a range check.
     */
    public void setSkipEnd(long skipEnd) {
        this.skipEnd = skipEnd;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setSkipIntroEnabled(boolean skipIntroEnabled) {
        this.skipIntroEnabled = skipIntroEnabled;
    }

    public long getLastPlayPosition() {
        return lastPlayPosition;
    }

    /**
     * Milliseconds too; setCurrentVideoFromBundle passes seconds times 1000, so 90 seconds arrives
     * as 90000.
     */
    public void setSkipStart(long skipStart) {
        this.skipStart = skipStart;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getHighPicUrl() {
        return highPicUrl;
    }

    /**
     * Null keeps the current vid, which matters because the data center's neighbor lookups search
     * by it.
     */
    public void setVid(String vid) {
        if (vid != null) {
            this.vid = vid;
        }
    }

    public String getIndex() {
        return index;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getLid() {
        return lid;
    }

    /**
     * Writes viewID; despite its name, the parameter does not touch the sid field.
     */
    public void setViewID(String sid) {
        this.viewID = sid;
    }

    public String getLiveTips() {
        return liveTips;
    }

    public String getMatchID() {
        return matchID;
    }

    public double getProgressRatio() {
        return progressRatio;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPid() {
        return pid;
    }

    public String getPlayKey() {
        return playKey;
    }

    public String getLanguage() {
        return language;
    }

    public String getDefinition() {
        return definition;
    }

    public String getCategory() {
        return category;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getDescription() {
        return description;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public String getSid() {
        return sid;
    }

    public long getSkipEnd() {
        return skipEnd;
    }

    public long getSkipStart() {
        return skipStart;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Prints only the ids, payStatus (labelled payType), the deep-link flag and fromPage.
     */
    @Override
    public String toString() {
        return "[VideoWrapper : vid=" + vid + ", playKey=" + playKey
                + ", cid=" + cid + ", lid=" + lid
                + ", pid=" + pid
                + ", payType=" + payStatus
                + ", mFromDeepLink=" + fromDeepLink
                + ", mFromPage=" + fromPage
                + "]";
    }
}
