/*
 * Holds the heartbeat settings; Keep stops code shrinking from removing or renaming it.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class Config {
    public Heartbeat heartbeat;
}
