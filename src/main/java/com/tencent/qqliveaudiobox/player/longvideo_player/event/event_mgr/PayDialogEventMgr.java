/*
 * Drives the pay prompt shown when a definition needs payment. A ShowDefinitionPayPanelEvent
 * records whether the request came from sound quality and schedules showPayDialog on the main
 * thread. That method builds a VideoPayInfo from the pre-auth result and posts it with
 * dialogCallback as a PayEventState. It then pauses playback if it is running and opens a pay
 * overlay or, through ShowPayLayerEvent, the PAY layer. onPayLayerClickEvent closes the pay layers
 * for the 720p choice and falls back to SHD, and a VIP listener stays registered from construction
 * until release.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr;

import android.text.TextUtils;

import com.tencent.qqlive.paylogic.PayAction;
import com.tencent.qqlive.paylogic.VideoPayInfo;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ShowDefinitionPayPanelEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefinitionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventIndex;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventState;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.ShowPayLayerEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAudioTrack;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

public class PayDialogEventMgr extends BaseEventMgr {
    /**
     * dialogState moves between these three values. showPayDialog resets it to stateIdle and sets
     * stateDialogShown once player data is present; the VIP listener acts only in stateChecking.
     */
    private final int stateIdle = 0;
    private final int stateChecking = 1;
    private final int stateDialogShown = 2;
    
    private int dialogState = stateIdle;
    /**
     * Set by the last showPayDialog from getPayType: 1 or 2 open an overlay, 0 opens the PAY
     * layer.
     */
    private int payType;
    
    /**
     * VIP changes are handled on the main thread and only while dialogState is stateChecking. A
     * VIP result with a context hides the PAY layer and asks for FHD; a null or non-VIP result
     * shows the dialog instead. The other two callbacks do nothing.
     */
    private AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {
        
        @Override
        public void onVipChanged(final QueryResult result) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (dialogState == stateChecking) {
                        if (result != null && result.vip && mPlayerContext != null) {
                            {
                                mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.PAY,
                                        false));
                                SwitchDefinitionEvent e = new SwitchDefinitionEvent(VideoDefinition.FHD);
                                mPlayerContext.getEventBus().post(e);
                            }
                        } else {
                            showPayDialog();
                        }
                    }
                }
            });
        }
        
        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType type) {
            
        }
        
        @Override
        public void onPageClose() {
            
        }
    };
    
    /**
     * The registration here is undone only in release, so each instance must be released to detach
     * its listener.
     */
    public PayDialogEventMgr(PlayerContext playerContext) {
        super(playerContext);
        AccountObserver.getInstance().register(accountListener);
    }
    
    /**
     * Action 8 starts a login and action 3 opens a pay overlay; other values are ignored. The
     * value 3 matches the payActionType given to the main action in showPayDialog.
     */
    private PayEventMgr.OnPayActionListener dialogCallback = new PayEventMgr.OnPayActionListener() {
        @Override
        public void onPayAction(final int payAction, int dataType) {
            switch (payAction) {
                //全局登录
                case 8:
                    LoginProvider.getDelegate().login(mPlayerContext.getActivity(), null, 0);
                    break;
                //付费
                case 3:
                    //小包引起付费的框的展示
                    LayerType payLayerType = LayerType.OVERLAY_PAY;
                    // OVERLAY_NEW_PAY is chosen only when the mini-pay switch is on and the
                    // pre-auth result has a non-empty pid; otherwise OVERLAY_PAY is used.
                    if (RemoteSwitches.isMiniPayShown() && hasPayPackage()) {
                        payLayerType = LayerType.OVERLAY_NEW_PAY;
                    }
                    LayerVisibilityChangedEvent event = new LayerVisibilityChangedEvent(payLayerType, true);
                    // flags is 2 when the most recent ShowDefinitionPayPanelEvent came from sound
                    // quality, otherwise 1.
                    if (fromSoundQuality) {
                        event.flags = 2;
                    } else {
                        event.flags = 1;
                    }
                    mPlayerContext.getEventBus().post(event);
                    break;
            }
        }
    };
    
    /**
     * Each ShowDefinitionPayPanelEvent overwrites this, and every overlay opening reads it.
     */
    private boolean fromSoundQuality;
    
    /**
     * Held in a field so release can cancel it if it is still queued.
     */
    Runnable showDialogRunnable = new Runnable() {
        @Override
        public void run() {
            showPayDialog();
        }
    };
    
    private void showPayDialog() {
        // Resetting before the null check leaves the state idle when there is no player data. It
        // becomes stateDialogShown only after that check passes.
        dialogState = stateIdle;
        VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
        if (null == videoInfo) {
            // 播放器未初始化
            return;
        }
        KTPreAuthResult preAuthResult = videoInfo.getPreAuthResult();
        final VideoPayInfo payInfo = new VideoPayInfo();
        // The tips come from the pre-auth result when its text is non-empty, otherwise from the
        // default string.
        if (preAuthResult != null && !TextUtils.isEmpty(preAuthResult.tipsText)) {
            payInfo.payTips = preAuthResult.tipsText;
        } else {
            payInfo.payTips = mPlayerContext.getContext().getString(PlayerStrings.pay_tips_default);
        }
        dialogState = stateDialogShown;
        PayAction action = new PayAction();
        action.importance = 2;
        // SINGLE_PAY gets the single-purchase text. Every other status, including a null result,
        // gets a monthly text chosen below.
        if (preAuthResult != null && preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY) {
            action.actionText = mPlayerContext.getContext().getString(PlayerStrings.pay_action_single);
        } else {
            boolean discountMonth = false;
            if (preAuthResult != null) {
                // The discounted monthly wording applies only to MONTH_SINGLE_PLUS and
                // MONTH_ONLY_PLUS.
                discountMonth =
                        preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS || preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS;
            }
            
            boolean isLogin = AccountManager.getInstance().hasAccount();
            // Four cases from discountMonth and login. For example, no discount while logged out
            // keeps pay_action_month_logout, and a discount while logged in picks
            // pay_action_month_discount_login.
            int stringId = PlayerStrings.pay_action_month_logout;
            if (discountMonth && isLogin) {
                //已登录了
                stringId = PlayerStrings.pay_action_month_discount_login;
            } else if (discountMonth && !isLogin) {
                //未登录
                stringId = PlayerStrings.pay_action_month_discount_logout;
            } else if (!discountMonth && isLogin) {
                //已登录
                stringId = PlayerStrings.pay_action_month_login;
            }
            action.actionText = mPlayerContext.getContext().getString(stringId);
        }
        action.payActionType = 3;
        
        // An empty subtitle with status SINGLE_PAY, MONTH_ONLY or FREE drops the main action and
        // wraps the tips in an HTML font tag. Every other case, a null result included, lists the
        // main action. The importance-6 other action is always added.
        if (preAuthResult != null && TextUtils.isEmpty(preAuthResult.subtitle) &&
                (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY ||
                        preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY ||
                        preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.FREE)) {
            payInfo.payTips = "<font color=\"#ff7e00\">" + payInfo.payTips + "</font>";
        } else {
            payInfo.payActionList.add(action);
        }
        payType = getPayType(preAuthResult);
        PayAction actionOther = new PayAction();
        actionOther.importance = 6;
        actionOther.actionText = mPlayerContext.getContext().getString(PlayerStrings.pay_action_other);
        payInfo.payActionList.add(actionOther);
        // The try-play time is narrowed with an int cast.
        payInfo.tryPlayTime = (int) videoInfo.getTryPlayTime();
        
        // The dialog content and dialogCallback reach the subscribers through this event, with
        // enabled true and payState 1.
        PayEventState e = new PayEventState();
        e.payLogic = payInfo;
        e.enabled = true;
        e.eventListener = dialogCallback;
        e.payState = 1;
        mPlayerContext.getEventBus().post(e);
        
        // A pause here marks PAUSING_BY_USER, which onPayLayerClickEvent later checks before
        // resuming.
        if (mPlayerContext.getPlayerCore().isPlaying()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(), "onDialogShow pause play, " +
                    "isPlaying : " + mPlayerContext.getPlayerCore().isPlaying() + ", state : " + mPlayerContext.getPlayerInfo().getState());
            mPlayerContext.getPlayerCore().pausePlay();
            mPlayerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
        }
        
        // payType为1或2时展示浮层付费界面，否则展示付费层
        if (payType == 1 || payType == 2) {
            // payType is a field read when the runnable runs, so a later showPayDialog that runs
            // first decides the layer.
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LayerType payLayerType = (payType == 1) ? LayerType.OVERLAY_PAY : LayerType.OVERLAY_NEW_PAY;
                    LayerVisibilityChangedEvent event = new LayerVisibilityChangedEvent(payLayerType, true);
                    if (fromSoundQuality) {
                        event.flags = 2;
                    } else {
                        event.flags = 1;
                    }
                    mPlayerContext.getEventBus().post(event);
                }
            });
            
            return;
        }
        // Reached for type 0; PayLayerEventMgr turns ShowPayLayerEvent into a switch to the PAY
        // layer.
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mPlayerContext.getEventBus().post(new ShowPayLayerEvent());
            }
        });
    }
    
    /**
     * A null result gives 1, and a non-empty payText gives 2 before the status is checked.
     * MONTH_ONLY, MONTH_SINGLE_PLUS or MONTH_ONLY_PLUS with the mini-pay switch on and a non-empty
     * pid gives 0. Anything else, such as SINGLE_PAY, gives 1.
     */
    private int getPayType(KTPreAuthResult result) {
        if (result == null) {
            return 1;
        }
        
        if (!TextUtils.isEmpty(result.payText)) {
            return 2;
        }
        
        KTPreAuthResult.KTPayStatus payStatus = result.payStatus;
        //小包是否弹出次卡和包月弹框
        if ((payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY
                || payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                || payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS)
                && RemoteSwitches.isMiniPayShown()
                && !TextUtils.isEmpty(result.pid)) {
            return 0;
        }
        
        return 1;
    }
    
    
    /**
     * fromSoundQuality is stored before the dialog is scheduled, so its overlay flags use this
     * request's value.
     */
    @Subscribe
    public void onShowDefinitionPayPanelEvent(ShowDefinitionPayPanelEvent e) {
        this.fromSoundQuality = e.mIsFromSoundQuality;
        MainThreadUtils.runOnMain(showDialogRunnable);
    }
    
    @Subscribe
    public void onPayLayerClickEvent(PayEventIndex e) {
        // When player data exists but try-play time is zero or less, the click is ignored and the
        // pay layers stay open.
        if (e.index == 1) { //观看720
            if (mPlayerContext.getPlayerData() != null && mPlayerContext.getPlayerData().getTryPlayTime() <= 0) {
                return;
            }
            //关闭会员界面
            mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.PAY, false));
            mPlayerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_PAY, false));
            // Both pay layers are already closed here, so a released manager, or a player not yet
            // past LOADING_VIDEO, closes them without touching playback.
            if (hasReleased()) {
                return;
            }
            if (!mPlayerContext.getPlayerInfo().getState().isAfter(PlayerState.LOADING_VIDEO)) {
                return;
            }
            // A kit track named like the current definition and having trackIndex 0 counts as
            // unplayable, as the log says. The player then switches to SHD, reloads the video and
            // sets PLAYING. If no track matches, control falls through to the resume check.
            if (mPlayerContext.getPlayerData() != null &&
                    mPlayerContext.getPlayerData().getKitResult() != null &&
                    mPlayerContext.getPlayerData().getKitResult().tracks != null) {
                for (KTAudioTrack kitVideoDefinition : mPlayerContext.getPlayerData().getKitResult().tracks) {
                    if (TextUtils.equals(kitVideoDefinition.trackName,
                            mPlayerContext.getPlayerData().getCurrentDefinition().getMatchedName()) &&
                            kitVideoDefinition.trackIndex == 0) {
                        TvLog.info("onPayLayerClickEvent", "currentDefinition cannot play, change to 720p");
                        SwitchDefinitionEvent e1 = new SwitchDefinitionEvent(VideoDefinition.SHD);
                        mPlayerContext.getEventBus().post(e1);
                        mPlayerContext.getPlayerCore().loadVideo(mPlayerContext.getPlayerData());
                        mPlayerContext.setPlayerState(PlayerState.PLAYING);
                        return;
                    }
                }
            } else {
                // Without a track list, any definition other than sd, hd or shd switches to SHD
                // and restarts. For example, hd falls through to the resume check.
                String cur = mPlayerContext.getPlayerData().getCurrentDefinition().getMatchedName();
                if (!(TextUtils.equals(cur, "sd") || TextUtils.equals(cur, "hd") || TextUtils.equals(cur,
                        "shd"))) {
                    TvLog.info("onPayLayerClickEvent", "clarityResult is null, change to 720p");
                    SwitchDefinitionEvent e2 = new SwitchDefinitionEvent(VideoDefinition.SHD);
                    mPlayerContext.getEventBus().post(e2);
                    mPlayerContext.getPlayerCore().restartPlay();
                    return;
                }
            }
            
            // Resumes only after a PAUSING_BY_USER pause, as set by showPayDialog, or after a host
            // pause while audio focus is held.
            if (mPlayerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_USER ||
                    (mPlayerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_HOST &&
                            AudioFocusHelper.hasFocus())) {
                
                //播放器自己戳停，当前有焦点，重新播放
                PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(), "onDialogDismiss " +
                        "resume play");
                mPlayerContext.setPlayerState(PlayerState.PLAYING);
                mPlayerContext.getPlayerCore().startPlay();
            }
        }
    }
    
    /**
     * True only when the pre-auth result exists and has a non-empty pid; dialogCallback uses it to
     * choose OVERLAY_NEW_PAY.
     */
    private boolean hasPayPackage() {
        VideoInfo2 videoInfo = mPlayerContext.getPlayerData();
        if (videoInfo != null && videoInfo.getPreAuthResult() != null) {
            return !TextUtils.isEmpty(videoInfo.getPreAuthResult().pid);
        }
        return false;
    }
    
    @Override
    public void release() {
        // Cancelling and unregistering keep a queued dialog and later VIP callbacks from reaching
        // this manager after release.
        super.release();
        MainThreadUtils.cancelOnMain(showDialogRunnable);
        AccountObserver.getInstance().unregister(accountListener);
    }
    
}
