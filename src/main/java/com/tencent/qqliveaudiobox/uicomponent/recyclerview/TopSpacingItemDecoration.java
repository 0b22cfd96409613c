/*
 * Puts a fixed gap above every item except the first, so items in a vertical list are separated by
 * spacing without a margin before the list starts.
 */
package com.tencent.qqliveaudiobox.uicomponent.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TopSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // The position comes from the layout manager, so only the item laid out first gets no top
        // gap.
        if (parent.getLayoutManager().getPosition(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
    }
}
