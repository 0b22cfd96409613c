/*
 * Hosts a scrollable child view between optional header and footer loading views, and turns drags
 * at the child's edges into pull-to-refresh and load-more gestures. Construction reads styled
 * attributes, builds the child and the loading views through abstract factory methods, and hides
 * the loading views with negative padding. onInterceptTouchEvent decides when a drag becomes a
 * pull. onTouchEvent passes moves to updatePullPosition, which scrolls the whole layout and moves
 * the header or footer state between reset and release-to-refresh, and onTouchRelease starts the
 * refreshing listener. Callers end a refresh through headerRefreshComplete or
 * footerRefreshComplete, which animate back with ScrollRunnable on the main-thread handler while
 * offset listeners are told each step.
 */
package com.tencent.qqlive.pulltorefreshx.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.tencent.qqlive.pulltorefreshx.R;
import com.tencent.qqlive.pulltorefreshx.utils.AppContextUtils;
import com.tencent.qqlive.pulltorefreshx.utils.LogHelper;
import com.tencent.qqlive.pulltorefreshx.utils.WeakListenerRegistry;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;

/**
 * Subclasses supply the refreshable child and the loading views, and through isReadyForPullDown
 * and isReadyForPullUp decide when the child sits at an edge where a pull may begin.
 */
public abstract class BasePullToRefreshView<T extends View> extends LinearLayout {

    protected RefreshingListener refreshingListener;

    protected PullBeginListener pullBeginListener;

    protected BaseLoadingLayout headerLayout;

    protected BaseLoadingLayout footerLayout;

    protected RefreshCancelListener refreshCancelListener;

    private SmoothScrollListener smoothScrollListener;

    // 50: pulling the header, 49: pulling the footer
    protected int pullDirection;

    protected Context context;

    protected T refreshableView;

    /**
     * Mode 1 on either side disables pulling from that edge (see canStartPull), and header mode 17
     * and footer mode 33 are the modes that keep a measured loading view whose height drives
     * padding and scroll targets.
     */
    protected int headerMode = 17, footerMode = 1;

    // 17: vertical, 18: horizontal
    protected int scrollOrientation = 17;

    // 1: reset, 2: release to refresh, 4 and 8: refreshing, 16: footer refresh failed
    protected int footerState = 1, headerState = 1;

    protected int touchSlop;

    /**
     * Origin of the pull distance, taken from the first ACTION_MOVE that onTouchEvent sees after a
     * release, not from ACTION_DOWN.
     */
    private float downY, downX;

    /**
     * Set by onInterceptTouchEvent once a pull direction is chosen, and cleared on up, cancel and
     * refresh completion; while true, every later event in the gesture is intercepted.
     */
    protected boolean isBeingDragged = false;

    /**
     * Last vertical scroll applied during a drag, including the header-height base while the
     * header is refreshing; restoreScroll uses it as the header snap target and then zeroes it.
     */
    private int scrollValue;

    /**
     * Recorded on ACTION_DOWN; movePoint starts equal to it and is then advanced on the move that
     * starts the drag and on each drag move.
     */
    protected PointF downPoint = new PointF(0, 0);

    protected PointF movePoint = new PointF(0, 0);

    /**
     * Measured heights of the header and footer loading views, left at 0 when that side has no
     * measured view.
     */
    protected LoadingSizes loadingSizes = new LoadingSizes();

    protected boolean forbiddenTouchEvent = false;

    /**
     * True until the first move after a release has been recorded into downX and downY, so each
     * gesture gets a fresh origin.
     */
    private boolean needsTouchRecord = true;

    protected StateChangeListener upEventListener;

    private ScrollRunnable scrollRunnable;

    private boolean resetScrollPending = false;

    /**
     * These field initializers run after the LinearLayout constructor, so getContext() already
     * returns the context here; the values are 90dp and 140dp converted to pixels.
     */
    protected int refreshTriggerDistance = AppContextUtils.dipToPxWithContext(getContext(), 90f);
    protected int pullThreshold = AppContextUtils.dipToPxWithContext(getContext(), 140f);

    /**
     * Every smooth scroll and refresh-complete runnable is posted to this main-looper handler, so
     * state changes happen on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected WeakListenerRegistry<OffsetListener> offsetListeners = new WeakListenerRegistry<>();

    /**
     * Set when the header enters its refreshing display, and used by finishHeaderRefresh to keep
     * that display up for at least one second.
     */
    protected long lastRefreshTime = 0;

    private RefreshCompleteRunnable completeRunnable;

    /**
     * Scroll value the completion animation returns to; RefreshCompleteRunnable resets it to 0
     * after use, so a value set by setCompletePosition applies to one completion only.
     */
    private int completePosition = 0;

