package com.tencent.ads.v2.videoad;

import java.util.Map;

/** A player ad that plays video ads (preroll, midroll): the host tells it how the ad video goes. */
public interface VideoAd {

    /** Why an ad was skipped. */
    enum SkipCause {
        USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, APP_CLOSE, PLAY_FAILED, PLAY_STUCK, FORCE_SKIP, OTHER_REASON;

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    int getVideoDuration();

    int getCurrentPlayPosition();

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
