/*
 * Feeds the channel page's RecyclerView from a list of ChannelLineData rows, as the content part
 * of a HeaderFooterAdapter. getContentItemViewType maps each row's group style to one of six row
 * kinds and packs the row's lineSize into the same int. createContentViewHolder can then build a
 * banner, watch-history, poster, wide or title holder at the right size, and bindContentViewHolder
 * picks the row's data by holder class. setPageData replaces the rows, appendPageData adds a later
 * page and may extend the last row's items, and setHistoryList feeds the watch-history row.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.home.view.channel_chosen.ChannelChosenHolder;
import com.tencent.qqliveaudiobox.home.view.channel_chosen.WatchRecordViewHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelPageData;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelUniversalAdapter extends HeaderFooterAdapter {
    private final LayoutInflater inflater;
    /**
     * Content rows in display order; the content methods index this list directly by position. The
     * getter hands out this live list.
     */
    private final List<ChannelLineData> lineDataList = new ArrayList<>();
    /**
     * Set each time a banner holder is created, so it points at the most recent one.
     */
    private ChannelChosenHolder headerHolder;
    /**
     * Null until the first non-empty history arrives. It is passed to the watch-history holder
     * alongside the row's own historyData.
     */
    private List<KTHistoryInfo> historyList;
    private final Fragment fragment;

    public ChannelUniversalAdapter(Context context, Fragment fragment) {
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    @Override
    public int getContentCount() {
        return lineDataList.size();
    }

    @Override
    public int getContentItemViewType(int position) {
        final ChannelLineData lineData = lineDataList.get(position);
        // view types: 1 banner, 2 watch history, 3/4 poster rows, 5 group title, 6 wide row
        int itemViewType = 5;
        int lineSize = 0;
        // A null row, or a row without groupConf, stays a group title (type 5). Example:
        // groupConf.groupStyle "7" with row groupStyle "7" and lineSize 4 gives type 6, which
        // packs to (6 << 8) | 4 = 1540.
        if (lineData != null && lineData.groupConf != null) {
            switch (lineData.groupConf.groupStyle) {
                case "1":
                    itemViewType = 1;
                    break;
                case "2":
                    itemViewType = 2;
                    break;
                case "3":
                case "5":
                    lineSize = lineData.lineSize;
                    itemViewType = 3;
                    break;
                case "4":
                case "6":
                    lineSize = lineData.lineSize;
                    itemViewType = 4;
                    break;
                case "7":
                    // Outer style "7" defers to the row's own groupStyle. Any other inner value,
                    // like "1001" or an unknown outer style, keeps type 5 with size 0.
                    switch (lineData.groupStyle) {
                        case "3":
                            lineSize = lineData.lineSize;
                            itemViewType = 3;
                            break;
                        case "4":
                            lineSize = lineData.lineSize;
                            itemViewType = 4;
                            break;
                        case "7":
                            lineSize = lineData.lineSize;
                            itemViewType = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                case "1001":
                default:
                    break;
            }
        }
        // Size rides inside the view type because createContentViewHolder receives only that int.
        // Rows of different sizes therefore get distinct view types and never share recycled
        // holders.
        return packTypeAndSize(itemViewType, lineSize);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the row's style, decides what is bound. Banner and history
        // holders get only bannerData or historyData; the others get the whole row.
        if (holder instanceof ChannelChosenHolder) {
            ((ChannelChosenHolder) holder).bindData(lineDataList.get(position).bannerData);
        } else if (holder instanceof WatchRecordViewHolder) {
            ((WatchRecordViewHolder) holder).bind(lineDataList.get(position).historyData, historyList);
        } else if (holder instanceof PosterRowHolder) {
            ((PosterRowHolder) holder).bindData(lineDataList.get(position));
        } else if (holder instanceof WideRowHolder) {
            ((WideRowHolder) holder).bindData(lineDataList.get(position));
        } else if (holder instanceof ChannelGroupTitleHolder) {
            ((ChannelGroupTitleHolder) holder).bindData(lineDataList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewTypeAndSize) {
        final int viewType = unpackViewType(viewTypeAndSize);

        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            ChannelChosenHolder chosenHolder = ChannelChosenHolder.create(parent, inflater, fragment);
            holder = chosenHolder;
            // Remembered for getHeaderHolder; a later banner holder replaces it.
            headerHolder = chosenHolder;
        } else if (viewType == 2) {
            holder = WatchRecordViewHolder.create(parent, inflater, fragment);
        } else if (viewType == 3 || viewType == 4) {
            int size = unpackSize(viewTypeAndSize);
            holder = PosterRowHolder.create(parent, inflater, fragment, viewType, size);
        } else if (viewType == 6) {
            int size = unpackSize(viewTypeAndSize);
            holder = WideRowHolder.create(parent, inflater, fragment, viewType, size);
        } else if (viewType == 5) {
            holder = ChannelGroupTitleHolder.create(parent, inflater);
        } else {
            TvLog.error("ChannelUniversalAdapter", "unknown type: " + viewTypeAndSize);
            holder = ChannelGroupTitleHolder.create(parent, inflater);
        }
        return holder;
    }

    public void appendPageData(ChannelPageData channelPageData) {
        // A null page or a page with no lines changes nothing, even if it carries appendItemList.
        if (channelPageData == null || CommonUtils.isEmptyCollection(channelPageData.lineDataList)) {
            return;
        }

        int changedStart = 0;
        int changedCount = 0;
        // When the page continues the last row, that row's items grow and the row joins the
        // changed range. Example: 10 rows plus a page of 3 lines with append items give
        // changedStart 9 and changedCount 4; without append items they give 10 and 3. This branch
        // requires at least one existing row.
        if (!CommonUtils.isEmptyCollection(channelPageData.appendItemList)) {
            changedStart = lineDataList.size() - 1;
            changedCount = channelPageData.lineDataList.size() + 1;

            final ChannelLineData oldLine = lineDataList.get(lineDataList.size() - 1) ;
            // A fresh list holding the old items, then the appended ones, replaces
            // oldLine.itemList instead of being added to it in place.
            ArrayList<Items> newItemList = new ArrayList<>();
            newItemList.addAll(oldLine.itemList);
            newItemList.addAll(channelPageData.appendItemList);
            oldLine.itemList = newItemList;

        } else {
            changedStart = lineDataList.size();
            changedCount = channelPageData.lineDataList.size();
        }

        // Rows are added before notifying, so the adapter already reports the new count when the
        // range is refreshed.
        lineDataList.addAll(channelPageData.lineDataList);
        TvLog.info("ChannelUniversalAdapter", "appendPageData, notifyItemRangeChanged changedStart=" + changedStart
                + " changedCount=" + changedCount);
        notifyRangeChangedOffset(changedStart, changedCount);
    }

    @Override
    public int getHeaderViewType() {
        return -1;
    }

    @Override
    public int getFooterViewType() {
        return -1;
    }

    public ChannelChosenHolder getHeaderHolder() {
        return headerHolder;
    }

    public List<ChannelLineData> getLineDataList() {
        return lineDataList;
    }

    public List<KTHistoryInfo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<KTHistoryInfo> historyList) {
        // A non-empty list is copied, so later changes by the caller don't reach the adapter. A
        // null or empty list clears the held copy, or leaves it null if none was ever set.
        if (historyList != null && historyList.size() != 0) {
            this.historyList = new ArrayList<>();
            this.historyList.addAll(historyList);
        } else if (this.historyList != null) {
            this.historyList.clear();
        }
        // The refresh goes through MainThreadUtils.runOnMain, so the view update lands on the main
        // thread. The list itself is swapped at once on the calling thread.
        MainThreadUtils.runOnMain(this::notifyAdapterChanged);
    }

    private void notifyAdapterChanged() {
        notifyDataSetChanged();
    }

    public void setPageData(ChannelPageData channelPageData) {
        // Null or empty pages are ignored, which keeps the rows already shown rather than clearing
        // them.
        if (channelPageData == null || CommonUtils.isEmptyCollection(channelPageData.lineDataList)) {
            return;
        }

        lineDataList.clear();
        lineDataList.addAll(channelPageData.lineDataList);

        TvLog.info("ChannelUniversalAdapter", "setPageData, mLineDataList size="
                + lineDataList.size());
        notifyDataSetChanged();
    }

    /**
     * 频道页的itemId是用的{@link ChannelLineData#hashCode()}，而不是各个item所在数组中的位置（默认实现）
     * @param position position of item being bind
     * @return hashcode of data that is located at position
     */
    @Override
    public long getItemId(int position) {
        // Row hash codes serve as ids, so an id follows its row object when rows shift. Positions
        // past the content list fall back to the position itself. The int hash widens to long, and
        // two rows with equal hash codes share an id.
        if (position < lineDataList.size()) {
            return lineDataList.get(position).hashCode();
        } else {
            return position;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only banner holders have something to release when their view is recycled.
        if (holder instanceof ChannelChosenHolder) {
            ChannelChosenHolder chosenHolder = (ChannelChosenHolder) holder;
            chosenHolder.release();
        }
    }

    // view type in the high bits, line size in the low 8 bits
    private int packTypeAndSize(int viewType, int size) {
        // Example: type 3 with size 5 gives 0x305 = 773. Sizes above 255 lose their high bits, so
        // 260 packs as 4.
        return (viewType << 8) | (size & 0xFF);
    }

    private int unpackViewType(int viewTypeAndSize) {
        // Reverses packTypeAndSize: 773 >> 8 = 3.
        return viewTypeAndSize >> 8;
    }

    private int unpackSize(int viewTypeAndSize) {
        // Example: 773 & 0xFF = 5.
        return viewTypeAndSize & 0xFF;
    }
}
