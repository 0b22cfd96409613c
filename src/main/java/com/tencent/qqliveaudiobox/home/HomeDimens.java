package com.tencent.qqliveaudiobox.home;

/**
 * Dimension ids of the watch-record list, read through the R class.
 */
public final class HomeDimens {
    public static final int watchRecordSpacing = R.dimen.watch_record_spacing;
}
