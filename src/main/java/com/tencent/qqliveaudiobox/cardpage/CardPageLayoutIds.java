/*
 * Holds one layout resource id from R as an int constant for card page use.
 */
package com.tencent.qqliveaudiobox.cardpage;

public final class CardPageLayoutIds {
    public static final int resId = R.layout.list_item_data_template_cybw_1id_jsts_20231227;
}
