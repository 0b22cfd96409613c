/*
 * Holds the layout resource ids inflated for the header and footer loading views.
 */
package com.tencent.qqlive.pulltorefreshx;

public final class LayoutRes {

    public static final int LAYOUT_HEADER = 2131493140;
    public static final int LAYOUT_FOOTER = 2131493141;

}
