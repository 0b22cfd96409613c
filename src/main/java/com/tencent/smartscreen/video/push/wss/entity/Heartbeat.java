/*
 * Heartbeat settings read from Config: a period and a failure count.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class Heartbeat {
    public int period;
    public int failNum;
}
