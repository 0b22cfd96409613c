/*
 * Reserves the same space below and to the right of every item, whatever its position, so
 * neighbours are separated by one space and the last row and column keep a trailing margin.
 */
package com.tencent.qqliveaudiobox.uicomponent.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BottomRightSpaceDecoration extends RecyclerView.ItemDecoration {

    private int gap;
    private int space;

    public BottomRightSpaceDecoration(int gap, int space) {
        this.gap = gap;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Left and top are not set here, so items get no leading offset on those sides.
        outRect.bottom = space;
        outRect.right = space;
    }
}
