package com.tencent.qqlive.qadcore.splash;

import android.app.Activity;

import com.tencent.qqlive.qadcore.view.LandingPageDelegate;

/**
 * What the splash ad decides for a landing page: its window manager is wrapped, as a web page's late
 * pop-ups must not crash the app, and a page opened from the splash gets a plain landing helper.
 */
public class SplashLandingDelegate {

    public boolean shouldHookWindowManager() {
        return true;
    }

    public LandingPageDelegate createLandingHelper(Activity activity) {
        return new LandingPageDelegate(activity);
    }
}
