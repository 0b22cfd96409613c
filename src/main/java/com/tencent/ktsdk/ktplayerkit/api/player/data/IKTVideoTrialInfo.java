package com.tencent.ktsdk.ktplayerkit.api.player.data;

/**
 * 试看信息: what a paid video limits, and how long it may be watched.
 */
public interface IKTVideoTrialInfo {
    /**
     * The limit as the server sent it.
     */
    interface IRawLimitInfo {
    }

    IRawLimitInfo getLimitRawInfo();

    KTPlayerNetVideoInfo.AudioTrackInfo getAudioTrackInfo();

    KTPlayerNetVideoInfo.DefnInfo getDef();

    long getTrialDuration();

    boolean isLimitAudioTrack();

    boolean isLimitDef();

    boolean isLimitVid();
}
