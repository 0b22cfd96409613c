package com.tencent.qqliveaudiobox.home;

/**
 * Layout ids of the home list items, read through the R class.
 */
public final class HomeLayouts {
    public static final int channelGroup = R.layout.channel_group;
    public static final int channel_universal_row = R.layout.channel_universal_row;
    public static final int chosenPosterItem = R.layout.chosen_poster_item;
    public static final int watchRecordItem = R.layout.chosen_watch_record_item;
    public static final int watchRecordItemSmall = R.layout.chosen_watch_record_item_small;
}
