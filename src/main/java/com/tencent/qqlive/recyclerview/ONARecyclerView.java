/*
 * Keeps its own lists of header and footer views and pushes copies into a HeaderFooterAdapter,
 * adding this on top of exposure tracking. Only a HeaderFooterAdapter and the typed layout-manager
 * setters are accepted: the generic setAdapter and setLayoutManager overrides throw. Adding or
 * removing a header or footer updates the adapter and calls refresh, which redraws the whole list.
 * The view also tells a listener about the first layout after scrollToPosition, can suppress
 * accessibility subtree events, and can keep its parent from intercepting single-finger touches.
 */
package com.tencent.qqlive.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

/**
 * 说明：基础RecyclerView封装内容：
 * 1、Header 添加
 * 2、Footer 添加
 */

public class ONARecyclerView extends ExposureRecyclerView implements HeaderFooterAdapter.AdapterHost {
    private HeaderFooterAdapter adapter;
    private OnScrollToPositionListener scrollToPositionListener;
    /**
     * These lists are the source of truth. Views added before setAdapter are handed to the adapter
     * when it is set.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    private boolean requestDisallowIntercept = false;
    /**
     * Set by scrollToPosition and cleared only when the layout listener finds a scroll listener to
     * notify.
     */
    private boolean pendingScrollToPosition = false;
    private boolean disableAccessibility = false;

