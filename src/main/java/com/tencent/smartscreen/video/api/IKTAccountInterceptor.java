package com.tencent.smartscreen.video.api;

/**
 * Consulted for an account event identified by what. The result decides whether the account is
 * handled.
 */
public interface IKTAccountInterceptor {
    /**
     * @param what what
     * @param accountInfo  accountInfo
     */
    boolean shouldHandleAccount(int what, KTAccountInfo accountInfo);
}
