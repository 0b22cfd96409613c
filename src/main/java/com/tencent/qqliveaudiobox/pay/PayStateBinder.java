/*
 * Keeps player settings in line with login and membership changes. register creates a login
 * listener and an account listener, stores them in static fields and adds them to LoginProvider's
 * delegate and AccountObserver. On logout the player state refresh runs, and then
 * PlayerConfigMgr's definition and sound quality are adjusted; a VIP change only runs the refresh.
 */
package com.tencent.qqliveaudiobox.pay;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.business_network.ServerEnvMgr;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.QueryResult;

public class PayStateBinder {
    /**
     * Read once at class initialization, so later environment switches do not update it.
     */
    public static boolean testEnv = ServerEnvMgr.INSTANCE.isTestEnv();
    private static AccountObserver.AccountListener accountListener;
    private static LoginListener loginListener;

    /**
     * Delegates to emptyHook, whose body is empty, so the refresh calls from both listeners change
     * nothing.
     */
    static void refreshPlayerState() {
        emptyHook();
    }

    private static LoginListener createLoginListener() {
        loginListener = new LoginListener() {
            @Override
            public void onLoginFinish(boolean isSuccess, KTAccountInfo accountInfo) {
            }

            @Override
            public void onLogout() {
                refreshPlayerState();
                PlayerConfigMgr playerConfigMgr = PlayerConfigMgr.INSTANCE;
                // After logout a definition below MSD is raised to MSD, and a VIP audio track is reset
                // to a default one.
                if (playerConfigMgr.getDefinition().isLowerThan(VideoDefinition.MSD)) {
                    playerConfigMgr.setDefinition(VideoDefinition.MSD);
                }
                // The null guard keeps isVip from being called on an unset sound quality; a VIP
                // track (isVip 1) is swapped for a default-constructed AudioTrackInfo.
                if (playerConfigMgr.getSoundQuality() != null && playerConfigMgr.getSoundQuality().isVip() == 1) {
                    playerConfigMgr.setSoundQuality(new KTPlayerNetVideoInfo.AudioTrackInfo());
                }
            }
        };
        return loginListener;
    }

    private static AccountObserver.AccountListener createAccountListener() {
        accountListener = new AccountObserver.AccountListener() {
            @Override
            public void onVipChanged(QueryResult queryResult) {
                // 会员变更回调
                refreshPlayerState();
            }

            @Override
            public void onPageClose() {
            }

            @Override
            public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType ktPayForPlayableType) {
            }
        };
        return accountListener;
    }

    /**
     * Each call builds fresh listeners, overwrites the stored references and registers the new
     * pair.
     */
    public static void register(Context context) {
        LoginProvider.getDelegate().addListener(createLoginListener());
        AccountObserver.getInstance().register(createAccountListener());
    }

    private static void emptyHook() {

    }

}
