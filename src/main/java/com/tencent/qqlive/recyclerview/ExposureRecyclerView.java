/*
 * Reports which adapter positions have newly come into view each time scrolling settles, and finds
 * the first and last items that are at least 0.67 visible. A scroll listener calls checkExposure
 * when the state turns idle, and checkExposure posts exposureCheckTask only while a listener is
 * set. That task compares the current visible window with the window saved by the previous run in
 * lastFirstPosition and lastVisibleCount, and hands the new positions to the listener. Only a
 * LinearLayoutManager or a subclass of it is handled: with any other layout manager, nothing is
 * reported and both scope methods return NO_POSITION.
 */
package com.tencent.qqlive.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.pulltorefreshx.utils.VisiblePositionProvider;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.ExposureUtils;

import java.util.ArrayList;

/**
 * 支持曝光检测
 */
public class ExposureRecyclerView extends RecyclerView implements VisiblePositionProvider {
    private OnListItemsExposureListener exposureListener;
    /**
     * -1 means no check has run yet, and then every visible position counts as exposed.
     */
    private int lastFirstPosition = -1;
    private int lastVisibleCount = 0;
    /**
     * Runs later from the view's message queue, not inside the scroll callback, and reads and
     * rewrites the saved window on every run.
     */
    private Runnable exposureCheckTask = new Runnable() {
        @Override
        public void run() {
            LayoutManager layoutManager = getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            // The window is taken as visibleCount consecutive positions starting at
            // firstVisiblePosition, even when some views between the first and last visible items
            // fail isItemVisible.
            int visibleCount = countVisibleItems(linearLayoutManager);
            ArrayList<Integer> exposedPositions = new ArrayList<Integer>();
            for (int i = 0; i < visibleCount; i++) {
                // A position is reported only when it lies outside the saved window. Example: the
                // old window is first 3, count 4 (positions 3..6) and the new one is first 5,
                // count 4 (positions 5..8); 5 and 6 are skipped and [7, 8] is reported.
                if (lastFirstPosition < 0 || lastVisibleCount <= 0 ||
                        (firstVisiblePosition + i) < lastFirstPosition ||
                        (firstVisiblePosition + i) >= (lastFirstPosition + lastVisibleCount)) {
                    exposedPositions.add(firstVisiblePosition + i);
                }
            }
            if (!StringUtils.isCollectionEmpty(exposedPositions) && exposureListener != null) {
                exposureListener.onItemsExposed(exposedPositions);
            }
            // Saved even when nothing was reported, so the next settle is compared against this
            // window.
            lastFirstPosition = firstVisiblePosition;
            lastVisibleCount = visibleCount;
        }
    };

    public ExposureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public interface OnListItemsExposureListener {
        void onItemsExposed(ArrayList<Integer> exposedPositions);
    }

    private void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state triggers a check, so positions passed over while dragging or
                // settling are not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkExposure();
                }
            }
        });
    }

    /**
     * Compares the on-screen part of the child, as filled in by getGlobalVisibleRect, with its
     * full size. Example: a 100x300 child with 100x200 showing gives 0.667, which is below 0.67,
     * so it fails.
     */
    private boolean isViewVisibleRatio(View child, double ratio) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        int rectArea = rect.width() * rect.height();
        int viewArea = child.getWidth() * child.getHeight();
        if (((double)rectArea / (double)viewArea) >= ratio) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Public so that callers can also trigger a check after the data changes without any scroll.
     */
    public void checkExposure() {
        if (exposureListener != null) {
            post(exposureCheckTask);
        }
    }

    @Override
    public int getFirstScopeVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int end = linearLayoutManager.findLastVisibleItemPosition();
        // Scans forward over the inclusive first..last visible range and returns the adapter position of the first child
        // that is at least 0.67 visible. Partly clipped leading items are skipped.
        for (int i = start; i <  end + 1; i++) {
            View child = layoutManager.findViewByPosition(i);
            if (child != null &&
                    isViewVisibleRatio(child, 0.67)) {
                return getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getLastScopefVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int end = linearLayoutManager.findLastVisibleItemPosition();
        // Mirror of the forward scan: walks back from the last visible position and returns the
        // last child that is at least 0.67 visible.
        for (int i = end; i >= start; i--) {
            View child = layoutManager.findViewByPosition(i);
            if (child != null &&
                    isViewVisibleRatio(child, 0.67)) {
                return getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void setOnListItemsExposureListener(OnListItemsExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    /**
     * Protected so that subclasses can change what counts. With no items, both find calls return
     * NO_POSITION, the single lookup at -1 yields null, and the count is 0.
     */
    protected int countVisibleItems(LinearLayoutManager linearLayoutManager) {
        int count = 0;
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int end = linearLayoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end ; i++) {
            if (isItemVisible(linearLayoutManager.findViewByPosition(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * item可见性 判断逻辑
     *
     * @param item the item to check
     * @return if item is visible to the user
     */
    protected boolean isItemVisible(final View item) {
        Rect displayFrame     = new Rect();

        // Null, INVISIBLE and GONE items are never counted.
        if (item == null || item.getVisibility() != VISIBLE ) {
            return false;
        }

        if( this == item )
            return true;

        // The rect filled by ExposureUtils is tested against this view's local bounds.
        // Rect.intersect returns true only on overlap, and it also shrinks displayFrame, which is
        // not read afterward.
        ExposureUtils.computeViewRect(this, item, displayFrame);

        return displayFrame.intersect(0, 0, getWidth(), getHeight());
    }
}
