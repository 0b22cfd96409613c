/*
 * Holds string resource ids; the no-more-data one labels the empty-list state.
 */
package com.tencent.qqlive.pulltorefreshx;

public final class StringRes {

    public static final int STRING_LOADING = 2131624074;
    public static final int STRING_NO_MORE_DATA = 2131624310;

}
