package com.tencent.qqliveaudiobox.search;

/**
 * Color resource IDs kept as compile-time int constants.
 */
public final class ColorIds {
   public static final int colorPrimary = 2131099769;

   public static final int colorSecondary = 2131099915;
}
