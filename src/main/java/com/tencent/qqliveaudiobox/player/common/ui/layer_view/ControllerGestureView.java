/*
 * Interprets touches over the player controls. Every event first goes to a
 * ScrollDirectionDetector. While gestures are on and isPlayingNow is false, the view claims the
 * whole stream, lets children see it, and turns the detected direction into GestureListener
 * scroll, tap and double-tap calls. Scroll amounts are per-event differences of the drag as a
 * fraction of the view size, measured from a lastPosition baseline that both axes share and that
 * each DOWN resets. In the other mode, a stream the children do not consume is cancelled for them
 * and re-sent to a competition view, in its own coordinates, until UP or CANCEL.
 */
package com.tencent.qqliveaudiobox.player.common.ui.layer_view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.MotionEventHelper;
import com.tencent.qqliveaudiobox.basicapi.ScrollDirectionDetector;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.business.GestureListener;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

/**
 * Touch overlay that turns drags and taps into GestureListener calls while gestures are enabled
 * and the player is not in audio-player mode (PlayerContext.isPlayingNow). Otherwise a gesture its
 * children refuse is handed to the competition view.
 */
public class ControllerGestureView extends RelativeLayout {

    /**
     * Only its isPlayingNow result is read; while this is null, the mode depends on gestureEnabled
     * alone.
     */
    private PlayerContext playerContext;
    /**
     * Receives every event at the top of dispatchTouchEvent, in both modes, so its down point,
     * deltas and direction are current when the switch reads them.
     */
    private ScrollDirectionDetector gestureHelper;
    /**
     * 手势逻辑生效总开关
     */
    private boolean gestureEnabled = false;
    private GestureListener gestureListener;

    /**
     * Set in onLayout; while either is zero, the matching delta method returns 0 instead of
     * dividing by the size.
     */
    private int viewWidth, viewHeight;

    /**
     * Reset to false on DOWN and otherwise rewritten only when this view's onTouchEvent runs.
     */
    private boolean touchHandled;

    /**
     * Moves raw screen coordinates into the competition view's coordinates: the negated top-left
     * of its global visible rect, zeroed when a forwarded stream ends.
     */
    private float competitionOffsetX, competitionOffsetY;
    // 事件竞争者
    private View competitionView;

    /**
     * Set when children refuse an event in non-gesture mode and cleared on UP or CANCEL; while
     * set, every event goes straight to competitionView.
     */
    private boolean competing;

    /**
     * Bound to the main looper so the single-tap runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 双击等待时长
     */
    private long clickDelayTime;

    /**
     * 点击次数计数
     */
    private int tapCount;

    /**
     * -10 means no baseline yet, so the next delta call stores its current ratio and returns 0.
     */
    private float lastPosition = -10;

