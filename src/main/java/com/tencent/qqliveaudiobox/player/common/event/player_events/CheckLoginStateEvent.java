/*
 * Event holding an int code for where a login state check came from.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckLoginStateEvent {
    public int from;

    public CheckLoginStateEvent(int from) {
        this.from = from;
    }

    /**
     * SOURCE retention means From is dropped at compile time, so only the int constant AD is
     * usable at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {
        int AD = 1;
    }
}
