package com.tencent.qqliveaudiobox.search;

/**
 * Integer resource ids (the hot list's item counts and column counts) as int constants.
 */
public final class ViewIds {
   public static final int searchHotListCountLarge = 2131361792;

   public static final int searchHotListCount = 2131361793;

   public static final int searchHotListColumnsLarge = 2131361794;

   public static final int searchHotListColumns = 2131361795;
}
