package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

/**
 * What a view request is bound to: the lifecycle of the owner that hosts its view.
 */
abstract class ViewTransitionOptions implements RequestListener {
    static ViewTransitionOptions of(View view) {
        return LifecycleProvider.forView(view);
    }
}
