/*
 * Immutable snapshot of trial-viewing limits built from a mutable VideoTrialInfoBuilder: callers
 * fill the builder's public fields and call build, and the constructor copies each field once. The
 * result answers the IKTVideoTrialInfo queries and adds two derived checks, isLimited and
 * hasTrial.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.pay;

import com.tencent.ktsdk.ktplayerkit.api.player.data.IKTVideoTrialInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;

/**
 * 播放过程中实时返回的试看信息，参考 {@link IKTVideoTrialInfo}
 */
public final class VideoTrialInfo implements IKTVideoTrialInfo{

    // 当前播放的vid是否限制
    public final boolean limitVid;
    // 当前播放的清晰度是否限制
    public final boolean limitDef;
    // 当前播放的语言是否限制
    public final boolean limitAudioTrack;
    // 试看时长
    public final long trialDuration;
    // 试看清晰度
    private final KTPlayerNetVideoInfo.DefnInfo defnInfo;
    // 试看语言
    private final KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo;


    /**
     * Copies the builder's fields at construction, so later changes to the builder do not affect
     * this instance; the DefnInfo and AudioTrackInfo references are shared with the builder rather
     * than duplicated.
     */
    public VideoTrialInfo(VideoTrialInfoBuilder builder) {
        limitVid = builder.limitVid;
        limitDef = builder.limitDef;
        limitAudioTrack = builder.limitAudioTrack;

        trialDuration = builder.trialDuration;
        defnInfo = builder.defnInfo;
        audioTrackInfo = builder.audioTrackInfo;
    }

    /**
     * True when any of the three limit flags is set; for example, limitDef alone makes it true
     * even when the vid itself is unrestricted.
     */
    public final boolean isLimited() {
        return limitVid || limitDef || limitAudioTrack;
    }

    /**
     * Only a strictly positive duration counts as a trial, so zero and negative values both mean
     * no trial.
     */
    public final boolean hasTrial() {
        return trialDuration > 0;
    }

    @Override
    public final KTPlayerNetVideoInfo.AudioTrackInfo getAudioTrackInfo() {
        return audioTrackInfo;
    }

    @Override
    public final KTPlayerNetVideoInfo.DefnInfo getDef() {
        return defnInfo;
    }

    @Override
    public final long getTrialDuration() {
        return trialDuration;
    }

    @Override
    public final boolean isLimitAudioTrack() {
        return limitAudioTrack;
    }

    @Override
    public final boolean isLimitDef() {
        return limitDef;
    }

    @Override
    public final boolean isLimitVid() {
        return limitVid;
    }

    @Override
    public IRawLimitInfo getLimitRawInfo() {
        return null;
    }

    /**
     * Expects defnInfo to be non-null here because getDefn is called on it directly, while a null
     * audioTrackInfo is rendered as an empty name.
     */
    @Override
    public String toString() {
        return "VideoLimitInfo{" +
                "isLimitVid=" + limitVid +
                ", isLimitDef=" + limitDef +
                ", isLimitAudioTrack=" + limitAudioTrack +
                ", trialDuration=" + trialDuration +
                ", currentDef = " + defnInfo.getDefn() +
                ", currentAudioTrack = " + (audioTrackInfo == null ? "" : audioTrackInfo.getAudioShowName()) +
                '}';
    }

    /**
     * Mutable builder whose public fields default to false, null and 0, so an untouched builder
     * yields an unlimited, trial-less instance with no definition or audio track.
     */
    public static final class VideoTrialInfoBuilder {
        public boolean limitVid;
        public boolean limitDef;
        public boolean limitAudioTrack;
        public KTPlayerNetVideoInfo.DefnInfo defnInfo;
        public KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo;
        public long trialDuration;

        public VideoTrialInfo build() {
            return new VideoTrialInfo(this);
        }
    }

}
