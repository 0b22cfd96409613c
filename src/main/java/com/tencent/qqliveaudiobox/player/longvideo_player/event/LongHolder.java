/*
 * Mutable long box; with no constructor, value starts at zero.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

public class LongHolder {
    public long value;
}
