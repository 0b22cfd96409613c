/*
 * A process-wide singleton, created lazily through its holder class, that forwards a new login
 * state to the SDK account dependency.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.account;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

/**
 * 提供主动通知更新能力，可主动通知SDK层PlayerKit，重新设置最新的账号参数
 */
public final class PlayerAccountService {
    public static final class Holder {
        public static final PlayerAccountService INSTANCE = new PlayerAccountService();
    }

    /**
     * 重新设置登录态
     */
    public synchronized void refreshLoginToken(int model, int version, KTPlayerUserInfo ktUserInfo) {
        KTPlayerLog.i("KTPlayer-MP[PlayerAccountService]", "refreshLoginToken; model = " + model + "; what = " + version);
        SdkDependence.account().refreshLoginState(model, version, ktUserInfo);
    }

    private PlayerAccountService() {
        // no-op
    }
}
