/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

/** One tab; its data is whatever the app binds into the tab's holder. */
public class NavItem {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