    /**
     * Runs only if no second tap arrives within clickDelayTime, so a lone tap is reported as a
     * single tap (play/pause) after that wait.
     */
    private Runnable resetTapRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the count means the next tap starts a fresh single/double decision.
            tapCount = 0;
            if (null != gestureListener) {
                gestureListener.onPlayPauseToggle();
            }
        }
    };

    public ControllerGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 计算水平位移的增量
     */
    private float computeHorizontalDelta() {
        if (viewWidth == 0) {
            return 0;
        }
        // A drag across the whole width counts as 1.2 widths of travel. Example: width 1000 and
        // deltaX 120 then 240 give ratios 0.1 then 0.2, so the first call returns 0 and the second
        // returns 0.1.
        float totalScrollWidth = 1.2f * viewWidth;
        float relativeScrollDelta = gestureHelper.getDeltaX() / totalScrollWidth;
        if (lastPosition == -10) {
            lastPosition = relativeScrollDelta;
        }
        float deltaDiff = relativeScrollDelta - lastPosition;
        lastPosition = relativeScrollDelta;
        return deltaDiff;
    }

    /**
     * 计算垂直位移的增量
     */
    private float computeVerticalDelta() {
        if (viewHeight == 0) {
            return 0;
        }
        // The full height counts as 0.84 heights of travel, and the result is negated so that a
        // falling deltaY gives a positive value. Example: height 500 and deltaY 0 then -42 give
        // ratios 0 then -0.1, so the calls return 0 then 0.1.
        float totalScrollHeight = 0.84f * viewHeight;
        float relativeScrollDelta = gestureHelper.getDeltaY() / totalScrollHeight;
        if (lastPosition == -10) {
            lastPosition = relativeScrollDelta;
        }
        float deltaDiff = relativeScrollDelta - lastPosition;
        lastPosition = relativeScrollDelta;
        return deltaDiff * -1;
    }

    private void init(Context context) {
        gestureHelper = new ScrollDirectionDetector(context);

        // 400 ms is the default wait for a second tap; setClickDelayTime overrides it.
        clickDelayTime = 400L;
    }

    /**
     * When this is true, gesture handling is bypassed and events take the competition path.
     */
    private boolean isPlayerActive() {
        return playerContext != null && playerContext.isPlayingNow();
    }

    private boolean isWithinTouchArea(MotionEvent ev) {
        // With isHomeEnabled false, vertical drags are reported only while the view-local y is at
        // least 200 and at most the screen height minus 200; horizontal drags and scroll ends are
        // not limited.
        if (!AppConfig.getInstance().isHomeEnabled()) {
            float y = ev.getY();
            return y >= 200 && y <= DisplayUtils.getScreenHeight() - 200;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureHelper.onTouchEvent(ev);

        if (gestureEnabled && !isPlayerActive()) {
            // Children see the event first; handled then decides whether the gesture callbacks
            // below run.
            boolean handled = super.dispatchTouchEvent(ev);
            // Consumption by this view's own onTouchEvent does not count as handled, so those
            // events still reach the callbacks.
            if (touchHandled) {
                handled = false;
            }

            // 方向: 1 水平滑动, 2 和 3 垂直滑动, 4 未滑动
            switch (ev.getAction()) {
                // DOWN resets the position sentinel and the own-handled flag. A press left of the
                // edge threshold, half the width, goes to onLeftScrollStart (readies the brightness drag).
                case MotionEvent.ACTION_DOWN:
                    lastPosition = -10;
                    touchHandled = false;
                    if (null != gestureListener) {
                        if (gestureHelper.getDownX() < gestureHelper.getEdgeThreshold()) {
                            gestureListener.onLeftScrollStart();
                        } else {
                            gestureListener.onRightScrollStart();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!handled) {
                        // Detector direction 1 sends horizontal deltas, 3 sends right-side
                        // vertical deltas and 2 sends left-side vertical deltas.
                        if (gestureHelper.getDirection() == 1) {
                            if (null != gestureListener) {
                                gestureListener.onHorizontalScroll(computeHorizontalDelta());
                            }
                        } else if (gestureHelper.getDirection() == 3) {
                            if (null != gestureListener && isWithinTouchArea(ev)) {
                                gestureListener.onRightScroll(computeVerticalDelta());
                            }
                        } else if (gestureHelper.getDirection() == 2) {
                            if (null != gestureListener && isWithinTouchArea(ev)) {
                                gestureListener.onLeftScroll(computeVerticalDelta());
                            }
                        }
                    }
                    break;
                // A cancelled drag still reports its last delta as a scroll end, but a cancelled
                // tap is not counted.
                case MotionEvent.ACTION_CANCEL:
                    if (!handled) {
                        if (gestureHelper.getDirection() == 1) {
                            if (null != gestureListener) {
                                gestureListener.onHorizontalScrollEnd(computeHorizontalDelta());
                            }
                        } else if (gestureHelper.getDirection() == 3) {
                            if (null != gestureListener) {
                                gestureListener.onRightScrollEnd(computeVerticalDelta());
                            }
                        } else if (gestureHelper.getDirection() == 2) {
                            if (null != gestureListener) {
                                gestureListener.onLeftScrollEnd(computeVerticalDelta());
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!handled) {
                        // Direction 4 is a tap. Example: the first UP sets tapCount to 1 and posts
                        // resetTapRunnable; a second UP within clickDelayTime raises it to 2,
                        // removes the runnable and reports onDoubleTap instead of play/pause.
                        if (gestureHelper.getDirection() == 4) {
                            tapCount++;
                            if (tapCount >= 2) {
                                tapCount = 0;
                                handler.removeCallbacks(resetTapRunnable);
                                if (null != gestureListener) {
                                    gestureListener.onDoubleTap();
                                }
                            } else {
                                if (null != gestureListener) {
                                    handler.postDelayed(resetTapRunnable, clickDelayTime);
                                }
                            }
                        } else if (gestureHelper.getDirection() == 1) {
                            if (null != gestureListener) {
                                gestureListener.onHorizontalScrollEnd(computeHorizontalDelta());
                            }
                        } else if (gestureHelper.getDirection() == 3) {
                            if (null != gestureListener) {
                                gestureListener.onRightScrollEnd(computeVerticalDelta());
                            }
                        } else if (gestureHelper.getDirection() == 2) {
                            if (null != gestureListener) {
                                gestureListener.onLeftScrollEnd(computeVerticalDelta());
                            }
                        }
                    }
                    break;
            }

            // Claiming every event keeps MOVE and UP arriving even when no child wanted the DOWN.
            return true;
        }

        // Once competing, each event is copied with its own action, relocated and forwarded, and
        // true keeps the rest of the stream coming here.
        if (competing) {
            if (competitionView != null) {
                MotionEvent extraEvent = MotionEventHelper.copyWithAction(ev, ev.getAction());
                // Example: a visible rect at (100, 50) and a raw touch at (300, 200) give (200,
                // 150) in the competition view.
                extraEvent.setLocation(ev.getRawX() + competitionOffsetX, ev.getRawY() + competitionOffsetY);
                competitionView.dispatchTouchEvent(extraEvent);
            }
            // Ending the stream clears the flag and offsets, so the next DOWN tries the children
            // again.
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                competing = false;
                competitionOffsetX = 0;
                competitionOffsetY = 0;
            }
            return true;
        }

        boolean result = super.dispatchTouchEvent(ev);
        // The children and this view refused the event, so they get a CANCEL copy and the
        // competition view gets the same point as a fresh DOWN, whatever the original action was.
        if (!result && competitionView != null) {
            competing = true;
            super.dispatchTouchEvent(MotionEventHelper.copyWithAction(ev, MotionEvent.ACTION_CANCEL));
            Rect touchRect = new Rect();
            // The offset is taken once, at takeover, and is not recomputed while the stream lasts.
            competitionView.getGlobalVisibleRect(touchRect);
            competitionOffsetX = -touchRect.left;
            competitionOffsetY = -touchRect.top;

            MotionEvent extraEvent = MotionEventHelper.copyWithAction(ev, MotionEvent.ACTION_DOWN);
            extraEvent.setLocation(ev.getRawX() + competitionOffsetX, ev.getRawY() + competitionOffsetY);
            competitionView.dispatchTouchEvent(extraEvent);

            result = true;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Caches the size for the delta methods and moves the left/right split tested on DOWN on
        // every layout pass.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // 以宽度的一半作为左右分界
        gestureHelper.setEdgeThreshold(0.5f * viewWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records whether RelativeLayout's own handling consumed the event, for dispatchTouchEvent
        // to read after the children pass.
        touchHandled = super.onTouchEvent(event);
        return touchHandled;
    }

    public void setClickDelayTime(long clickDelayTime) {
        this.clickDelayTime = clickDelayTime;
    }

    /**
     * With null, events the children reject are not forwarded and dispatchTouchEvent returns
     * false.
     */
    public void setCompetitionView(View view) {
        competitionView = view;
    }

    /**
     * Checked on every event, so a change takes effect within a stream already in progress.
     */
    public void setGestureEnable(boolean usable) {
        gestureEnabled = usable;
    }

    public void setOnGestureEventListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setPlayerContext(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

}
