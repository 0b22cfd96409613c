/*
 * Pairs an int code with a success flag, both held in public, mutable fields.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.event;

public class CastStatusEvent {

    public int code;
    public boolean success;

    public CastStatusEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }

}
