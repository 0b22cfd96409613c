/*
 * Lays out one horizontal row of PosterHolder cells inside a LinearLayout and exposes the row to
 * its CardListHost caller for rank badges and clicks by index. The constructor computes one shared
 * cell size from the screen width, builds one holder per column, and sizes the row from the first
 * holder. bindData shows and binds one holder per item, hides the rest, and gives each a rank
 * derived from firstVisiblePosition, which the caller sets through
 * setCurrentFirstVisibleItemPosition. The CardListHost methods report the visible range and
 * forward a click by index to the matching holder.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.pulltorefreshx.utils.ViewVisibilityUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DimensionUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;

public class PosterRowHolder extends RecyclerView.ViewHolder implements CardListHost {

    /**
     * Ratios stored as {width, height}: ALT_RATIO is portrait and POSTER_RATIO is landscape.
     */
    private static final int[] ALT_RATIO = new int[]{334, 468};
    private static final int[] POSTER_RATIO = new int[]{426, 239};
    /**
     * Holders keyed by column index 0 to columnCount - 1; all are created in the constructor and
     * reused for every bind.
     */
    private final SparseArray<PosterHolder> holders = new SparseArray<>();
    private final Fragment fragment;
    private final LinearLayout container;
    private int itemWidth;
    private int itemHeight;
    private int visibleCount = 0;
    private final int viewType;
    private final int columnCount;
    /**
     * The title mode the row height was last measured for; -1 forces a measure on the first bind
     * that has a groupConf.
     */
    private int titleShowMode = -1;

    /**
     * Rank of the row's first item, set by the caller; a value of 0 or less leaves every cell
     * unranked.
     */
    private int firstVisiblePosition = -1;

    /**
     * viewTypeV2 becomes the column count.
     */
    public static PosterRowHolder create(ViewGroup parent, LayoutInflater inflater, Fragment fragment, int viewType, int viewTypeV2) {
        View itemView = inflater.inflate(HomeLayouts.channel_universal_row, parent, false);
        return new PosterRowHolder(itemView, fragment, viewType, viewTypeV2);
    }

    public PosterRowHolder(View itemView, Fragment fragment, int viewType, int columnCount) {
        super(itemView);
        this.fragment = fragment;
        this.container = itemView.findViewById(HomeIds.row_container);
        this.viewType = viewType;
        this.columnCount = columnCount;
        // The size must be known before the holders are built, because each holder is created at
        // itemWidth by itemHeight.
        computeItemSize();
        for (int i = 0; i < columnCount; i++) {
            addHolder(i);
        }
        if (holders.size() > 0) {
            // The row takes its height from the first cell, since every cell shares the same size.
            itemView.getLayoutParams().height = measureHeight(holders.get(0));
        }
    }

    private void addHolder(int index) {
        PosterHolder holder = PosterHolder.create(container, fragment, itemWidth, itemHeight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.getWidth(), measureHeight(holder));
        // Every cell except the last gets a 32 dp right margin, matching the gaps subtracted in
        // computeItemSize.
        if (index < (columnCount - 1)) {
            layoutParams.rightMargin = (int) DisplayUtils.dpToPx(BasicConfig.getContext(), 32);
        }
        holder.itemView.setLayoutParams(layoutParams);
        container.addView(holder.itemView);
        holders.put(index, holder);
    }

    /**
     * Row height is the cell's measured height plus the row view's bottom padding.
     */
    private int measureHeight(PosterHolder holder) {
        return itemView.getPaddingBottom() +
            holder.measureHeight();
    }

    private void computeItemSize() {
        Context context = itemView.getContext();
        // Without an Activity context both sizes stay 0, and every cell is built at zero size.
        if (!(context instanceof Activity)) {
            return;
        }
        Point point = new Point(0, 0);
        Activity activity = (Activity) context;
        // Example: 1920 px wide, a DimensionUtils value of 100 px, density 1 and 4 columns give
        // (1920 - 100 - 120 - 96) / 4 = 401.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // 屏幕宽度 - DimensionUtils 给出的尺寸 - 左右两侧预设的间距 - 封面块之间间隔的总宽度 = 所有封面块累加的宽度
        itemWidth = (int) (point.x - DimensionUtils.getTitleBarHeight(activity) -
            DisplayUtils.dpToPx(AppContext.getContext(), 120)
            - DisplayUtils.dpToPx(AppContext.getContext(), (columnCount - 1) * 32)) / columnCount;
        // viewType 为 3 时使用横图比例
        if (AppConfig.getInstance().isLegacyPlayer() || viewType == 3) {
            // Landscape height for a 401 px width is 239 * 401 / 426 = 224 after integer division;
            // the legacy player setting also selects this ratio.
            itemHeight = POSTER_RATIO[1] * itemWidth / POSTER_RATIO[0];
        } else {
            // Portrait height for a 401 px width is 468 * 401 / 334 = 561.
            itemHeight = ALT_RATIO[1] * itemWidth / ALT_RATIO[0];
        }
    }

    public void bindData(ChannelLineData channelLineData) {
        // A null row or an empty list returns early and leaves the previous bind on screen.
        if (channelLineData == null || CommonUtils.isEmptyCollection(channelLineData.itemList)) {
            return;
        }
        // Precondition: the list holds at most columnCount items, because holders exist only for
        // those indices.
        visibleCount = channelLineData.itemList.size();
        for (int i = 0; i < visibleCount; i++) {
            PosterHolder holder = holders.get(i);
            holder.itemView.setVisibility(View.VISIBLE);
            // The rank is set before bindItem reads it; e.g. firstVisiblePosition 5 gives ranks 5,
            // 6, 7 and 8 across four cells.
            if (firstVisiblePosition > 0) {
                holder.setRank(firstVisiblePosition + i);
            } else {
                holder.setRank(-1);
            }
            holder.bindItem(channelLineData.itemList.get(i), channelLineData.groupConf);
        }
        // hide invisible holder
        for (int i = visibleCount; i < columnCount; i++) {
            PosterHolder holder = holders.get(i);
            holder.itemView.setVisibility(View.GONE);
        }
        // measure child view height
        if (channelLineData.groupConf != null && titleShowMode != channelLineData.groupConf.titleShowMode && holders.size() > 0) {
            // This runs after the binds, so holder 0's subtitle visibility already matches the new
            // title mode; a repeat of the same mode skips the work.
            titleShowMode = channelLineData.groupConf.titleShowMode;
            PosterHolder holder = holders.get(0);
            itemView.getLayoutParams().height = measureHeight(holder);
        }
    }

    @Override
    public int getInnerFirstVisibleItemPosition() {
        // Always 0, because the row's visible range starts at its first cell.
        return 0;
    }

    @Override
    public int getInnerLastVisibleItemPosition() {
        // Returns -1 before the first successful bind.
        return visibleCount - 1;
    }

    @Override
    public int getVisibleSize() {
        return visibleCount;
    }

    @Override
    public void setCurrentFirstVisibleItemPosition(int first) {
        firstVisiblePosition = first;
    }

    @Override
    public boolean handleItemClick(int index) {
        // Returns false for an index with no holder, such as one at or past columnCount; otherwise
        // callOnClick runs the holder's onClick as a tap would.
        if (holders == null || holders.get(index) == null) {
            return false;
        }
        PosterHolder holder = holders.get(index);
        holder.itemView.callOnClick();
        return true;
    }

    @Override
    public boolean isVoiceScopeVisibile() {
        // Whether the row counts as visible is judged by its first cell alone.
        if (holders == null || holders.get(0) == null) {
            return false;
        }
        return ViewVisibilityUtils.isViewMostlyVisible(holders.get(0).itemView);
    }
}