    public ONARecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutChangeListener();
    }

    private void initLayoutChangeListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires on the first layout of this view after scrollToPosition, not on a check of
                // where the list ended up.
                if (pendingScrollToPosition && scrollToPositionListener != null) {
                    scrollToPositionListener.onScrollToPositionDone();
                    pendingScrollToPosition = false;
                }
            }
        });
    }

    public interface OnScrollToPositionListener {
        void onScrollToPositionDone();
    }

    public void addFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        // Re-adding a view moves it to the end. Example: [A, B] plus A gives [B, A].
        if (footerViews.contains(footerView)) {
            footerViews.remove(footerView);
        }
        footerViews.add(footerView);
        if (adapter != null) {
            adapter.setHeaderFooterViews(headerViews, footerViews);
            adapter.refresh();
        }
    }

    public void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        if (headerViews.contains(headerView)) {
            headerViews.remove(headerView);
        }
        headerViews.add(headerView);
        if (adapter != null) {
            adapter.setHeaderFooterViews(headerViews, footerViews);
            adapter.refresh();
        }
    }

    @SuppressLint("ResourceType")
    public boolean containsView(View child) {
        // Matching is by id, not by identity, so ids of 0 or less, NO_ID included, are rejected.
        if (child == null || child.getId() <= 0) {
            return false;
        }
        for (View headerView : headerViews) {
            if (headerView.getId() == child.getId()) {
                return true;
            }
        }
        for (View footerView : footerViews) {
            if (footerView.getId() == child.getId()) {
                return true;
            }
        }
        // Also true when this view itself or any descendant carries the id.
        View view = findViewById(child.getId());
        return view != null;
    }

    /**
     * Takes a content-relative position and searches only the attached children. Example: with 2
     * headers, content 3 matches adapter position 5. Returns null when that row is off screen.
     */
    public ViewHolder findItemViewHolder(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                ViewHolder viewHolder = getChildViewHolder(child);
                if (viewHolder != null
                        && viewHolder.getAdapterPosition() == (position + getHeaderViewsCount())) {
                    return viewHolder;
                }
            }
        }
        return null;
    }

    public boolean removeFooterView(View footerView) {
        boolean removed = false;
        if (footerView != null && footerViews.size() > 0) {
            if (adapter != null && adapter.removeFooter(footerView)) {
                adapter.refresh();
                removed = true;
            }
            // The local list is cleaned even when no adapter is set, but the method then returns
            // false.
            footerViews.remove(footerView);
        }
        return removed;
    }

    public void setAdapter(HeaderFooterAdapter adapter) {
        if (adapter != null) {
            // The host and the lists are handed over before super.setAdapter, so the first item
            // count already includes headers and footers.
            adapter.setAdapterHost(this);
            adapter.setHeaderFooterViews(headerViews, footerViews);
        }
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public boolean removeHeaderView(View headerView) {
        boolean removed = false;
        if (headerView != null && headerViews.size() > 0) {
            if (adapter != null && adapter.removeHeader(headerView)) {
                adapter.refresh();
                removed = true;
            }
            headerViews.remove(headerView);
        }
        return removed;
    }

    public void setGridLayoutManagerWithSpan(final GridLayoutManager layoutManager, final GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        if (layoutManager != null && spanSizeLookup != null) {
            
            // Headers and footers take the full row, and content positions are shifted before they
            // reach the caller's lookup. Without a lookup, the manager's existing lookup stays in
            // place.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position < 0)
                        return 0;

                    int spanCount = layoutManager.getSpanCount();

                    int headerCount = getHeaderViewsCount();
                    if (position < headerCount) {
                        return spanCount;
                    }

                    if (getAdapter() instanceof HeaderFooterAdapter) {
                        HeaderFooterAdapter adapter = (HeaderFooterAdapter) getAdapter();
                        int con_count = adapter.getContentCount();
                        if (position < headerCount + con_count) {
                            // Example: with 1 header, position 3 asks the caller's lookup for
                            // content index 2.
                            return spanSizeLookup.getSpanSize(position - headerCount);
                        } else {
                            int footerCount = getFooterViewsCount();
                            if (footerCount > 0 && position < (headerCount + footerCount + con_count)) {
                                return spanCount;
                            } else {
                                return 0;
                            }
                        }
                    }

                    // Reached when the adapter is not a HeaderFooterAdapter, including when none
                    // is set.
                    return spanSizeLookup.getSpanSize(position - headerCount);
                }
            });
        }

        super.setLayoutManager(layoutManager);
    }

    /**
     * 获取内容列表的itemView数量，有foot/head item会包含在其中
     * 
     * @return itemView数量
     */
    public int getCount() {
        // Includes headers and footers. An adapter must have been set first.
        return adapter.getItemCount();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @Override
    public void notifySubtreeAccessibilityStateChanged(View parent, View child, int changeType) {
        // While disabled, subtree accessibility change events are dropped.
        if (disableAccessibility)
            return;
        super.notifySubtreeAccessibilityStateChanged(parent, child, changeType);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (requestDisallowIntercept) {
            // A second finger gives interception back to the parent, and a new ACTION_DOWN blocks
            // it again.
            if (e.getPointerCount() > 1) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A HeaderFooterAdapter argument picks the more specific overload, so only other adapters
        // reach this throw.
        throw new UnsupportedOperationException("请继承使用RecyclerAdapter");
    }

    public void setDisableAccessibility(boolean disable) {
        disableAccessibility = disable;
    }

    public void setGridLayoutManager(GridLayoutManager layoutManager) {
        // Passes no lookup, so headers and footers keep the manager's default span.
        setGridLayoutManagerWithSpan(layoutManager, null);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The typed setters call super.setLayoutManager directly and so avoid this throw.
        throw new UnsupportedOperationException("请调用指明类型的setGridLayoutManager等");
    }

    public void setLinearLayoutManager(LinearLayoutManager manager) {
        super.setLayoutManager(manager);
    }

    public void setOnScrollToPositionListener(OnScrollToPositionListener scrollToPositionListener) {
        this.scrollToPositionListener = scrollToPositionListener;
    }

    @Override
    public void scrollToPosition(int position) {
        // The flag is set before the scroll so that the layout it triggers can see it.
        pendingScrollToPosition = true;
        super.scrollToPosition(position);
    }

    public void setRecyclerViewAnimator(ItemAnimator animator) {
        setItemAnimator(animator);
    }

    public void setRequestDisallowIntercept(boolean requestDisallowIntercept) {
        this.requestDisallowIntercept = requestDisallowIntercept;
    }

    public void setStaggeredGridLayoutManager(StaggeredGridLayoutManager layout) {
        super.setLayoutManager(layout);
    }
    
}
