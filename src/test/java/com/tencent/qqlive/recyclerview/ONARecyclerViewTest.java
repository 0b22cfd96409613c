/*
 * Defines RowsAdapter, a HeaderFooterAdapter over count text rows that the pull-to-refresh tests
 * also use, and tests how ONARecyclerView wraps content with one header and one footer and reports
 * exposure. With 20 rows the adapter has 22 positions: the header at 0, rows at 1 to 20 and the
 * footer at 21. Their view types are 2, 1 and 3, and -1 is returned out of range. checkExposure
 * hands newly shown positions to the listener once the main looper idles, so a repeat check with
 * nothing new on screen adds nothing.
 */
package com.tencent.qqlive.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ONARecyclerViewTest {
    /** A list of text rows, each 100 px high. */
    public static class RowsAdapter extends HeaderFooterAdapter {
        /**
         * Number of content rows only. The header and footer positions are added by the base
         * adapter.
         */
        final int count;

        public RowsAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int itemViewType) {
            TextView row = new TextView(parent.getContext());
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getContentCount() {
            return count;
        }

        @Override
        public int getContentItemViewType(int position) {
            // Every content row shares type 1, kept apart from header type 2 and footer type 3
            // below.
            return 1;
        }

        @Override
        public int getFooterViewType() {
            return 3;
        }

        @Override
        public int getHeaderViewType() {
            return 2;
        }

        @Override
        protected RecyclerView.LayoutParams generateItemLayoutParams(int viewType) {
            // The fixed 100 px height makes the visible count predictable: a 350 px list shows the
            // header and a few rows, not all 22 items.
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 100);
        }
    }

    @Test
    public void headerAndFooterWrapTheContentAndShownItemsAreReportedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ONARecyclerView list = new ONARecyclerView(activity, null);
        list.setLinearLayoutManager(new LinearLayoutManager(activity));
        TextView header = new TextView(activity);
        header.setId(View.generateViewId());
        TextView footer = new TextView(activity);
        footer.setId(View.generateViewId());
        list.addHeaderView(header);
        list.addFooterView(footer);
        RowsAdapter adapter = new RowsAdapter(20);
        list.setAdapter(adapter);
        final List<Integer> exposed = new ArrayList<>();
        list.setOnListItemsExposureListener(positions -> exposed.addAll(positions));
        // The 350 px height leaves most of the 22 items off screen, so the first exposure can only
        // be partial.
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 350));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(22, list.getCount());
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(21));
        assertEquals(-1, adapter.getItemViewType(22));
        assertTrue(list.containsView(header));

        list.checkExposure();
        shadowOf(Looper.getMainLooper()).idle();
        // The header, at position 0, is reported first.
        assertEquals(0, (int) exposed.get(0));
        int shown = exposed.size();
        // More than the header alone was shown, but fewer than all 22 positions.
        assertTrue(shown > 1 && shown < 22);
        list.checkExposure();
        shadowOf(Looper.getMainLooper()).idle();
        // The second check with an unchanged screen reports nothing new.
        assertEquals(shown, exposed.size());

        // After scrolling to 15, newly exposed positions must include 15, and position 0, which is
        // already reported and now off screen, must not appear again.
        list.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        list.checkExposure();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exposed.size() > shown);
        assertTrue(exposed.subList(shown, exposed.size()).contains(15));
        assertFalse(exposed.subList(shown, exposed.size()).contains(0));
    }
}
