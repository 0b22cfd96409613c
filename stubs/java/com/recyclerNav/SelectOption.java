/* Stand-in for the nav-bar widget library com.recyclerNav (not served here): a RecyclerView of tabs
 * with one selected position, written from its callers. */
package com.recyclerNav;

/** NavState under the name some callers use. */
public class SelectOption extends NavState {
    public SelectOption(int mode) {
        super(mode);
    }
}
