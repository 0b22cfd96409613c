/*
 * Extends NestedScrollView and relays its scroll changes and nested-scroll stops to an
 * MOScrollChangeListener, which stays null and silent until it is set.
 */
package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class MOVerticalScrollView extends NestedScrollView implements
        NestedScrollView.OnScrollChangeListener {
    private MOScrollChangeListener mOnScrollChangeListener;

    public MOVerticalScrollView(Context context) {
        super(context);
        // Registers this view as its own NestedScrollView listener; because the view does not
        // implement MOScrollChangeListener, overload resolution picks the inherited setter, not
        // the one below.
        this.setOnScrollChangeListener(this);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
            int oldScrollX, int oldScrollY) {
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollStop(this);
        }
    }

    /**
     * Only replaces the relay target, so the self-registration from the constructor stays in
     * place.
     */
    public void setOnScrollChangeListener(MOScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }
}
