/*
 * Mutable record of one video's metadata and playback state, read and written through plain
 * getters and setters: identifiers, titles, definition and audio track, trial and pay state,
 * positions and assorted flags. A few getters work out their answer instead of returning a field.
 * The definition source is recomputed from the current definition. The audio track and the current
 * definition fall back to PlayerConfigMgr when unset. The live, preview, quick-play, error and
 * invalid checks test other fields. Identity is the vid alone, shared by equals and hashCode, and
 * only isPrepared and isBuffering are volatile; no other field has any synchronization.
 */
package com.tencent.qqliveaudiobox.player.meta;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.VideoPayType;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;
import com.tencent.smartscreen.video.api.KTAudioTrackList;
import com.tencent.smartscreen.video.api.KTPreAuthResult;

import java.util.List;
import java.util.Map;

public final class VideoInfo2 {

    /**
     * video id
     */
    private String vid = "";

    private String cid = "";

    private String lid = "";

    /**
     * Starts as null, unlike vid, cid and lid, which start as the empty string; getHistoryVid
     * passes it through CommonUtils.joinText.
     */
    private String historyVid;

    /**
     * Defaults to 2, and only setPlayType changes it.
     */
    private int playType = 2;

    /**
     * 专辑标题
     */
    private String title = "";

    /**
     * 专辑简介
     */
    private String subtitle = "";

    /**
     * 正片时长
     */
    private long duration;

    /**
     * Volatile, so a write from one thread is seen by reads on another; this and isBuffering are
     * the only volatile fields here.
     */
    private volatile boolean isPrepared;

    private volatile boolean isBuffering;

    /**
     * Kept apart from currentDefinition. Nothing here derives one from the other, and it stays
     * null until setWantedDefinition.
     */
    private VideoDefinition wantedDefinition;

    /**
     * 1: 自动清晰度, 3: 指定清晰度
     */
    private int definitionSource;

    private boolean skipFromHistory = false;

    /**
     * Backs hasFlag, addFlag and removeFlag and is also fed by setEpisodeMode. It is created with
     * the record and never reassigned, so those calls always have a holder.
     */
    private VideoFlags flags = new VideoFlags();

    /**
     * Null until setAudioTrack stores a value or getAudioTrack fills it from the config.
     */
    private KTPlayerNetVideoInfo.AudioTrackInfo audioTrack;

    /**
     * Both lists are stored exactly as passed, so the setters keep the caller's list object and
     * later changes to that list show here.
     */
    private List<KTPlayerNetVideoInfo.AudioTrackInfo> audioTrackList;
    private List<VideoDefinition> definitionList;
    /**
     * Held apart from audioTrackList; nothing here converts one into the other.
     */
    private KTAudioTrackList kitResult = null;

    /**
     * 跳过片头的时间
     */
    private long videoSkipStart;

    /**
     * 跳过片尾的时间
     */
    private long videoSkipEnd;

    private String episodeStr = "";

    private long videoFileSize = 0L;

    private String posterUrl = "";

    private String coverUrl;
    private String imageUrl;
    private String bannerUrl;

    private boolean needMute = false;

    private boolean inVideoList = false;

    /**
     * 试看时长
     */
    private long tryPlayTime;

    /**
     * 试看起始时间
     */
    private long tryPlayStart;

    /**
     * 试看结束时间
     */
    private long tryPlayEnd;

    /**
     * 付费类型
     */
    private VideoPayType payType;

    /**
     * Read back through isPayRequired. isCharged is set separately and starts as true.
     */
    private boolean needCharge;

    /**
     * 是否已购买
     */
    private boolean isCharged = true;

    /**
     * 是否正在试看
     */
    private boolean isTryPlaying;

    /**
     * 试看是否结束
     */
    private boolean isTryPlayFinish;
    private String episodeId;
    private String nextVid;
    private String nextCid;
    private boolean hasNext;
    private boolean isLastVideo;
    private boolean hasSubscribed;
    /**
     * Starts empty, and resetTryPlay puts it back to empty, which makes hasFullEpisodeTitle false.
     */
    private String fullEpisodeTitle = "";
    private String playerVersion;
    private String shareTitle;

