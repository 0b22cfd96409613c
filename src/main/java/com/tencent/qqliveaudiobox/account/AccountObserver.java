/*
 * Passes SDK account callbacks on to the app. It keeps a singleton list of AccountListener
 * observers and tells them about VIP changes, expired accounts and pay-for-play events.
 * registerListeners(true) hooks a static login listener and a static SDK status callback. The
 * callback compares the cached sVipStatus with each new VIP record, notifies observers only when
 * the two differ, and posts each notification to the main thread. An SDK login is forwarded to
 * LoginImplManager, an SDK logout posts an AccountExpiredEvent, and an app logout notifies
 * observers with null before clearing the cache.
 */
package com.tencent.qqliveaudiobox.account;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;
import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplManager;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.uicomponent.event.AccountExpiredEvent;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.ErrorInfo;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.greenrobot.eventbus.EventBus;

public class AccountObserver extends ObserverList<AccountObserver.AccountListener> {

    /**
     * Last VIP flag seen. It is volatile so that a write from one callback thread is visible to
     * later reads on another thread.
     */
    private static volatile boolean sVipStatus;

    static boolean isVip() {
        return sVipStatus;
    }

    private static LoginListener sLoginListener = new LoginListener() {
        @Override
        public void onLogout() {
            // Only a user who was VIP triggers onVipChanged(null); unlike the SDK callbacks, these
            // calls run directly on the thread that delivers onLogout.
            if (isVip()) {
                for (final AccountListener listener : getInstance().snapshot()) {
                    listener.onVipChanged(null);
                }
            }
            // Reset after notifying, so the next onSessionUpdated with vip true counts as a
            // change.
            sVipStatus = false;
        }
    };

    private static IKTAccountStatusListener sPayCallback = new IKTAccountStatusListener() {

        @Override
        public void onAccountError(ErrorInfo errorInfo) {
            if (errorInfo != null) {
                KTLog.i("AccountObserver", "onPayStatusChanged openId=" + errorInfo.message + ", vipBid="
                        + errorInfo.code);
                // Any reported error triggers a fresh account query; a null error is ignored.
                VideoServiceLocator.getAccountService().refreshAccount();
            }
        }

        /**
         * 会员状态改变
         *
         * @param accountInfo: 账号信息
         * @param vipInfo:     会员信息
         */
        @Override
        public void onSessionUpdated(KTAccountInfo accountInfo, QueryResult vipInfo) {
            TvLog.info("sPayAPICallback", "onVipStatusChanged!");
            // Example: with the cache false and vipInfo.vip true, every observer is notified; a
            // repeat update with true notifies nobody.
            if (isVip() != vipInfo.vip) {
                for (final AccountListener listener : getInstance().snapshot()) {
                    // Each listener is captured in its own runnable, so delivery happens on the
                    // main thread.
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVipChanged(vipInfo);
                        }
                    });
                }
            }
            // The cache is updated on every session update, even when no change was sent out.
            sVipStatus = vipInfo.vip;
        }

        @Override
        public void onAccountExpired() {
            TvLog.info("sPayAPICallback", "onPageClose!");
            // An SDK account expiry reaches observers as onPageClose, on the main thread.
            for (final AccountListener listener : getInstance().snapshot()) {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPageClose();
                    }
                });
            }
        }

        @Override
        public void onAccountLogin(final KTAccountInfo accountInfo) {
            TvLog.info("sPayAPICallback", "onAccountStatusChanged!");
            // With bookmarks disabled in AppConfig, an SDK login is not passed on to the app's
            // login layer at all.
            if (!AppConfig.getInstance().isBookmarkEnabled()) {
                return;
            }
            // The service is asked again instead of trusting the callback; a false answer is only
            // logged.
            if (VideoServiceLocator.getAccountService().isLogin()) {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LoginImplManager.getInstance().notifyLoginFinish(true, accountInfo);
                    }
                });
            } else {
                TvLog.info("sPayAPICallback", "onAccountStatusChanged, but isLogin is false");
            }
        }

        @Override
        public void onAccountLogout(KTAccountInfo accountInfo) {
            TvLog.info("sPayAPICallback", "onAccountExpired!");
            // An SDK logout becomes an AccountExpiredEvent for EventBus subscribers; observers in
            // this list are not told.
            EventBus.getDefault().post(new AccountExpiredEvent());
        }

        @Override
        public void onPayForPlayable(final KTPayForPlayableType type) {
            TvLog.info("sPayAPICallback", "onPayForPlayableCallback!");
            // Only ON_PLAY and ON_TRY_PLAY are forwarded; every other type is dropped.
            if (type == KTPayForPlayableType.ON_PLAY || type == KTPayForPlayableType.ON_TRY_PLAY) {
                for (final AccountListener listener : getInstance().snapshot()) {
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPayForPlayable(type);
                        }
                    });
                }
            }
        }
    };

    /**
     * With false nothing is registered; each call with true adds both static listeners again.
     */
    public void registerListeners(boolean isRegister) {
        if (isRegister) {
            // 监听登录状态变化
            LoginProvider.getDelegate().addLoginListener(sLoginListener);
            // 监听帐号变化（vip状态和帐号状态）
            VideoServiceLocator.getAccountService().registerAccountStatusListener(sPayCallback);
        }
    }

    /**
     * Created on the first getInstance() call; the constructor is private.
     */
    private static SingletonHolder<AccountObserver> sInstance = new SingletonHolder<AccountObserver>() {
        @Override
        protected AccountObserver create(Object... params) {
            return new AccountObserver();
        }
    };

    public static AccountObserver getInstance() {
        return sInstance.get();
    }

    private AccountObserver() {
    }

    /**
     * 帐号相关变更的监听接口
     */
    public interface AccountListener {

        /**
         * Receives null on app logout if the user had been VIP.
         */
        void onVipChanged(QueryResult vipInfo);

        void onPageClose();

        void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType payableType);
    }
}
