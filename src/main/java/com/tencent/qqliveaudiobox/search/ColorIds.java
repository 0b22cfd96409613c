/*
 * Color resource ids for the search tabs, held as int constants.
 */
package com.tencent.qqliveaudiobox.search;

public final class ColorIds {
   public static final int searchTabSelected = 2131099769;

   public static final int searchTabNormal = 2131099915;
}
