/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

import android.view.ViewGroup;

/** Makes the tab holders of a RecyclerNav; the nav binds them from its items. */
public abstract class RecyclerNavAdapter {
    public abstract NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
