/*
 * Wires the account singletons to login and SDK account events when isBind is true; with false
 * nothing is registered and AccountManager is not added as an observer.
 */
package com.tencent.qqliveaudiobox.account;

/**
 * 账号各组件的初始化入口
 */
public class AccountLoginHelper {

    public static void initAccount(boolean isBind) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.registerLoginListener(isBind);

        AccountObserver accountObserver = AccountObserver.getInstance();
        accountObserver.registerListeners(isBind);
        if (isBind) {
            accountObserver.register(accountManager);
        }
    }
}
