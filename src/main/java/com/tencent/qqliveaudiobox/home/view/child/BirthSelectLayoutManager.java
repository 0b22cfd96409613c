/*
 * Computes the vertical scroll offset exactly from the first visible item's position, a uniform
 * item span and that child's top, instead of the library estimate. The picker's snap logic divides
 * this value by the span. For example, position 12 with a span of 100 and a top of -30 gives 1230.
 */
package com.tencent.qqliveaudiobox.home.view.child;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.log.TvLog;

import java.util.Objects;

public class BirthSelectLayoutManager extends LinearLayoutManager {
    public BirthSelectLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int computeVerticalScrollOffset(final RecyclerView.State state) {
        // An empty layout reports offset 0.
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            final int firstPosition = findFirstVisibleItemPosition();
            final View child = findViewByPosition(firstPosition);
            if (child == null) {
                return 0;
            }
            RecyclerView recyclerView = (RecyclerView) child.getParent();
            // Any failure is logged and reported as 0. This includes an adapter that is not a
            // BirthSelectAdapter and a null adapter.
            BirthSelectAdapter adapter = (BirthSelectAdapter) Objects.requireNonNull(recyclerView.getAdapter());
            final int itemSpan = adapter.getItemSpan(recyclerView.getContext());
            final int top = Math.round(child.getY());
            return firstPosition * itemSpan + (-top);
        } catch (Exception e) {
            TvLog.errorWithStack("BirthSelectLayoutManager", e);
        }
        return 0;
    }
}
