/*
 * Mutable boolean box; with no constructor, value starts false.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

public class BooleanHolder {
    public boolean value;
}
