/*
 * Classifies one touch gesture by comparing each move against the down point. The first move whose
 * larger axis passes the touch slop locks the direction until the next down; later moves still
 * update the deltas. Besides the two public constants, direction can become 3 for a vertical move
 * that starts at or to the right of edgeThreshold, and 4 when the finger lifts before any lock.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollDirectionDetector {
    private static final int NONE = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int direction = NONE;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private float deltaX;
    private float deltaY;

    private float absDeltaX;
    private float absDeltaY;

    private float touchSlop;
    private boolean directionLocked;
    private float edgeThreshold = 512;

    public ScrollDirectionDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled for the device density by ViewConfiguration.
        touchSlop = configuration.getScaledTouchSlop();
    }

    public int getDirection() {
        return direction;
    }

    public void onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                absDeltaX = 0;
                absDeltaY = 0;
                directionLocked = false;
                direction = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = lastX - downX;
                deltaY = lastY - downY;
                if (!directionLocked) {
                    absDeltaX = Math.abs(deltaX);
                    absDeltaY = Math.abs(deltaY);
                    // Equal absolute deltas lock nothing. Example with a slop of 16: down at (600,
                    // 100) and a move to (610, 130) give deltas of 10 and 30, so the vertical
                    // branch locks, and since 600 >= 512 the direction becomes 3.
                    if (absDeltaX > absDeltaY) {
                        if (absDeltaX > touchSlop) {
                            directionLocked = true;
                            direction = HORIZONTAL;
                        }
                    } else if (absDeltaY > absDeltaX) {
                        if (absDeltaY > touchSlop) {
                            directionLocked = true;
                            if (downX >= edgeThreshold) {
                                direction = 3;
                            } else {
                                direction = VERTICAL;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!directionLocked) {
                    direction = 4;
                }
            // ACTION_UP falls through to here; cancel and pointer events also land on default and
            // only update lastX and lastY.
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
        }
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public float getDownX() {
        return downX;
    }

    public float getEdgeThreshold() {
        return edgeThreshold;
    }

    public void setEdgeThreshold(float edgeThreshold) {
        this.edgeThreshold = edgeThreshold;
    }
}
