/*
 * Contract a personal-center screen uses to set up its pull-to-refresh list or grid and to read
 * item sizes, offsets, margins and spacing. Implementations may return -1 or MATCH_PARENT instead
 * of a pixel size.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;

public interface PersonalCenterLayout {
    int getItemWidth();
    void setupRecyclerView(PullToRefreshRecyclerView view, Context context, int spanCount);
    int getSpanCount();
    int getItemHeight(boolean isHorizontal);
    void applyCenterGravity(View imageLayout);
    int getContentWidth(boolean isHorizontal);
    int getTopOffset();
    int getBottomOffset();
    int getHorizontalMargin();

    int getVerticalSpacing();
}
