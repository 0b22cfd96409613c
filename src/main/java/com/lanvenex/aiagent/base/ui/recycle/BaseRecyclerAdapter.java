package com.lanvenex.aiagent.base.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items: subclasses create a row (onCreateItemView) and fill it
 * (onBindItemView).
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public abstract VH onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindItemView(int position, T data, VH holder);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemView(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemView(position, items.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
