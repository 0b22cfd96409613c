/*
 * Makes a LinearLayout that can be focused yet never reports or accepts focus: findFocus always
 * returns null and requestFocus always returns false. A focus request made outside touch dispatch,
 * such as from key navigation, calls OnceToast.showToastOnce; one made during a touch only fails
 * silently.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqliveaudiobox.uicomponent.utils.OnceToast;

public class NoFocusLinearLayout extends LinearLayout
{
    private int lastTouchAction = -1;

    public NoFocusLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public View findFocus()
    {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        try
        {
            // Holds the action only while the event is being dispatched, so requestFocus can tell
            // a touch-driven request from any other.
            lastTouchAction = ev.getAction();
            return super.dispatchTouchEvent(ev); //call super to finish dispatching
        }
        finally
        {
            // Reset in finally so the flag returns to -1 even if a child throws during dispatch.
            lastTouchAction = -1;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect)
    {
        if(lastTouchAction == -1)
        {
            OnceToast.showToastOnce();
        }
        return false;
    }

}
