/*
 * FrameLayout that claims every touch event for itself, so its children never receive touches.
 */
package com.tencent.ads.v2.videoad;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class TouchInterceptLayout extends FrameLayout {
    final VideoAdView videoAdView;

    TouchInterceptLayout(VideoAdView videoAdView, Context context) {
        super(context);
        this.videoAdView = videoAdView;
    }

    // Keeps every touch event away from the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true sends each event to this layout's own onTouchEvent instead of to a child.
        return true;
    }
}
