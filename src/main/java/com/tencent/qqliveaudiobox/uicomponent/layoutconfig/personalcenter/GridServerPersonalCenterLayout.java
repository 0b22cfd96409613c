/*
 * Server-configured grid variant of the personal-center layout, in which every item takes one
 * span. Content width is two sevenths of the screen width after a 120 dp margin and the top
 * activity's title bar height. Item width passes that value through AppConfig's density scaling.
 * Content width is cached with no reset, and the horizontal margin comes from AppConfig rather
 * than a dp constant.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DimensionUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqlivetv.base.utils.AppContext;

public class GridServerPersonalCenterLayout implements  PersonalCenterLayout{
    int cachedItemWidth = -1;
    int cachedContentWidth = -1;
    /**
     * getSpanCount returns this field, while setupRecyclerView uses its own spanCount argument.
     */
    int spanCount = 5;

    @Override
    public int getItemWidth() {
        return AppConfig.getInstance().scaleByDensity(getContentWidth(false));

    }

    @Override
    public void setupRecyclerView(PullToRefreshRecyclerView recyclerView, Context context, int spanCount) {
        // Every position returns 1, so no item fills a whole column; the span count sets how many
        // items stack in each column of this horizontal grid.
        recyclerView.setSpanSizeLookup(new GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false), new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
    }

    @Override
    public int getSpanCount() { return spanCount; }

    @Override
    public int getItemHeight(boolean isHorizontal) {
        // The height ignores isHorizontal and comes from the dialog width helper.
        return DisplayUtils.getDialogWidth(AppContext.getContext(), false);
    }

    @Override
    public void applyCenterGravity(View imageLayout) {
        ((LinearLayout.LayoutParams)imageLayout.getLayoutParams()).gravity = Gravity.CENTER;
    }

    @Override
    public int getContentWidth(boolean isHorizontal) {
        // Example at density 1 with a 1920 px screen and an 80 px title bar: 1920-120-80 = 1720,
        // divided by 7 is 245, doubled to 490.
        if(cachedContentWidth ==-1){
            //屏幕宽减去固定边距和标题栏高度后按 7 等分，取两份
            int availableContainerWidth = (int)(com.tencent.qqlive.utils.ScreenUtils.getScreenWidth()
                    - DisplayUtils.dpToPx(AppContext.getContext(),120)
                    - DimensionUtils.getTitleBarHeight(ActivityListManager.getTopActivity()));
            int itemWidth = availableContainerWidth / 7;
            cachedContentWidth = 2 * itemWidth;
        }
        return cachedContentWidth;
    }

    @Override
    public int getTopOffset() {
        return -1;
    }

    @Override
    public int getBottomOffset() {
        return (int) DisplayUtils.dpToPx(AppContext.getContext(), 48);
    }

    @Override
    public int getHorizontalMargin() {
        return AppConfig.getInstance().getZeroValue();
    }

    @Override
    public int getVerticalSpacing() {
        return 0;
    }
}
