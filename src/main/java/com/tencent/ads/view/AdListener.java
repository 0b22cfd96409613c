package com.tencent.ads.view;

/**
 * What the host player hears from a video ad view (set with AdRequest.setAdListener).
 */
public interface AdListener {

    /** The device string sent with the ad request. */
    String getDevice();
}
