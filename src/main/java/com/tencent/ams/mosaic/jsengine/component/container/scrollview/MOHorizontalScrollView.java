/*
 * Extends HorizontalScrollView to forward scroll offset changes and the end of a nested scroll to
 * a single MOScrollChangeListener; until a listener is set, both events are ignored.
 */
package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MOHorizontalScrollView extends HorizontalScrollView {
    private MOScrollChangeListener mOnScrollChangeListener;

    public MOHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super first runs the framework's own scroll-change handling before the listener
        // sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollStop(this);
        }
    }

    public void setOnScrollChangeListener(MOScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }
}
