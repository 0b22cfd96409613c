package com.tencent.qqlive.ad.manager;

import com.tencent.qqlive.qadcore.splash.SplashLandingDelegate;

/**
 * Entry point of the QAd core: hands out the splash ad's landing delegate.
 */
public final class QADManager {
    private static final SplashLandingDelegate SPLASH_DELEGATE = new SplashLandingDelegate();

    private QADManager() {
    }

    public static SplashLandingDelegate getSplashDelegate() {
        return SPLASH_DELEGATE;
    }
}
