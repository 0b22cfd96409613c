/*
 * Personal-center layout as a vertical list. setupRecyclerView installs a vertical
 * LinearLayoutManager plus a top-spacing decoration taken from the theme. The size getters return
 * fixed dp values or sentinels rather than computed widths: content width is MATCH_PARENT, so
 * items stretch to the list width, and item width is -1.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.TopSpacingItemDecoration;
import com.tencent.qqlivetv.base.utils.AppContext;

public class LinearPersonalCenterLayout implements PersonalCenterLayout {

    int cachedWidth = -1;

    int cachedHeight = -1;

    /**
     * getSpanCount returns this even though the list manager has no spans, and setupRecyclerView
     * ignores its spanCount argument.
     */
    int spanCount = 5;

    @Override
    public int getItemWidth() {
        return -1;
    }

    @Override
    public void setupRecyclerView(PullToRefreshRecyclerView recyclerView, Context context, int spanCount) {
        // Call this once per view: addItemDecoration appends, so a second call would stack a
        // second top spacing.
        recyclerView.getRefreshableView().setLinearLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // 添加顶部间距
        TopSpacingItemDecoration decoration = new TopSpacingItemDecoration(
                UiHelper.getThemeDimension(BasicConfig.getContext(), AttrIds2.item_top_spacing));
        recyclerView.getRefreshableView().addItemDecoration(decoration);
    }

    @Override
    public int getSpanCount() { return spanCount; }

    @Override
    public int getItemHeight(boolean isHorizontal) {
        // A fixed 120 dp whatever isHorizontal is, for example 240 px at density 2.
        return (int) DisplayUtils.dpToPx(AppContext.getContext(), 120);
    }

    @Override
    public void applyCenterGravity(View imageLayout) {
        ((LinearLayout.LayoutParams) imageLayout.getLayoutParams()).gravity = Gravity.CENTER;
    }

    @Override
    public int getContentWidth(boolean isHorizontal) {
        // MATCH_PARENT is the -1 layout constant, so callers must use it as a LayoutParams size,
        // not as a pixel width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getTopOffset() {
        // This 150 dp is the only non-zero offset here; bottom offset, margin and spacing are all
        // 0.
        return (int) DisplayUtils.dpToPx(AppContext.getContext(), 150);
    }

    @Override
    public int getBottomOffset() {
        return 0;
    }

    @Override
    public int getHorizontalMargin() {
        return 0;
    }

    @Override
    public int getVerticalSpacing() {
        return 0;
    }
}