    /**
     * Written by setCurrentPosition, resetTryPlay and resetPlayPosition; the last two set it to 0.
     */
    private long currentPosition;
    private String ownerName;

    private String videoName;

    private String downloadUrl;
    /**
     * Public as well as having accessors, so callers can write it directly without going through
     * setLanmuDetail.
     */
    public LanmuDetailBean lanmuDetail;
    public CoverDetailBean coverDetail;
    private boolean isRecommended;
    /**
     * Source of getPayAmount, which reads its resultCode.
     */
    private KTPreAuthResult mKtPreAuthResult;

    /**
     * Java runs field initializers before this body, so currentDefinition already holds
     * PlayerConfigMgr's definition here, even though it is declared further down. The choice
     * mirrors getDefinitionSource: an AUTO definition, compared by English name, gives 1, and
     * anything else gives 3.
     */
    public VideoInfo2() {
        if (currentDefinition.getEName().equals(
                VideoDefinition.AUTO.getEName())) {
            definitionSource = 1;
        } else {
            definitionSource = 3;
        }
    }

    /**
     * Passes the field through CommonUtils.joinText with an empty second part, as getTitle,
     * getVid, getCid, getLid and the other text getters do. By contrast, getOwnerName, getCoverUrl
     * and the URL getters return the raw field.
     */
    public String getFullEpisodeTitle() {
        return CommonUtils.joinText(fullEpisodeTitle, "");
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setNextCid(String nextCid) {
        this.nextCid = nextCid;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setNextVid(String nextVid) {
        this.nextVid = nextVid;
    }

    public List<KTPlayerNetVideoInfo.AudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    public void setTryPlayEnd(long tryPlayEnd) {
        this.tryPlayEnd = tryPlayEnd;
    }

    public List<VideoDefinition> getDefinitionList() {
        return definitionList;
    }

    public void setTryPlayStart(long tryPlayStart) {
        this.tryPlayStart = tryPlayStart;
    }

    public String getTitle() {
        return CommonUtils.joinText(title, "");
    }

    public void setPayType(VideoPayType payType) {
        this.payType = payType;
    }

    public long getTryPlayTime() {
        return tryPlayTime;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getVid() {
        return CommonUtils.joinText(vid, "");
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public long getVideoSkipEnd() {
        return videoSkipEnd;
    }

    public void setCoverDetail(CoverDetailBean coverDetail) {
        this.coverDetail = coverDetail;
    }

    public long getVideoSkipStart() {
        return videoSkipStart;
    }

    public void setLanmuDetail(LanmuDetailBean lanmuDetail) {
        this.lanmuDetail = lanmuDetail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public VideoDefinition getWantedDefinition() {
        return wantedDefinition;
    }

    public void setPreAuthResult(KTPreAuthResult preAuthResult) {
        mKtPreAuthResult = preAuthResult;
    }

    public LanmuDetailBean getLanmuDetail() {
        return lanmuDetail;
    }

    public void setFullEpisodeTitle(String fullEpisodeTitle) {
        this.fullEpisodeTitle = fullEpisodeTitle;
    }

    public boolean isCharged() {
        return isCharged;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * True only when every bit of flag is set. With flags 0b011, hasFlag(1) and hasFlag(3) hold
     * but hasFlag(5) does not, because 3 & 5 is 1. hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return flags.contains(flag);
    }

    public void setSkipFromHistory(boolean skipFromHistory) {
        this.skipFromHistory = skipFromHistory;
    }

    public boolean isLastVideo() {
        return isLastVideo;
    }

    /**
     * ORs bits in, so adding the same flag twice changes nothing and earlier bits stay set.
     */
    public void addFlag(int flag) {
        flags.add(flag);
    }

    /**
     * True when either URL is non-empty; TextUtils.isEmpty treats null and the empty string alike.
     */
    public boolean hasDownloadOrBanner() {
        return !TextUtils.isEmpty(downloadUrl) || !TextUtils.isEmpty(bannerUrl);
    }

    /**
     * Clears only the given bits; removing a bit that is not set leaves the flags unchanged.
     */
    public void removeFlag(int flag) {
        flags.remove(flag);
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setAudioTrackList(List<KTPlayerNetVideoInfo.AudioTrackInfo> audioTrackList) {
        this.audioTrackList = audioTrackList;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setDefinitionList(List<VideoDefinition> definitionList) {
        this.definitionList = definitionList;
    }

    /**
     * Tests the raw field, not the joined getter result.
     */
    public boolean hasFullEpisodeTitle() {
        return !TextUtils.isEmpty(fullEpisodeTitle);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSkipFromHistory() {
        return skipFromHistory;
    }

    public void setTryPlayFinish(boolean tryPlayFinish) {
        isTryPlayFinish = tryPlayFinish;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public void setTryPlayTime(long tryPlayTime) {
        this.tryPlayTime = tryPlayTime;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setTryPlaying(boolean tryPlaying) {
        isTryPlaying = tryPlaying;
    }

    public boolean isTryPlayFinish() {
        return isTryPlayFinish;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public boolean isTryPlaying() {
        return isTryPlaying;
    }

    public void setVideoFileSize(long videoFileSize) {
        this.videoFileSize = videoFileSize;
    }

    public String getCid() {
        return CommonUtils.joinText(cid, "");
    }

    /**
     * Tests the raw field, so a vid set to null or to the empty string counts as absent.
     */
    public boolean hasVid() {
        return !TextUtils.isEmpty(vid);
    }

    public void setVideoSkipEnd(long videoSkipEnd) {
        this.videoSkipEnd = videoSkipEnd;
    }

    public KTAudioTrackList getKitResult() {
        return kitResult;
    }

    /**
     * Clears the full episode title and rewinds the position to 0. It leaves isTryPlayFinish, the
     * trial start, end and duration, and the pay state as they were.
     */
    public void resetTryPlay() {
        setFullEpisodeTitle("");

        // to start
        setCurrentPosition(0L);

        setTryPlaying(false);
    }

    public void setVideoSkipStart(long videoSkipStart) {
        this.videoSkipStart = videoSkipStart;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setCharged(boolean charged) {
        isCharged = charged;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        return CommonUtils.joinText(subtitle, "");
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setWantedDefinition(VideoDefinition wantedDefinition) {
        this.wantedDefinition = wantedDefinition;
    }

    /**
     * Fills a null track from PlayerConfigMgr's sound quality and keeps it. After
     * setAudioTrack(null), the next call reads the config again.
     */
    public KTPlayerNetVideoInfo.AudioTrackInfo getAudioTrack() {
        if (audioTrack == null) {
            audioTrack = PlayerConfigMgr.INSTANCE.getSoundQuality();
        }
        return audioTrack;
    }

    public void setKitResult(KTAudioTrackList kitResult) {
        this.kitResult = kitResult;
    }

    /**
     * Equality is by vid alone: two records whose vid is "a" are equal even when their cid, titles
     * or positions differ. A record with a null vid equals only itself, because the identity check
     * comes first and the null vid then returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof is also false for null, so the null check above only returns earlier.
        if (!(obj instanceof VideoInfo2)) {
            return false;
        }
        VideoInfo2 vi = (VideoInfo2) obj;
        if (vid == null) {
            return false;
        } else if (!vid.equals(vi.vid)) {
            return false;
        }
        return true;
    }

    /**
     * 当前清晰度
     */
    private VideoDefinition currentDefinition = PlayerConfigMgr.INSTANCE.getDefinition();


    /**
     * Refills a null definition from PlayerConfigMgr, for example after
     * setCurrentDefinition(null), and stores it so later calls reuse it.
     */
    public VideoDefinition getCurrentDefinition() {
        if (currentDefinition == null) {
            currentDefinition = PlayerConfigMgr.INSTANCE.getDefinition();
        }
        return currentDefinition;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Recomputes and stores the source on every call from getCurrentDefinition, so a change made
     * with setCurrentDefinition is reflected; switching to AUTO makes the next call return 1.
     */
    public int getDefinitionSource() {
        if (getCurrentDefinition().getEName().equals(
                VideoDefinition.AUTO.getEName())) {
            definitionSource = 1;
        } else {
            // 指定清晰度
            definitionSource = 3;
        }
        return definitionSource;
    }

    public void setAudioTrack(KTPlayerNetVideoInfo.AudioTrackInfo audioTrack) {
        this.audioTrack = audioTrack;
    }

    /**
     * Uses vid only, as equals does. With a null vid the result is 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        return prime + ((vid == null) ? 0 : vid.hashCode());
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Leaves definitionSource as it is; the new value counts only from the next
     * getDefinitionSource call.
     */
    public void setCurrentDefinition(VideoDefinition currentDefinition) {
        this.currentDefinition = currentDefinition;
    }

    public String getEpisodeStr() {
        return CommonUtils.joinText(episodeStr, "");
    }

    public void setCurrentPosition(long mCurrentPosition) {
        this.currentPosition = mCurrentPosition;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setDuration(long mDuration) {
        this.duration = mDuration;
    }

    public boolean hasSubscribed() {
        return hasSubscribed;
    }

    public void setEpisodeStr(String sEpisodeStr) {
        this.episodeStr = sEpisodeStr;
    }

    public String getHistoryVid() {
        return CommonUtils.joinText(historyVid, "");
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getLid() {
        return CommonUtils.joinText(lid, "");
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setHistoryVid(String historyVid) {
        this.historyVid = historyVid;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setInVideoList(boolean inVideoList) {
        this.inVideoList = inVideoList;
    }

    /**
     * Gives the same result as getCid.
     */
    public String getCidSafe() {
        return CommonUtils.joinText(cid, "");
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getNextVid() {
        return CommonUtils.joinText(nextVid, "");
    }

    public void setLastVideo(boolean lastVideo) {
        isLastVideo = lastVideo;
    }

    public long getTryPlayEnd() {
        return tryPlayEnd;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }

    /**
     * Prints raw fields rather than getter results. So definitionSource is whatever
     * getDefinitionSource or the constructor last stored, and the title shows the field before
     * joinText.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "mVid='" + vid + '\'' +
                ", mCid='" + cid + '\'' +
                ", mLid='" + lid + '\'' +
                ", mHistoryVid='" + historyVid + '\'' +
                ", mPlayType=" + playType +
                ", mTitle='" + title + '\'' +
                ", mDuration=" + duration +
                ", mCurrentDefinition=" + currentDefinition +
                ", mWantedDefinition=" + wantedDefinition +
                ", mDefinitionSource=" + definitionSource +
                ", mSkipFromHistory=" + skipFromHistory +
                ", mVideoSkipStart=" + videoSkipStart +
                ", mVideoSkipEnd=" + videoSkipEnd +
                ", mCurrentPosition=" + currentPosition +
                ", mEpisodeStr='" + episodeStr + '\'' +
                ", mVideoFileSize=" + videoFileSize +
                ", mPosterUrl='" + posterUrl + '\'' +
                ", mNeedMute=" + needMute +
                ", inVideoList=" + inVideoList +
                ", mTryPlayTime=" + tryPlayTime +
                ", mPayType=" + payType +
                ", mNeedCharge=" + needCharge +
                ", mIsCharged=" + isCharged +
                ", mIsTryPlaying=" + isTryPlaying +
                ", mIsTryPlayFinish=" + isTryPlayFinish +
                ", mNextVid='" + nextVid + '\'' +
                ", mNextCid='" + nextCid + '\'' +
                ", mHasNext=" + hasNext +
                ", mIsLastVideo=" + isLastVideo +
                ", mHasSubscribed=" + hasSubscribed +
                '}';
    }

    public long getTryPlayStart() {
        return tryPlayStart;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    /**
     * Reads the field once into a local and substitutes VideoPayType.Unknown when it is unset, so
     * this never returns null.
     */
    public VideoPayType getPayType() {
        VideoPayType type = payType;
        return type == null ? VideoPayType.Unknown : type;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public int getPlayType() {
        return playType;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public CoverDetailBean getCoverDetail() {
        return coverDetail;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public KTPreAuthResult getPreAuthResult() {
        return mKtPreAuthResult;
    }

    public void setRecommended(boolean recommended) {
        isRecommended = recommended;
    }

    // Detail-page and playback state set by the detail page and read by the player.
    private String pid;
    private int payStatus;
    private String from;
    private String coverTitle;
    private long startPosition;
    private long endPosition;
    private long lastPosition;
    private long prePlayTime;
    private int videoType;
    private int episodeMode;
    private boolean fromHistory;
    private boolean hasAttachedVideo;
    private String attachedVid;
    private String attachedCid;
    private long attachedStartPosition;
    private long attachedEndPosition;
    private String playKey;
    private boolean autoPlay;
    private boolean showEpisodeTips;
    private boolean showPayPanel;
    private boolean videoTrial;
    private boolean trialChecking;
    private boolean switchingDefinition;
    private boolean switchingAudioTrack;
    private boolean payPanelShown;
    private String cacheKey;
    private String audioChannel;
    private String seekTimeText;
    private String quickPlayInfo;
    private String extraParam;
    private String extraInfo;
    private String url;
    private String streamId;
    private String sourceId;
    private int streamType;
    private String previousVid;
    private String errorMessage;
    private String plotIntroduction;
    private String plotSummary;
    /**
     * Starts at 1.0f, so a record whose speed was never set reports 1.0.
     */
    private float playSpeed = 1.0f;
    private float aspectRatio;
    private int loopMode;
    private int definitionCode;
    private String language;
    private String reportKey;
    private Map<String, String> reportParams;
    private String definition;
    private String category;
    private long playCount;

    /**
     * Follows whether the current definition is a VIP one, with the same config fallback that
     * getCurrentDefinition applies.
     */
    public boolean useAlternateIcon() {
        return getCurrentDefinition().isVip();
    }

    /**
     * Returns the pre-auth result's resultCode, or 0 until setPreAuthResult has stored a result.
     */
    public int getPayAmount() {
        return mKtPreAuthResult == null ? 0 : mKtPreAuthResult.resultCode;
    }

    public void setDefinitionCode(int definitionCode) {
        this.definitionCode = definitionCode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * A live stream is addressed by its pid.
     */
    public boolean isLive() {
        return !TextUtils.isEmpty(pid);
    }

    /**
     * Gives the same answer as isLive, as isPidVideo does; both test only pid.
     */
    public boolean isLiveVideo() {
        return isLive();
    }

    public boolean isPidVideo() {
        return isLive();
    }

    /**
     * A live stream cannot be paused, so pausing it stops it.
     */
    public boolean shouldStopOnPause() {
        return isLive();
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Reflects setNeedCharge only; isCharged and payStatus are not consulted.
     */
    public boolean isPayRequired() {
        return needCharge;
    }

    /**
     * Where the video came from; "external" for a video another app asked for.
     */
    public void setSource(String from) {
        this.from = from;
    }

    /**
     * Returns the value stored by setSource.
     */
    public String getFrom() {
        return from;
    }

    public String getCoverTitle() {
        return coverTitle;
    }

    public void setCoverTitle(String coverTitle) {
        this.coverTitle = coverTitle;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * A position from the watch history is kept even when skipping the opening is off.
     */
    public boolean isKeepStartPosition() {
        // Reports the flag set by setFromHistory.
        return fromHistory;
    }

    /**
     * Zeroes the start and current positions; lastPosition and endPosition are not touched.
     */
    public void resetPlayPosition() {
        startPosition = 0;
        setCurrentPosition(0);
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setPrePlayTime(long prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * 1 a clip (trailer or highlight), 2 a full episode.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Clips play as previews: no danmaku.
     */
    public boolean isPreview() {
        // Only type 1 counts, so the default 0 and type 2 both give false.
        return videoType == 1;
    }

    /**
     * addFlag ORs the mode into the bit set. Mode 0 adds no bit, and mode 3 sets both bit 1 and
     * bit 2. A later call with another mode keeps the earlier mode's bits, since nothing here
     * removes them.
     */
    public void setEpisodeMode(int episodeMode) {
        this.episodeMode = episodeMode;
        // The episode entrance reads the mode as a flag (EpisodeSelectUnit, hasFlag(1)).
        addFlag(episodeMode);
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public void setHasAttachedVideo(boolean hasAttachedVideo) {
        this.hasAttachedVideo = hasAttachedVideo;
    }

    public void setAttachedVid(String attachedVid) {
        this.attachedVid = attachedVid;
    }

    public void setAttachedCid(String attachedCid) {
        this.attachedCid = attachedCid;
    }

    public void setAttachedStartPosition(long attachedStartPosition) {
        this.attachedStartPosition = attachedStartPosition;
    }

    public void setAttachedEndPosition(long attachedEndPosition) {
        this.attachedEndPosition = attachedEndPosition;
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public void setReportParams(Map<String, String> reportParams) {
        this.reportParams = reportParams;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowEpisodeTips(boolean showEpisodeTips) {
        this.showEpisodeTips = showEpisodeTips;
    }

    public void setShowPayPanel(boolean showPayPanel) {
        this.showPayPanel = showPayPanel;
    }

    public void setPayPanelShown(boolean payPanelShown) {
        this.payPanelShown = payPanelShown;
    }

    public void setVideoTrial(boolean videoTrial) {
        this.videoTrial = videoTrial;
    }

    /**
     * Reports the flag from setVideoTrial; whether a trial is running is tracked separately by
     * isTryPlaying.
     */
    public boolean isTrialEnabled() {
        return videoTrial;
    }

    /** The trial's end (or a pay answer) has asked for the pay panel, which setShowPayPanel(true) marks. */
    public boolean isTrialTimeout() {
        return showPayPanel;
    }

    public void setTrialChecking(boolean trialChecking) {
        this.trialChecking = trialChecking;
    }

    public boolean isSwitchingDefinition() {
        return switchingDefinition;
    }

    public void setSwitchingDefinition(boolean switchingDefinition) {
        this.switchingDefinition = switchingDefinition;
    }

    public boolean isSwitchingAudioTrack() {
        return switchingAudioTrack;
    }

    public void setSwitchingAudioTrack(boolean switchingAudioTrack) {
        this.switchingAudioTrack = switchingAudioTrack;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setAudioChannel(String audioChannel) {
        this.audioChannel = audioChannel;
    }

    public String getSeekTimeText() {
        return seekTimeText;
    }

    public void setSeekTimeText(String seekTimeText) {
        this.seekTimeText = seekTimeText;
    }

    public String getQuickPlayInfo() {
        return quickPlayInfo;
    }

    public void setQuickPlayInfo(String quickPlayInfo) {
        this.quickPlayInfo = quickPlayInfo;
    }

    /**
     * True once a non-empty quickPlayInfo has been stored.
     */
    public boolean isQuickPlay() {
        return !TextUtils.isEmpty(quickPlayInfo);
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * The next video is preloaded only when there is one.
     */
    public boolean isPreloadEnabled() {
        return hasNext();
    }

    public String getPreviousVid() {
        return previousVid;
    }

    public void setPreviousVid(String previousVid) {
        this.previousVid = previousVid;
    }

    /**
     * True for any non-empty message, so setting the message to null or to the empty string clears
     * the error state.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Nothing to play: no vid, cover, column or live stream.
     */
    public boolean isInvalid() {
        // All four must be empty. With vid, cid and lid empty but pid set to "p", the record is
        // live and therefore valid. cid and lid are read through their joinText getters, while vid
        // and pid are tested raw.
        return !hasVid() && TextUtils.isEmpty(getCid()) && TextUtils.isEmpty(getLid()) && !isLive();
    }

    public String getPlotIntroduction() {
        return plotIntroduction;
    }

    public void setPlotIntroduction(String plotIntroduction) {
        this.plotIntroduction = plotIntroduction;
    }

    public String getPlotSummary() {
        return plotSummary;
    }

    /**
     * Writes plotSummary, which getPlotSummary reads back; plotIntroduction is a separate field.
     */
    public void setDescription(String description) {
        this.plotSummary = description;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }
}
