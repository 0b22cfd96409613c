/*
 * Carries an introduction type code, 1 for TYPE_LANMU_INTRODUCTIONU or 2 for
 * TYPE_COVER_INTRODUCTIONU, stored unchecked.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdatePlotIntroductionEvent {
    public static final int TYPE_LANMU_INTRODUCTIONU = 1;
    public static final int TYPE_COVER_INTRODUCTIONU = 2;
    private int mType;

    public UpdatePlotIntroductionEvent(int type) {
        this.mType = type;
    }
}
