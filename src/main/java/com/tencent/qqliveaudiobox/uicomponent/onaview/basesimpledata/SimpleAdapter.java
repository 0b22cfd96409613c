/*
 * Adapts a list of ItemData to a header/footer RecyclerView adapter, with each row's BaseItem
 * choosing its view type, inflating its holder and binding it. getContentItemViewType stores the
 * queried position and createContentViewHolder builds the holder from that position's item.
 * appendItems and addLoadingFooter add to the list in place and report the inserted range shifted
 * by the header count, and removeLoadingFooter takes the loading row off the end again.
 * appendItems and addItems throw unless called on the main thread.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.FooterLoadingData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.FooterLoadingItem;

import java.util.List;

public class SimpleAdapter extends HeaderFooterAdapter {

    private List<ItemData> items;
    public static int HEADER_VIEW_TYPE = -1;
    public static int FOOTER_VIEW_TYPE = -2;
    private LayoutInflater inflater;
    /**
     * Holds a content position, not a type; set by getContentItemViewType and read by
     * createContentViewHolder.
     */
    private int currentViewType = 0;
    private boolean horizontal;
    private boolean footerEnabled;
    private boolean exposureEnabled;
    protected ItemClickListener itemClickListener;

    public SimpleAdapter(Context context, List<ItemData> mItems) {
        inflater = LayoutInflater.from(context);
        items = mItems;
    }

    public static class ItemClickListener {
        public void onItemClick(RecyclerView.ViewHolder holder, int position){
            throw null;
        }
    }

    private void checkMainThread() {
        // Compares the current thread's looper with the main one; any other thread, including one
        // without a looper, throws before the list is touched.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("you must append or remote data on main thread");
        }
    }

    @Override
    public int getContentCount() {
        // A null list reports zero content rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getContentItemViewType(int position) {
        currentViewType = position;
        return items.get(position).getViewItem().getViewType();//每个item的类型，相同的创建会被复用
    }

    @Override
    public int getFooterViewType() {
        return FOOTER_VIEW_TYPE;
    }

    @Override
    public int getHeaderViewType() {
        return HEADER_VIEW_TYPE;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        items.get(position).getViewItem().onBindViewHolder(viewHolder, position);
        // Set once per holder; it logs and reads the current listener and adapter position at
        // click time, so recycled holders and later setOnItemListener calls still work.
        if (!viewHolder.itemView.hasOnClickListeners()) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    TvLog.info("SimpleAdapter", "viewHolder.itemView onClick mOnItemListener=" + itemClickListener);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition());
                    }

                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the item at the last queried position inflates the holder.
        return getDelegate(currentViewType).onCreateHolder(parent, inflater);
    }

    /**
     * Does nothing on an empty list or when the last row already holds FooterLoadingData, so
     * repeated calls add at most one loading row. Example: 3 items and 1 header insert it at
     * adapter position 4.
     */
    public void addLoadingFooter() {
        int size = items.size();
        if (size == 0) return;
        int position = size + getHeaderCount();
        if (items.get(items.size() - 1).data instanceof FooterLoadingData) {
            return;
        }
        FooterLoadingData footerLoadingData = new FooterLoadingData();
        // The view item wraps the same FooterLoadingData, so removeLoadingFooter recognizes the
        // row by its data type.
        ItemData footerLoadingItem = new ItemData(footerLoadingData) {
            @Override
            protected BaseItem createViewItem() {
                return new FooterLoadingItem(footerLoadingData);
            }
        };
        items.add(footerLoadingItem);
        notifyItemRangeInserted(position, 1);
    }

    /**
     * Null or empty input is ignored; a negative id appends, an id from 0 to the list size inserts
     * there, and a larger one is dropped. With 5 items, id 5 appends and id 6 adds nothing. No
     * notify is sent here.
     */
    public void addItems(int id, List<? extends ItemData> datas) {
        checkMainThread();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (id <= -1) {
            items.addAll(datas);

        } else {
            if (id <= items.size()) {
                items.addAll(id, datas);
            }
        }
    }

    public void appendItems(List<ItemData> itemList) {
        checkMainThread();

        // The insert starts after the headers and existing items. The count is only the new items,
        // so 3 new items with 1 footer reports 3 inserted rows.
        int beginCount = items.size() + getHeaderCount();
        int itemCount = itemList.size();
        // With no new items, nothing is appended.
        if (itemCount == 0) {
            return;
        }
        items.addAll(itemList);
        this.notifyItemRangeInserted(beginCount, itemCount);
    }

    public BaseItem getDelegate(int position) {
        return items.get(position).getViewItem();
    }

    /**
     * Only a loading row in the last slot is removed. Example: 4 items with the footer last and 1
     * header remove index 3 and notify adapter position 4; an empty list returns at once.
     */
    public void removeLoadingFooter() {
        int size = items.size() - 1;
        if (size < 0) return;
        if (items.get(size).data instanceof FooterLoadingData) {
            items.remove(size);
            notifyItemRemoved(size + getHeaderCount());
        }
    }

    public void setItems(List<ItemData> items) {
        // If both the current and the new list are null, nothing changes.
        if (this.items == null && items == null) return;
        // The list is kept by reference, so appendItems and addLoadingFooter also change the
        // caller's list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    @Override
    public long getItemId(int position) {
        // Ids are adapter positions, so an id follows the slot rather than the row's data.
        return position;
    }
}
