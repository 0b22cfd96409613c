/*
 * Builds each tab holder for the RecyclerNav from the tab item layout.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.recyclerNav.NavViewHolder;
import com.recyclerNav.NavViewHolderFactory;
import com.tencent.qqliveaudiobox.search.SearchConstants;

public class TabViewHolderFactory extends NavViewHolderFactory {
    @Override
    public NavViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's layout_ attributes are ignored.
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(SearchConstants.tabItemLayout, null));
    }
}
