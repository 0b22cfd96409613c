/*
 * Carries one flag telling whether the video is now followed.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class FollowVideoEvent {
    public boolean isFollowed;

    public FollowVideoEvent(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }
}
