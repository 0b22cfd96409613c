/*
 * Plain holder for one pay action: its type, display text, importance level and whether it is
 * temporary, with a readable toString.
 */
package com.tencent.qqlive.paylogic;

public class  PayAction {
   public int payActionType;
   public String actionText;
   public int importance;
   public boolean tempAction;

   @Override
   public String toString() {
      return "payActionType=" + payActionType
         + ",actionText=" + actionText
         + ",importance=" + importance
         + ",isTempAction=" + tempAction;
   }
}
