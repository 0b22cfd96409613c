/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

/** The adapter apps extend with their onCreateViewHolder. */
public abstract class NavAdapter extends RecyclerNavAdapter {
}
