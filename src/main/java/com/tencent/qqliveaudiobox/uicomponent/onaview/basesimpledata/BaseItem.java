/*
 * Base for one list row: subclasses supply the layout id, view type, holder creation and binding,
 * and the final onCreateHolder and onBindViewHolder wrap those hooks. The adapters call
 * onCreateHolder with the parent and their inflater, then onBindViewHolder for each position
 * shown. The model is the row's data, and the selected flag is only stored here for subclasses to
 * read.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class BaseItem<T> {
    public static final String POSTER_PREFIX = "1_poster_";
    public T model;
    protected boolean mIsSelected;

    protected OnItemListener mOnItemListener;
    public BaseItem(T model) {
        this.model = model;
    }

    protected abstract RecyclerView.ViewHolder createHolder(View itemView);

    protected abstract void bindView(RecyclerView.ViewHolder viewHolder, int position);

    public abstract int getViewType();

    protected abstract int getLayoutId();

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public void onItemLayoutChanged(float scale) {
    }

    public void setOnItemListener(OnItemListener onItemListener){

    }

    public static class OnItemListener {}

    /**
     * Inflating with attachToRoot false applies the parent's layout params but leaves adding the
     * view to the RecyclerView.
     */
    public final RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, LayoutInflater inflater) {
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return createHolder(itemView);
    }

    /**
     * Both dimensions are reset to wrap content before every bind, overriding the inflated
     * layout's values, so the holder must already have layout params; bindView runs afterwards and
     * can still change them.
     */
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        layoutParams.width=  ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height=  ViewGroup.LayoutParams.WRAP_CONTENT;
        bindView(viewHolder, position);
    }

    public void registerVoiceContent(HashMap<String, String[]> voiceContents) {
    }
}
