/*
 * Watches a RecyclerView laid out by a LinearLayoutManager and calls the subclass's onReachStart
 * or onReachEnd once scrolling comes to rest at an edge. onScrolled records the direction of the
 * last real movement on each axis, and onScrollStateChanged combines that direction with the
 * visible positions and the first child's offset when the list goes idle. Each edge callback is
 * throttled by its own DurationChecker.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.listener;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.DurationChecker;

public abstract class EdgeScrollListener extends RecyclerView.OnScrollListener {
    // 扫描频控
    private DurationChecker startLoader;
    private DurationChecker endLoader;

    // 上一次滑动方向是向上还是向下滑动
    private int lastDy;
    // 上一次滑动方向是向左还是向右滑动
    private int lastDx;
    protected LinearLayoutManager layoutManager;

    public EdgeScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        startLoader = new DurationChecker();
        endLoader = new DurationChecker();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Checks run only when the list goes idle, not on every frame of a drag or fling.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // This is one past the last visible index. For example, a first position of 10 with 5
        // children gives 15, which equals totalItemCount when the last item is shown.
        int lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount;
        View firstView = layoutManager.getChildAt(0);
        int padding = 0;
        if (firstView != null) {    //第一个可见item的View
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstView.getLayoutParams();
            // This is the offset of the first child's top edge beyond its top margin, so 0 means
            // the first visible item sits flush with the top.
            padding = firstView.getTop() - layoutParams.topMargin;
        }

        int paddingLeft = 0;
        if (firstView != null) {    //第一个可见item的View
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstView.getLayoutParams();
            paddingLeft = firstView.getLeft() - layoutParams.leftMargin;
        }
        // End fires when neither axis last moved backward and the visible range
        // reaches 90% of totalItemCount (50 items: 45 or more), or when every item is visible from
        // position 0 with no offset.
        if (((lastDy >= 0 && lastDx >= 0) && lastVisibleItemPosition >= totalItemCount*0.9f) || (firstVisibleItemPosition == 0 && lastVisibleItemPosition == totalItemCount && padding == 0)) {
            // A throttled end callback returns from the method, so the start check below is also
            // skipped.
            if (!endLoader.shouldPass()) {
                return;
            }
            onReachEnd();
        }
        // Start fires when item 0 is the first visible item and its view is flush on either axis,
        // since one zero offset is enough.
        if ((paddingLeft == 0 || padding == 0) && firstVisibleItemPosition == 0) {
            if (!startLoader.shouldPass()) {
                return;
            }
            onReachStart();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Moves of one pixel or less keep the previous direction, so small jitter at rest doesn't
        // flip it.
        if (Math.abs(dy) > 1) {
            lastDy = dy;
        }
        if (Math.abs(dx) > 1) {
            lastDx = dx;
        }
    }

    public abstract void onReachStart();

    public abstract void onReachEnd();
}
