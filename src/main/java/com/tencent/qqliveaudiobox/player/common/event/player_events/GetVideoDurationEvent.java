/*
 * Holder for one long duration, set in the constructor and read back through getDuration.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class GetVideoDurationEvent {
    private long mDuration = 0;

    public GetVideoDurationEvent(long duration) {
        mDuration = duration;
    }


    public long getDuration() {
        return mDuration;
    }


}
