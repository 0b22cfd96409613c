package com.tencent.ads.v2.videoad.midroll;

import com.tencent.ads.service.AdResponse;

/** What a midroll offers beyond the video ad view: taking a response that joined the anchor ad. */
public interface MidrollAdContract {
    void applyAnchorResponse(AdResponse response, boolean fromAnchorAd);
}
