/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One tab's views. RecyclerNav calls bindViewData, onItemSelectedChange and onItemFocusedChange;
 * a holder may override those or their other names onBind, onSelectChanged and onScrolled.
 */
public abstract class NavViewHolder extends RecyclerView.ViewHolder {
    public NavViewHolder(View itemView) {
        super(itemView);
    }

    public void bindViewData(NavItem data, NavViewHolder holder, int pos, RecyclerNav nav) {
        onBind(data, holder, pos, nav);
    }

    public void onItemSelectedChange(boolean isSelect, int itemPos, RecyclerNav nav) {
        onSelectChanged(isSelect, itemPos, nav);
    }

    /** focusRate is how far the focus has moved onto itemPos, 1 when it stands there. */
    public void onItemFocusedChange(float focusRate, View focusView, int itemPos, RecyclerNav nav) {
        onScrolled(focusRate, focusView, itemPos, nav);
    }

    public void onBind(NavItem data, NavViewHolder holder, int pos, RecyclerNav nav) {
    }

    public void onSelectChanged(boolean isSelect, int itemPos, RecyclerNav nav) {
    }

    public void onScrolled(float focusRate, View focusView, int itemPos, RecyclerNav nav) {
    }
}
