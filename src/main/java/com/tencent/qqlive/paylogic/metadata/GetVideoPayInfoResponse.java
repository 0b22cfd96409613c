/*
 * Serializable data object for a video pay-info response, with a default for every field and a
 * toString that lists them. Strings default to empty, numbers to zero and booleans to true, so an
 * unset field reads as a value rather than null, except descriptionMap.
 */
package com.tencent.qqlive.paylogic.metadata;

import java.io.Serializable;
import java.util.Map;

public class GetVideoPayInfoResponse implements Serializable {

   public int errCode = 0;
   public String lid = "";
   public String cid = "";
   public String vid = "";
   public int payState = 0;
   public long startTime = 0;
   public long endTime = 0;
   public String singlePrice = "";
   public String vipPrice = "";
   public int canUsedCount = 0;
   public int downloadState = 0;
   /**
    * The one field left null by default, and the only one toString leaves out.
    */
   public Map<Integer, String> descriptionMap = null;
   public String iapSinglePrice = "";
   public String iapVipPrice = "";
   public String iapNonVipAppleId = "";
   public String iapVipAppleId = "";
   public int displayStyle = 0;
   /**
    * Defaults to true, like isExclusivePrivilegePayState, so it reads true unless set.
    */
   public boolean canUseTicket = true;
   public int noIapDay = 0;
   public int iapDay = 0;
   public String giftInfo = "";
   public int specialPayType=0;
   public int videoStatus = 0;
   public boolean isExclusivePrivilegePayState = true;

   public int payWay = 0;
   public String diamondVipPrice ="";
   public String diamondNormalPrice ="";
   public String diamondPayH5Url ="";
   /**
    * A float, unlike the prices, which are kept as strings.
    */
   public float exchangeRate = 0;


   @Override
   public String toString() {
      // String fields are wrapped in single quotes so an empty string shows as ''; numbers and
      // booleans print bare.
      return "GetVideoPayInfoResponse{" +
              "errCode=" + errCode +
              ", lid='" + lid + '\'' +
              ", cid='" + cid + '\'' +
              ", vid='" + vid + '\'' +
              ", payState=" + payState +
              ", startTime=" + startTime +
              ", endTime=" + endTime +
              ", singlePrice='" + singlePrice + '\'' +
              ", vipPrice='" + vipPrice + '\'' +
              ", canUsedCount=" + canUsedCount +
              ", downloadState=" + downloadState +
              ", iapSinglePrice='" + iapSinglePrice + '\'' +
              ", iapVipPrice='" + iapVipPrice + '\'' +
              ", iapNonVipAppleId='" + iapNonVipAppleId + '\'' +
              ", iapVipAppleId='" + iapVipAppleId + '\'' +
              ", displayStyle=" + displayStyle +
              ", canUseTicket=" + canUseTicket +
              ", noIapDay=" + noIapDay +
              ", iapDay=" + iapDay +
              ", giftInfo='" + giftInfo + '\'' +
              ", specialPayType=" + specialPayType +
              ", videoStatus=" + videoStatus +
              ", isExclusivePrivilegePayState=" + isExclusivePrivilegePayState +
              ", payWay=" + payWay +
              ", diamondVipPrice='" + diamondVipPrice + '\'' +
              ", diamondNormalPrice='" + diamondNormalPrice + '\'' +
              ", diamondPayH5Url='" + diamondPayH5Url + '\'' +
              ", exchangeRate=" + exchangeRate +
              '}';
   }
}
