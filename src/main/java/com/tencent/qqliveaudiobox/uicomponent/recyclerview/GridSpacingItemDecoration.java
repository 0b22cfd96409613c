/*
 * Spreads a fixed gap between the columns of a grid so every column gives up the same width, and
 * adds bottom space under each item after a leading run of header items. The column index is
 * counted from the first item after the headers, so headers do not shift the columns of the grid
 * below them.
 */
package com.tencent.qqliveaudiobox.uicomponent.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private int headerCount;

    public GridSpacingItemDecoration(int spacing, int spanCount, int headerCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
        // The layout position decides both the item's column and whether it counts as a header.
        int p = lp.getViewLayoutPosition();

        //遵循均分原则: 每列的左右间距之和为 spacing * (spanCount - 1) / spanCount,
        //左间距按列号递增, 右间距为两者之差, 使每列宽度一致.
        int right = spacing * (spanCount - 1) / spanCount;
        // Example: spacing 30 and spanCount 3 give right 20 and a step of 10, so columns 0, 1 and
        // 2 get left 0, 10, 20 and right 20, 10, 0; each adjacent pair then adds up to the full
        // 30.
        int left = (p - headerCount) % spanCount * (spacing - right);

        //前 headerCount 个 item 底部不留间距
        outRect.set(left, 0, right - left, p < headerCount ? 0 : spacing);
    }
}
