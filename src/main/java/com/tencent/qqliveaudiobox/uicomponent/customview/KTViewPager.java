package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home's channel pager: a ViewPager whose pages follow the tabs, and that a swipe turns only
 * while swiping is enabled.
 */
public class KTViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public KTViewPager(Context context) {
        super(context);
    }

    public KTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
