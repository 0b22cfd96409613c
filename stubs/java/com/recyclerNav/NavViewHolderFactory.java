/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

import android.view.ViewGroup;

/** The adapter under its factory form: createViewHolder makes each tab holder. */
public abstract class NavViewHolderFactory extends RecyclerNavAdapter {
    public abstract NavViewHolder createViewHolder(ViewGroup parent, int viewType);

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }
}
