/*
 * Adapts the underlying TVK player's error callback into the SDK's own error callback. Each error
 * is first logged. If the code pair matches both retry lists, the account service is asked to
 * refresh the login token. The code then builds an extended error record and looks up display tips
 * keyed by code, sub-code and a type id parsed from the message. It hands the resulting
 * KTPlayerErrorInfo, with the SDK player wrapper instead of the TVK player, to the wrapped
 * listener.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.account.PlayerAccountService;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.account.UserInfoProvider;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips.ErrorExInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips.TvErrorTips;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.util.ErrorCodes;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class ErrorListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnErrorListener {

    private final IKTMediaPlayer.OnErrorListener errorListener;
    /**
     * May be null, in which case a token refresh still runs but receives null user info.
     */
    private UserInfoProvider accountManager;

    public ErrorListenerAdapter(KtMediaPlayerInstance mediaPlayer, IKTMediaPlayer.OnErrorListener listener,
            UserInfoProvider userInfoProvider) {
        super(mediaPlayer);
        this.errorListener = listener;
        this.accountManager = userInfoProvider;
    }

    @Override
    public boolean onError(ITVKMediaPlayer iMediaPlayer, int model, int what, int extraCode, String extraMsg,
            Object extraData) {
        // The log labels extraCode as "position", although the same value is later stored as the
        // error's typeId.
        KTPlayerLog.info(TAG, "### onError model:" + model + ", what:" + what + ", position:" + extraCode + ", "
                + "detailInfo:" + extraMsg);
        ErrorCodes errorCodes = new ErrorCodes(model, what);

        // Both tests must hold: the pair's first value must be in retryCodes and its second in
        // ignoreCodes; either miss skips the refresh.
        boolean isRetry = ErrorCodes.contains(errorCodes.first, ErrorCodes.retryCodes)
                && ErrorCodes.contains(errorCodes.second, ErrorCodes.ignoreCodes);
        if (isRetry) {
            KTPlayerUserInfo userInfo = null;
            if (accountManager != null) {
                userInfo = accountManager.getUserInfo();
            }

            PlayerAccountService accountService = PlayerAccountService.Holder.INSTANCE;
            // The refresh does not end error handling; the error is still built and delivered to
            // the listener below.
            accountService.refreshLoginToken(model, what, userInfo);
        }

        ErrorExInfo errorExInfo = new ErrorExInfo(model, what);
        errorExInfo.typeId = extraCode;
        errorExInfo.message = extraMsg;
        errorExInfo.extra = extraData;
        // Code and sub-code come from the ErrorExInfo built from model and what, so they do not
        // depend on the typeId, message or extra set just above.
        int errorCode = errorExInfo.code;
        int errorSubCode = errorExInfo.type;
        ErrorExInfo.ErrorExResult errorExResult = ErrorExInfo.parse(extraMsg);
        // When the message yields no parse result, type id 0 is used for the tips lookup.
        int errorTypeId = (null != errorExResult) ? errorExResult.code : 0;

        KTPlayerErrorInfo.PlayerErrorTips errorTips = null;
        // A null result leaves errorTips null, and the error is still reported, just without tips.
        TvErrorTips.ErrorTipData errorTipData = (TvErrorTips.ErrorTipData) TvErrorTips.getInstance().getConfigData(errorCode, errorSubCode, errorTypeId);
        if (null != errorTipData) {
            errorTips = new KTPlayerErrorInfo.PlayerErrorTips(
                    errorTipData.title, errorTipData.subTitle);
        }

        KTPlayerErrorInfo ktPlayerErrorInfo = new KTPlayerErrorInfo(
                errorExInfo.code, errorExInfo.type, errorExInfo.typeId, errorExInfo.message,
                errorExInfo.extra, errorTips);
        // The listener's boolean is returned unchanged to the TVK player; a null listener passed
        // to the constructor would throw here.
        return errorListener.onError(mediaPlayer, ktPlayerErrorInfo);
    }
}
