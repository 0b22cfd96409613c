/*
 * Carries a follow state plus a type code, TYPE_SUBCRIBE (0) or TYPE_FOLLOW (1); the constructor
 * stores either value unchecked.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class FollowVideoFromOutsideEvent {
    public boolean isFollowed;
    public int type;

    public FollowVideoFromOutsideEvent(boolean isFollowed, int type) {
        this.isFollowed = isFollowed;
        this.type = type;
    }

    public static final int TYPE_SUBCRIBE = 0;
    public static final int TYPE_FOLLOW = 1;
}
