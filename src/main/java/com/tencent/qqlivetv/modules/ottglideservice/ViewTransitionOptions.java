package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;

/**
 * Binds a view request to its view: the view's request manager releases the target.
 */
class ViewTransitionOptions implements RequestListener {
    private final WeakReference<View> viewRef;

    private ViewTransitionOptions(View view) {
        viewRef = new WeakReference<>(view);
    }

    static ViewTransitionOptions of(View view) {
        return new ViewTransitionOptions(view);
    }

    @Override
    public RequestManager getRequestManager() {
        View view = viewRef.get();
        return view != null ? GlideHelper.withView(view) : null;
    }

    @Override
    public void onRemoved() {
        // nothing is held for the view
    }
}
