package com.tencent.qqliveaudiobox.player.common.ui.video_cast.event;

/**
 * The next control of the cast screen was tapped.
 */
public class CastNextClickEvent {
}
