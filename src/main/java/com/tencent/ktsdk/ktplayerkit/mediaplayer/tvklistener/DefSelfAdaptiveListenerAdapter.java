/*
 * Decides which definition the TVK player may switch to when it adapts quality on its own. It uses
 * the current user's login state from UserInfoProvider and PlayerDefinitionUtils' classification
 * of the target definition.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.account.UserInfoProvider;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.def.PlayerDefinitionUtils;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class DefSelfAdaptiveListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnDefSelfAdaptiveListener {
    private UserInfoProvider accountManager;

    public DefSelfAdaptiveListenerAdapter(KtMediaPlayerInstance ktMediaPlayer,
                                          UserInfoProvider accountManager) {
        super(ktMediaPlayer);
        this.accountManager = accountManager;
    }

    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer tvkPlayer, String currentDef, String desDef) {
        // A null provider is treated like a user with no info, which counts as not logged in.
        KTPlayerUserInfo userInfo = accountManager != null ? accountManager.getUserInfo() : null;

        String rstDef = null;
        // If either definition is null or empty, no decision is made and null is returned.
        if (!TextUtils.isEmpty(currentDef) && !TextUtils.isEmpty(desDef)) {
            boolean isLoginDef = PlayerDefinitionUtils.isLoginDefinition(desDef);
            boolean isPayDef = PlayerDefinitionUtils.isPayDefinition(desDef);
            // Logged in means a QQ login with a non-empty openId, or any non-null login type with
            // a non-empty vuserId.
            boolean isLogin = userInfo != null
                    && ((userInfo.getLoginType() == KTPlayerUserInfo.LOGINTYPE.LOGIN_QQ && !TextUtils.isEmpty(userInfo.getOpenId()))
                    || (userInfo.getLoginType() != null && !TextUtils.isEmpty(userInfo.getVuserId())));

            // A pay definition always keeps currentDef, a login definition keeps it only for a
            // user who is not logged in, and anything else takes desDef; for example, a login
            // target with no user info returns currentDef.
            if (isPayDef) {
                rstDef = currentDef;
            } else if (isLoginDef && !isLogin) {
                rstDef = currentDef;
            } else {
                rstDef = desDef;
            }
        }

        KTPlayerLog.log(TAG, "### onDefSelfAdaptive currentDef:" + currentDef + ", desDef:" + desDef + ", rstDef:" + rstDef);
        return rstDef;
    }
}
