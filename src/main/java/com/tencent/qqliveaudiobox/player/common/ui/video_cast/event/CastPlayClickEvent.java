package com.tencent.qqliveaudiobox.player.common.ui.video_cast.event;

/**
 * The play control of the cast screen was tapped.
 */
public class CastPlayClickEvent {
}
