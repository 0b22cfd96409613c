/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row (or, with a vertical layout manager from the layout, a column) of tabs with one selected
 * position. A tap reports the tab to the click listener; the app then selects it.
 */
public class RecyclerNav extends RecyclerView {
    public interface OnNavItemClickListener {
        void onNavItemClick(int position, NavItem item, View itemView);
    }

    private final ArrayList<NavItem> navItems = new ArrayList<>();
    private OnNavItemClickListener clickListener;
    private int selectedPosition = -1;
    private RecyclerNavAdapter navAdapter;
    private final Adapter<NavViewHolder> adapter = new Adapter<NavViewHolder>() {
        @Override
        public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return navAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(NavViewHolder holder, int position) {
            holder.bindViewData(navItems.get(position), holder, position, RecyclerNav.this);
            holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition(), v));
            holder.onItemSelectedChange(position == selectedPosition, selectedPosition, RecyclerNav.this);
        }

        @Override
        public int getItemCount() {
            return navAdapter == null ? 0 : navItems.size();
        }
    };

    public RecyclerNav(Context context) {
        this(context, null);
    }

    public RecyclerNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public void setNavItems(List<NavItem> items, RecyclerNavAdapter adapter) {
        navItems.clear();
        if (items != null) {
            navItems.addAll(items);
        }
        if (selectedPosition >= navItems.size()) {
            selectedPosition = navItems.isEmpty() ? -1 : navItems.size() - 1;
        }
        navAdapter = adapter;
        if (getAdapter() != this.adapter) {
            setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    public List<NavItem> getNavDatas() {
        return navItems;
    }

    public NavItem getNavItem(int position) {
        return position >= 0 && position < navItems.size() ? navItems.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        this.clickListener = listener;
    }

    private void onItemClicked(int position, View itemView) {
        if (clickListener != null && getNavItem(position) != null) {
            clickListener.onNavItemClick(position, getNavItem(position), itemView);
        }
    }

    /**
     * Makes position the selected tab and tells each shown tab holder, through both its selection
     * and its focus callback; state says who moved it (a page change or a tap), tag is not used.
     */
    public void setItemState(int position, NavState state, Object tag) {
        selectedPosition = position;
        View focusView = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof NavViewHolder) {
                NavViewHolder navHolder = (NavViewHolder) holder;
                navHolder.onItemSelectedChange(holder.getAdapterPosition() == position, position, this);
                navHolder.onItemFocusedChange(1f, focusView != null ? focusView : this, position, this);
            }
        }
    }

    public void selectItem(int position, SelectMode mode, Object tag) {
        setItemState(position, mode, tag);
    }

    public void selectPosition(int position, SelectOption option, Object tag) {
        setItemState(position, option, tag);
    }

    public void focusTo(int position, FocusParam param, Object tag) {
        setItemState(position, param, tag);
    }

    public void scrollToItem(int position) {
        if (position >= 0 && position < navItems.size()) {
            scrollToPosition(position);
        }
    }
}
