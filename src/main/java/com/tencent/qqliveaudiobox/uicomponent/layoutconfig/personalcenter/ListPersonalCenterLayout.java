/*
 * Personal-center layout as a vertical list with wide items. Item width is the screen width minus
 * twice a resource margin, content width is the screen width minus 60 dp per side, and item height
 * is a fixed 396 dp. Item height and content width are cached on first use, while item width and
 * top offset are read from resources on every call.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qqlive.modules.baseinjector.ContextProvider;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqlivetv.base.utils.AppContext;

public class ListPersonalCenterLayout implements PersonalCenterLayout {
    int cachedItemHeight = -1;
    int cachedContentWidth = -1;

    @Override
    public int getItemWidth() {
        return com.tencent.qqlive.utils.ScreenUtils.getScreenWidth() - AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.list_horizontal_margin)*2  ;
    }

    @Override
    public void setupRecyclerView(PullToRefreshRecyclerView recyclerView, Context context, int spanCount) {
        // Installs only a vertical LinearLayoutManager; unlike the linear layout, no item
        // decoration is added here.
        recyclerView.getRefreshableView().setLinearLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public int getSpanCount() { return 5; }

    @Override
    public int getItemHeight(boolean isHorizontal) {
        if(cachedItemHeight==-1){
            // Example: at density 2 this caches 792 px.
            cachedItemHeight = (int) DisplayUtils.dpToPx(AppContext.getContext(), 396 );
        }
        return cachedItemHeight;
    }

    @Override
    public void applyCenterGravity(View imageLayout) {
        ((LinearLayout.LayoutParams) imageLayout.getLayoutParams()).gravity = Gravity.CENTER;
    }

    @Override
    public int getContentWidth(boolean isHorizontal) {
        if(cachedContentWidth==-1){
            // Example at density 1 on a 1920 px screen: 1920-120 = 1800.
            cachedContentWidth = (int) (com.tencent.qqlive.utils.ScreenUtils.getScreenWidth()- DisplayUtils.dpToPx(AppContext.getContext(),60)*2  );
        }
        return cachedContentWidth;
    }

    @Override
    public int getTopOffset() {
        // Resolved through ContextProvider rather than AppContext, and re-read on every call.
        return ContextProvider.getContext().getResources().getDimensionPixelSize(DimenRes.list_top_offset);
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
