package com.tencent.ads.v2.videoad;

import java.util.Map;

/** A player ad that plays video ads (preroll, midroll): the host tells it how the ad video goes. */
public interface VideoAd {

    /** Why an ad was skipped. */
    enum SkipCause {
        USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, APP_CLOSE, PLAY_FAILED, PLAY_STUCK, FORCE_SKIP, OTHER_REASON
    }

    int getVideoDuration();

    boolean isWarnerVideo();

    void informAdPrepared();

    void informAdPlaying();

    void informAdFinished();

    void informAdSkipped(SkipCause cause);

    void informVideoPlayed();

    void informVideoResumed();

    void informVideoFinished();

    void triggerInstantUIStrategy(Map<String, Object> strategies);
}
