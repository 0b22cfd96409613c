/*
 * Aliases three Android resource ids, for recycler item, header and footer views, as int
 * constants.
 */
package com.tencent.qqlivetv.recyclerview;

/**
 * 定义view id
 */
public final class RecyclerViewIds {

    public static final int RECYCLER_ITEM_ID = R.id.recycler_item;
    public static final int RECYCLER_HEADER_ID = R.id.recycler_header;
    public static final int RECYCLER_FOOTER_ID = R.id.recycler_footer;
}
