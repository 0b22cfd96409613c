/*
 * Dimension resource ids for the search history chip margins, held as int constants.
 */
package com.tencent.qqliveaudiobox.search;

public final class DimenIds {
   public static final int searchHistoryChipRight = 2131165914;

   public static final int searchHistoryChipTop = 2131165915;
}
