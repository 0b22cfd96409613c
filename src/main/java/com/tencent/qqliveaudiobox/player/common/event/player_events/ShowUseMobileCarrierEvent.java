/*
 * Carries a single show-or-hide flag, stored from the constructor argument.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class ShowUseMobileCarrierEvent {
    public boolean mNeedShow;
    public ShowUseMobileCarrierEvent(boolean needShow) {
        this.mNeedShow = needShow;
    }
}
