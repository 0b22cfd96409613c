/*
 * Shows a payment overlay over the player. Each show() reads the current video's pre-auth result,
 * asks the login delegate for a web layout (a pay page loaded from a URL, or a playback page built
 * from video id, album id and title) and places it in the pay container. The page-load listener
 * switches between the loading, error and container views, and a retry on the error page calls
 * show() again. Account callbacks hide the layer once playback is allowed or post try-play events.
 * pageMode is set from outside and selects the page style and the pre-auth URL.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.layout.MiniPayLayout;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventIndex;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.TryPlayEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PanelCloseEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.web.view.KTWebView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.web.WebLayout;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;
import com.tencent.videolite.android.component.player.PlayerStyles;

public class OverlayNewPayPanel extends VoiceAwareComponent implements AccountObserver.AccountListener {
    private static final String TAG = "OverlayNewPayPanel";

    /**
     * Read by getPageStyle, getPayUrl and onPayForPlayable, so it must be set before show() to
     * change the page that gets built.
     */
    private int pageMode = 0; // 页面模式：0为默认，1、2使用对应的支付地址

    private ImageView closeButton;
    private TVLoadingView loadingView;
    private RelativeLayout payContainer;
    private ErrorPageView errorView;
    private WebLayout webLayout;

    public OverlayNewPayPanel(PlayerContext playerContext, int layerId, Layer layer) {
        super(playerContext, layerId, layer);

        // Paired with the unregister in release(); until release runs, account callbacks keep
        // reaching this panel even while it is hidden.
        AccountObserver.getInstance().register(this);

        closeButton      = view.findViewById(PlayerIds.closeButtonId);
        loadingView      = view.findViewById(PlayerIds.loadingViewId);
        payContainer     = view.findViewById(PlayerIds.payContainerId);
        errorView        = view.findViewById(PlayerIds.errorViewId);

        // Setting any click listener makes the root clickable, so taps on the overlay stop here
        // instead of reaching the views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 屏蔽容器的点击事件
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close action sits between the collector's before and after hooks, so
                // reporting brackets the click around onPageClose.
                EventCollector.getInstance().onViewClickedBefore(v);
                onPageClose();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        errorView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry rebuilds the whole page through show(), which discards the failed layout
                // and creates a new one.
                show();
            }
        });
    }

    /**
     * Example: pageMode 0 with nothing playing gives 201. pageMode 0 while playing, or pageMode 1
     * or 2, gives 230.
     */
    private int getPageStyle() {
        return pageMode == 0 && !playerContext.isPlayingNow() ? 201 : 230;
    }

    /**
     * A null result yields an empty URL. Modes 1 and 2 both use subtitle, and any other mode value
     * falls into the default branch. That branch picks jumpUrl while playing and subtitle
     * otherwise.
     */
    private String getPayUrl(KTPreAuthResult preAuthResult) {
        if (preAuthResult == null) {
            return "";
        }

        switch (pageMode) {
            case 2:
                return preAuthResult.subtitle;
            case 1:
                return preAuthResult.subtitle;
            default:
                return playerContext.isPlayingNow() ? preAuthResult.jumpUrl : preAuthResult.subtitle;
        }
    }

    /**
     * Returns true only when it consumed the back key. That needs the panel to be showing, a
     * layout to exist, its first child to be a KTWebView and the container to be visible. It steps
     * back through web history first and closes the panel only when there is no history left.
     * False lets the caller handle back.
     */
    public boolean handleBackPress() {
        if (isShowing() && webLayout != null) {
            View child = webLayout.getChildAt(0);
            if (child instanceof KTWebView && payContainer.getVisibility() == View.VISIBLE) {
                KTWebView webView = (KTWebView) child;
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onPageClose();
                }
                return true;
            }
        }

        return false;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    @Override
    public void onPageClose() {
        // Closing a panel that is not showing does nothing. A MiniPayLayout hides the parent layer
        // directly, while any other layout posts PanelCloseEvent so an event handler can close it.
        if (!isShowing()) {
            return;
        }

        if (webLayout instanceof MiniPayLayout) {
            parentLayer.hide();
        } else {
            playerContext.getEventBus().post(new PanelCloseEvent());
        }
    }

    @Override
    public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType playType) {
        TvLog.info(TAG, "onPayForPlayableCallback, playType=" + playType);

        // ON_PLAY hides the layer and announces that the PAY layer is no longer visible.
        // ON_TRY_PLAY posts PayEventIndex(1) in a non-zero mode and TryPlayEvent in mode 0. Other
        // play types are ignored.
        if (playType == IKTAccountStatusListener.KTPayForPlayableType.ON_PLAY) {
            parentLayer.hide();

            // 通知支付蒙层已隐藏
            playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.PAY, false));
        } else if (playType == IKTAccountStatusListener.KTPayForPlayableType.ON_TRY_PLAY) {
            if (pageMode != 0) {
                getEventBus().post(new PayEventIndex(1));
            } else {
                getEventBus().post(new TryPlayEvent());
            }
        }
    }

    @Override
    public void show() {
        super.show();

        VideoInfo2 videoInfo = playerContext.getPlayerData();
        KTPreAuthResult preAuthResult = videoInfo == null ? null : videoInfo.getPreAuthResult();

        // At least one of pid or subtitle must be non-empty. A non-empty subtitle wins and builds
        // the pay layout. A pid-only result builds the playback layout from vid, cid and title.
        // Otherwise nothing is built and only an error is logged.
        if (preAuthResult != null && (!TextUtils.isEmpty(preAuthResult.pid) || !TextUtils.isEmpty(preAuthResult.subtitle))) {
            // payPageInfo非空时按页面模式打开支付页，否则用playbackPageInfo打开页面
            if (!TextUtils.isEmpty(preAuthResult.subtitle)) {
                // The layout is sized to the video view's translated view so the page covers the
                // video area.
                webLayout = LoginProvider.getDelegate().createPayLayout(
                        playerContext.getActivity(), playerContext.getVideoView().translateView().getWidth(),
                        playerContext.getVideoView().translateView().getHeight(), getPageStyle(), pageLoadListener, getPayUrl(preAuthResult));
            } else {
                PlaybackInfo playbackInfo = new PlaybackInfo();
                playbackInfo.videoId = videoInfo.getVid();
                playbackInfo.albumId = videoInfo.getCid();
                playbackInfo.title = videoInfo.getTitle();
                webLayout = LoginProvider.getDelegate().createPlaybackLayout(
                        playerContext.getActivity(), playerContext.getVideoView().translateView().getWidth(),
                        playerContext.getVideoView().translateView().getHeight(), playbackInfo, pageLoadListener);
            }

            // The previous layout is replaced on every show(), including each retry from the error page.
            payContainer.removeAllViews();
            payContainer.addView(webLayout);
        } else {
            TvLog.error(TAG, "cannot show new pay page");
        }
    }

    @Override
    public void hide() {
        // Clearing webLayout makes handleBackPress and onPageClose treat the panel as having no
        // page until the next show().
        DisplayUtils.setViewVisible(payContainer, false);
        payContainer.removeAllViews();
        webLayout = null;

        super.hide();
    }

    @Override
    public void release() {
        // Unregistering before the base release stops account callbacks from arriving during
        // teardown.
        AccountObserver.getInstance().unregister(this);

        super.release();
    }

    /**
     * The login callback is used as a page-load listener. Judging by the log text, onDismiss marks
     * load start, onComplete marks load finish and onQrFailed marks load failure.
     */
    private IKTLoginCallback pageLoadListener = new IKTLoginCallback() {
        @Override
        public void onStateChanged(int state) {}

        @Override
        public void onFailed(int errorCode, String url) {
            // This failure does not show the error view. It opens the failing URL in a simple H5
            // activity through the router path instead.
            com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/uicomponent/H5SimpleActivity").withString("url", url).navigation();
        }

        @Override
        public void onQrFailed(int errorCode, String url) {
            // The loading view is hidden before the error view is shown, so only one of them is
            // visible at a time.
            DisplayUtils.setViewVisible(loadingView, false);
            DisplayUtils.setViewVisible(errorView, true);

            Activity activity = playerContext.getActivity();
            // Without a connection, the network title, tip and icon are shown. With one, the
            // page-load error texts and icon are shown.
            if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                errorView.showError(
                        activity.getString(PlayerStrings.networkErrorTitle),
                        activity.getString(PlayerStrings.networkErrorTip),
                        PlayerStyles.errorPage, PlayerDrawables.noNetworkIcon);
            } else {
                errorView.showError(
                        activity.getString(PlayerStrings.pageLoadErrorTitle),
                        activity.getString(PlayerStrings.pageLoadErrorTip),
                        PlayerStyles.errorPage, PlayerDrawables.loadFailedIcon);
            }

            TvLog.info(TAG, "onPageLoadFailed, code:" + errorCode + ", msg:" + url);
        }

        @Override
        public void onSuccess() {}

        @Override
        public void onTimeout() {}

        @Override
        public void onCancel() {}

        @Override
        public void onDismiss() {
            // The error view is hidden when a load starts, so a retry that loads again clears the
            // previous failure.
            DisplayUtils.setViewVisible(errorView, false);
            DisplayUtils.setViewVisible(loadingView, true);

            TvLog.info(TAG, "onPageLoadStarted");
        }

        @Override
        public void onComplete() {
            DisplayUtils.setViewVisible(loadingView, false);
            // The container becomes visible only if the panel is still showing, so a load that
            // finishes after hide() leaves it hidden.
            DisplayUtils.setViewVisible(payContainer, isShowing());

            TvLog.info(TAG, "onPageLoadFinished");
        }
    };

    @Override
    public void onVipChanged(QueryResult queryResult) {
        // A VIP change only triggers an account refresh. The queryResult itself is not read.
        AccountManager.getInstance().refreshAccount();
    }
}
