/*
 * Acts as one listener object for a view's click, long-click, focus and hover callbacks and
 * forwards each to a separately set listener, any of which may be null. Click and long-click calls
 * are wrapped in EventCollector before and after hooks, so reporting happens even when no listener
 * is set.
 */
package com.tencent.qqlivetv.uikit.utils;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class ViewListenerDelegate implements View.OnClickListener, View.OnLongClickListener,
        View.OnFocusChangeListener, View.OnHoverListener {

    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnHoverListener hoverListener;
    private View.OnLongClickListener longClickListener;

    @Override
    public void onClick(View v) {
        // The before hook runs ahead of the listener and the after hook behind it, whether or not
        // a listener exists.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (hoverListener != null) {
            return hoverListener.onHover(v, event);
        }
        // Without a listener the hover event is reported as not consumed.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        EventCollector.getInstance().onViewLongClickedBefore(v);
        // Stays false when no listener is set, so the long click is not consumed.
        boolean result = false;
        if (longClickListener != null) {
            result = longClickListener.onLongClick(v);
        }
        EventCollector.getInstance().onViewLongClicked(v);
        return result;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnHoverListener(View.OnHoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
