/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

/**
 * How a position becomes the selected one: FROM_PAGE (1) follows a page the app switched to,
 * FROM_USER (2) is a pick that the tabs show as chosen.
 */
public class NavState {
    public static final int FROM_PAGE = 1;
    public static final int FROM_USER = 2;
    final int mode;

    public NavState(int mode) {
        this.mode = mode;
    }
}
