package com.tencent.ads.data;

import java.io.Serializable;

/**
 * A rule from the ad response saying where in the video an anchored ad may show: the midroll
 * point, in seconds into the video.
 */
public class AnchorRuleItem implements Serializable {
    private final int time;

    public AnchorRuleItem(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
