package com.tencent.smartscreen.video.api;

/**
 * Account callbacks. KTPayForPlayableType tells onPayForPlayable whether the play was a trial
 * (ON_TRY_PLAY) or a full play (ON_PLAY).
 */
public interface IKTAccountStatusListener {
    enum KTPayForPlayableType {
        ON_TRY_PLAY,
        ON_PLAY
    }

    /**
     * 账号登陆
     *
     * @param account 账号信息
     */
    void onAccountLogin(KTAccountInfo account);

    /**
     * 账号登出
     *
     * @param account 账号信息
     */
    void onAccountLogout(KTAccountInfo account);

    /**
     * 账号错误
     */
    void onAccountError(ErrorInfo error);

    /**
     * 会话更新
     *
     * @param account 账号信息
     * @param result  会话信息
     */
    void onSessionUpdated(KTAccountInfo account, QueryResult result);

    /**
     * 账号过期
     */
    void onAccountExpired();

    void onPayForPlayable(KTPayForPlayableType ktPayForPlayableType);
}
