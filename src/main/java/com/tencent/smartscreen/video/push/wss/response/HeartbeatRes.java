/*
 * Holds a heartbeat message, carrying only its type and category.
 */
package com.tencent.smartscreen.video.push.wss.response;

import androidx.annotation.Keep;

@Keep
public class HeartbeatRes {
    public String type;
    public String category;
}
