/*
 * Exposes two drawable resource ids from R as int constants for card page code.
 */
package com.tencent.qqliveaudiobox.cardpage;

public final class CardPageDrawableIds {
    public static final int primaryResId = R.drawable.phone_logo_bg;
    public static final int secondaryResId = R.drawable.poster_default2;
}
