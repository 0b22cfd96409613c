/*
 * Reports each ACTION_DOWN to an optional listener before normal dispatch. AudioSearchFragment
 * uses this to hide the keyboard on any touch in the content area.
 */
package com.tencent.qqliveaudiobox.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SearchContentView extends RelativeLayout {

    private OnTouchDownListener touchDownListener;

    public SearchContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener runs first, but the event is still dispatched normally, so children get the
        // touch as usual. With no listener the view behaves like a plain RelativeLayout.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchDownListener(OnTouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

}
