package com.tencent.ads.v2.normalad.pause;

/** The pause ad as a player ad type. */
public interface IPauseAdView {
}
