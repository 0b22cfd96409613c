/*
 * Carries a new title string as given, with no null or empty check.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdateTitleEvent {
    public String mTitle;

    public UpdateTitleEvent(String title) {
        mTitle = title;
    }
}
