package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.data.VideoInfo;

/** Turns the parsed server answer into the ad flow's response (an AdResponse or an ErrorCode). */
public interface LivesResponseConverter {
    Object convertResponse(LivesRequest request, VideoInfo info);
}
