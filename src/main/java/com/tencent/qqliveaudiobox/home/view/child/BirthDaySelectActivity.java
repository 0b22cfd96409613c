/*
 * Lets the user pick a child's gender, birth year and birth month on three scrolling wheel
 * pickers. Each picker gets the same setup: item spacing, an adapter, a scroll listener that snaps
 * to the nearest item when scrolling stops, a custom layout manager, and a starting offset taken
 * from the current children profile. Confirm builds a ChildrenProfile from the selected values,
 * falling back to defaults, posts it as a ChildProfileEvent and finishes. Cancel just finishes.
 * The remaining overrides forward touch, result, intent and configuration callbacks to
 * EventCollector, MethodMonitor and SilentCallMonitor.
 */
package com.tencent.qqliveaudiobox.home.view.child;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.home.R;
import com.tencent.qqliveaudiobox.home.view.child.event.ChildProfileEvent;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqlivetv.dataparse.bean.home.ChildrenProfile;

import org.greenrobot.eventbus.EventBus;

public class BirthDaySelectActivity extends CommonActivity {

    private FadingRecyclerView genderList;

    private FadingRecyclerView yearList;

    private FadingRecyclerView monthList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_child_select);
        genderList = findViewById(R.id.select_gender);
        yearList = findViewById(R.id.select_birthday_year);
        monthList = findViewById(R.id.select_birthday_month);
        // 类型：0 性别，1 年份，2 月份
        setupPicker(genderList, new BirthSelectAdapter(0));
        setupPicker(yearList, new BirthSelectAdapter(1));
        setupPicker(monthList, new BirthSelectAdapter(2));
        findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.confirm).setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * The starting offset is stored on the picker and applied at its next layout, so it can be set
     * before the list has been laid out.
     */
    private void setupPicker(RecyclerView picker, BirthSelectAdapter adapter) {
        picker.setHasFixedSize(true);
        picker.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getLayoutManager() == null) {
                    return;
                }
                int position = parent.getLayoutManager().getPosition(view);
                // The first item gets no top gap. Every later item gets the adapter's margin above
                // it, so gaps appear only between items.
                if (position != 0) {
                    outRect.top = adapter.getItemMargin(getBaseContext());
                }
            }
        });
        picker.setAdapter(adapter);
        picker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final @NonNull RecyclerView recyclerView, final int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    TvLog.info("BirthDaySelectActivity", "scroll end");
                    // Snaps the wheel when scrolling stops. With an itemSpan of 100 and an offset
                    // of 1230, scrollOffset is 30 and absDistance is min(30, 70) = 30, so the
                    // picker is realigned. An offset of 1201 leaves 1, which counts as aligned, so
                    // the selection is updated directly.
                    final int itemSpan = adapter.getItemSpan(recyclerView.getContext());
                    // RecyclerView asks its layout manager for this value, so it comes from
                    // BirthSelectLayoutManager's position-times-span calculation.
                    final long verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                    final int scrollOffset = (int) (verticalScrollOffset % itemSpan);
                    final int absDistance = Math.min(scrollOffset, itemSpan - scrollOffset);
                    TvLog.info("BirthDaySelectActivity", "scroll to adjacent position left distance: " + absDistance);
                    if (absDistance > 1) {
                        // The alignment is posted, so it runs after this scroll-state callback has
                        // returned.
                        recyclerView.post(() -> adapter.alignScroll(recyclerView));
                    } else {
                        adapter.updateSelectedPosition(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(final @NonNull RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll frame, not only when scrolling stops.
                adapter.onScrollChanged(recyclerView);
            }
        });
        // BirthSelectLayoutManager casts the adapter to BirthSelectAdapter, so every picker set up
        // here must use that adapter.
        picker.setLayoutManager(new BirthSelectLayoutManager(this));
        scrollToInitialPosition(adapter, (FadingRecyclerView) picker);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch event is reported twice: once before dispatch and once after, with the
        // dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean ret = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false);
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Returns the adapter's selected value. If nothing is selected (NO_POSITION) or the adapter is
     * not a BirthSelectAdapter, it returns the default. For example, an unsettled year picker
     * yields DEFAULT_YEAR.
     */
    private int getSelectedValue(@NonNull final RecyclerView recyclerView, final int defaultValue) {
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof BirthSelectAdapter) {
            final int selectedValue = ((BirthSelectAdapter) adapter).getSelectedValue();
            if (selectedValue != RecyclerView.NO_POSITION) {
                return selectedValue;
            }
        }
        return defaultValue;
    }

    /**
     * Closes without posting an event, so the stored profile is unchanged.
     */
    private void onCancelClick(@NonNull final View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        finish();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onConfirmClick(@NonNull final View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        ChildrenProfile childrenProfile = new ChildrenProfile();
        childrenProfile.birthYear = getSelectedValue(yearList, ChildrenProfile.DEFAULT_YEAR);
        childrenProfile.birthMonth = getSelectedValue(monthList, ChildrenProfile.DEFAULT_MONTH);
        // The gender picker's value is used as an index into Gender.values(). Its fallback is
        // DEFAULT_GENDER's ordinal, so the fallback maps back to DEFAULT_GENDER.
        childrenProfile.gender = ChildrenProfile.Gender.values()[
                getSelectedValue(genderList, ChildrenProfile.DEFAULT_GENDER.ordinal())];
        // The event is posted before finish, so subscribers receive the new profile while the
        // activity is still closing.
        EventBus.getDefault().post(new ChildProfileEvent(childrenProfile));
        finish();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Chooses the starting item from the adapter type: the gender ordinal for 0, the stored year
     * for 1, the stored month for 2. A year or month of 0 means unset and falls back to the
     * default. For example, birthYear 0 starts the year wheel at DEFAULT_YEAR.
     */
    private void scrollToInitialPosition(
            final BirthSelectAdapter adapter, final FadingRecyclerView picker) {
        final ChildrenProfile newProfile = AppScenarioModeManager.INSTANCE.getChildrenProfile();
        if (adapter == null) {
            TvLog.error("BirthDaySelectActivity", "scrollToInitialPosition: adapter is null");
            return;
        }
        TvLog.info("BirthDaySelectActivity", "initRecycleInitialPosition: " + newProfile);

        // Any type other than 0, 1 or 2 starts at item 0.
        int item = 0;
        switch (adapter.getType()) {
            case 0:
                item = newProfile.gender.ordinal();
                break;
            case 2:
                item = newProfile.birthMonth != 0 ? newProfile.birthMonth : ChildrenProfile.DEFAULT_MONTH;
                break;
            case 1:
                item = newProfile.birthYear != 0 ? newProfile.birthYear : ChildrenProfile.DEFAULT_YEAR;
                break;
        }
        TvLog.info("BirthDaySelectActivity", "current type: " + adapter.getType()
                + ", item: " + item);
        picker.setInitialScrollOffset(adapter.computeInitialScrollOffset(picker, item));
    }
}
