/*
 * Shows a pay prompt over the player and takes the user through a QR-code payment. On show, it
 * fills the title, description and pay button from the current video's pre-auth result. If the
 * user is logged in, it creates the QR pay view at once; otherwise the QR view is created after
 * the agreement toggle is pressed. It then publishes voice commands and pauses playback. Hide
 * tears the QR view down and resumes playback if show paused it. Account callbacks hide the parent
 * layer and post a BooleanHolder on the player event bus. payType should be set before show, and
 * showQrCode sets singlePayMode and monthlyPlan, which gate onVipChanged.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SafeDriverChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.MessageEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanHolder;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventIndex;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.StartPayEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.uicomponent.utils.AgreementTextHelper;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener.KTPayForPlayableType;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.KTCallbackHelper;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerStrings;
import com.tencent.videolite.android.component.player.PlayerViewIds;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Account listener for pay and VIP results, and a car-monitor config source that supplies the same
 * voice keywords the panel reports for itself.
 */
public class OverlayPayPanel extends VoiceAwareComponent implements AccountObserver.AccountListener,
        CarMonitorConfig {

    private static final String TAG = "OverlayPayPanel";
    private TextView titleView;
    private TextView descView;
    private TextView payButton;
    private View hintView;
    private RelativeLayout qrContainer;
    private TVLoadingView loadingView;
    private PayLayout qrPayView;
    /**
     * True when the QR view was built from a single-pay status. It is set inside the main-thread
     * runnable in showQrCode, so it may lag a moment behind qrShown.
     */
    private boolean singlePayMode = false;
    /**
     * Selects the text, QR type and QR content variants. Values 1, 2 and 3 have their own cases in
     * getPayTip and getQrContent, and any other value uses the default case; 0 is the default.
     */
    private int payType = 0;
    /**
     * Non-null only after a QR load failed while offline. onComplete clears it, and hide and the
     * agreement toggle change its visibility.
     */
    private TextView networkErrorView;
    /**
     * Guards the agreement toggle so it creates the QR view at most once per show; hide resets it.
     */
    private boolean qrShown = false;
    /**
     * Set by showQrCode for the two "plus" monthly statuses. When true, onVipChanged ignores VIP
     * changes.
     */
    private boolean monthlyPlan;
    /**
     * Looked up in show, so it is null until the first show. onVoiceSceneEvent depends on this
     * when it simulates a toggle click.
     */
    private View toggleView;

    /**
     * Starts the car monitor only when enabled in AppConfig. This panel is installed as the
     * monitor's keyword config only for monitor type 1, but start is called for any non-null
     * monitor.
     */
    private void startCarMonitor() {
        if (isCarFeatureEnabled()) {
            CarMonitor monitor = CarMonitorApi.getMonitor();
            if (monitor != null) {
                if (monitor.getType() == 1) {
                    monitor.setConfig(this);
                }

                monitor.start();
            }
        }
    }

    /**
     * Returns false, so the small-screen sizing paths in the constructor and showQrCode are not
     * taken for this class.
     */
    public boolean isSmallScreen() {
        return false;
    }

    /**
     * Chooses the QR type passed to createPayView. For example, payType 0 with playback stopped
     * gives 201; payType 0 while playing, or any payType other than 0, gives 230. It is called
     * inside the main-thread runnable, so it reads payType and the play state at that moment.
     */
    private int getQrType() {
        return payType == 0 && !playerContext.isPlayingNow() ? 201 : 230;
    }

    @Override
    protected String getSpeechText() {
        return "OverlayPayPanel";
    }

    /**
     * The result starts as the default tip and is replaced only when both player data and a
     * pre-auth result exist. Types 1 and 2 read message, type 3 reads imageUrl, and the default
     * case reads imageUrl while playing and message otherwise. Any empty pick falls back to the
     * default string.
     */
    private String getPayTip(final KTPreAuthResult preAuthResult) {
        String result = AppContext.getContext().getString(PlayerStrings.defaultPayTip);
        if (playerContext.getPlayerData() != null && preAuthResult != null) {
            switch (payType) {
                case 1:
                    result = preAuthResult.message;
                    break;
                case 2:
                    result = preAuthResult.message;
                    break;
                case 3:
                    result = preAuthResult.imageUrl;
                    break;
                default:
                    if (playerContext.isPlayingNow()) {
                        result = preAuthResult.imageUrl;
                    } else {
                        result = preAuthResult.message;
                    }
                    break;
            }

            if (TextUtils.isEmpty(result)) {
                result = AppContext.getContext().getString(PlayerStrings.defaultPayTip);
            }
        }

        return result;
    }

    /**
     * Uses the same payType and play-state choice as getPayTip, but picks subtitle or jumpUrl. It
     * returns "" for a null pre-auth and, unlike getPayTip, applies no fallback, so an empty field
     * passes through unchanged.
     */
    private String getQrContent(final KTPreAuthResult preAuthResult) {
        if (preAuthResult == null) {
            return "";
        }

        String result = "";
        switch (payType) {
            case 1:
                result = preAuthResult.subtitle;
                break;
            case 2:
                result = preAuthResult.subtitle;
                break;
            case 3:
                result = preAuthResult.jumpUrl;
                break;
            default:
                if (playerContext.isPlayingNow()) {
                    result = preAuthResult.jumpUrl;
                } else {
                    result = preAuthResult.subtitle;
                }
                break;
        }

        return result;
    }

    private boolean isCarFeatureEnabled() {
        return AppConfig.getInstance().isCarMonitorEnabled();
    }

    private void bindPayInfo(KTPreAuthResult preAuth) {
        // The title is shown for payType 0, missing player data or pre-auth, and the single-pay,
        // unlock and month-single statuses. Otherwise it is set to GONE.
        if (payType == 0 || playerContext.getPlayerData() == null ||
                (preAuth == null || (preAuth.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY || preAuth.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY_PLUS || preAuth.payStatus == KTPreAuthResult.KTPayStatus.VIP_PAY_UNLOCK || preAuth.payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE))) {
            titleView.setVisibility(View.VISIBLE);
            // The title is preferred and wrapped in 《》; otherwise the subtitle is shown. If both
            // are empty, the previous text is left in place.
            if (playerContext.getPlayerData() != null && !TextUtils.isEmpty(playerContext.getPlayerData().getTitle())) {
                titleView.setText("《" + playerContext.getPlayerData().getTitle() + "》");
            } else if (playerContext.getPlayerData() != null && !TextUtils.isEmpty(playerContext.getPlayerData().getSubtitle())) {
                titleView.setText(playerContext.getPlayerData().getSubtitle());
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Button text depends on two flags. For example, payType 2 while playing gives
        // payButtonPlayingOther, and payType 0 while stopped gives payButton.
        if (playerContext.isPlayingNow()) {
            payButton.setText(payType != 0 ? PlayerStrings.payButtonPlayingOther :
                    PlayerStrings.payButtonPlaying);
        } else {
            payButton.setText(payType != 0 ? PlayerStrings.payButtonOther :
                    PlayerStrings.payButton);
        }

        descView.setText(getPayTip(preAuth));
    }

    /**
     * Builds the QR pay view on the main thread and places it as the only child of qrContainer.
     * The size is given in dp and converted to pixels inside the runnable. The runnable reads the
     * cid and vid from player data, so player data must be non-null when it runs. The loading view
     * shown here is hidden only by onQrFailed or onCancel in payPageListener.
     */
    private void showQrCode(KTPreAuthResult preAuth) {
        TvLog.info(TAG, "showQRCode");
        int qrSize;
        if (AppConfig.getInstance().isMultiAccount()) {
            // Multi-account uses 180 dp, a small screen uses the qrSize dimension minus 20, and
            // other cases use 420 dp.
            qrSize = 180;
        } else {
            if (isSmallScreen()) {
                qrSize = BaseInjector.getContext().getResources().getDimensionPixelSize(PlayerDimens.qrSize) - 20;
            } else {
                qrSize = 420;
            }
        }

        // A final copy so the anonymous runnables below can capture the chosen size.
        final int size = qrSize;

        com.tencent.qqlive.utils.DisplayUtils.setViewVisible(loadingView, true);
        // The single-pay, single-pay-plus and unlock statuses pass the raw subtitle as QR content.
        // MONTH_SINGLE is not in this list, so it goes through getQrContent even though
        // bindPayInfo treats it like the single-pay statuses.
        if (preAuth != null && (preAuth.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY || preAuth.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY_PLUS || preAuth.payStatus == KTPreAuthResult.KTPayStatus.VIP_PAY_UNLOCK)) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override public void run() {
                    singlePayMode = true;
                    int sizeInPixel = (int)DisplayUtils.dpToPx(AppContext.getContext(), size);
                    if (playerContext.getActivity() != null) {
                        qrPayView = LoginProvider.getDelegate()
                                .createPayView(playerContext.getActivity(), sizeInPixel,
                                        sizeInPixel, getQrType(), payPageListener,
                                        playerContext.getPlayerData().getCid(), playerContext.getPlayerData().getVid(),
                                        preAuth.subtitle);

                        // The view is cleared first so that repeated calls never stack two pay
                        // views in the container.
                        qrContainer.removeAllViews();
                        qrContainer.addView(qrPayView);
                    }
                }
            });
        } else {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override public void run() {
                    singlePayMode = false;
                    int sizeInPixel = (int)DisplayUtils.dpToPx(AppContext.getContext(), size);
                    if (playerContext.getActivity() != null) {
                        qrPayView = LoginProvider.getDelegate()
                                .createPayView(playerContext.getActivity(), sizeInPixel,
                                        sizeInPixel, getQrType(), payPageListener,
                                        playerContext.getPlayerData().getCid(), playerContext.getPlayerData().getVid(),
                                        getQrContent(preAuth));

                        qrContainer.removeAllViews();
                        qrContainer.addView(qrPayView);
                    }
                }
            });
        }

        // These flags are set synchronously, possibly before the posted runnable has created the
        // view.
        qrShown = true;
        if (preAuth != null && (preAuth.payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS || preAuth.payStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS)) {
            monthlyPlan = true;
        } else {
            monthlyPlan = false;
        }
    }

    /**
     * Binds the view references and, for multi-account, enlarges the text and sizes the QR area to
     * 200. It then registers for account callbacks and event-bus events and starts the car
     * monitor.
     */
    public OverlayPayPanel(final PlayerContext playerContext, int position, Layer parent) {
        super(playerContext, position, parent);
        qrContainer = view.findViewById(PlayerViewIds.qrContainer);
        loadingView = view.findViewById(PlayerViewIds.loadingView);
        titleView = view.findViewById(PlayerViewIds.title);
        descView = view.findViewById(PlayerViewIds.description);
        payButton = view.findViewById(PlayerViewIds.payButton);
        if (AppConfig.getInstance().isMultiAccount()) {
            TextView androidVClick = view.findViewById(PlayerViewIds.qrLabel);
            // This local shadows the payButton field but resolves the same view id, so the
            // resizing below applies to the field's view as well.
            TextView payButton = view.findViewById(PlayerViewIds.payButton);
            titleView.setTextSize(32);
            descView.setTextSize(32);
            androidVClick.setTextSize(20);
            payButton.setTextSize(32);
            payButton.setGravity(Gravity.CENTER);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.qrContainer), 200, 200);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.networkError), 200, 200);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.agreement), 200, 200);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.qrFrame), 200, 200);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.qrLabel), 200, -100);
            DisplayUtils.setLayoutSize(payButton, -100, 36);
            DisplayUtils.setMargins(androidVClick, 0, 200, 0, 0);
            DisplayUtils.setMargins(view.findViewById(PlayerViewIds.qrContainer), 0, 10, 0, 0);
        } else if (isSmallScreen()) {
            int size = playerContext.getContext()
                    .getResources()
                    .getDimensionPixelSize(PlayerDimens.qrSize);

            int sizePx = (int)DisplayUtils.dpToPx(AppContext.getContext(), size);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.qrContainer), sizePx, sizePx);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.networkError), sizePx, sizePx);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.agreement), sizePx, sizePx);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.qrFrame), sizePx, sizePx);
            DisplayUtils.setLayoutSize(view.findViewById(PlayerViewIds.qrLabel), sizePx, -100);
            DisplayUtils.setMargins(view.findViewById(PlayerViewIds.qrLabel), 0, sizePx, 0, 0);
        }

        // Swallow clicks so they do not reach the player below
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        view.setSoundEffectsEnabled(false);
        // This registration is undone in release.
        AccountObserver.getInstance().register(this);

        hintView = view.findViewById(PlayerViewIds.hint);
        startCarMonitor();
        // Needed for the @Subscribe handlers below to receive SafeDriverChangedEvent and
        // MessageEvent.
        getEventBus().register(this);
    }

    /**
     * Publishes the current voice scene as JSON with the same two intent ids that
     * onVoiceSceneEvent handles. The "0_continue" intent uses the pay button's current text as its
     * keyword, so it depends on bindPayInfo having run first in show.
     */
    @Override protected void onAfterShow() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }

        JSONArray actionItem = new JSONArray();
        // 同意
        actionItem.put(
                VoiceSceneUtils.buildVisionIntentJson("0_play_agree", "", VoiceKeywordSynonyms.synonyms.get("0_agree")));

        if (!TextUtils.isEmpty(payButton.getText())) {
            actionItem.put(VoiceSceneUtils.buildVisionIntentJson("0_continue", "",
                    new String[] { payButton.getText().toString() }));
        }

        VoiceProxyDelegate.getInstance().updateScene(getSpeechText(), VoiceSceneUtils.toSceneContentJson(actionItem));
    }

    /**
     * Reports the same keyword map to the voice SDK under the "playerpage" page, but only when
     * voice is both available and enabled. It is called from show before onAfterShow.
     */
    @Override protected void onBeforeShow() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> hashMap = new HashMap<>();
            hashMap.put("0_play_agree", VoiceKeywordSynonyms.synonyms.get("0_agree"));
            if (!TextUtils.isEmpty(payButton.getText())) {
                hashMap.put("0_continue", new String[] { payButton.getText().toString() });
            }

            VoiceSdk.reportScene(getSpeechText(), "playerpage", hashMap);
        }
    }

    /**
     * Fills the car monitor's map with the same keys and keywords used by onBeforeShow. The
     * continue entry is skipped while the pay button has no text.
     */
    @Override public void setConfig(HashMap<String, String[]> hashMap) {
        hashMap.put("0_play_agree", VoiceKeywordSynonyms.synonyms.get("0_agree"));
        if (!TextUtils.isEmpty(payButton.getText())) {
            hashMap.put("0_continue", new String[] { payButton.getText().toString() });
        }
    }

    /**
     * The callback given to every pay view that showQrCode creates; it drives the loading,
     * container and network-error views.
     */
    private IKTLoginCallback payPageListener = new IKTLoginCallback() {

        @Override
        public void onDismiss() {
            TvLog.info(TAG, "qrcode onPageLoadStarted");

        }

        @Override
        public void onComplete() {
            // A successful load removes any offline error view and drops the reference, so the
            // toggle stops showing it again.
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.GONE);
                networkErrorView = null;
            }

            qrContainer.setVisibility(View.VISIBLE);

            TvLog.info(TAG, "qrcode onPageLoadFinished");
        }

        @Override
        public void onQrFailed(int errCode, String errorMsg) {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(loadingView, false);
            TvLog.info(TAG, "qrcode onPageLoadFailed");
            // The retry view is shown only when the network is down. Its click reloads the
            // existing pay view instead of creating a new one.
            if (!NetworkUtils.isNetAvailable()) {
                networkErrorView = view.findViewById(PlayerViewIds.networkError);
                networkErrorView.setVisibility(View.VISIBLE);
                networkErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (qrPayView != null) {
                            qrPayView.reload();
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }
        }

        @Override
        public void onStateChanged(int newState) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            // Failures are passed on through KTCallbackHelper with this same callback, which may
            // in turn reach one of the other methods here.
            KTCallbackHelper.dispatchCallback(this, errCode, errMsg);
        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onCancel() {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(loadingView, false);
            TvLog.info(TAG, " hideLoading");
        }
    };

    @Override
    public void onPayForPlayable(KTPayForPlayableType ktPayType) {
        TvLog.info(TAG, "onPayForPlayableCallback, playType=" + ktPayType);
        if (ktPayType == KTPayForPlayableType.ON_PLAY || ktPayType == KTPayForPlayableType.ON_TRY_PLAY) {
            parentLayer.hide();
            postPayStateEvent();
        }
    }

    /**
     * Posts a BooleanHolder with value true on the player's event bus. It does nothing when there
     * is no current video or the video has no pre-auth result.
     */
    public void postPayStateEvent() {
        VideoInfo2 currentVideo = playerContext.getPlayerData();
        if (currentVideo == null || currentVideo.getPreAuthResult() == null) {
            return;
        }
        BooleanHolder holder = new BooleanHolder();
        holder.value = true;
        playerContext.getEventBus().post(holder);
    }

    /**
     * Call this before show: bindPayInfo reads payType synchronously, and getQrType and
     * getQrContent read it when the QR view is built.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Fills the texts, then either builds the QR view (logged in) or wires the agreement toggle
     * that builds it (not logged in). It then publishes voice commands and pauses playback when
     * the core allows it.
     */
    @Override
    public void show() {
        visible = true;
        VideoInfo2 currentVideo = playerContext.getPlayerData();
        KTPreAuthResult preAuth = currentVideo != null ? currentVideo.getPreAuthResult() : null;
        bindPayInfo(preAuth);
        toggleView = view.findViewById(PlayerViewIds.toggle);
        TextView title = view.findViewById(PlayerViewIds.agreement);
        TextView tvAgreement = view.findViewById(PlayerViewIds.agreementText);
        // A pay amount of zero or less hides the button as INVISIBLE, which keeps its layout
        // space. A null video still shows the button.
        if (currentVideo != null && currentVideo.getPayAmount() <= 0) {
            payButton.setVisibility(View.INVISIBLE);
        } else {
            payButton.setVisibility(View.VISIBLE);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // A payType other than 0 posts PayEventIndex(1) instead of StartPayEvent.
                    if (payType != 0) {
                        getEventBus().post(new PayEventIndex(1));
                    } else {
                        getEventBus().post(new StartPayEvent());
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        if (!VideoServiceLocator.getAccountService().isLogin()) {
            view.findViewById(PlayerViewIds.agreementGroup).setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            AgreementTextHelper.setClickableAgreementText(tvAgreement, true, false, false, true);

            // The first press creates the QR view. Each press then flips the agreement text
            // between shown and hidden, updating the background and content description to match.
            toggleView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (!qrShown) {
                        showQrCode(preAuth);
                    }
                    if (title.getVisibility() == View.VISIBLE) {
                        toggleView.setBackgroundResource(PlayerDrawables.toggleBackgroundHidden);
                        toggleView.setContentDescription(AppContext.getContext().getString(PlayerStrings.toggleAgreementHidden));
                        title.setVisibility(View.INVISIBLE);
                        if (networkErrorView != null) {
                            // While the agreement is hidden, the offline error view is shown
                            // again, and the pay view is reloaded if the connection has returned.
                            networkErrorView.setVisibility(View.VISIBLE);
                            if (NetworkManager.getInstance(BaseInjector.getContext()).isNetworkConnected()) {
                                qrPayView.reload();
                            }
                        }
                    } else {
                        toggleView.setBackgroundResource(PlayerDrawables.toggleBackgroundShown);
                        toggleView.setContentDescription(AppContext.getContext().getString(PlayerStrings.toggleAgreementShown));
                        title.setVisibility(View.VISIBLE);
                        if (networkErrorView != null) {
                            networkErrorView.setVisibility(View.INVISIBLE);
                        }
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        } else {
            title.setVisibility(View.INVISIBLE);
            view.findViewById(PlayerViewIds.agreementGroup).setVisibility(View.INVISIBLE);
            showQrCode(preAuth);
        }

        // Runs after bindPayInfo so that the voice keywords include the final pay button text.
        onBeforeShow();
        onAfterShow();

        if (playerContext.getPlayerCore().canPause()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", playerContext.getPlayerTag(),
                    "OverlayPayPanel pause play, isPlaying : " + playerContext.getPlayerCore().isPlaying() + ", state : " +
                            playerContext.getPlayerInfo().getState());
            playerContext.getPlayerCore().pausePlay();
            // PAUSING_AD marks the pause as made by this panel; hide resumes playback only in this
            // state.
            playerContext.setPlayerState(PlayerState.PAUSING_AD);
        }
    }

    @Subscribe
    public void onSafeDriverChangedEvent(SafeDriverChangedEvent event) {
        if (hintView == null) {
            return;
        }
    }

    @Subscribe
    public void onVoiceSceneEvent(MessageEvent voiceMessage) {
        TvLog.debug(TAG, "onVoiceSceneEvent");
        String sceneId = voiceMessage.message;
        if (TextUtils.equals(sceneId, "0_play_agree")) {
            // 切换隐藏右侧二维码界面
            toggleView.callOnClick();
        } else if (TextUtils.equals(sceneId, "0_continue")) {
            // 去开通
            payButton.callOnClick();
        }
    }

    /**
     * Resets the QR view, the qrShown flag and the agreement/toggle state so the next show starts
     * over.
     */
    @Override
    public void hide() {
        super.hide();
        qrContainer.setVisibility(View.INVISIBLE);
        qrContainer.removeAllViews();
        qrShown = false;
        view.findViewById(PlayerViewIds.agreementGroup).setVisibility(View.INVISIBLE);
        view.findViewById(PlayerViewIds.toggle).setBackgroundResource(PlayerDrawables.toggleBackgroundShown);
        view.findViewById(PlayerViewIds.agreement).setVisibility(View.INVISIBLE);
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.INVISIBLE);
        }

        // Playback resumes only if the state is still PAUSING_AD. If something else changed the
        // state after show, playback is not restarted here.
        if (playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_AD) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", playerContext.getPlayerTag(),
                    "OverlayPayPanel resume play");
            playerContext.setPlayerState(PlayerState.PLAYING_AD);
            playerContext.getPlayerCore().startPlay();
        }
    }

    @Override
    public void release() {
        qrPayView = null;
        qrContainer.removeAllViews();
        AccountObserver.getInstance().unregister(this);
        super.release();
    }

    @Override
    public void onPageClose() {

    }

    /**
     * VIP changes are ignored for single-pay or monthly-plan QR flows. Otherwise the account is
     * refreshed, the panel closes and the pay-state event is posted, as in onPayForPlayable.
     */
    @Override
    public void onVipChanged(QueryResult queryResult) {
        if (!singlePayMode && !monthlyPlan) {
            AccountManager.getInstance().refreshAccount();
            parentLayer.hide();
            postPayStateEvent();
        }
    }
}
