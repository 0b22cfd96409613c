/*
 * Adds spacing between the items of a linear list, taking the axis from the app's layout
 * configuration rather than from the layout manager. In a vertical layout items are spaced on top,
 * unless horizontalOnly asks for left spacing instead; in any other layout they are spaced on the
 * left. The first item never gets the plain spacing on its leading side.
 */
package com.tencent.qqliveaudiobox.uicomponent.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Defaults to false, so the one-argument constructor gives top and bottom spacing in vertical
     * layouts.
     */
    private boolean horizontalOnly = false;
    private int spacing;

    public LinearSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public LinearSpacingItemDecoration(int spacing, boolean horizontalOnly) {
        this.spacing = spacing;
        this.horizontalOnly = horizontalOnly;
    }

    private void applyLeftSpacing(Rect outRect, View view, RecyclerView parent) {
        // Position 0 starts flush with the list edge; every later item is pushed right by spacing.
        if (parent.getLayoutManager().getPosition(view) == 0) {
            outRect.left = 0;
        } else {
            outRect.left = spacing;
        }
    }

    private void applyTopBottomSpacing(Rect outRect, View view, RecyclerView parent) {
        if (parent.getLayoutManager().getPosition(view) == 0 && view != null) {
            // The first item's top offset comes from a dimension resource instead of spacing, and
            // it gets no bottom offset even when it is the only item.
            outRect.top = (int) view.getResources().getDimension(DimenRes.first_item_top_spacing);
        } else if (parent.getLayoutManager().getPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else {
            outRect.top = spacing;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The configuration flag, not the RecyclerView's orientation, decides which sides get
        // offsets.
        if (AppConfig.getInstance().isVerticalLayout()) {
            if (horizontalOnly) {
                applyLeftSpacing(outRect, view, parent);
            } else {
                applyTopBottomSpacing(outRect, view, parent);
            }
        } else {
            applyLeftSpacing(outRect, view, parent);
        }
    }
}
