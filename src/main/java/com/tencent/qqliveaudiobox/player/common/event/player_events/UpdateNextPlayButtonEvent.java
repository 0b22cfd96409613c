/*
 * Carries whether the current item is the last one, read back through isLast.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdateNextPlayButtonEvent {

    private boolean mIsLast;

    public UpdateNextPlayButtonEvent(boolean isLast) {
        mIsLast = isLast;
    }

    public boolean isLast() {
        return mIsLast;
    }
}
