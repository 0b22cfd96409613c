/*
 * Closes the pause ad when the activity it sits in is destroyed. As application activity callbacks
 * it hears about every activity, and it ignores every other lifecycle event.
 */
package com.tencent.ads.v2.normalad.pause;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class PauseAdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final PauseAdView adView;

    PauseAdLifecycleCallbacks(PauseAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The check is by identity with the view's context, so only the view's own activity closes
        // it; a view built on a context that is not an activity is never closed here.
        if (activity == adView.getContext()) {
            adView.close();
        }
    }

    /**
     * The remaining events need nothing from the pause ad, so their bodies are empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
