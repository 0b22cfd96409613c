package com.tencent.qqliveaudiobox.search;

/**
 * View IDs as int constants, each one above the previous.
 */
public final class ViewIds {
   public static final int viewIdOne = 2131361792;

   public static final int viewIdTwo = 2131361793;

   public static final int viewIdThree = 2131361794;

   public static final int viewIdFour = 2131361795;
}
