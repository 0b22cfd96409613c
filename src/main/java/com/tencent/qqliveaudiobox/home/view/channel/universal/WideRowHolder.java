/*
 * Lays out one horizontal row of WidePosterHolder cells and exposes it to its CardListHost caller;
 * these cells have no text views below the image. The constructor sizes every cell from the screen
 * width and a fixed 825:352 ratio, creates one holder per column and sets the row height. bindData
 * shows and ranks one holder per item and hides the rest. The caller supplies the first rank
 * through setCurrentFirstVisibleItemPosition and drives clicks through handleItemClick.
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
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;

public class WideRowHolder extends RecyclerView.ViewHolder implements CardListHost {

    /**
     * {width, height} of a wide cell, so height = 352 * width / 825.
     */
    private static final int[] WIDE_RATIO = new int[]{825, 352};
    /**
     * One holder per column index; all are created in the constructor and reused for every bind.
     */
    private final SparseArray<WidePosterHolder> holders = new SparseArray<>();
    private final Fragment fragment;
    private final LinearLayout container;
    private int itemWidth;
    private int itemHeight;
    private int visibleCount;

    private final int columnCount;
    /**
     * The title mode last seen in a bind; -1 until a groupConf arrives.
     */
    private int titleShowMode = -1;

    /**
     * Rank of the first item in this row; a value of 0 or less binds every cell unranked.
     */
    private int firstVisiblePosition = -1;

    public static WideRowHolder create(ViewGroup parent, LayoutInflater inflater, Fragment fragment, int viewType, int columnCount) {
        View itemView = inflater.inflate(HomeLayouts.channel_universal_row, parent, false);
        return new WideRowHolder(itemView, fragment, viewType, columnCount);
    }

    public WideRowHolder(View itemView, Fragment fragment, int viewType, int columnCount) {
        super(itemView);
        visibleCount = 0;
        firstVisiblePosition = -1;
        this.fragment = fragment;
        this.container = itemView.findViewById(HomeIds.row_container);
        this.columnCount = columnCount;
        // The sizes are needed first, because each holder is built at itemWidth by itemHeight.
        computeItemSize();
        for (int i = 0; i < columnCount; i++) {
            addHolder(i);
        }
        if (holders.size() > 0) {
            itemView.getLayoutParams().height = measureHeight();
        }
    }

    private void addHolder(int index) {
        WidePosterHolder holder = WidePosterHolder.create(container, fragment, itemWidth, itemHeight);
        // Every cell uses the same height derived from the row, not a measure taken per holder.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, measureHeight());
        // A 32 dp right margin on every cell but the last matches the gaps subtracted in
        // computeItemSize.
        if (index < (columnCount - 1)) {
            layoutParams.rightMargin = (int) DisplayUtils.dpToPx(BasicConfig.getContext(), 32);
        }
        holder.itemView.setLayoutParams(layoutParams);
        container.addView(holder.itemView);
        holders.put(index, holder);
    }

    /**
     * 行高 = 底部内边距 + 封面块高度
     */
    private int measureHeight() {
        // Example: with itemHeight 377 and 16 px of bottom padding, the row is 393 px tall.
        return itemView.getPaddingBottom() +
                itemHeight;
    }

    /**
     * 计算封面块的宽高
     */
    private void computeItemSize() {
        Context context = itemView.getContext();
        // Without an Activity context the cell size stays 0 by 0.
        if (!(context instanceof Activity)) {
            return;
        }
        Point point = new Point(0, 0);
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        // Screen width minus 120 dp of side space and 32 dp per gap, split evenly; e.g. 1920 px at
        // density 1 with 2 columns gives (1920 - 120 - 32) / 2 = 884.
        itemWidth = (int) (point.x -
                DisplayUtils.dpToPx(AppContext.getContext(), 120)
                - DisplayUtils.dpToPx(AppContext.getContext(), (columnCount - 1) * 32)) / columnCount;
        // For a width of 884 this gives 352 * 884 / 825 = 377 after integer division.
        itemHeight = WIDE_RATIO[1] * itemWidth / WIDE_RATIO[0];
    }

    public void bindData(ChannelLineData channelLineData) {
        // Null data or an empty list returns early and keeps the previous bind.
        if (channelLineData == null || CommonUtils.isEmptyCollection(channelLineData.itemList)) {
            return;
        }
        // Precondition: the list holds at most columnCount items, because holders exist only for
        // those indices.
        visibleCount = channelLineData.itemList.size();
        for (int i = 0; i < visibleCount; i++) {
            WidePosterHolder holder = holders.get(i);
            holder.itemView.setVisibility(View.VISIBLE);
            // The rank is set before bindItem reads it; e.g. firstVisiblePosition 3 gives ranks 3
            // and 4 across two cells.
            if (firstVisiblePosition > 0) {
                holder.setRank(firstVisiblePosition + i);
            } else {
                holder.setRank(-1);
            }
            holder.bindItem(channelLineData.itemList.get(i), channelLineData.groupConf);
        }
        // hide invisible holder
        for (int i = visibleCount; i < columnCount; i++) {
            WidePosterHolder holder = holders.get(i);
            holder.itemView.setVisibility(View.GONE);
        }
        // measure child view height
        if (channelLineData.groupConf != null && titleShowMode != channelLineData.groupConf.titleShowMode
                && holders.size() > 0) {
            // The height here comes from itemHeight and the padding alone, not from the holder.
            titleShowMode = channelLineData.groupConf.titleShowMode;
            WidePosterHolder holder = holders.get(0);
            itemView.getLayoutParams().height = measureHeight();
        }
    }

    @Override
    public int getInnerFirstVisibleItemPosition() {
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
        // Returns false when no holder sits at the index; otherwise the cell's onClick runs as if
        // it were tapped.
        if (holders == null || holders.get(index) == null) {
            return false;
        }
        WidePosterHolder holder = holders.get(index);
        holder.itemView.callOnClick();
        return true;
    }

    @Override
    public boolean isVoiceScopeVisibile() {
        // Only the first cell decides whether the row counts as visible.
        if (holders == null || holders.get(0) == null) {
            return false;
        }
        return ViewVisibilityUtils.isViewMostlyVisible(holders.get(0).itemView);
    }
}
