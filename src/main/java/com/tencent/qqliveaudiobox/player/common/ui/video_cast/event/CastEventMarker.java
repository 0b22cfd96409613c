/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.event;

public class CastEventMarker {
}
