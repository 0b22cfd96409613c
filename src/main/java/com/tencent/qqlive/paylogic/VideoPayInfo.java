/*
 * Holds the pay-check result for a video, including its list of pay actions, and prints them
 * grouped by importance level.
 */
package com.tencent.qqlive.paylogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoPayInfo {
      public int checkResultCode;
      public String cid;
      public String vid;

      public int payType;
      public String payTips;
      public List<PayAction> payActionList = new ArrayList<PayAction>();
      String nullText1 = null;
      public int payState;
      public int logicAction;
      String nullText2 = null;
      public int tryPlayTime;
      public boolean canUseTicket;
      public long endTime;
      public int ticketTotal;
      public String rightButtonMarkImageUrl;
      /**
       * Returns the first action whose importance equals the argument, scanning in list order;
       * returns null when none matches or the list is null.
       */
      public PayAction getPayAction(int importance) {
         if (payActionList != null) {
            Iterator<PayAction> iter = payActionList.iterator();
            while (iter.hasNext()) {
               PayAction payAction = iter.next();
               if (payAction.importance == importance) {
                  return payAction;
               }
            }
         }
         return null;
      }

      @Override
      public String toString() {
         // Prints the actions for importance 1, 2, 6, 4 and 5 under the labels high, middle, low,
         // extraLow and tips. Actions at other levels, and later actions sharing a level, are left
         // out, and a missing one prints as null.
         return "cid=" + cid
            + ",vid=" + vid
            + ",logicAction=" + logicAction
            + ",payState=" + payState
            + ",checkResultCode=" + checkResultCode
            + ",payType=" + payType
            + ",payTips=" + payTips
            + ",rightButtonMarkImageUrl=" + rightButtonMarkImageUrl
            + ",tryPlayTime=" + tryPlayTime
            + ",canUseTicket=" + canUseTicket
            + ",endTime=" + endTime
            + ",ticketTotal=" + ticketTotal
            + ",payActionList={high=" + getPayAction(1)
            + ",middle=" + getPayAction(2)
            + ",low=" + getPayAction(6)
            + ",extraLow=" + getPayAction(4)
            + ",tips=" + getPayAction(5)
            + ",}";
      }
   }
