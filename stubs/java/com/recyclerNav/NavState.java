/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

/**
 * Who moves the selection: FROM_PAGE (1) follows a page the app switched to, FROM_USER (2) is a
 * tap. The tabs show both alike.
 */
public class NavState {
    public static final int FROM_PAGE = 1;
    public static final int FROM_USER = 2;
    final int mode;

    public NavState(int mode) {
        this.mode = mode;
    }
}
