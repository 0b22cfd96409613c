/*
 * Returns a new MotionEvent.obtain copy with only its action changed; the source event is left
 * untouched.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.view.MotionEvent;

public class MotionEventHelper {
    public static MotionEvent copyWithAction(MotionEvent event, int action) {
        final MotionEvent copy = MotionEvent.obtain(event);
        copy.setAction(action);
        return copy;
    }
}