    public BasePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Only the smooth branch does anything. For a header pull the target is the last drag scroll
     * clamped so it never goes past the fully shown header; with headerHeight 150 and scrollValue
     * -250 the target becomes -150, while -100 stays -100. Header modes other than 17 snap to 0,
     * and a footer pull goes to footerHeight in mode 33 or to 0 otherwise.
     */
    private void restoreScroll(boolean smooth) {
        if (smooth) {
            int headerTarget = scrollValue;
            if (-loadingSizes.headerHeight > headerTarget) {
                headerTarget = -loadingSizes.headerHeight;
            }
            if (resetScrollPending) {
                headerTarget = -loadingSizes.headerHeight;
                resetScrollPending = false;
            }
            headerTarget = headerMode == 17 ? headerTarget : 0;
            int footerTarget = footerMode == 33 ? loadingSizes.footerHeight : 0;
            scrollValue = 0;
            smoothScrollTo(pullDirection == 50 ? headerTarget : footerTarget);
        }
    }

    /**
     * Mode 33 keeps, measures and adds the layout and records its height for padding. Mode 36 is
     * refused while the header is in mode 20, with a log entry and, in debuggable builds, a toast.
     * Mode 35 adds nothing, and any other value becomes 1, which disables footer pulls.
     */
    private void setFooterLoadingLayoutImpl(BaseLoadingLayout layout) {
        switch (footerMode) {
            case 36:
                if (headerMode == 20) {
                    LogHelper.info("AbstractPullToRefresh", "header 和  footer 不能同时设置为立即刷新状态！");
                    if (BasicConfig.isDebuggable()) {
                        Toast.makeText(context, "header 和  footer 不能同时设置为立即刷新状态！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    footerState = 1;
                    addFooterLayout(context, layout);
                }
                break;
            case 33:
                footerLayout = layout;
                footerLayout.setId(R.id.pulltorefreshx_loadinglayout_footer);
                measureView(footerLayout);
                loadingSizes.footerHeight = footerLayout.getMeasuredHeight();
                addFooterLayout(context, footerLayout);
                break;
            case 35:
                break;
            default:
                footerMode = 1;
                break;
        }
    }

    /**
     * Mirrors the footer setup. Mode 17 keeps, measures and inserts the layout at the top. Mode 20
     * is refused when the footer is in mode 36, and otherwise only resets the state. Modes 1 and
     * 18 add nothing, and unknown values fall back to 1 with a log entry.
     */
    private void setHeaderLoadingLayoutImpl(BaseLoadingLayout layout) {
        switch (headerMode) {
            case 1:
            case 18:
                break;
            case 17:
                headerLayout = layout;
                headerLayout.setId(R.id.pulltorefreshx_loadinglayout_header);
                measureView(headerLayout);
                loadingSizes.headerHeight = headerLayout.getMeasuredHeight();
                addHeaderLayout(context, headerLayout);
                break;
            case 20:
                if (footerMode == 36) {
                    Log.i("AbstractPullToRefresh", "header 和  footer 不能同时设置为立即刷新状态！");
                    if (BasicConfig.isDebuggable()) {
                        Toast.makeText(context, "header 和  footer 不能同时设置为立即刷新状态！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    headerState = 1;
                    addHeaderLayout(context, null);
                }
                break;
            default:
                headerMode = 1;
                LogHelper.info("AbstractPullToRefresh", "似乎使用了非头部状态，请在attr.xml中查看header_mode属性定义。");
                break;
        }
    }

    /**
     * Defaults to 17 when the attribute is absent. The LinearLayout orientation set here must be
     * in place before the child is added, because addRefreshableView chooses its layout params by
     * orientation.
     */
    private void setScrollOrientation(TypedArray attrs) {
        scrollOrientation = 17;
        if (attrs.hasValue(R.styleable.PullToRefresh_scroll_orientation)) {
            scrollOrientation = attrs.getInteger(R.styleable.PullToRefresh_scroll_orientation, 17);
        }
        if (scrollOrientation == 18) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * A delay of 0 becomes the flag passed to the footer view's onReset; the delay value itself is
     * not used for timing.
     */
    public final void footerRefreshComplete(boolean result, int delay) {
        LogHelper.info("AbstractPullToRefresh", "onFooterRefreshComplete");
        finishFooterRefresh(result, delay == 0);
    }

    protected void updateFooterPull(int scrollValue) {
        if (footerLayout != null) {
            footerLayout.setPullProgress(scrollValue);
        }
    }

    /**
     * Moving back from release-to-refresh to reset happens when a footer pull shrinks under the
     * footer height; the footer view animates back except in mode 36.
     */
    protected void resetFooter() {
        if (footerLayout != null) {
            footerState = 1;
            if (footerMode != 36) {
                footerLayout.startAnimation();
            }
        }
    }

    /**
     * Header and footer refreshes exclude each other: an active header refresh is dismissed, with
     * its cancel callback, before the footer shows refreshing.
     */
    protected void showFooterRefreshing() {
        if (null != footerLayout) {
            if (isHeaderRefreshing()) {
                dismissHeaderRefresh();
            }
            footerLayout.stopAnimation();
        }
    }

    protected void footerReleaseToRefresh() {
        if (footerLayout != null) {
            footerState = 2;
            if (footerMode != 36) {
                footerLayout.onRelease();
            }
        }
    }

    /**
     * Called after footerState has already been set, so the footer view resets with the state that
     * matches the result.
     */
    protected void setFooterState(boolean result, boolean flag) {
        if (footerLayout != null) {
            footerLayout.onReset(result, flag);
            footerLayout.setVisibility(VISIBLE);
        }
    }

    protected void updateHeaderPull(int scrollValue) {
        if (headerLayout != null) {
            headerLayout.setPullProgress(scrollValue);
        }
    }

    protected void resetHeader() {
        if (headerLayout != null) {
            headerState = 1;
            headerLayout.setVisibility(VISIBLE);
            headerLayout.startAnimation();
        }
    }

    /**
     * Ignored while the header is in reset state, so repeated completion calls after the first
     * have no effect once the runnable has run.
     */
    public final void headerRefreshComplete(boolean result, int delay) {
        if (headerState != 1) {
            finishHeaderRefresh(result, delay == 0, false);
        }
    }

    /**
     * Passes withAnimation as finishHeaderRefresh's immediately flag: true posts completion at
     * once instead of waiting out the minimum display time.
     */
    public final void headerRefreshCompleteAnimated(boolean result, int delay, boolean withAnimation) {
        if (headerState != 1) {
            finishHeaderRefresh(result, delay == 0, withAnimation);
        }
    }

    /**
     * Clears any footer refresh first, then stamps lastRefreshTime, which starts the one-second
     * minimum display timed in finishHeaderRefresh.
     */
    protected void showHeaderRefreshing() {
        if (headerLayout != null) {
            if (isFooterRefreshing()) {
                dismissFooterRefresh();
            }
            lastRefreshTime = System.currentTimeMillis();
            headerLayout.stopAnimation();
        }
    }

    protected void headerReleaseToRefresh() {
        if (headerLayout != null) {
            headerState = 2;
            headerLayout.onRelease();
        }
    }

    protected void setHeaderState(boolean result, boolean flag) {
        if (headerLayout != null) {
            headerLayout.onReset(result, flag);
            headerLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Starts a header refresh without any gesture or scrolling; it does nothing while a refresh is
     * already running or when no refreshing listener is set, so the state is only changed together
     * with the onRefresh call.
     */
    public void triggerRefresh(BaseLoadingLayout loadingLayout) {
        if (!isHeaderRefreshing() && refreshingListener != null) {
            loadingLayout.stopAnimation();
            headerState = 4;
            refreshingListener.onRefresh();
        }
    }

    /**
     * Drag distance is origin minus current position along the scroll axis. A header pull keeps
     * only the negative part, halved unless the header is taller than pullThreshold; a footer pull
     * keeps the positive part, halved. Example: origin 100, finger at 300 gives -200, which
     * becomes -100.
     */
    protected void updatePullPosition() {
        float originPos, curPos;
        if (scrollOrientation == 18) {
            originPos = downX;
            curPos = movePoint.x;
        } else {
            originPos = downY;
            curPos = movePoint.y;
        }
        boolean isPullDistanceOver = isPullDistanceOverThreshold();
        int newScrollValue = pullDirection == 50 ? Math.round(Math
                .min(originPos - curPos, 0)
                / (isPullDistanceOver ? 1.0f : 2.0f)) : Math.round(Math.max(
                originPos - curPos, 0) / 2);

        // Horizontal pulls only scroll and report the offset; header and footer states change only
        // in the vertical branch.
        if (scrollOrientation == 18) {
            scrollViewTo(this, newScrollValue, 0);
            setOffset(newScrollValue);
        } else {
            // While the header is already refreshing in mode 17, the drag is measured from the
            // fully shown header, so the content does not jump back to 0 when a new pull starts.
            int baseScoll = 4 == headerState && headerMode == 17 ? -loadingSizes
                    .headerHeight : 0;
            Log.d("ptr", "mScrollDistance.HeaderDistance = " + loadingSizes.headerHeight
                    + "newScrollValue = " + newScrollValue + " baseScoll =" + baseScoll);
            scrollValue = newScrollValue + baseScoll;
            scrollViewTo(this, 0, scrollValue);
            setOffset(scrollValue);
            switch (pullDirection) {
                case 49:
                    updateFooterPull(scrollValue);
                    // The footer threshold compares the raw drag against the footer height: with
                    // footerHeight 120, a scroll of 100 stays reset and 130 switches to
                    // release-to-refresh.
                    if (loadingSizes.footerHeight >= Math.abs(newScrollValue)) {
                        if (footerState == 2) {
                            resetFooter();
                        }
                    } else if (footerState == 1) {
                        footerReleaseToRefresh();
                    }
                    break;
                case 50:
                    updateHeaderPull(scrollValue);
                    // The header arms once the drag passes the smaller of its height and
                    // refreshTriggerDistance; with headerHeight 150 and a trigger of 180px, -100
                    // stays reset and -160 switches to release-to-refresh. The comparison ignores
                    // baseScoll.
                    if (Math.min(loadingSizes.headerHeight, refreshTriggerDistance) >= Math.abs(newScrollValue)) {
                        if (headerState == 2) {
                            resetHeader();
                        }
                    } else if (headerState == 1) {
                        headerReleaseToRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * The field is cleared only when a view with the footer id is still attached, so the id lookup
     * has to agree with the view held in the field.
     */
    protected void removeFooterLayout() {
        if (footerLayout != null) {
            View localView = findViewById(R.id.pulltorefreshx_loadinglayout_footer);
            if (localView != null) {
                removeView(footerLayout);
                footerLayout = null;
            }
        }
    }

    protected void removeHeaderLayout() {
        if (headerLayout != null) {
            View localView = findViewById(R.id.pulltorefreshx_loadinglayout_header);
            if (localView != null) {
                removeView(headerLayout);
                headerLayout = null;
            }
        }
    }

    /**
     * The layout scrolls back only when the footer had left reset and no header refresh holds the
     * scroll. A failed result leaves state 16, which isFooterReset reports and
     * dismissFooterRefresh keeps as a failure.
     */
    protected void finishFooterRefresh(boolean result, boolean flag) {
        isBeingDragged = false;
        if (footerState != 1 && !isHeaderRefreshing()) {
            smoothScrollTo(0);
        }
        footerState = result ? 1 : 16;
        setFooterState(result, flag);

    }

    protected void finishHeaderRefresh(boolean result, boolean flag, boolean immediately) {
        isBeingDragged = false;
        // Mode 20 shows no scrolling header, so completion only updates the state and the view at
        // once; a failed result keeps the header in refreshing state 4.
        if (headerMode == 20) {
            headerState = result ? 1 : 4;
            setHeaderState(result, flag);
        } else {
            // Cancels any pending completion first, so only the most recent result is applied.
            if (completeRunnable != null) {
                completeRunnable.cancel();
                completeRunnable = null;
            }
            completeRunnable = new RefreshCompleteRunnable(result, flag);
            if (immediately) {
                handler.post(completeRunnable);
            } else {
                // Example: the refreshing display began 300ms ago, so the completion is delayed
                // 700ms; after 1500ms the value is -500 and becomes 0. The upper clamp covers a
                // clock that moved backwards and gave a negative elapsed time.
                long currentTime = System.currentTimeMillis();
                long prevDelay = currentTime - lastRefreshTime;
                // keep the refreshing state visible for at least one second
                long delay = 1000 - prevDelay;
                if (delay <= 0) {
                    delay = 0;
                } else if (delay > 1000) {
                    delay = 1000;
                }
                handler.postDelayed(completeRunnable, delay > 0 ? delay : 0);
            }
        }
    }

    /**
     * Skips scrollTo when already at the target, avoiding a redundant scroll change for the same
     * position.
     */
    protected void scrollViewTo(View view, int x, int y) {
        int curX = view.getScrollX();
        int curY = view.getScrollY();
        if (curX != x || curY != y) {
            view.scrollTo(x, y);
        }
    }

    /**
     * Starts a footer refresh in code only from reset state; a failed state 16 or a running
     * refresh leaves it unchanged.
     */
    public void startFooterRefresh() {
        if (footerState == 1) {
            footerState = 4;
            showFooterRefreshing();
        }
    }

    /**
     * Negative top and bottom padding pushes the measured header and footer outside the visible
     * area, so a scrollY of -headerHeight shows the whole header. Horizontal layouts keep their
     * padding.
     */
    protected void updatePadding() {
        if (scrollOrientation == 17) {
            int headerPadding = headerMode == 17 ? -loadingSizes.headerHeight : 0;
            int footerPadding = footerMode == 33 ? -loadingSizes.footerHeight : 0;
            setPadding(0, headerPadding, 0, footerPadding);
        }
    }

    protected final void smoothScrollTo(int newScrollValue) {
        startSmoothScroll(newScrollValue, null);
    }

    /**
     * The previous animation is stopped through its flag and not removed from the queue, so it
     * runs one more frame and then calls its own end listener. No animation starts when the layout
     * is already at the target, and in that case the listener is never called.
     */
    protected final void startSmoothScroll(int scrollValue, SmoothScrollListener smoothScrollListener) {
        if (scrollRunnable != null) {
            scrollRunnable.stop();
        }
        if (scrollOrientation == 18) {
            if (getScrollX() != scrollValue) {
                scrollRunnable = new ScrollRunnable(getScrollX(), scrollValue, smoothScrollListener);
                handler.post(scrollRunnable);
            }
        } else if (getScrollY() != scrollValue) {
            scrollRunnable = new ScrollRunnable(getScrollY(), scrollValue, smoothScrollListener);
            handler.post(scrollRunnable);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When touches are forbidden neither interception nor handling happens, so events go to
        // the child or up to the parent.
        if (forbiddenTouchEvent) {
            return false;
        }

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        // Once a pull is under way, every further event in the gesture is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (canStartPull()) {
                    movePoint.y = downPoint.y = event.getY();
                    movePoint.x = downPoint.x = event.getX();
                    isBeingDragged = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Distances are measured from movePoint, which keeps its ACTION_DOWN position
                // until a drag starts. A pull begins only when the move along the scroll axis
                // exceeds both the touch slop and the move across it.
                if (canStartPull()) {
                    final float curY = event.getY();
                    final float curX = event.getX();
                    final float diff, oppositeDiff, absDiff;

                    if (scrollOrientation == 18) {
                        diff = curX - movePoint.x;
                        absDiff = Math.abs(diff);
                        oppositeDiff = Math.abs(curY - movePoint.y);
                    } else {
                        diff = curY - movePoint.y;
                        absDiff = Math.abs(diff);
                        oppositeDiff = Math.abs(curX - movePoint.x);
                    }

                    if (absDiff > touchSlop && absDiff > oppositeDiff) {
                        LogHelper.info("ptr", "isReadyForPullDown = " + isReadyForPullDown());
                        // A positive movement (down or right) opens the header and is checked
                        // first; a negative one opens the footer. Each also needs its mode not to
                        // be 1 and the child to report it is at that edge.
                        if (headerMode != 1
                                && diff >= 0.0001f && isReadyForPullDown()) {
                            movePoint.y = curY;
                            movePoint.x = curX;
                            isBeingDragged = true;
                            pullDirection = 50;
                            notifyPullBegin(true);
                        } else if (footerMode != 1
                                && diff <= -0.0001f && isReadyForPullUp()) {
                            movePoint.y = curY;
                            movePoint.x = curX;
                            isBeingDragged = true;
                            pullDirection = 49;
                            notifyPullBegin(false);
                        }
                    }
                }
                break;
        }

        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (forbiddenTouchEvent) {
            return false;
        }

        // A down event on a screen edge is refused, so the layout does not take the rest of that
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.d("ptr", "mIsBeingDragged = " + isBeingDragged + " mHeaderState =" + headerState);
                needsTouchRecord = true;
                // A release after a real pull is consumed and handled by onTouchRelease; otherwise
                // LinearLayout's default handling applies.
                if (isBeingDragged) {
                    isBeingDragged = false;
                    onTouchRelease();
                    return true;
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_DOWN:
                // Claiming the down event when a pull is possible keeps the later moves coming to
                // this view when no child consumed them.
                if (canStartPull()) {
                    movePoint.x = downPoint.x = event.getX();
                    movePoint.y = downPoint.y = event.getY();
                    return true;
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                if(needsTouchRecord) {
                    downX = event.getX();
                    downY = event.getY();
                    needsTouchRecord = false;
                }

                if (isBeingDragged) {
                    movePoint.x = event.getX();
                    movePoint.y = event.getY();
                    updatePullPosition();
                    return true;
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The up listener is told of the states before they change. An armed header or footer whose
     * refreshing listener exists starts onRefresh or onLoadMore and enters refreshing state;
     * without a listener the layout just scrolls back.
     */
    protected void onTouchRelease() {
        notifyStateChanged(pullDirection, headerState, footerState);

        if (footerState == 2 || headerState == 2) {
            if (refreshingListener != null) {

                if (pullDirection == 49){
                    refreshingListener.onLoadMore();
                } else if (pullDirection == 50) {
                    refreshingListener.onRefresh();
                }

                setRefreshingInternal(true);
                return;
            }
        }

        // A refreshing header pulled past its full height snaps back to the fully shown header
        // instead of closing; any other release scrolls to 0.
        if (4 == headerState && pullDirection == 50
                && loadingSizes.headerHeight > 0 && -getScrollY() >= loadingSizes.headerHeight) {
            restoreScroll(true);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * The id lookup makes repeated calls idempotent, and a null layout adds nothing.
     */
    protected void addFooterLayout(Context context, BaseLoadingLayout layout) {
        if (layout != null) {
            View localView = findViewById(R.id.pulltorefreshx_loadinglayout_footer);
            if (localView == null) {
                addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Index 0 puts the header above the refreshable child, which init adds first.
     */
    protected void addHeaderLayout(Context context, BaseLoadingLayout layout) {
        if (layout != null) {
            View localView = findViewById(R.id.pulltorefreshx_loadinglayout_header);
            if (localView == null) {
                addView(layout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * A zero size along the scroll axis with weight 1 lets the child fill the space left after the
     * loading views.
     */
    protected void addRefreshableView(Context context, T view) {
        if (scrollOrientation == 17) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        } else {
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    protected abstract BaseLoadingLayout createFooterLayout(Context context, int footerMode);

    protected abstract BaseLoadingLayout createHeaderLayout(Context context, int headerMode);

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected final BaseLoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public int getFooterMode() {
        return footerMode;
    }

    protected final BaseLoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public int getHeaderMode() {
        return headerMode;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Ends the footer refresh immediately, keeping a failure reported as failure, then notifies
     * the cancel listener's completion callback.
     */
    public final void dismissFooterRefresh() {
        finishFooterRefresh(footerState != 16, true);
        if (refreshCancelListener != null) {
            refreshCancelListener.onRefreshComplete();
        }
    }

    /**
     * Ends the header refresh as a failure, with its completion posted at once and not after the
     * minimum display time, then reports a cancel.
     */
    public final void dismissHeaderRefresh() {
        finishHeaderRefresh(false, true, true);
        if (refreshCancelListener != null) {
            refreshCancelListener.onRefreshCancel();
        }
    }

    /**
     * Order matters: the touch slop and orientation come first, the child is added before the
     * header and footer so the header can be inserted at index 0, modes are read after custom
     * attributes, and padding is computed last, once loading heights are measured. The TypedArray
     * is recycled after the last read.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        setVerticalScrollBarEnabled(true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        setScrollOrientation(attributes);
        this.refreshableView = createRefreshableView(context, attrs);
        this.refreshableView.setClickable(true);
        addRefreshableView(context, this.refreshableView);
        initCustomAttributes(context, attributes);
        initHeaderMode(context, attributes);
        initFooterMode(context, attributes);
        setAttribute(attributes);
        attributes.recycle();
        updatePadding();
    }

    protected void initCustomAttributes(Context context, TypedArray attributes){}

    /**
     * Horizontal layouts keep only footer mode 35 and build no footer view; vertical layouts
     * create one through the subclass factory and set it up by mode.
     */
    protected void initFooterMode(Context context, TypedArray attributes)
    {
        this.footerMode = 1;
        if (attributes.hasValue(R.styleable.PullToRefresh_footer_mode)) {
            this.footerMode = attributes.getInteger(R.styleable.PullToRefresh_footer_mode, 1);
        }
        if (this.scrollOrientation == 18) {
            if (this.footerMode != 35) {
                this.footerMode = 1;
            }
        }else {
            setFooterLoadingLayoutImpl(createFooterLayout(context, this.footerMode));
            return;
        }
    }

    /**
     * The header mode keeps its field default of 17 when the attribute is absent. Horizontal
     * layouts keep only mode 18 and create no header view, so headerHeight stays 0.
     */
    protected void initHeaderMode(Context context, TypedArray attributes)
    {
        if (attributes.hasValue(R.styleable.PullToRefresh_header_mode)) {
            this.headerMode = attributes.getInteger(R.styleable.PullToRefresh_header_mode, 17);
        }
        this.loadingSizes.headerHeight = 0;
        if (this.scrollOrientation == 18) {
            if (this.headerMode != 18) {
                this.headerMode = 1;
            }
        }else {
            setHeaderLoadingLayoutImpl(createHeaderLayout(context, this.headerMode));
            return;
        }
    }

    public boolean isFooterImmediate() {
        return 36 == footerMode;
    }

    /**
     * True only for footer state 16, the state a failed footer refresh leaves behind.
     */
    public final boolean isFooterReset() {
        return footerState == 16;
    }

    public final boolean isFooterRefreshing() {
        return footerState == 4 || footerState == 8;
    }

    public final void registerOnPullRefreshOffsetListener(OffsetListener listener) {
        offsetListeners.register(listener);
    }

    public final boolean isHeaderRefreshing() {
        return headerState == 4 || headerState == 8;
    }

    /**
     * Backgrounds are applied only for attributes that are present; the layout and the refreshable
     * child can each get their own.
     */
    protected void setAttribute(TypedArray typedArray) {
        if (typedArray.hasValue(R.styleable.PullToRefresh_inner_layout_ptr_background)) {
            setBackgroundResource(typedArray.getResourceId(R.styleable.PullToRefresh_inner_layout_ptr_background, -1));
        }
        if (typedArray.hasValue(R.styleable.PullToRefresh_refreshable_view_ptr_background)) {
            refreshableView.setBackgroundResource(typedArray.getResourceId(R.styleable.PullToRefresh_refreshable_view_ptr_background, -1));
        }
    }

    public void setCompletePosition(int completePosition) {
        this.completePosition = completePosition;
    }

    /**
     * Resets the scroll and footer height before replacing the view, so the padding recomputed at
     * the end uses only the new layout's measured height. The mode comes from the layout itself,
     * and null gives mode 1.
     */
    public void setFooterLoadingLayout(BaseLoadingLayout layout) {
        scrollViewTo(this, 0, 0);
        footerMode = layout == null ? 1 : layout.getMode();
        loadingSizes.footerHeight = 0;
        removeFooterLayout();
        setFooterLoadingLayoutImpl(layout);
        updatePadding();
    }

    /**
     * The mode is taken again from the created layout's getMode() in setFooterLoadingLayout, so a
     * factory that returns null or another mode overrides the requested value.
     */
    public void setFooterMode(int mode) {
        if (mode == footerMode) return;
        this.footerMode = mode;
        setFooterLoadingLayout(createFooterLayout(context, mode));
    }

    public void setForbiddenResponseTouchEvent(boolean forbidden) {
        this.forbiddenTouchEvent = forbidden;
    }

    /**
     * Same sequence as setFooterLoadingLayout, except that horizontal layouts only reset the
     * scroll, mode and height and never attach a header view.
     */
    public void setHeaderLoadingLayout(BaseLoadingLayout layout) {
        scrollViewTo(this, 0, 0);
        headerMode = layout == null ? 1 : layout.getMode();
        loadingSizes.headerHeight = 0;
        if (scrollOrientation == 17) {
            removeHeaderLayout();
            setHeaderLoadingLayoutImpl(layout);
        }
        updatePadding();
    }

    /**
     * Calls with the current mode return at once, so the header view is rebuilt only on a real
     * change.
     */
    public void setHeaderMode(int mode) {
        if (mode == headerMode) return;
        headerMode = mode;
        setHeaderLoadingLayout(createHeaderLayout(context, mode));
    }

    public void setISmoothScrollRunnableListener(SmoothScrollListener listener) {
        smoothScrollListener = listener;
    }

    @Override
    public void setLongClickable(boolean flag) {
        getRefreshableView().setLongClickable(flag);
    }

    /**
     * Listeners receive the negated scroll, so revealing the header (negative scroll) reports a
     * positive offset.
     */
    protected void setOffset(final int offset) {
        offsetListeners.notifyListeners(new WeakListenerRegistry.Notifier<OffsetListener>() {
            @Override
            public void onNotify(OffsetListener listener) {
                if (listener != null) {
                    listener.onOffsetChanged(-offset);
                }
            }
        });
    }

    public final void setOnPullBeginListener(PullBeginListener listener) {
        pullBeginListener = listener;
    }

    public final void setOnRefreshCancelListener(RefreshCancelListener listener) {
        refreshCancelListener = listener;
    }

    public final void setOnRefreshingListener(RefreshingListener listener) {
        refreshingListener = listener;
    }

    public void setRefreshTriggerDistance(int length) {
        refreshTriggerDistance = length;
    }

    /**
     * The snap-back runs before the states move from release-to-refresh to refreshing, because
     * restoreScroll reads pullDirection and the scroll of the drag that just ended.
     */
    protected void setRefreshingInternal(boolean animate) {
        restoreScroll(animate);
        if(footerState == 2) {
            footerState = 4;
            showFooterRefreshing();
        }
        if(headerState == 2) {
            headerState = 4;
            showHeaderRefreshing();
        }
    }

    public final void setUpEventListener(StateChangeListener listener) {
        upEventListener = listener;
    }

    protected void onRefreshEnd(){};

    /**
     * Depends only on the header's measured height, not on how far the finger moved; a header
     * taller than pullThreshold makes header pulls track the finger without halving.
     */
    protected boolean isPullDistanceOverThreshold() {
        if (loadingSizes.headerHeight > pullThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Down and move events are tracked only while at least one enabled edge can currently start a
     * pull.
     */
    protected boolean canStartPull() {
        boolean allowPullDown = headerMode != 1 && isReadyForPullDown();
        boolean allowPushUp = footerMode != 1 && isReadyForPullUp();
        return allowPullDown || allowPushUp;
    }

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public final void unregisterOnPullRefreshOffsetListener(OffsetListener listener) {
        offsetListeners.unregister(listener);
    }

    /**
     * A positive fixed height is measured exactly; otherwise the height is unspecified, so the
     * measured height is the view's own content height before any layout pass.
     */
    protected void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final int childWidthSpec = getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    protected void notifyPullBegin(boolean isHeaderPull) {
        if (pullBeginListener != null) {
            if (isHeaderPull) {
                pullBeginListener.onPullDown();
            } else {
                pullBeginListener.onPullUp();
            }
        }
    }

    protected void notifyStateChanged(int pullDirection, int headerState, int footerState) {
        if (upEventListener != null) {
            upEventListener.onStateChanged(pullDirection, headerState, footerState);
        }
    }

    public class LoadingSizes {
        public int headerHeight = 0;
        public int footerHeight = 0;
    }

    /**
     * Runs on the handler after finishHeaderRefresh: it animates back to completePosition when the
     * header is not already reset, then resets the header view and state at once without waiting
     * for the scroll.
     */
    final class RefreshCompleteRunnable implements Runnable {
        private boolean back;
        private boolean flag;

        public RefreshCompleteRunnable(boolean back, boolean flag) {
            this.back = back;
            this.flag = flag;
        }

        public void cancel() {
            BasePullToRefreshView.this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // The end callback runs onRefreshEnd and then the listener set by
            // setISmoothScrollRunnableListener when the return scroll finishes.
            if (BasePullToRefreshView.this.headerState != 1) {
                BasePullToRefreshView.this.startSmoothScroll(BasePullToRefreshView.this.completePosition, new SmoothScrollListener() {
                    @Override
                    public void onSmoothScrollEnd() {
                        BasePullToRefreshView.this.onRefreshEnd();
                        if(smoothScrollListener != null)
                            smoothScrollListener.onSmoothScrollEnd();
                    }
                });
            }
            BasePullToRefreshView.this.setHeaderState(this.back, this.flag);
            BasePullToRefreshView.this.headerState = 1;
            BasePullToRefreshView.this.completePosition = 0;
        }
    }

    public interface StateChangeListener {
        void onStateChanged(int pullDirection, int mHeaderState, int mFooterState);
    }

    public interface PullBeginListener {
        void onPullUp();
        void onPullDown();
    }

    public interface RefreshingListener {
        boolean canRefresh();
        void onRefresh();
        void onLoadMore();
    }

    public interface RefreshCancelListener {
        void onRefreshComplete();
        void onRefreshCancel();
    }

    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    public interface SmoothScrollListener {
        void onSmoothScrollEnd();
    }

    /**
     * Animates the layout's scroll from startValue to endValue over 200ms on animation frames,
     * clamped to half the layout's size along the scroll axis and reporting each step to offset
     * listeners.
     */
    final class ScrollRunnable implements Runnable {
        private SmoothScrollListener listener;
        private final Interpolator interpolator;
        private final int endValue;
        private final int startValue;
        private long startTime = -1;
        private int currentValue = -1;
        private boolean running = true;

        public ScrollRunnable(int startValue, int endValue, SmoothScrollListener listener) {
            this.startValue = startValue;
            this.endValue = endValue;
            interpolator = new AccelerateDecelerateInterpolator();
            this.listener = listener;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            // The first frame only records the start time, so the first scroll moves on the second
            // frame.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000 for 200ms. Example: after 100ms it is 500, the
                // ease curve gives 0.5, and a scroll from -200 to 0 lands at -100.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / 200;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                int deltaY = Math.round((startValue - endValue)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                currentValue = startValue - deltaY;
                if (scrollOrientation == 18) {
                    int thresholdX = Math.round(getWidth() / 2f);
                    currentValue = Math.min(thresholdX, Math.max(-thresholdX, currentValue));
                    scrollViewTo(BasePullToRefreshView.this, currentValue, 0);
                } else {
                    int thresholdY = Math.round(getHeight() / 2f);
                    currentValue = Math.min(thresholdY, Math.max(-thresholdY, currentValue));
                    scrollViewTo(BasePullToRefreshView.this, 0, currentValue);
                }
                setOffset(currentValue);
            }
            // Another frame is posted until the end value is reached or stop() is called; either
            // way the listener is called exactly once, on the final frame.
            if (running && endValue != currentValue) {
                ViewCompat.postOnAnimation(BasePullToRefreshView.this, this);
            } else {
                if(listener != null)
                    listener.onSmoothScrollEnd();
            }
        }
    }

}
