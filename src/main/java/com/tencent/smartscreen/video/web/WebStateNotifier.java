/*
 * Static helpers, one per event kind, each taking the listener to notify plus the event's data.
 * Every method body is empty, so calling any of them leaves the listener untouched and returns at
 * once.
 */
package com.tencent.smartscreen.video.web;

import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;

import java.util.List;

public final class WebStateNotifier {

  public static void notifyStart(WebAccountListener listener) {}

  public static void notifyResume(WebAccountListener listener) {}

  public static void notifyPause(WebAccountListener listener) {}

  public static void notifyVipInfo(WebAccountListener listener, VipAccountInfo vipAccountInfo) {}

  public static void notifyError(WebAccountListener listener, int code, String msg) {}

  /**
   * Parameters are in the same order as WebAccountListener.onLoginResult: status, code, account
   * info, then login type.
   */
  public static void notifyLoginResult(
      WebAccountListener listener,
      boolean status,
      int code,
      AccountInfo accountInfo,
      int loginType) {}

  public static void notifyPayType(
      WebAccountListener listener,
      IKTAccountStatusListener.KTPayForPlayableType payForPlayableType) {}

  public static void notifyDataRefresh(WebAccountListener listener) {}

  public static void notifyVipList(
      WebAccountListener listener, List<VipInfo> vipList, boolean isSuccess) {}

  public static void notifyLogout(WebAccountListener listener) {}
}
