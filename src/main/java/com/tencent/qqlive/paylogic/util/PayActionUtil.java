/*
 * True only for pay states 4, 5, 6 and 7; any other value gives false.
 */
package com.tencent.qqlive.paylogic.util;

public class PayActionUtil {
   public static boolean isSpecialPayState(int payState) {
      return payState == 4 ||
         payState == 5 ||
         payState == 6 ||
         payState == 7;
   }
}
