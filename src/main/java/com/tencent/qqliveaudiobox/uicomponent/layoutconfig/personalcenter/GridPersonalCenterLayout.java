/*
 * Personal-center layout for a horizontal grid. Item sizes come from a cached content width equal
 * to two sevenths of the screen width after fixed dp margins, and the first adapter position takes
 * every span of its column.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqlivetv.base.utils.AppContext;

public class GridPersonalCenterLayout implements PersonalCenterLayout {
    int cachedItemWidth = -1;
    int cachedContentWidth = -1;

    /**
     * getSpanCount returns this field, but setupRecyclerView uses its own spanCount parameter,
     * which shadows the field.
     */
    int spanCount = 5;

    @Override
    public int getItemWidth() {
        // Example: a content width of 500 gives 1250. getContentWidth is cached, so this value is
        // stable after the first call.
        return (int)(getContentWidth(false) * 2.5);
    }

    @Override
    public void setupRecyclerView(PullToRefreshRecyclerView recyclerView, Context context, int spanCount) {
        recyclerView.setSpanSizeLookup(new GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false), new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In this horizontal grid, position 0 taking all spans fills its whole column, so
                // later items start in the next column.
                if(position==0){// 第一项占满整行
                    return spanCount;
                }else{
                    return 1;
                }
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
        // Example at density 1 on a 1920 px screen: 1920-120-48 = 1752, divided by 7 is 250,
        // doubled to 500.
        if(cachedContentWidth==-1){
            //屏幕宽减去固定边距后按 7 等分，取两份
            int availableContainerWidth = (int) (com.tencent.qqlive.utils.ScreenUtils.getScreenWidth()
                    - DisplayUtils.dpToPx(AppContext.getContext(),120)
                    - DisplayUtils.dpToPx(AppContext.getContext(),48));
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
        return (int) DisplayUtils.dpToPx(AppContext.getContext(), 48);
    }

    @Override
    public int getVerticalSpacing() {
        return 0;
    }
}
