package com.tencent.ads.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The ad server's answer for one video.
 */
public class VideoInfo {

    /** How a midroll is triggered: 0 by the server's anchor, 1 by the player's break. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TriggerAdType {
    }
}
