/*
 * Video info plus a subscribed flag and a follow time.
 */
package com.tencent.smartscreen.video.api;

import androidx.annotation.Keep;

@Keep
public class KTFollowInfo extends KTVideoInfo {
    public boolean hasSubscribed;

    /**
     * 订阅时间(收藏时间)
     */
    public long followTime;
}
