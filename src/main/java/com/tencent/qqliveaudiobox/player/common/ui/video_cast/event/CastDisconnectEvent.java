/*
 * Empty class with no fields or methods; instances differ only by type.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.event;

public class CastDisconnectEvent {
}
