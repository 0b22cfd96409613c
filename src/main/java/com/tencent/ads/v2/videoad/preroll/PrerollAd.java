package com.tencent.ads.v2.videoad.preroll;

import com.tencent.ads.v2.videoad.VideoAd;

/** A preroll video ad: the host may also seek within the current ad. */
public interface PrerollAd extends VideoAd {

    void seekVideo(int offset);
}
