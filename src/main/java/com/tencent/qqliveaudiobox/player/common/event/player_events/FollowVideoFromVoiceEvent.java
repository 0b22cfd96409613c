/*
 * Event object carrying one flag, set at construction, for whether the video is followed.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

/**
 * 语音上报是否关注视频
 */
public class FollowVideoFromVoiceEvent {

    public boolean isFollowed;

    public FollowVideoFromVoiceEvent(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }
}
