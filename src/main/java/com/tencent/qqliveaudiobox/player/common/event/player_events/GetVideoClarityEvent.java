/*
 * Event with no payload, so only its type carries meaning to receivers.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

// 获取视频清晰度
public class GetVideoClarityEvent {
    public GetVideoClarityEvent() {
    }
}
