/*
 * Process-wide singleton that lets several WebAccountListener instances receive the events of web
 * bridges. createJsBridge gives each DefaultJsApi the same proxy listener. Every callback on that
 * proxy is replayed, in registration order, on each listener in the list. A listener only receives
 * events that arrive after addListener. The list keeps each listener referenced until
 * removeListener is called.
 */
package com.tencent.smartscreen.video.web;

import com.tencent.qqlivetv.base.web.jsapi.JsApi;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;

import java.util.ArrayList;
import java.util.List;

public class WebListenerHub {
  /**
   * Registration order is delivery order, and addListener keeps duplicates out, so each listener
   * gets an event once.
   */
  private final List<WebAccountListener> listeners = new ArrayList<>();
  // Forwards every event to all registered listeners
  private final WebAccountListener proxy = new WebAccountListener() {
    @Override
    public void onHideLoading() {
      for (WebAccountListener listener : listeners) {
        listener.onHideLoading();
      }
    }

    @Override
    public void onShowLoading() {
      for (WebAccountListener listener : listeners) {
        listener.onShowLoading();
      }
    }

    @Override
    public void onClosePage() {
      for (WebAccountListener listener : listeners) {
        listener.onClosePage();
      }
    }

    @Override
    public void onJumpAppPage(int type, String param) {
      for (WebAccountListener listener : listeners) {
        listener.onJumpAppPage(type, param);
      }
    }

    @Override
    public void onQrcodeInvalid() {
      for (WebAccountListener listener : listeners) {
        listener.onQrcodeInvalid();
      }
    }

    @Override
    public void onLoginResult(boolean status, int resCode, AccountInfo accountInfo, int type) {
      for (WebAccountListener listener : listeners) {
        listener.onLoginResult(status, resCode, accountInfo, type);
      }
    }

    @Override
    public void onVipInfo(VipAccountInfo vipAccountInfo) {
      for (WebAccountListener listener : listeners) {
        listener.onVipInfo(vipAccountInfo);
      }
    }

    @Override
    public void onRefreshData() {
      for (WebAccountListener listener : listeners) {
        listener.onRefreshData();
      }
    }

    @Override
    public void onPayType(IKTAccountStatusListener.KTPayForPlayableType payForContentType) {
      for (WebAccountListener listener : listeners) {
        listener.onPayType(payForContentType);
      }
    }

    @Override
    public void onVipList(List<VipInfo> vipList, boolean isSuccess) {
      for (WebAccountListener listener : listeners) {
        listener.onVipList(vipList, isSuccess);
      }
    }
  };

  /**
   * Holder idiom: the JVM initialises SingletonHolder on the first call, so exactly one hub is
   * created, and only when it is first needed.
   */
  public static WebListenerHub getInstance() {
    return SingletonHolder.instance;
  }

  private WebListenerHub() {}

  /**
   * Null is ignored, and contains compares with equals, so a listener equal to one already
   * registered is not added a second time.
   */
  public void addListener(WebAccountListener listener) {
    if (listener == null) {
      return;
    }

    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Every bridge shares one proxy, so events from a bridge of any usage reach all registered
   * listeners; usage is only passed on to DefaultJsApi.
   */
  public JsApi createJsBridge(int usage) {
    return new DefaultJsApi(usage, proxy);
  }

  /**
   * Null is ignored, and removing a listener that was never added leaves the list unchanged.
   */
  public void removeListener(WebAccountListener listener) {
    if (listener == null) {
      return;
    }

    listeners.remove(listener);
  }

  private static final class SingletonHolder {
    private static final WebListenerHub instance = new WebListenerHub();
  }
}
