package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.RetryPlayBackEvent;

/**
 * The retry control of the error layer was tapped: the retry that PayEventMgr runs.
 */
public class ErrorRetryEvent extends RetryPlayBackEvent {
}
