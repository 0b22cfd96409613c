/*
 * Makes smooth scrolling to a position end with the target item's start edge aligned to the list's
 * start edge, as SNAP_TO_START gives in a vertical list, instead of stopping as soon as the item
 * becomes visible. smoothScrollToPosition builds a fresh SnappingSmoothScroller for each call, and
 * that scroller asks this manager for the scroll direction.
 */
package com.tencent.qqlive.recyclerview;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 说明：LinearLayoutManager扩展类，用来实现自动吸顶的效果
 *
 */

public class SnappingLinearLayoutManager extends LinearLayoutManager {
    public SnappingLinearLayoutManager(Context context) {
        super(context);
    }

    private class SnappingSmoothScroller extends LinearSmoothScroller {
        public SnappingSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the manager, which derives the direction from where the target lies
            // relative to the current items.
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
    
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SnappingSmoothScroller snappingSmoothScroller = new SnappingSmoothScroller(recyclerView.getContext());
        snappingSmoothScroller.setTargetPosition(position);
        startSmoothScroll(snappingSmoothScroller);
    }
}
