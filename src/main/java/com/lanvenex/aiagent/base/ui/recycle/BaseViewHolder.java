package com.lanvenex.aiagent.base.ui.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that looks up the row's child views by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
