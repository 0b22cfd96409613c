/*
 * Adapts a list of ItemData to a header/footer RecyclerView adapter, letting each row's BaseItem
 * choose the view type, build the holder and bind it. getContentItemViewType records the position
 * it was asked about, and createContentViewHolder builds the holder from that position's item, so
 * creation depends on the type query for the same row coming just before it. Binding also attaches
 * click and long-click handlers that report to EventCollector before and after the listener runs.
 * setItems swaps the whole list and refreshes.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;

import java.util.List;

public class BaseSimpleAdapter extends HeaderFooterAdapter {
    public static class ItemClickListener {
        public void onItemClick(RecyclerView.ViewHolder holder, int position){
            throw null;
        }
    }

    public static class LongClickListener {
    }

    private List<ItemData> items;
    /**
     * Headers and footers use the negative types -1 and -2, kept apart from the types that each
     * BaseItem reports for content rows.
     */
    public static int HEADER_VIEW_TYPE = -1;
    public static int FOOTER_VIEW_TYPE = -2;
    private LayoutInflater inflater;
    /**
     * Holds a content position, not a view type; createContentViewHolder uses it to pick the item
     * that inflates the holder.
     */
    private int currentViewType = 0;
    protected ItemClickListener itemClickListener;
    protected LongClickListener longClickListener;
    public boolean enabled2 = false;

    public BaseSimpleAdapter(Context context, List<ItemData> mItems) {
        inflater = LayoutInflater.from(context);
        items = mItems;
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
        // The row's own BaseItem binds first; the listeners set afterwards read the adapter
        // position only when clicked, so they stay correct if rows move without a rebind.
        items.get(position).getViewItem().onBindViewHolder(viewHolder, position);
        // A fresh long-click listener replaces the previous one on every bind, and returning false
        // leaves the event unconsumed.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EventCollector.getInstance().onViewLongClickedBefore(view);
                if (longClickListener != null) {
                    viewHolder.getAdapterPosition();
                    throw null;
                }
                EventCollector.getInstance().onViewLongClicked(view);
                return false;
            }
        });
        // The click listener is set only on a holder's first bind and survives recycling; it reads
        // itemClickListener at click time, so a listener set later still applies.
        if (!viewHolder.itemView.hasOnClickListeners()) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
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
        // viewType is ignored: if the type was last asked for position 5, item 5's BaseItem
        // inflates the holder, which may then be reused for any row reporting the same type.
        return getDelegate(currentViewType).onCreateHolder(parent,inflater);
    }

    public BaseItem getDelegate(int pos){
        return items.get(pos).getViewItem();
    }

    public List<ItemData> getItems() {
        return items;
    }

    public void setItems(List<ItemData> items) {
        // Nothing changes when both the current and the new list are null.
        if (this.items == null && items == null) return;
        // The list is kept by reference, so later edits to the caller's list show up here.
        this.items = items;
        notifyDataSetChanged();
    }

    public void replaceItemsAt(List<ItemData> items, int position) {
        if (this.items == null) return;
        this.items = items;
        notifyItemChanged(position);
    }

    public void setOnItemListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnLongItemListener(LongClickListener listener){
    }

    @Override
    public long getItemId(int position) {
        // Ids are adapter positions, so an id follows the slot rather than the row's data.
        return position;
    }
}
