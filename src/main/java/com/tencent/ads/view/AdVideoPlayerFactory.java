package com.tencent.ads.view;

/** Makes the players an ad view may use for its videos; the host hands one in. */
public interface AdVideoPlayerFactory {
}
