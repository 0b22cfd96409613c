/*
 * Callback interface for events raised by an account web page: the loading indicator, closing the
 * page, jumping to an app page, QR code expiry, login results, VIP info and lists, data refresh
 * and pay type. WebListenerHub relays each call to every registered listener.
 */
package com.tencent.smartscreen.video.web;

import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;

import java.util.List;

public interface WebAccountListener {

  void onHideLoading();

  void onShowLoading();

  void onClosePage();

  void onJumpAppPage(int type, String param);

  void onQrcodeInvalid();

  void onLoginResult(boolean status, int resCode, AccountInfo accountInfo, int type);

  void onVipInfo(VipAccountInfo vipAccountInfo);

  void onRefreshData();

  void onPayType(IKTAccountStatusListener.KTPayForPlayableType payForContentType);

  void onVipList(List<VipInfo> vipList, boolean isSuccess);
}
