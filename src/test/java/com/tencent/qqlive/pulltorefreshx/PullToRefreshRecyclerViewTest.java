/*
 * Robolectric tests of the pull-to-refresh list. setUp initialises the global config and app
 * context, and builds the list with a footer_mode attribute. It records each listener call in
 * calls, fills the list with three rows from ONARecyclerViewTest, 100 px each, and lays it out at
 * 400 by 800. touch dispatches one synthetic event at x 200 and idles the main looper, so work
 * posted by the view runs before the next event. The tests cover auto load at the end of the list,
 * refresh after a downward drag, the first visible position behind a header, and posters in the
 * header.
 */
package com.tencent.qqlive.pulltorefreshx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.recyclerview.ONARecyclerViewTest;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {
    private final List<String> calls = new ArrayList<>();
    private PullToRefreshRecyclerView list;

    @Before
    public void setUp() {
        // Both globals are set before the list is constructed.
        BasicConfig.init(RuntimeEnvironment.getApplication(), false, 1, "1.0");
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.footer_mode, "36")
                .build();
        list = new PullToRefreshRecyclerView(activity, attrs);
        list.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
            @Override
            public boolean canRefresh() {
                // Returning true means the listener never blocks a refresh or a load more.
                return true;
            }

            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }
        });
        list.setAdapter(new ONARecyclerViewTest.RowsAdapter(3));
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        // Idling runs the layout pass, so the rows are attached before any test checks positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each move in a drag carries its own fresh
        // timestamp.
        MotionEvent event = MotionEvent.obtain(now, now, action, 200, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownRefreshesAndReachingTheEndLoadsMore() {
        // Three 100 px rows fill only part of the 800 px list, so its end is already visible. The
        // first check loads more and leaves the footer refreshing.
        list.checkAutoLoad();
        assertEquals(List.of("loadMore"), calls);
        assertTrue(list.isFooterRefreshing());
        // While the footer is still refreshing, a second check does not call onLoadMore again.
        list.checkAutoLoad();
        assertEquals(1, calls.size());

        touch(MotionEvent.ACTION_DOWN, 100);
        // Moves run from y 120 to 680 in 40 px steps, 15 events in all, and the up at 700 ends a
        // 600 px drag from the down at 100.
        for (float y = 120; y <= 700; y += 40) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 700);
        // Only the first two calls are checked, so further entries after the refresh do not fail
        // the test.
        assertEquals(List.of("loadMore", "refresh"), calls.subList(0, 2));
    }

    @Test
    public void aListOfOneRowReportsThatRowAsItsFirstVisibleOne() {
        // No footer mode, as the About page's layout: the one row is the last child.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This list is built without the footer_mode attribute.
        PullToRefreshRecyclerView plain = new PullToRefreshRecyclerView(activity, Robolectric.buildAttributeSet().build());
        plain.setAdapter(new ONARecyclerViewTest.RowsAdapter(1) {
            @Override
            public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.bindContentViewHolder(holder, position);
                // Each row gets a minimum height of 200 px.
                holder.itemView.setMinimumHeight(200);
            }
        });
        activity.setContentView(plain, new FrameLayout.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = plain.getRefreshableView();
        // The one row sits at adapter position 1 because the header item takes position 0, and it
        // is the last child laid out.
        assertEquals(1, rows.getChildAdapterPosition(rows.getChildAt(rows.getChildCount() - 1)));
        // getFirstScopeVisiblePosition skips the header and reports that same row.
        assertEquals(1, plain.getFirstScopeVisiblePosition());
    }

    /** A poster set on the list reaches its header, which collapses its icon and label as it does without one. */
    @Test
    public void aPosterCollapsesTheHeadersIconAndLabel() {
        TxLoadingLayout header = list.findViewById(R.id.pulltorefreshx_loadinglayout_header);
        // The header is made visible first, so the GONE results can only come from
        // setPosterEnable.
        header.setVisibility(View.VISIBLE);
        list.poster = new TxLoadingLayout.SizeInfo();

        list.setPosterEnable(true);
        assertEquals(View.GONE, header.findViewById(IdRes.FOOTER_ICON).getVisibility());
        assertEquals(View.GONE, header.findViewById(IdRes.FOOTER_LABEL).getVisibility());
    }
}
