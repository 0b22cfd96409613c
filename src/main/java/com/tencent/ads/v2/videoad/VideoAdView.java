/*
 * Plays a sequence of TV video ads over a host player and keeps the overlay UI in step with
 * playback. A load runs loadAd, then doLoadAd, which resets per-load state and either uses a
 * preloaded response or sends a request. handlerAdResponse then sorts, filters and totals the ad
 * items and passes their video items to the listener. Once the view is shown, a countdown thread
 * polls the listener's play position, moves currentAdIndex when the position passes an ad's end,
 * and drives the countdown, QR code, dynamic view and ping updates. Remote-control keys map to
 * skip, click and full-screen QR actions, and an optional volume feature lowers the system volume
 * to 80% during the ad and restores it afterwards.
 */
package com.tencent.ads.v2.videoad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdRequestRecord;
import com.tencent.ads.data.AdTemplateInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.loader.ImageLoader;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdSettingsManager;
import com.tencent.ads.service.ImageLoad;
import com.tencent.ads.service.InstantAdMonitor;
import com.tencent.ads.service.LoadService;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.ads.service.RichMediaDownloader;
import com.tencent.ads.service.VideoAdConfig;
import com.tencent.ads.utility.RichMediaCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.v2.VideoAdReporterCallbackAdapter;
import com.tencent.ads.v2.utils.BaseCountDownRunnable;
import com.tencent.ads.v2.view.OttVideoAdDetailView;
import com.tencent.ads.v2.view.QrCodeElementsView;
import com.tencent.ads.v2.view.QrCodeTemplateView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.CountDownView;
import com.tencent.ads.view.DSPTagView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.ui.AdCountDownView;
import com.tencent.ads.view.widget.WidgetAdManager;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.dynamic.videoad.DynamicVideoAd;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.report.SplashReportCode;
import com.tencent.tads.service.AdTypeConfig;
import com.tencent.tads.utility.ScreenLevelUtil;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.policy.view.PolicyViewParams;
import com.tencent.tads.utility.ViewIdUtils;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Adds multi-ad sequencing to the player ad view. The VideoAd callbacks (informAdPlaying,
 * informAdPrepared, informAdFinished, informAdSkipped and the rest) are how the host player
 * reports playback back into this view, and most of them end in stopAdPlayback.
 */
public class VideoAdView extends PlayerAdView implements VideoAd {
    /**
     * Request-info key and value that isAdSupportedRequest checks. For ad type 1 with this value,
     * handlerAdResponse sets customRequest, and from then on handlePing reports event 22103 with
     * the session id instead of the normal pings.
     */
    public static final String AD_REQUEST_MODE_KEY = "adRequestMode";
    public static final String AD_REQUEST_MODE_ONE = "1";
    /**
     * Title length limits used by truncateTitle; the shorter push limit applies when
     * push-to-mobile is supported. A 30-character title with limit 24 becomes its first 23
     * characters plus an ellipsis, 24 characters in total.
     */
    private static final int TITLE_MAX_LENGTH = 24;
    private static final String TAG = "VideoAdView";
    private static final String DETAIL_BUTTON_TEXT = "详情点击";
    private static final String DOWNLOAD_BUTTON_TEXT = "下载应用";
    private static final String LAUNCH_BUTTON_TEXT = "启动应用";
    private static final String INSTALL_BUTTON_TEXT = "安装应用";
    private static final String DOWNLOADING_TEXT = "下载中...";
    private static final String UNSELECTED_TEXT = "本周不选";
    private static final String OPEN_APP_TEXT = "打开APP";
    private static final int TITLE_MAX_LENGTH_PUSH = 17;
    /**
     * Tag key under which a dynamic view stores the ad index it was built for.
     * addPendingDynamicView compares that tag with currentAdIndex and attaches the view only on a
     * match, so a view prepared ahead of time cannot show over the wrong ad.
     */
    static final int VIEW_TAG_KEY = ViewIdUtils.generateViewId();

    /**
     * First item of the response in server order, captured before sortAdItems drops or reorders
     * items. handleMonitorPing passes it with error step pings, so an error can still name an item
     * even when no playable item remains.
     */
    protected AdItem firstAdItem;
    /**
     * Items without a video whose oid is 1, collected by sortAdItems for empty pings. The
     * copy-on-write list lets doEmptyPing remove entries while it iterates over the same list.
     */
    protected CopyOnWriteArrayList<AdItem> emptyPingAds;
    /**
     * Read from mAdConfig in initConfigFields. When true, handlerAdResponse skips the same-ad
     * interval filter, the maximum ad amount and the VIP-with-ad check, and every sorted item is
     * applied.
     */
    protected boolean skipAdFilter;
    protected boolean fullscreenClickEnabled;
    protected boolean configFlagN;
    protected boolean configFlagO;
    protected boolean showAdDetailButton;
    /**
     * Seconds played within the current ad after which onPositionChanged may ask for the detail
     * button through message 1001. It comes from the app config unless that holds the -99
     * sentinel, in which case mAdConfig supplies it.
     */
    protected int adDetailShowTime;
    /**
     * Sum of all kept ad durations in milliseconds, built by applyAdItems and zeroed by
     * resetAdState. getRemainingCountdown subtracts the cumulative play position from it, so the
     * countdown covers the whole sequence, not only the current ad.
     */
    protected int adTotalDuration;
    /**
     * Part of adTotalDuration that belongs to TK-type items. The initial countdown in
     * addNormalAdViews leaves it out, the streaming item's duration excludes it, and a TV tip icon
     * is added only when it is positive.
     */
    protected int tkAdDuration;
    /**
     * Last play position polled by the countdown thread. It is cumulative over the whole sequence;
     * subtract getAdPlayedDuration(currentAdIndex) to get the time into the current ad.
     */
    protected int currentPosition;
    /**
     * Index into the sorted item array of the ad now playing. With dynamic ads enabled only
     * informCurrentAdIndex moves it; otherwise updateCurrentAd does. Many methods index
     * mAdResponse's items with it, most after a length check.
     */
    public int currentAdIndex;
    /**
     * Highest index whose oid has been added to the monitor. initCommonParams sets it to -1, so
     * the first tick adds index 0, and each later index is added exactly once as the sequence
     * moves forward.
     */
    protected int lastAdIndex;
    protected AdItem currentAdItem;

    /**
     * Time of the last accepted click, used by isClickWaiting to debounce clicks to one per 500
     * ms.
     */
    private long lastClickTime;
    /**
     * Time of the last applied volume change; setVolume returns early for calls that come within
     * 100 ms of it.
     */
    private long lastVolumeChangeTime;
    /**
     * Volume rate in effect before the last real setVolume change; the receiver logs it with
     * headset events.
     */
    private float lastUnmuteVolume;
    /**
     * Headset-plug and mute timestamps. The receiver drops music-volume broadcasts that arrive
     * within 500 ms of either, treating them as caused by those events rather than by the user.
     */
    private long lastHeadsetPlugTime;
    private long lastMuteTime;
    /**
     * Whether the detail button was already shown in this load; resetAdState clears it, and
     * onPositionChanged does not request the button again while it is true.
     */
    private boolean adDetailShown;
    /**
     * Set while rich media reports the detail area as not viewable (setObjectViewable with id 2).
     * While set, onPositionChanged does not request the detail button; removeRichMediaView clears
     * it.
     */
    private boolean detailHidden;
    private boolean fullScreen;
    private AdServiceHandler.ViewCallback loadingService;
    private View loadingView;
    /**
     * Polls the play position. resetAdState creates it when missing, startCountDown runs it on
     * countDownThread, and stopAdPlayback stops both and clears them so the next load gets a fresh
     * runnable and thread.
     */
    private BaseCountDownRunnable countDownRunnable;
    private Thread countDownThread;
    /**
     * Registered at most once in addNormalAdViews when the volume feature is on, and unregistered
     * in destroy.
     */
    private BroadcastReceiver volumeReceiver;

    /**
     * Last countdown second shown. resetAdState sets Integer.MAX_VALUE so the first computed value
     * is always accepted; after that updateCountDownUI only lets it decrease, and addNormalAdView
     * reuses it when it holds a real value.
     */
    protected int lastCountdown;
    /**
     * Last position accepted by isNewPosition, so repeated polls of the same position do no work.
     */
    protected int lastAdPosition;
    /**
     * A response was accepted (adLoadSuccess) but the player never confirmed playback (adPlayed).
     * stopAdPlayback turns that pair into error 301 and then clears both.
     */
    protected boolean adLoadSuccess;
    protected boolean adPlayed;
    /**
     * Created fresh for each request in initCommonParams; doClick sends a click-coordinate ping
     * through it.
     */
    protected InstantAdMonitor instantAdMonitor;
    @Deprecated
    protected CountDownView skipView;
    protected DSPTagView dspTagView;
    protected FrameLayout qrCodeContainer;
    @Deprecated
    protected FrameLayout returnLayout;
    protected OttVideoAdDetailView detailView;
    protected ImageView soundIcon;
    /**
     * Set by skipCurAd only when the current ad is the last one, together with skipPosition.
     * informAdFinished then reports a skip instead of a finish, keeps the partial played duration,
     * and checkLastFramePing passes false as its last flag.
     */
    protected boolean forceSkipped;
    protected int skipPosition;
    /**
     * Last cause given to handleAdSkipped.
     */
    protected VideoAd.SkipCause skipCause;
    protected ImageView tvTipView;
    protected AdCountDownView countdownView;

    private LinearLayout debugInfoLayout;
    /**
     * True when the single ad is an allowed trueview, or when a super midroll's first item has a
     * non-negative skip second. The right key and the skip button then skip only after
     * trueViewSkipSecond, and shouldShowSkipAd always returns true.
     */
    private boolean trueView;
    /**
     * Set by applyAdItems for ad type 4 when the first item is a super midroll. It adds the
     * SUPER_MIDROLL_START command before onReceiveAd and SUPER_MIDROLL_END in destroy, and it lets
     * a first item with skip second -1 be skipped with the right key.
     */
    private boolean superMidroll;
    /**
     * Recomputed on each countdown step; it becomes true once play passes trueViewSkipSecond, or
     * at once for a short trueview.
     */
    private boolean trueViewSkipReached;
    /**
     * Set by checkShortTrueView when a trueview ad is shorter than the configured threshold; such
     * an ad can be skipped from the start.
     */
    private boolean shortTrueView;
    private int trueViewSkipSecond;
    /**
     * QR templates of the current ad, from handleNativeQRCode, and the view created for each
     * template while its time window is active. clearQrCodes empties both on every ad switch.
     */
    private List<AdTemplateInfo> qrCodeInfos;
    private ArrayMap<AdTemplateInfo, View> qrCodeViews;
    /**
     * Count of items without a video whose oid is not 1; reported together with the empty-ping
     * count when no playable ad remains.
     */
    private int invalidAdCount;
    private boolean customRequest;
    /**
     * Periodic position callback to the service handler, scheduled by startCountDown and cancelled
     * by cancelCountDown.
     */
    private ScheduledFuture<?> countdownFuture;
    boolean adViewRemoved;
    /**
     * Video info kept from the last fetchFodder call.
     */
    VideoInfo videoInfo;
    // view of the dynamic ad
    View dynamicView;
    /**
     * Guards initAdViews so the normal overlay views are added only once per view.
     */
    private boolean initialized;
    /**
     * Once true, checkDynamicAd prepares no further dynamic ads.
     */
    private boolean dynamicAdTriggered;
    /**
     * True while the dynamic view is shown. Native overlay pieces such as QR codes, the effect
     * click view, the TV tip and the DSP tag stay hidden or are not added while it holds.
     */
    boolean hiddenByDynamic;
    TextView debugInfoText;
    /**
     * Looping four-frame animation shown by clickCoverView, built by showClickCoverAnimation and
     * stopped in destroyUI.
     */
    private AnimationDrawable clickCoverDrawable;
    AnimationDrawable effectClickDrawable;

    /**
     * Volume rate sampled by resetAdState when the volume feature is on, and -1 otherwise.
     * showAdView marks the ad muted when this value is zero or below.
     */
    private float volumeRate = -1.0F;
    /**
     * System volume rate saved by getVolume80Rate just before lowering it. resumeAdVolume puts it
     * back, and -1 means nothing was saved.
     */
    private float currentVolume = -1.0F;
    /**
     * Cached STREAM_MUSIC maximum, -1 until first read by getCurrentVolume or changeSystemVolume.
     */
    private int maxSystemVolume = -1;
    /**
     * Set when the volume changes after showAdView lowered it, either through setVolume or a
     * volume broadcast. While it is set, isVolumeRecoverable refuses to restore the saved volume,
     * so a user's own change is kept.
     */
    private boolean volumeChanged = false;
    boolean muted = false;
    /**
     * Largest allowed gap between the lowered volume and the live volume for a restore. The first
     * getCurrentVolume call replaces it with one volume step, 1 / max; with 15 steps that is about
     * 0.067.
     */
    private float volumeResumeThreshold = 0.05F;
    boolean pendingFlag = false;
    /**
     * Set when the first ad is rich media, so its loading indicator (message 1101) waits for the
     * first real play position instead of showing at once.
     */
    boolean firstAdPending = false;
    /**
     * Headset-plug broadcasts are sticky, so registering the receiver delivers the current headset
     * state at once; the receiver drops that first delivery instead of treating it as a plug
     * event.
     */
    private boolean skipFirstHeadsetEvent = true;
    /**
     * Tracked from the app_on_switch broadcasts; the receiver ignores noisy-audio, headset and
     * volume events while the app is in the background.
     */
    private boolean inForeground = true;
    private int windowVisibility = -1;
    private boolean pendingVolumeRecover = false;
    /**
     * Muted state captured when the window goes GONE and the saved volume is restored.
     */
    boolean volumeMuteToRecover = false;
    private boolean warnerVideo;
    private FullScreenQrView fullScreenQRView = null;
    /**
     * Read once at construction; it decides for the whole life of this view whether ad views and
     * index switching go through the dynamic ad manager.
     */
    private final boolean dynamicEnabled = RemoteConfigManager.getInstance().isEnableDynamicVideoAD();
    /**
     * Posted 300 ms after the window becomes visible again when the volume feature is on, and
     * removed in destroyUI.
     */
    private Runnable showRunnable = new VolumeRecoverRunnable(this);
    private ImageView clickCoverView = null;
    ImageView effectClickView = null;
    private TextView effectTitleView = null;
    private Bitmap tvTipBitmap = null;
    /**
     * Sent with the first onVideoAdPlay callback and then reset to normal. isTrueViewAllowed
     * switches it to trueview when it accepts the items.
     */
    protected AdViewOld.SubType adSubType = AdViewOld.SubType.normal;
    /**
     * Index last reported to the service handler as playing. Pause, resume, skip and finish
     * callbacks are sent only for the ad at this index, so the host never hears about an ad it was
     * not told had started.
     */
    private int lastPingedIndex = -1;
    private boolean volumeFeatureEnabled = false;
    /**
     * Random per-view id attached to reported events, such as the ad index event in
     * informCurrentAdIndex.
     */
    final String displayId = AdCoreUtils.getUUID();

    /**
     * Pre-warms the dynamic ad engine at construction when dynamic video ads are enabled remotely,
     * so the engine is ready before the first ad needs it.
     */
    public VideoAdView(Context context, int windowMode) {
        super(context, windowMode);
        if (dynamicEnabled) {
            DynamicVideoAdManager.AdParamsFetcher fetcher = createAdParamsFetcher();
            DynamicVideoAdManager.getInstance().preWarmMosaicEngine(this, new DynamicVideoAd(fetcher));
        }
    }

    /**
     * Positions the debug overlay. Full-screen mode (windowMode 0) gets larger margins and text
     * than the small window; without a parent or FrameLayout params nothing changes.
     */
    private void updateDebugLayout() {
        if (debugInfoLayout != null && debugInfoText != null && getParent() != null
                && debugInfoLayout.getLayoutParams() != null
                && debugInfoLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) debugInfoLayout.getLayoutParams();
            if (windowMode == 0) {
                params.bottomMargin = 50;
                params.leftMargin = 70;
                debugInfoText.setTextSize(15);
                debugInfoText.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                params.bottomMargin = 0;
                params.leftMargin = 10;
                debugInfoText.setTextSize(11);
                debugInfoText.setTextColor(Color.parseColor("#CCCCCC"));
            }
        }
    }

    /**
     * Starts with a blank name; the real DSP name and visibility are applied when message 1106
     * arrives for the current ad.
     */
    private void addDspTagView() {
        if (mContext != null) {
            dspTagView = new DSPTagView(mContext).withDspName(" ");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            addView(dspTagView, params);
            updateDspTagView();
        }
    }

    /**
     * Sizes the tag text to the parent height and places the tag above the bottom margin and right
     * of the TV tip when that tip is showing.
     */
    private void updateDspTagView() {
        if (dspTagView != null && getParent() != null) {
            int parentHeight = ((View) getParent()).getHeight();
            float textSize = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 20);
            dspTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (dspTagView.getLayoutParams() != null && dspTagView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dspTagView.getLayoutParams();
                int safeMargin = AdCoreUtils.getHorizontalSafeMargin(parentHeight);
                // keep the dsp tag to the right of the tv tip icon
                if (tvTipView != null && tvTipView.getVisibility() == View.VISIBLE && tvTipBitmap != null) {
                    int tipHeight = AdCoreUtils.getValueRelativeTo1080P(parentHeight, tvTipBitmap.getHeight());
                    safeMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 100)
                            + tvTipBitmap.getWidth() * tipHeight / tvTipBitmap.getHeight();
                }
                params.bottomMargin = Math.round((Math.round(AdCoreUtils.getVerticalSafeMargin(parentHeight))));
                params.leftMargin = Math.round(safeMargin);
            }
            // A relayout must not reveal the tag while the dynamic view covers the native views.
            if (hiddenByDynamic) {
                dspTagView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * cancel(false) lets a callback that is already running complete; the field is cleared either
     * way so startCountDown can schedule a new one.
     */
    final void cancelCountDown() {
        if (countdownFuture != null) {
            countdownFuture.cancel(false);
        }
        countdownFuture = null;
    }

    private DynamicVideoAdManager.AdParamsFetcher createAdParamsFetcher() {
        return new DynamicAdParamsFetcher(this);
    }

    /**
     * Uses the first item of the response, not the one at currentAdIndex; an empty or missing item
     * array leaves the current item null.
     */
    final void refreshCurrentAdItem() {
        this.currentAdItem = null;
        if (mAdResponse != null && !Utils.isEmpty(mAdResponse.getAdItems())) {
            currentAdItem = mAdResponse.getAdItems()[0];
        }
    }

    final DynamicVideoAdManager.MethodBridger createMethodBridger() {
        return new DynamicMethodBridger(this);
    }

    /**
     * Moves a running download into the background state; updateCountDownUI posts this when three
     * seconds or less remain in the ad.
     */
    private void setDetailDownloadInBackground() {
        if (detailView != null && detailView.getState() == OttVideoAdDetailView.State.DOWNLOADING) {
            detailView.setState(OttVideoAdDetailView.State.BACKGROUD_DOWNLOADING);
        }
    }

    /**
     * Hides the countdown for items that opt out of it and shows it otherwise; runs in embed mode
     * on each ad switch.
     */
    private void updateCountdownViewState() {
        if (countdownView == null) {
            return;
        }
        if (currentAdItem == null || !currentAdItem.isShowCountdown()) {
            countdownView.hideCountDownViews();
        } else {
            countdownView.showCountdown();
        }
    }

    /**
     * Removes the effect title so the next ad can add its own, because addEffectTitleView only
     * adds a title while this field is null.
     */
    private void removeEffectTitleView() {
        TadUtil.safeRemoveChildView(effectTitleView);
        effectTitleView = null;
    }

    private void hideCountdownView() {
        if (countdownView != null) {
            countdownView.hideCountDownViews();
        }
    }

    private void resetAdViewRemoved() {
        adViewRemoved = false;
    }

    /**
     * Recomputes the title layout against the new view height after a size change.
     */
    private void relayoutEffectTitle() {
        if (effectTitleView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectTitleView.getLayoutParams();
            layoutEffectTitle(effectTitleView, params);
            effectTitleView.requestLayout();
        }
    }

    private void relayoutEffectClick() {
        if (effectClickView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectClickView.getLayoutParams();
            layoutEffectClick(params);
            effectClickView.requestLayout();
        }
    }

    /**
     * Recomputes size and position of every child tagged with an AdTemplateInfo, the tag
     * addQrCodeView puts on QR images. Positions scale X against a 1920 width and Y against a 1080
     * height. Each child sits in its own try, so one failing view does not stop the rest.
     */
    private void relayoutQrCodes() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                View view = getChildAt(i);
                if (view == null) {
                    continue;
                }
                Object info = view.getTag();
                if (!(info instanceof AdTemplateInfo)) {
                    continue;
                }
                AdTemplateInfo adTemplateInfo = (AdTemplateInfo) info;
                if (view instanceof ImageView) {
                    updateQrCodeLayout(view, adTemplateInfo);
                } else if (view instanceof QrCodeTemplateView) {
                    ImageView qrCodeView = ((QrCodeTemplateView) view).getQrImageView();
                    updateQrCodeLayout(qrCodeView, adTemplateInfo);
                    ((QrCodeTemplateView) view).resize(getWidth(), getHeight());
                } else if (view instanceof QrCodeElementsView) {
                    ((QrCodeElementsView) view).relayout(adTemplateInfo, this);
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (null != lp) {
                    if (adTemplateInfo.getPosition() != null) {
                        lp.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(getWidth(), adTemplateInfo.getPosition().getX());
                        lp.topMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), adTemplateInfo.getPosition().getY());
                    }
                    view.requestLayout();
                }
            } catch (Exception e) {
                AdCoreLog.e("reSizeQrCode", e);
            }
        }
    }

    /**
     * Without the TMiniShow feature the rich media layer is visible only in full-screen mode; with
     * the feature it is always made visible.
     */
    private void updateRichMediaVisibility() {
        if (mBaseMraidAdView != null) {
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMiniShow)) {
                AdCoreLog.d(TAG, "updateRichMedia:" + this.windowMode);
                mBaseMraidAdView.setVisibility(this.windowMode != 0 ? View.INVISIBLE : View.VISIBLE);
            } else if (mBaseMraidAdView.getVisibility() != View.VISIBLE) {
                mBaseMraidAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    // handles ads that download an app
    private boolean updateDetailViewForDownloadAd() {
        // Returns true only when the current item is a download ad with downloadType 2; callers
        // then skip the click cover for this ad. The detail view is created lazily and only in
        // full-screen mode, is shown only there, and has its item cleared when the current ad is
        // not such an app ad. An index past the item array returns false and changes nothing.
        if (mAdResponse != null && mAdResponse.getAdItems().length > currentAdIndex) {
            AdItem adItem = mAdResponse.getAdItems()[currentAdIndex];
            DownloadItem downloadItem = adItem.getDownloadItem();
            boolean videoAppAd = isCurrentAdApp() && downloadItem != null && downloadItem.downloadType == 2;
            if (videoAppAd) {
                if (detailView == null && windowMode == 0) {
                    addDetailView();
                    AdCoreLog.d(TAG, "download ad: create detail view");
                }
                // updateAdItem's result decides whether the view is reset to not processing and
                // told the current mode.
                if (detailView != null && detailView.updateAdItem(adItem)) {
                    AdCoreLog.d(TAG, "download ad: update detail view:mode[" + windowMode + "]");
                    detailView.setProcessing(false);
                    detailView.setFullScreen(windowMode == 0);
                }
            }
            if (detailView != null) {
                if (videoAppAd & windowMode == 0) {
                    detailView.setVisibility(View.VISIBLE);
                } else {
                    detailView.setVisibility(View.INVISIBLE);
                    if (!videoAppAd) {
                        detailView.updateAdItem((AdItem) null);
                    }
                }
            }
            return videoAppAd;
        }
        return false;
    }

    /**
     * A clicked ad gets the animated click cover, built on first need; it is visible only in
     * full-screen mode and hidden otherwise.
     */
    private void updateClickCoverVisibility() {
        boolean clicked = isAdClicked(mAdResponse, currentAdIndex);
        if (clicked && (clickCoverView == null || clickCoverDrawable == null)) {
            showClickCoverAnimation();
        }
        if (clickCoverView != null) {
            if (clicked & windowMode == 0) {
                clickCoverView.setVisibility(View.VISIBLE);
            } else {
                clickCoverView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Creates the countdown and VIP tip view at the top right. It returns early when neither the
     * countdown nor the VIP tip applies; for ad type 4 the VIP countdown also needs the ad-type
     * config flag.
     */
    private void addVipTipView() {
        if (getParent() != null && getParent() instanceof View) {
            final boolean shouldShowVip = Utils.isSpecialVideo(mAdResponse) && mAppAdConfig.shouldWarnerHaveAd()
                    && Utils.isVip(mAdResponse, mAdRequest);
            final boolean showCountDown = mAppAdConfig.isShowCountDown();
            if (!showCountDown && !shouldShowVip) {
                return;
            }
            final boolean tadConfigSettings = AppAdConfig.getInstance().isEnableVipCountdown();
            boolean showVipCountDown = tadConfigSettings;
            if (mAdType == 4) {
                showVipCountDown = tadConfigSettings && AdTypeConfig.getInstance().isVipCountdownEnabled();
            }
            AdCoreLog.d(TAG, "isEnableVipCountdown:" + AppAdConfig.getInstance().isEnableVipCountdown() + "-"
                    + AdTypeConfig.getInstance().isVipCountdownEnabled());
            // updateVipTipState runs between construction and createUI, passing in the trueview,
            // VIP and warner flags and the trueview skip wait.
            countdownView = new AdCountDownView(mContext, showVipCountDown);
            updateVipTipState();
            countdownView.createUI(showCountDown, shouldShowVip);
            // When every millisecond of the load is TK time, or both totals are still zero, the
            // countdown starts hidden.
            if (adTotalDuration == tkAdDuration) {
                countdownView.hideCountDownViews();
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(countdownView, params);
            countdownView.resize(windowMode);
            // An exposure status message goes to the global handler only when the VIP tip is
            // actually visible; a JSON or handler failure is only logged.
            if (com.tencent.ads.service.AppAdConfig.getInstance().getAdServiceHandler() != null
                    && countdownView.isVipTipVisible()) {
                AdCoreLog.d(TAG, "has Golbal Handler");
                try {
                    final JSONObject msg = new JSONObject();
                    msg.put("status_type", "status_type_vip_tips_exposure");
                    msg.put("vid", mAdResponse.getVid());
                    msg.put("cid", mAdResponse.getCid());
                    com.tencent.ads.service.AppAdConfig.getInstance().getAdServiceHandler()
                            .onTadStatusUpdate(msg.toString());
                } catch (Throwable e) {
                    AdCoreLog.d(TAG, "onTadStatusUpdate ERROR:" + e);
                }
            }
        }
    }

    /**
     * Loads the tip bitmap from assets; without it no view is added and layoutTvTipView does
     * nothing. The tip starts GONE.
     */
    private void addTvTipView() {
        if (getParent() != null && getParent() instanceof View) {
            tvTipBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tip.png");
            if (tvTipBitmap == null) {
                return;
            }
            tvTipView = new ImageView(mContext);
            tvTipView.setImageBitmap(tvTipBitmap);
            tvTipView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            addView(tvTipView, params);
            layoutTvTipView();
        }
    }

    /**
     * Scales the tip to the parent height while keeping the bitmap's aspect ratio, and places it
     * by the vertical and horizontal margin helpers.
     */
    private void layoutTvTipView() {
        if (tvTipView != null && getParent() != null && tvTipBitmap != null) {
            int parentHeight = ((View) getParent()).getHeight();
            int tipHeight = AdCoreUtils.getValueRelativeTo1080P(parentHeight, tvTipBitmap.getHeight());
            if (tvTipView.getLayoutParams() != null && tvTipView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvTipView.getLayoutParams();
                lp.width = tvTipBitmap.getWidth() * tipHeight / tvTipBitmap.getHeight();
                lp.height = tipHeight;
                lp.bottomMargin = Math.round(AdCoreUtils.getVerticalSafeMargin(parentHeight));
                lp.leftMargin = Math.round(AdCoreUtils.getHorizontalSafeMargin(parentHeight));
            }
            if (hiddenByDynamic) {
                tvTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the debug overlay on first use when video info logging is on, makes it visible and
     * refreshes its layout and text; otherwise a visible overlay is hidden.
     */
    @Override
    protected void checkVideoInfo() {
        if (AdCoreLog.isVideoInfoOn) {
            if (debugInfoLayout == null) {
                debugInfoLayout = new LinearLayout(mContext);
                debugInfoLayout.setBackgroundColor(0x88000000);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                addView(debugInfoLayout, params);
                debugInfoText = new TextView(mContext);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.leftMargin = 10;
                params2.rightMargin = 10;
                debugInfoLayout.addView(debugInfoText, params2);
                WidgetAdManager.getInstance().preloadAd(true);
            }
            if (debugInfoLayout.getVisibility() != View.VISIBLE) {
                debugInfoLayout.setVisibility(View.VISIBLE);
            }
            updateDebugLayout();
            updateDebugInfo();
        } else if (debugInfoLayout != null && debugInfoLayout.getVisibility() == View.VISIBLE) {
            debugInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tells the canvas landing page whether the ad was muted, so its video can start in the same
     * state.
     */
    @Override
    protected Intent createAdCanvasLandingPageIntent(final AdItem adItem) {
        final Intent intent = super.createAdCanvasLandingPageIntent(adItem);
        if (intent == null) {
            return null;
        }
        intent.putExtra("isVideoDefaultMute", muted);
        return intent;
    }

    /**
     * played_time is the listener's play position minus the durations of the ads before the
     * current one, so it is the time into the current ad.
     */
    @Override
    protected Intent createAdLandingPageIntent(final String url, final AdItem adItem) {
        final Intent intent = super.createAdLandingPageIntent(url, adItem);
        intent.putExtra("played_time", getPlayedTime(currentAdIndex));
        intent.putExtra("played_index", currentAdIndex);
        return intent;
    }

    /**
     * Adds capability parameters depending on ad type: render and display types for types 1 and 3,
     * phone cast details, a HEVC capability when the host reports a positive one, detailed M3U8
     * for type 1, and SDK and bundle versions for types 1, 3 and 4. A request without a params map
     * is returned unchanged.
     */
    @Override
    protected LivesRequest createLivesRequest(final AdRequest adRequest) {
        final LivesRequest lives = super.createLivesRequest(adRequest);
        if (lives == null) {
            return null;
        }
        final Map<String, String> parmas = lives.getParams();
        if (parmas == null) {
            return lives;
        }
        if (mAdType == 1 || mAdType == 3) {
            parmas.put("supported_render_types", "1_2");
            parmas.put("supported_display_types", String.valueOf(1));
        }
        if (Utils.isPhoneCast(adRequest)) {
            parmas.put("phone_cast", "1");
            parmas.put("mobile_pf_id", adRequest.getMobilePfId());
            AdCoreLog.d(TAG, "phone cast when video ad request");
            ReportCenter.getInstance().reportEvent(22059, new String[]{"displayid"}, new String[]{getDisplayIdForAdType()});
        }

        if (VideoAdConfig.getInstance().isEnableHevc()) {
            if (mAdType == 1 || mAdType == 3) {
                CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                if (adServiceHandler != null) {
                    int hevcCap = adServiceHandler.getVideoHevcCap();
                    if (hevcCap > 0) {
                        parmas.put("s_hevc", String.valueOf(hevcCap));
                    }
                }
            }
        }
        final CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (adServiceHandler != null && adServiceHandler.enablePreRollM3U8Detailed()
                && VideoAdConfig.getInstance().isEnableDetailM3U8() && mAdType == 1) {
            parmas.put("s_m3u8", Boolean.TRUE.toString());
        }
        if (mAdType == 1 || mAdType == 4 || mAdType == 3) {
            parmas.put("dsdk_version", "231205");
            parmas.put("jsbundle_ver", DKBundleManager.getModuleVersion("ott-videoad-mosaic"));
        }
        return lives;
    }

    @Override
    protected void destroy() {
        // Ends a super midroll with the host before teardown. unregisterReceiver throws for a
        // receiver that is not registered, so failures are logged and the field keeps its value.
        if (mAdListener != null && superMidroll) {
            mAdListener.onCustomCommand("SUPER_MIDROLL_END", null);
            superMidroll = false;
        }
        if (volumeReceiver != null) {
            try {
                mContext.unregisterReceiver(volumeReceiver);
                volumeReceiver = null;
                AdCoreLog.v("unregister VolumeReceiver");
            } catch (Throwable e) {
                AdCoreLog.e(TAG, e);
            }
        }
        super.destroy();
    }

    @Override
    protected void destroyUI() {
        // Stops the click cover animation, releases the detail view, makes the player's root
        // layout visible again after showAdView hid it, and drops the pending volume runnable
        // before the parent teardown.
        if (clickCoverView != null) {
            clickCoverView.setBackgroundDrawable(null);
        }
        if (clickCoverDrawable != null) {
            clickCoverDrawable.stop();
            clickCoverDrawable = null;
        }
        if (detailView != null) {
            detailView.release();
        }
        final View skipLayout = findAdRootLayout(mAnchor);
        if (skipLayout instanceof ViewGroup && skipLayout.getVisibility() == View.INVISIBLE) {
            skipLayout.setVisibility(View.VISIBLE);
        }
        if (volumeFeatureEnabled) {
            removeCallbacks(showRunnable);
        }
        super.destroyUI();
    }

    @Override
    protected void destroyVariable() {
        // Cancels the periodic position callback and releases this view's dynamic ad state after
        // the parent clears its variables.
        super.destroyVariable();
        cancelCountDown();
        DynamicVideoAdManager.getInstance().release(this);
    }

    @Override
    protected void doClick(final String target, final AdResponse adResponse, final int index, final ReportClickItem[] reportClickItems) {
        // Adds an instant click-coordinate ping for the clicked item after the parent's click
        // handling.
        super.doClick(target, adResponse, index, reportClickItems);
        final AdItem adItem = adResponse.getAdItems()[index];
        if (instantAdMonitor != null) {
            PingReporter.sendInstantAdPing(instantAdMonitor, InstantAdMonitor.PingFlag.CLICK_COORDINATE, 10021007,
                    String.valueOf(adItem.getOid()), adResponse.getRequestId());
        }
    }

    /**
     * 加载广告
     */
    @Override
    protected void doLoadAd(final AdRequest adRequest) {
        // The parent validates the request and sets mErrorCode on failure. With no error, a load
        // that arrives while an ad is already open tears that ad down as skipped and reports 22025
        // instead of starting; otherwise old views and per-load state are cleared before a
        // preloaded response or a network request is used.
        super.doLoadAd(adRequest);
        if (mErrorCode == null) {
            if (mViewState == PlayerAdView.ViewState.OPENED) {
                informAdSkipped(VideoAd.SkipCause.OTHER_REASON);
                reportAdEvent(22025);
                return;
            }

            remove();
            resetAdState();

            requestAdIfNotPreloaded(adRequest);
            return;
        }

        // A failed validation is reported with the error's splash code, or 22026 when it has none.
        reportLoadError(mErrorCode);
    }

    @Override
    public ErrorCode fetchFodder(final VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return super.fetchFodder(videoInfo);
    }

    @Override
    public void fireFailedEvent(final ErrorCode errorCode) {
        // Adds the error code to the reporter only for ad types that report.
        super.fireFailedEvent(errorCode);
        if (canReportByAdType()) {
            if (mErrorCode != null && mAdReporter != null) {
                mAdReporter.fillFailure(mErrorCode.getCode());
            }
        }
    }

    @Override
    public AdItem getCurrentAdItem() {
        return currentAdItem;
    }

    @Override
    public float getVideoPlayedProgress() {
        // Returns the fraction of the current ad played. With earlier ads totalling 15000 ms,
        // position 20000 and a 10000 ms current ad, (20000 - 15000) / 10000 = 0.5. Before any
        // position, or when the lookup throws, the parent's value is used.
        if (currentPosition > 0) {
            try {
                final int duration = currentPosition - getAdPlayedDuration(currentAdIndex);
                final int curAdDuration = mAdResponse.getAdItems()[currentAdIndex].getDuration();
                return (float) duration / curAdDuration;
            } catch (Exception e) {
                // fall back to the parent's progress
            }
        }

        return super.getVideoPlayedProgress();
    }

    @Override
    protected PolicyViewParams getViewCreatorParamFetcher() {
        return new PolicyParamsProvider(this);
    }

    @Override
    protected void handleEmptyPing(AdResponse adResponse) {
        if (adResponse != null) {
            // Only the first item of the response is pinged as empty.
            PingReporter.sendEmptyPingWithCallback(adResponse, adResponse.getAdItems()[0], mAdReporter);
        }
    }

    @Override
    protected void handleMonitorPing() {
        // Before the parent sends the monitor ping, an error code is attached to the monitor and a
        // step ping names the first raw item; hasMonitorPinged keeps this from repeating.
        if (!hasMonitorPinged) {
            if (mErrorCode != null && mAdMonitor != null) {
                mAdMonitor.setErrorCodeValue(mErrorCode);
                PingReporter.sendStepPingForError(mAdRequest, mErrorCode, currentAdIndex, firstAdItem);
            }
        }
        super.handleMonitorPing();
    }

    @Override
    protected void handlePing(final AdRequest adRequest, final int cHandler, final int cPos, final boolean isInteractive, final boolean shouldMute) {
        // Custom requests replace all normal pings with a single session event.
        if (customRequest) {
            ReportCenter.getInstance().reportEvent(22103, new String[]{"custom"},
                    new String[]{AdCoreSessionManager.getInstance().getSessionId()});
        } else {
            super.handlePing(adRequest, cHandler, cPos, isInteractive, shouldMute);
        }
    }

    @Override
    protected void handleSizeChangedForTV() {
        // Runs after a window mode change: reapplies full-screen status, relayouts on the UI
        // thread, prefers the detail view over the click cover, shows the QR container only in
        // full screen, and updates the debug overlay, TV tip, DSP tag and rich media.
        super.handleSizeChangedForTV();
        AdCoreLog.d(TAG, "handleSizeChangedForTV mLastCountdown:" + lastCountdown);
        if (windowMode == 0) {
            setFullScreenStatus(true);
        }
        if (getParent() != null && mContext != null) {
            runOnUiThread(new RelativeLayoutUpdater(this));

            if (!updateDetailViewForDownloadAd()) {
                updateClickCoverVisibility();
            }
            if (qrCodeContainer != null) {
                qrCodeContainer.setVisibility(windowMode == 0 ? View.VISIBLE : View.INVISIBLE);
            }
            updateDebugLayout();
            layoutTvTipView();
            updateDspTagView();
            updateRichMediaVisibility();
            requestLayout();
        }
    }

    @Override
    public void handlerAdResponse(final AdResponse adResponse) {
        // Reporter steps follow the response: server response first, then either all-empty or
        // request success, then has-ad once video items reach the listener.
        if (canReportByAdType() && mAdReporter != null) {
            mAdReporter.fillServerResponse();
        }
        super.handlerAdResponse(adResponse);
        // The parent may reject the response and leave mAdResponse null; that case is reported as
        // 22101 and nothing else runs.
        if (mAdResponse == null) {
            reportAdEvent(22101);
            return;
        }
        // Warner state comes from the response check or from special video type 2.
        warnerVideo = Utils.isWarnerVideo(mAdResponse);
        if (mAdResponse != null && mAdResponse.getSpecialVideoType() == 2) {
            warnerVideo = true;
        }
        AdItem[] adItemArray = mAdResponse.getAdItems();
        AdCoreLog.d(TAG, "original adItemArray length: " + adItemArray.length + ",isWarner=" + warnerVideo);
        if (adItemArray.length > 0) {
            firstAdItem = adItemArray[0];
        }
        // sortAdItems drops items without a video and moves TK items to the end; from here on
        // every index refers to the sorted array.
        adItemArray = sortAdItems(adItemArray);
        // Streaming is decided by the first sorted item only.
        final boolean mIsStreaming = adItemArray.length > 0 && adItemArray[0] != null && adItemArray[0].getVideoItem() != null
                && adItemArray[0].getVideoItem().isStreaming();

        AdCoreLog.d(TAG, "valid adItemArray length: " + adItemArray.length);
        // The load counts as accepted before the emptiness checks, so stopAdPlayback can later
        // turn an unplayed load's error 101 into 301.
        adLoadSuccess = true;
        adPlayed = false;
        AdCoreLog.v("ad load suc");
        mAdResponse.setAdItems(adItemArray);
        // Nothing playable: the empty and invalid counts are reported, the load fails with 101,
        // and the host is told when the response is ad-free for VIP or carries free code 31.
        if (adItemArray.length == 0) {
            if (canReportByAdType()) {
                final int itemLength = emptyPingAds != null ? emptyPingAds.size() : 0;
                if (mAdReporter != null) {
                    mAdReporter.fillAllEmpty(itemLength, invalidAdCount);
                }
            }

            fireFailedEvent(mErrorCode = new ErrorCode(101, "no ad for this vid."));
            if (mAdResponse != null && getCommenAdServiceHandler() != null) {
                if (mAdResponse.isVipAdFree()) {
                    getCommenAdServiceHandler().informAdFreeByVip(mContext, mAdResponse.getAdFreeCode(), mAdType,
                            mAdResponse.getVid(), mAdResponse.getCid());
                } else if ("31".equals(mAdResponse.getAdFreeCode())) {
                    getCommenAdServiceHandler().informAdFree(mContext, mAdType, 2);
                }
            }
            return;
        }

        if (isAdSupportedRequest()) {
            customRequest = true;
        }
        if (canReportByAdType() && mAdReporter != null) {
            mAdReporter.fillReqSuccess();
        }
        // Filters run in order: items still within their same-ad interval, then the maximum ad
        // amount, then a VIP-with-ad check. Each one that leaves nothing fails the load with its
        // own code.
        if (!skipAdFilter) {
            AdItem[] filteredArray = filterSameAdInterval(adItemArray);
            AdCoreLog.d(TAG, "removePlayedAd adItemArray length: " + filteredArray.length);
            mAdResponse.setAdItems(filteredArray);
            if (filteredArray.length == 0) {
                fireFailedEvent(mErrorCode = new ErrorCode(602, "No proper ad due to same ad interval control."));
                return;
            }
            adItemArray = limitAdAmount(filteredArray);
            AdCoreLog.d(TAG, "checkAdAmount adItemArray length: " + adItemArray.length);
            mAdResponse.setAdItems(adItemArray);
            if (adItemArray.length == 0) {
                fireFailedEvent(mErrorCode = new ErrorCode(604, "MaxAdAmount is 0."));
                return;
            }
            // A user whose request carries the VIP flag but whose response does not count as VIP
            // fails with 230 even though ads remain.
            if (Utils.isTencentVideoVip(mAdRequest) && !Utils.isVip(mAdResponse, mAdRequest) && adItemArray.length > 0) {
                AdCoreLog.d(TAG, "User is vip with Ad.");
                fireFailedEvent(mErrorCode = new ErrorCode(230, "User is vip with Ad."));
                return;
            }
        }
        // applyAdItems signals failure only by replacing mErrorCode, so the reference is compared
        // to stop here.
        final ErrorCode errorBeforeApply = mErrorCode;
        applyAdItems(adItemArray);
        if (mErrorCode != errorBeforeApply) {
            return;
        }

        if (mAdMonitor != null) {
            mAdMonitor.setMediaItems(mAdResponse.getAdEntries());
        }
        // Message 1006 hides this view until showAdView makes it visible.
        uiHandler.sendEmptyMessage(1006);
        // With receiving disabled, the response is kept but no video items are passed to the
        // listener.
        if (!mAdResponse.isReceiveDisabled()) {
            AdVideoItem[] videoItemArray;
            // a streaming ad is handed to the player as a single item covering all non-TK ads
            if (mIsStreaming) {
                final AdVideoItem streamVideoItem = adItemArray[0].getVideoItem();
                // The single stream item covers all non-TK time: with 45000 ms in total and 15000
                // ms of TK, it lasts 30000 ms.
                videoItemArray = new AdVideoItem[]{new AdVideoItem(true, streamVideoItem.getUrlList(), adTotalDuration - tkAdDuration)};
                videoItemArray[0].setVid(streamVideoItem.getVid());
                videoItemArray[0].setDefinition(streamVideoItem.getDefinition());
                videoItemArray[0].setM3u8(streamVideoItem.getM3u8());
            } else {
                videoItemArray = new AdVideoItem[adItemArray.length];
                for (int i = 0, len = adItemArray.length; i < len; i++) {
                    videoItemArray[i] = adItemArray[i].getVideoItem();
                }
            }
            AdCoreLog.d(TAG, "mAdListener.onReceiveAd");
            if (mAdMonitor != null) {
                mAdMonitor.markStartTime();
            }
            if (mAdListener != null) {
                if (superMidroll) {
                    mAdListener.onCustomCommand("SUPER_MIDROLL_START", null);
                }
                if (canReportByAdType() && !AdCoreUtils.isEmpty(videoItemArray)) {
                    if (mAdReporter != null) {
                        mAdReporter.fillReqHasAd();
                    }
                }
                // The listener gets a reporter callback before onReceiveAd, so it can report
                // during playback.
                if (mAdListener instanceof VideoAdListener) {
                    ((VideoAdListener) mAdListener).setVideoAdReporterListener(new VideoAdReporterCallbackAdapter(mAdReporter));
                }
                mAdListener.onReceiveAd(videoItemArray, mAdResponse.getAdExtraInfo());
            }
        }
    }

    @Override
    protected void handlerDownloadAdClick(AdItem adItem, String onClickedTarget, AdResponse adResponse, int index, ReportClickItem[] clickItems) {
        // Records the play position inside the clicked ad as quality data on its entry; without a
        // listener the position stays unset.
        super.handlerDownloadAdClick(adItem, onClickedTarget, adResponse, index, clickItems);
        final AdCoreQuality downloadAdCoreQuality = new AdCoreQuality();
        if (mAdListener != null) {
            downloadAdCoreQuality.setPlayPosition(mAdListener.reportPlayPosition() - getAdPlayedDuration(index));
        }
        adResponse.getAdEntries()[index].addQuality(downloadAdCoreQuality);
    }

    @Override
    protected void initAdPage(final AdItem currentAdItem) {
        super.initAdPage(currentAdItem);
        // The landing page gets the time into the current ad and the ad's index.
        if (mAdPage != null) {
            mAdPage.setPlayProgress(getPlayedTime(currentAdIndex), currentAdIndex);
        }
    }

    @Override
    protected void initCommonParams(final AdRequest request) {
        // Per-request reset: a new instant monitor, the index back to 0 with lastAdIndex -1, and
        // both full-screen and muted status cleared.
        super.initCommonParams(request);
        instantAdMonitor = new InstantAdMonitor();
        currentAdIndex = 0;
        lastAdIndex = -1;
        firstAdItem = null;
        setFullScreenStatus(false);
        setMutedStatus(false);
    }

    @Override
    protected void initialize() {
        // Config fields are read after the parent initializes, and again by resetAdState on each
        // load.
        super.initialize();
        initConfigFields();
    }

    @Override
    protected boolean isProcessing() {
        // Processing state lives in the detail view; without one nothing is processing.
        return detailView != null ? detailView.isProcessing() : false;
    }

    /**
     * 执行loadAd
     *
     * @param adRequest 广告请求
     */
    @Override
    public void loadAd(final AdRequest adRequest) {
        super.loadAd(adRequest);
        mAdRequest = adRequest;
    }

    @Override
    public void onH5SkipAd() {
        // A rich media skip request skips only the current ad.
        skipCurAd(false);
    }

    /**
     * 该方法用于tv响应遥控器的按键
     *
     * @param event 遥控器的事件
     * @return 是否已经处理完成
     */
    @Override
    public boolean onKeyEvent(final KeyEvent event) {
        // Keys pass through in order: the parent, the dynamic view, then this view's own handling
        // for ad types 1, 3, 4 and 8. The first stage that handles a key returns true and ends the
        // chain.
        if (event == null) {
            AdCoreLog.e(TAG, "ad received null key event");
            return false;
        }
        boolean handled = super.onKeyEvent(event);
        if (handled) {
            return true;
        }

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        if (dynamicView != null && dynamicView.isShown()) {
            handled = DynamicVideoAd.handleDynamicKeyEvent(dynamicView, action, keyCode);
        }
        if (handled) {
            return true;
        }
        final int adType = this.mAdType;
        if (adType == 1 || adType == 4 || adType == 3 || adType == 8) {
            // BACK only closes a full-screen QR and still reports the key as unhandled, so the
            // host can act on it as well.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AdCoreLog.d(TAG, "onKeyEvent: KEYCODE_BACK");
                dismissFullScreenQR();
            } else {
                boolean handleKey = true;
                // ENTER and PLAY_PAUSE skip the switch and stay handleable; the D-pad keys other
                // than right only keep handleKey true, and any other key sets it false so nothing
                // below runs.
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            // A super midroll whose first item has skip second -1 may be skipped
                            // with the right key at any time.
                            boolean mIsStzcSkipResp = superMidroll && mAdResponse != null
                                    && mAdResponse.getAdItems() != null && mAdResponse.getAdItems().length > 0
                                    && mAdResponse.getAdItems()[0].getSkipSecond(Utils.isVip(mAdResponse, mAdRequest)) == -1;
                            AdCoreLog.d(TAG, "onKeyEvent right:mIsCurAdTrueView[" + trueView + "]mIsTrueViewSkipPosReached["
                                    + trueViewSkipReached + "]stzcSkip[" + mIsStzcSkipResp + "]");
                            // Both key down and key up are consumed, but the skip runs only on
                            // ACTION_UP, so one press skips once.
                            if ((trueView && trueViewSkipReached) || mIsStzcSkipResp) {
                                if (action == KeyEvent.ACTION_UP) {
                                    AdCoreLog.d(TAG, "skipAd while isTrueView");
                                    mAdMonitor.userClosed = 1;
                                    if (mAdListener != null) {
                                        mAdListener.onCustomCommand("USER_CLOSE_AD", null);
                                    }
                                    if (mAdResponse != null && mAdResponse.getAdItems() != null
                                            && mAdResponse.getAdItems().length > currentAdIndex) {
                                        PingReporter.sendMindPing("" + mAdResponse.getAdItems()[currentAdIndex].getOid(), "1000074");
                                    }
                                    skipCurAd(false);
                                }
                                handled = true;
                            }
                            break;
                        }
                        default:
                            handleKey = false;
                            break;
                    }
                }
                if (handleKey) {
                    // Rich media gets the key first.
                    if (mBaseMraidAdView != null) {
                        handled = mBaseMraidAdView.dispatchKeyEvent(event);
                    }

                    // On confirm-key release a clicked ad opens its click first, then
                    // push-to-mobile is tried, then the full-screen QR is toggled. The push branch
                    // leaves the key unhandled.
                    if (!handled && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) && action == KeyEvent.ACTION_UP) {
                        if (isAdClicked(mAdResponse, currentAdIndex)) {
                            onAdClicked();
                            handled = true;
                        } else if (isSupportPushToMobile() && countdownView != null && countdownView.canPushToMobile()
                                && fullScreenQRView == null) {
                            countdownView.pushAd(getCurrentAdItem());
                        } else if (fullScreenQRView == null) {
                            handled = showFullScreenQR();
                        } else {
                            handled = dismissFullScreenQR();
                        }
                    }
                    // The VIP skip on right-key release needs the VIP countdown config, and for
                    // type 4 the ad-type flag too, plus canSkipAd and a listener.
                    boolean vipCountdown = AppAdConfig.getInstance().isEnableVipCountdown();
                    if (mAdType == 4) {
                        vipCountdown = vipCountdown && AdTypeConfig.getInstance().isVipCountdownEnabled();
                    }
                    if (!handled && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && vipCountdown && canSkipAd()
                            && mAdListener != null && action == KeyEvent.ACTION_UP) {
                        mAdListener.onCustomCommand("USER_CLICK_SKIP_AD", null);
                        mAdListener.onSkipAdClicked();
                        AdCoreLog.d(TAG, "onSkipAdClicked:" + warnerVideo);
                        handled = true;
                    }
                    // Keys still unclaimed are swallowed or passed on as the app config decides.
                    if (!handled) {
                        handled = AppAdConfig.getInstance().getInterceptVideoAdKeyevent();
                    }
                }
            }
        }
        final String logMsg = "ad received keyevent mode[" + windowMode + "]adType[" + mAdType + "]keycode[" + keyCode
                + "]action[" + action + "]isHandled[" + handled + "]" + "isPinged[" + isRichMediaPinged + "]";
        AdCoreLog.d(TAG, logMsg);
        return handled;
    }

    @Override
    public void onLandingViewClosed() {
        super.onLandingViewClosed();
    }

    @Override
    protected void onSizeChangedDelegate() {
        // On resize the countdown is hidden, and QR codes, the effect click view and the effect
        // title are laid out again for the new size.
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }
        relayoutQrCodes();
        relayoutEffectClick();
        relayoutEffectTitle();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // With the volume feature on, leaving the window restores the pre-ad volume unless it was
        // changed, remembering the mute state; returning to VISIBLE schedules showRunnable after
        // 300 ms.
        super.onWindowVisibilityChanged(visibility);
        AdCoreLog.d(TAG, "onWindowVisibilityChanged, visibility: " + visibility + ", obj: " + this);
        windowVisibility = visibility;
        if (volumeFeatureEnabled) {
            if (View.GONE == visibility) {
                if (isVolumeRecoverable()) {
                    volumeMuteToRecover = muted;
                    resumeAdVolume();
                    volumeChanged = false;
                }
            } else if (visibility == View.VISIBLE) {
                this.postDelayed(showRunnable, 300L);
            }
        }
    }

    @Override
    protected boolean openHttpUrl(String landingPageUrl, AdItem adItem) {
        boolean isProcessed = super.openHttpUrl(landingPageUrl, adItem);
        return isProcessed;
    }

    @Override
    protected void pauseDelegate() {
        // Pause is forwarded only for the ad last reported as playing.
        if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null
                && mAdResponse.getAdItems().length > currentAdIndex && lastPingedIndex == currentAdIndex) {
            getCommenAdServiceHandler().onVideoAdPause(mAdResponse.getAdItems()[currentAdIndex].getOid());
        }
    }

    @Override
    protected void receiveInstallStateChanged() {
        // An install state change asks for the detail button again through message 1001.
        super.receiveInstallStateChanged();
        uiHandler.sendEmptyMessage(1001);
    }

    @Override
    protected void removeAdView() {
        super.removeAdView();
        // Set after the parent removes the view; resetAdState clears it again on the UI thread for
        // the next load.
        adViewRemoved = true;
    }

    @Override
    protected void removeRichMediaView() {
        // Removing rich media lifts its hold on the detail area and restores the layout on the UI
        // thread.
        super.removeRichMediaView();
        detailHidden = false;
        runOnUiThread(new LayoutShowRunnable(this));
    }

    @Override
    protected void resumeDelegate() {
        if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null
                && mAdResponse.getAdItems().length > currentAdIndex && lastPingedIndex == currentAdIndex) {
            // Resume is forwarded only for the ad last reported as playing.
            getCommenAdServiceHandler().onVideoAdResume(mAdResponse.getAdItems()[currentAdIndex].getOid());
        }
    }

    @Override
    protected void richMediaViewPingDelegate() {
        // Reporting a rich media ping also marks the current index as reported, which enables the
        // later pause, resume, skip and finish callbacks for it.
        if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null
                && mAdResponse.getAdItems().length > currentAdIndex) {
            lastPingedIndex = currentAdIndex;
            getCommenAdServiceHandler().onRichMediaViewPing(mAdResponse.getAdItems()[currentAdIndex].getOid(), mAdType);
        }
    }

    @Override
    protected void runMessageOnUiThread(final int msgid) {
        // The parent handles each message first. Here 1006 hides the view, 1106 resets the DSP
        // tag, QR container and detail view for the current ad, 1101 and 1102 show and hide rich
        // media loading, and 1109 and 1107 update the old skip view; 1001 and 1008 are left to the
        // parent.
        super.runMessageOnUiThread(msgid);
        if (msgid == 1006) {
            hideAdView();
        } else if (msgid != 1001 && msgid != 1008) {
            if (msgid == 1106) {
                // The reset is skipped while picture-in-picture is active, that is any state other
                // than -1, or before the DSP tag exists.
                if (dspTagView == null || mPicInPicState != -1) {
                    return;
                }
                AdCoreLog.d(TAG, "MESSAGE_RESET_DSP_VIEW");
                if (mAdResponse != null && mAdResponse.getAdItems() != null
                        && mAdResponse.getAdItems().length > currentAdIndex) {
                    AdItem adItem = mAdResponse.getAdItems()[currentAdIndex];
                    if (adItem != null && !TextUtils.isEmpty(adItem.getDspName())) {
                        dspTagView.withDspName(adItem.getDspName());
                        dspTagView.setVisibility(View.VISIBLE);
                    } else {
                        dspTagView.setVisibility(View.GONE);
                    }
                } else {
                    dspTagView.setVisibility(View.GONE);
                }
                updateDspTagView();

                if (mAdResponse != null && mAdResponse.getAdItems() != null
                        && mAdResponse.getAdItems().length > currentAdIndex) {
                    AdItem adItem = mAdResponse.getAdItems()[currentAdIndex];
                    // Open types 4 and 5 get a fixed 170 by 202 QR container at the bottom right,
                    // rebuilt for each ad and visible only in full screen; type 5 passes true to
                    // createQRCodeView.
                    if (adItem != null && ("4".equals(adItem.getOpenType()) || "5".equals(adItem.getOpenType()))) {
                        removeView(qrCodeContainer);
                        qrCodeContainer = null;
                        qrCodeContainer = createQRCodeView(adItem.getQrCodeUrl(), "5".equals(adItem.getOpenType()));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(170, 202);
                        params.rightMargin = 60;
                        params.bottomMargin = 60;
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        qrCodeContainer.setVisibility(windowMode != 0 ? View.INVISIBLE : View.VISIBLE);
                        addView(qrCodeContainer, params);
                    } else {
                        removeView(qrCodeContainer);
                        qrCodeContainer = null;
                    }
                } else {
                    removeView(qrCodeContainer);
                    qrCodeContainer = null;
                }
                // As in handleSizeChangedForTV, a download app ad's detail view takes the place of
                // the click cover.
                if (!updateDetailViewForDownloadAd()) {
                    updateClickCoverVisibility();
                }
            } else if (msgid == 1101) {
                showRichMediaLoading();
            } else if (msgid == 1102) {
                hideRichMediaLoading();
            } else if (msgid == 1109) {
                if (skipView != null) {
                    skipView.setSkipText(CountDownView.AD_TEXT);
                    skipView.hideCountDown(true);
                }
            } else if (msgid != 1108 && msgid == 1107) {
                hideSkipView();
            }
        }
    }

    @Override
    public void setObjectViewable(final int id, final boolean viewable) {
        // Rich media reports which native areas it leaves visible: id 1 toggles the layout on the
        // UI thread, and id 2 shows or hides the detail view through messages 1001 and 1008.
        super.setObjectViewable(id, viewable);
        AdCoreLog.d(TAG, "mraid uiNumber:" + id + " viewable:" + viewable);
        if (id == 1) {
            runOnUiThread(new LayoutVisibilitySetter(this, viewable));
        } else if (id == 2) {
            if (detailView != null) {
                if (viewable) {
                    detailHidden = false;
                    if (!detailView.isShown()) {
                        uiHandler.sendEmptyMessage(1001);
                    }
                } else {
                    detailHidden = true;
                    if (detailView.isShown()) {
                        uiHandler.sendEmptyMessage(1008);
                    }
                }
            }
        }
    }

    @Override
    protected void showAdView() {
        super.showAdView();
        AdCoreLog.d(TAG, "showAd " + volumeFeatureEnabled);
        try {
            // Full screen means windowMode 0. A volume rate of zero or below, including the -1
            // left when the feature is off, marks the ad muted.
            this.fullScreen = this.windowMode == 0;
            if (fullScreen) {
                setFullScreenStatus(true);
            }
            if (volumeRate <= 0.0F) {
                setMutedStatus(true);
            }
            AdCoreLog.d(TAG, "Only TYPE_LOADING/TYPE_POSTROLL/TYPE_MIDROLL reduce volume to 80%.");
            // The system volume drops to 80% of its current level, and volumeChanged is cleared
            // afterwards because setVolume sets it; only later changes should block the restore.
            if (volumeFeatureEnabled) {
                setAdVolume(getVolume80Rate());
                volumeChanged = false;
            }
            addNormalAdView();
            if (!mIsMiniView) {
                setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PingReporter.reportException(e, "AdView showAd");
        }
        // hide the player's own layout
        final ViewGroup adLayout = findAdRootLayout(mAnchor);
        // Hides the player's own layout; destroyUI makes it visible again.
        if (adLayout != null) {
            adLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateProcessing(boolean isProcessing) {
        if (detailView != null) {
            detailView.setProcessing(isProcessing);
        }
    }

    private float getCurrentVolume() {
        // Returns the STREAM_MUSIC volume over its maximum, so 9 of 15 gives 0.6; without a
        // context it returns 0. The maximum is read once, and the restore threshold becomes one
        // volume step.
        if (mContext == null) {
            return 0.0F;
        }
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        AdCoreLog.d(TAG, "getCurrentVolume: " + volume);
        if (maxSystemVolume == -1) {
            maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeResumeThreshold = 1.0F / maxSystemVolume;
            AdCoreLog.d(TAG, "resumeAdVolume, thresholdOfResumeAdVolume = " + volumeResumeThreshold);
        }
        float volumeRate = (float) volume / maxSystemVolume;
        AdCoreLog.d(TAG, "getCurrentVolumeRate: " + volumeRate);
        return volumeRate;
    }

    private float getVolume80Rate() {
        // Saves the current rate for the later restore and returns 80% of it, so 0.6 becomes 0.48.
        final float currentVolume = getCurrentVolume();
        this.currentVolume = currentVolume;
        float videoRate80Percent = currentVolume * 0.8F;
        AdCoreLog.d(TAG, "getCurrentVolume80Rate: " + videoRate80Percent);
        return videoRate80Percent;
    }

    // restores the system volume recorded before the ad lowered it to 80%
    private void resumeAdVolume() {
        AdCoreLog.d(TAG, "system volume resumed:mCurrentVolume[" + currentVolume + "]mIsMute[" + muted + "]isVolumeChanged["
                + volumeChanged + "]volumeMuteTobeRecover[" + volumeMuteToRecover + "]mLastUnmuteVolume["
                + lastUnmuteVolume + "]mCurrentVolumeRate[" + volumeRate + "]");

        // The volume is put back only if nothing changed it and the live level is still within one
        // step of the lowered one. With 0.6 saved and 15 steps, a live 0.47 is 0.01 from 0.48 and
        // is restored; a live 0.8 is left alone.
        if (isVolumeRecoverable()) {
            float delta = Math.abs(getCurrentVolume() - currentVolume * 0.8F);
            AdCoreLog.d(TAG, "resumeAdVolume, delta = " + delta);
            if (delta <= volumeResumeThreshold) {
                setVolume(currentVolume);
            } else {
                AdCoreLog.d(TAG, "resumeAdVolume, delta error, skip resume volume.");
            }
        }
    }

    private boolean isVolumeRecoverable() {
        // Restorable only when a volume was saved and no change happened after the lowering.
        return !volumeChanged && currentVolume != -1.0F;
    }

    private boolean isAdSupportedRequest() {
        // True only for ad type 1 requests whose info map carries the adRequestMode value 1.
        if (mAdRequest != null && mAdRequest.getRequestInfoMap() != null) {
            Map<String, String> extMap = mAdRequest.getRequestInfoMap();
            if (this.getAdType() == 1 && AD_REQUEST_MODE_ONE.equals(extMap.get(AD_REQUEST_MODE_KEY))) {
                return true;
            }
        }
        return false;
    }

    private void resetUi() {
        // Clears per-ad UI before a new index applies: QR codes, H5 rich media, full-screen child
        // views, the effect title and, in embed mode, the countdown. Most removals are posted to
        // the UI thread.
        clearQrCodes();
        removeRichMediaIfH5();
        removeFullscreenViewOnUi();
        removeEffectTitleOnUi();
        hideCountdownOnUi();
    }

    private void hideCountdownOnUi() {
        // Only embed mode hides the countdown on an ad switch.
        if (AdManager.getInstance().isBaseEmbedMode()) {
            AdTaskMgr.runOnUIThread(() -> VideoAdView.this.hideCountdownView());
        }
    }

    private void removeFullscreenViewOnUi() {
        AdTaskMgr.runOnUIThread(new ChildViewRemover(this));
    }

    private void removeEffectTitleOnUi() {
        AdTaskMgr.runOnUIThread(() -> VideoAdView.this.removeEffectTitleView());
    }

    private void removeRichMediaIfH5() {
        if (Utils.isH5Supported()) {
            removeRichMediaView();
        }
    }

    private void clearQrCodes() {
        // View references are copied before the map is cleared, so the removal posted to the UI
        // thread works from that copy.
        qrCodeInfos = null;
        List<View> views = null;
        if (qrCodeViews != null) {
            if (qrCodeViews.values() != null && !qrCodeViews.values().isEmpty()) {
                views = new ArrayList<View>(qrCodeViews.values());
            }
            qrCodeViews.clear();
        }
        if (views != null) {
            AdTaskMgr.runOnUIThread(new QrCodeListRemover(this, views));
        }
    }

    private void updateCountdownOnUi() {
        // In embed mode the countdown visibility is refreshed for the new current item.
        if (AdManager.getInstance().isBaseEmbedMode()) {
            AdTaskMgr.runOnUIThread(() -> VideoAdView.this.updateCountdownViewState());
        }
    }

    private void notifySecretView() {
        // Passes the id and name of the current ad, or empty strings when there is none.
        final String adid = currentAdItem == null ? "" : String.valueOf(currentAdItem.getOid());
        final String name = currentAdItem == null ? "" : currentAdItem.getAdName();
        if (secretViewController != null) {
            secretViewController.updateAdInfo(adid, name);
        }
    }

    /**
     * 视频期间按需load全屏浮层
     */
    private void handleRichMediaAd() {
        // Runs only with H5 support. For a rich media item, the loading indicator shows at once
        // for later ads but waits for the first tick on the first ad, and the index file is
        // checked with a callback; the last argument is true for every index except 0.
        if (!Utils.isH5Supported()) {
            return;
        }
        if (mAdResponse != null && mAdResponse.getAdItems() != null && currentAdIndex < mAdResponse.getAdItems().length) {
            final AdItem curAdItem = mAdResponse.getAdItems()[currentAdIndex];
            if (curAdItem != null && curAdItem.isRichMedia()) {
                if (currentAdIndex == 0) {
                    firstAdPending = true;
                } else {
                    uiHandler.sendEmptyMessage(1101);
                }
                final boolean isOnlineUrl = curAdItem.isRichMediaOnline();
                final boolean hidedetail = curAdItem.isHideDetail();
                final String richMediaUrl = curAdItem.getRichMediaUrl();
                AdCoreLog.d(TAG, "handleRichMediaAd");
                RichMediaCache.checkIndexFile(richMediaUrl, curAdItem.getRichMediaZipUrl(),
                        new RichMediaLoadCallback(this, curAdItem, isOnlineUrl, hidedetail, richMediaUrl),
                        currentAdIndex != 0);
            }
        }
    }

    final void skipCurRichMedia() {
        // Logs and skips the current ad the same way an H5 skip does.
        AdCoreLog.d(TAG, "skipCurRichMedia");
        onH5SkipAd();
    }

    private void checkDownloadAppLogo() {
        // Only download ads of type 2 fetch their app logo.
        if (isCurrentAdApp()) {
            DownloadItem downloadItem = mAdResponse.getAdItems()[currentAdIndex].getDownloadItem();
            if (downloadItem != null && downloadItem.downloadType == 2) {
                downloadAppLogo(downloadItem);
            }
        }
    }

    private boolean isCurrentAdApp() {
        // An index past the array or a failing lookup counts as not an app ad.
        try {
            if (mAdResponse != null && mAdResponse.getAdItems() != null) {
                return mAdResponse.getAdItems()[currentAdIndex].isDownloadAd();
            }
        } catch (Exception e) {
            // treated as not an app ad
        }
        return false;
    }

    private boolean isClickWaiting() {
        // Accepts a click only 500 ms after the last accepted one; a rejected click does not move
        // the timestamp. With the last at 1000, a click at 1300 waits and one at 1600 goes
        // through.
        final long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime >= 500L) {
            lastClickTime = curTime;
            return false;
        }
        return true;
    }

    final void initAdViews() {
        // Adds the normal overlay views once; later calls do nothing.
        if (!initialized) {
            addNormalAdViews();
            initialized = true;
        }
    }

    private void addNormalAdViews() {
        // Builds the native overlay for a load: countdown and VIP tip, TV tip, DSP tag and debug
        // info, then the initial countdown, click handling, the volume receiver and return button
        // state.
        AdResponse response = mAdResponse;
        AdRequest request = mAdRequest;
        boolean hideView = false;
        if (response != null && response.getAdItems() != null && response.getAdItems().length > 0) {
            AdItem adItem = response.getAdItems()[0];
            // A super midroll whose first item has a negative skip second gets no countdown or VIP
            // tip when the ad type is 4.
            if (adItem != null && adItem.isSuperMidroll() && adItem.getSkipSecond(Utils.isVip(response, request)) < 0) {
                hideView = true;
            }
        }
        if (mAdType != 4 || !hideView) {
            addVipTipView();
        }
        if (tkAdDuration > 0) {
            addTvTipView();
        }
        addDspTagView();
        checkVideoInfo();
        // Without dynamic ads, or while still on the first ad, index 0 is applied and the
        // countdown starts from the non-TK seconds: (45000 - 15000) / 1000 rounds to 30.
        if (!dynamicEnabled || currentAdIndex == 0) {
            informCurrentAdIndex(0);
            lastCountdown = (int) Math.round((double) (adTotalDuration - tkAdDuration) / 1000.0);
        }
        AdCoreLog.d(TAG, "addNormalAd mLastCountdown:" + lastCountdown);
        if (countdownView != null) {
            countdownView.updateCountDown(lastCountdown);
        }
        this.setOnClickListener(new DoClickListener(this));
        this.setClickable(isFullScreenClickable());
        // Listens for volume, headset, noisy audio and foreground changes; registered at most once
        // per view, with failures only logged.
        if (volumeFeatureEnabled && mContext != null && volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
                intentFilter.addAction("android.intent.action.HEADSET_PLUG");
                intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
                intentFilter.addAction("app_on_switch_background");
                intentFilter.addAction("app_on_switch_foreground");
                mContext.registerReceiver(volumeReceiver, intentFilter);
                AdCoreLog.v(TAG, "registerVolumeReceiver:");
            } catch (Throwable e) {
                AdCoreLog.e(TAG, "registerVolumeReceiver", e);
            }
        }
        // Hot spot play strategies and style 1 requests hide the return button.
        if (request != null && ("HOT_SPOT_LIVE".equals(request.getAppPlayStrategy())
                || "HOT_SPOT_NORMAL".equals(request.getAppPlayStrategy())
                || "1".equals(request.getSingleRequestInfo("style")))) {
            setReturnButtonVisible(false);
        }
    }

    private void startCountDown() {
        // Starts the polling thread and, when the app config asks for it, a 300 ms fixed-rate
        // position callback to the service handler with no initial delay. A failure to start the
        // thread is only logged.
        AdCoreLog.d(TAG, "updateCountDown " + this);
        // The countdown thread is started only once per load; stopAdPlayback clears it.
        if (countDownThread == null) {
            countDownThread = new Thread(countDownRunnable, "Ad_COUNTDOWN");
            try {
                countDownThread.start();
                AdCoreLog.d(TAG, "updateCountDown start " + this);
            } catch (Throwable e) {
                AdCoreLog.e(TAG, e);
            }
        }
        final AppAdConfig appAdConfig = AppAdConfig.getInstance();
        if (appAdConfig.isEnableCallbackCountdownPosition()) {
            final CommonAdServiceHandler adServiceHandler = appAdConfig.getAdServiceHandler();
            final ScheduledThreadPoolExecutor scheduledExecutor = WorkThreadManager.getInstance().getScheduledExecutor();
            if (scheduledExecutor != null && adServiceHandler != null) {
                countdownFuture = scheduledExecutor.scheduleAtFixedRate(new CountDownPositionUpdater(this, adServiceHandler),
                        0L, 300L, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Deprecated
    private void hideSkipView() {
        if (skipView != null) {
            skipView.postVisibility(View.GONE);
        }
    }

    private void showRichMediaLoading() {
        // Gets a loading view from the video ad service handler's callback and centres it. When
        // the callback gives no view, loadingService is cleared so the next call asks again.
        AdCoreLog.d(TAG, "showRichMediaLoading");
        if (loadingService == null && getVideoAdServieHandler() != null && mContext != null) {
            loadingService = getVideoAdServieHandler().getCallback();
        }
        if (loadingService == null) {
            AdCoreLog.d(TAG, "generate adLoadingService failed");
            return;
        }
        loadingView = loadingService.createView(mContext);
        if (loadingView == null) {
            AdCoreLog.d(TAG, "get adLoadingView failed");
            loadingService = null;
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        try {
            addView(loadingView, params);
            loadingView.setVisibility(View.VISIBLE);
            AdCoreLog.d(TAG, "start Loading");
            loadingService.onShow();
        } catch (Throwable e) {
            AdCoreLog.e(TAG, "showRichMediaLoading failed", e);
        }
    }

    private void hideRichMediaLoading() {
        // Hides and detaches the loading view and always drops the callback, so each show starts
        // fresh.
        AdCoreLog.d(TAG, "hideRichMediaLoading");
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            AdCoreLog.d(TAG, "stop Loading");
            loadingService.onHide();
            if (loadingView.getParent() != null) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            loadingView = null;
        }
        loadingService = null;
    }

    private boolean isCurrentAdClicked() {
        return isAdClicked(mAdResponse, currentAdIndex);
    }

    private void hideAdView() {
        setVisibility(View.INVISIBLE);
    }

    private boolean canSkipAd() {
        // Skipping is allowed while a non-trueview dynamic view is shown, or while the VIP tip is
        // visible.
        return (this.dynamicView != null && this.dynamicView.isShown() && !this.trueView)
                || (countdownView != null && countdownView.isVipTipVisible());
    }

    private boolean dismissFullScreenQR() {
        // Closes the full-screen QR, restores the effect click animation, resumes playback and
        // reports action 324 for the first QR template. Returns false when no QR was open.
        if (fullScreenQRView != null) {
            TadUtil.safeRemoveChildView(fullScreenQRView);
            fullScreenQRView = null;
            if (effectClickView != null) {
                effectClickView.setVisibility(View.VISIBLE);
            }
            if (effectClickDrawable != null) {
                effectClickDrawable.start();
            }
            resume();

            final AdItem currentAdItem = getCurrentAdItem();
            if (currentAdItem != null && !Utils.isEmpty(currentAdItem.getQrInfoList())) {
                final AdTemplateInfo adTemplateInfo = currentAdItem.getQrInfoList().get(0);
                if (adTemplateInfo != null) {
                    String reportUrl = adTemplateInfo.getReportUrl();
                    if (!TextUtils.isEmpty(reportUrl)) {
                        PingReporter.sendUrlPing(reportUrl.replace("__CLICK_ID__", adTemplateInfo.getClickId())
                                .replace("__ACTION_ID__", String.valueOf(324)));
                    }
                    ReportCenter.getInstance().reportEvent(22058, new String[]{"displayid"},
                            new String[]{getDisplayIdForAdType()});
                }
            }
            return true;
        }
        return false;
    }

    private boolean showFullScreenQR() {
        // Needs a current item with QR templates, the PreFullScreenQR feature and no QR already
        // open. It pauses playback, stops the effect click animation and reports action 323.
        final AdItem currentAdItem = getCurrentAdItem();
        if (currentAdItem != null && !Utils.isEmpty(currentAdItem.getQrInfoList())
                && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.PreFullScreenQR)
                && fullScreenQRView == null) {
            fullScreenQRView = new FullScreenQrView(getContext());
            final AdTemplateInfo adTemplateInfo = currentAdItem.getQrInfoList().get(0);
            fullScreenQRView.attach(this, adTemplateInfo);
            if (effectClickView != null) {
                effectClickView.setVisibility(View.INVISIBLE);
            }
            if (effectClickDrawable != null) {
                effectClickDrawable.stop();
            }
            pause();
            AdCoreLog.i(TAG, "attach fullscreen, pause video");

            if (adTemplateInfo != null) {
                String reportUrl = adTemplateInfo.getReportUrl();
                if (!TextUtils.isEmpty(reportUrl)) {
                    PingReporter.sendUrlPing(reportUrl.replace("__CLICK_ID__", adTemplateInfo.getClickId())
                            .replace("__ACTION_ID__", String.valueOf(323)));
                }
                ReportCenter.getInstance().reportEvent(22057, new String[]{"displayid"},
                        new String[]{getDisplayIdForAdType()});
            }
            return true;
        }
        return false;
    }

    protected String getDisplayIdForAdType() {
        // Maps ad types 1, 3 and 4 to display ids 1, 2 and 3; any other type gives an empty
        // string.
        final int adType = this.mAdType;
        return adType == 1 ? String.valueOf(1) : (adType == 3 ? String.valueOf(2) : (adType == 4 ? String.valueOf(3) : ""));
    }

    protected void showClickCoverAnimation() {
        // Builds a looping animation from up to four asset frames of 200 ms each, scaled by screen
        // width over 1080; a missing frame is skipped. The cover is 372 by 240 in scaled units at
        // the bottom right.
        if (clickCoverDrawable == null) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            float scale = AdCoreUtils.sWidth * 1.0F / 1080.0F;
            Drawable drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover1.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover2.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover3.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover4.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            clickCoverDrawable = animationDrawable;
        }
        if (clickCoverView == null && mContext != null) {
            clickCoverView = new ImageView(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            lp.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
            lp.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
            lp.width = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 372);
            lp.height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 240);
            clickCoverView.setBackgroundDrawable(clickCoverDrawable);
            clickCoverDrawable.start();
            addView(clickCoverView, lp);
        }
    }

    protected void addDetailView() {
        // Created once at the bottom right, 80 scaled units high, when request and response exist
        // and the current index is in range.
        if (detailView == null && mContext != null && mAdRequest != null && mAdResponse != null
                && mAdResponse.getAdItems().length > currentAdIndex) {
            detailView = new OttVideoAdDetailView(mContext, mAdRequest.getRequestId());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 80);
            lp.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
            lp.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
            addView(detailView, lp);
        }
    }

    protected void updateVipTipState() {
        // Needs countdownView and mAdResponse to be set; passes the trueview, VIP and warner flags
        // and the trueview skip wait.
        countdownView.setTrueViewFlags(trueView, Utils.isVip(mAdResponse, mAdRequest), mAdResponse.getSpecialVideoType() == 2);
        countdownView.setSkipWaitTime(trueViewSkipSecond);
    }

    /**
     * 更新debug信息
     */
    public void updateDebugInfo() {
        // Builds vid, cid, the current ad's oid and video id, the decode mode for type 4, screen
        // level and canvas levels, then posts the text to the UI thread.
        if (debugInfoText != null) {
            StringBuffer buffer = new StringBuffer();
            if (mAdRequest != null) {
                buffer.append("vid:");
                buffer.append(mAdRequest.getVid());
                buffer.append("-cid:");
                buffer.append(mAdRequest.getCid());
                if (mAdResponse != null && mAdResponse.getAdItems() != null
                        && mAdResponse.getAdItems().length > currentAdIndex) {
                    buffer.append("-adoid:");
                    buffer.append(mAdResponse.getAdItems()[currentAdIndex].getOid());
                    buffer.append("-advid:");
                    buffer.append(mAdResponse.getAdItems()[currentAdIndex].getVideoId());
                    if (mAdType == 4) {
                        buffer.append("-");
                        buffer.append(AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal());
                    }
                    buffer.append("-");
                    buffer.append(ScreenLevelUtil.getScreenLevel());
                    buffer.append("-");
                    boolean isSupportMiniWindow = AppAdConfig.getInstance().isSupportMiniWindow();
                    buffer.append((isSupportMiniWindow ? 1 : 0) + "|" + AdStrategyManager.getInstance().getOriginCanvasVideoLevel()
                            + "|" + AdStrategyManager.getInstance().getCanvasVideoLevel());
                }
            }
            if (uiHandler != null) {
                uiHandler.post(new TextSetter(this, buffer));
            }
        }
    }

    public int getWindowMode() {
        return windowMode;
    }

    public boolean isSuperMidroll() {
        return superMidroll;
    }

    public boolean isTrueView() {
        return trueView;
    }

    public int getTrueViewSkipSecond() {
        return trueViewSkipSecond;
    }

    public boolean isVipAd() {
        return Utils.isVip(mAdResponse, mAdRequest);
    }

    public boolean isEnableVipCountdown() {
        return AppAdConfig.getInstance().isEnableVipCountdown();
    }

    public boolean isWarnerAd() {
        // Unlike isWarnerVideo, this checks only special video type 2 on the current response.
        return mAdResponse != null && mAdResponse.getSpecialVideoType() == 2;
    }

    public void hideViews() {
        // INVISIBLE keeps the layout of the native overlay views while the dynamic view covers
        // them.
        if (countdownView != null) {
            countdownView.setVisibility(View.INVISIBLE);
        }

        if (tvTipView != null) {
            tvTipView.setVisibility(View.INVISIBLE);
        }

        if (dspTagView != null) {
            dspTagView.setVisibility(View.INVISIBLE);
        }

        if (effectClickView != null) {
            effectClickView.setVisibility(View.INVISIBLE);
        }

        if (qrCodeViews != null) {
            Collection<View> templates = qrCodeViews.values();
            for (View view : templates) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    protected void resetAdState() {
        // Per-load reset before a request: counters and durations to zero, countdown to
        // Integer.MAX_VALUE, trueview and super midroll off. A new countdown runnable is made only
        // when stopAdPlayback cleared the old one, and the removed flag is cleared on the UI
        // thread.
        adDetailShown = false;
        lastCountdown = Integer.MAX_VALUE;
        adTotalDuration = 0;
        tkAdDuration = 0;
        currentPosition = 0;
        lastAdPosition = 0;
        mStartLoadTime = 0L;
        if (volumeFeatureEnabled) {
            // Samples the system volume so showAdView can tell whether the device is silent.
            volumeRate = getCurrentVolume();
        }
        emptyPingAds = null;
        invalidAdCount = 0;
        adLoadSuccess = false;
        adPlayed = false;
        trueViewSkipReached = false;
        trueView = false;
        superMidroll = false;
        if (countDownRunnable == null) {
            countDownRunnable = new CountDownRunnable();
        }
        initConfigFields();
        uiHandler.post(() -> resetAdViewRemoved());
    }

    protected boolean isFullScreenClickable() {
        // Offline CPD never takes full-screen clicks. Otherwise the app config, the current item
        // and the config flag must all allow it; an index error counts as not clickable.
        if (mAdRequest != null && mAdRequest.isOfflineCPD()) {
            return false;
        }
        try {
            AdCoreLog.v(TAG, "mcgi fullscreen: " + mAppAdConfig.isSupportFullscreenClick());
            if (mAppAdConfig.isSupportFullscreenClick() && mAdResponse != null && mAdResponse.getAdItems() != null) {
                AdCoreLog.v(TAG, "silverlight fullscreen: " + fullscreenClickEnabled + "\norder fullscreen: "
                        + mAdResponse.getAdItems()[currentAdIndex].isFullScreenClick());
                if (mAdResponse.getAdItems()[currentAdIndex].isFullScreenClick() && fullscreenClickEnabled) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected boolean isShowSkipButton() {
        // Both default to shown, because getAppStrategyValue returns 3 for a missing strategy.
        return com.tencent.ads.service.AppAdConfig.getInstance().isShowSkip() && getAppStrategyValue("RESET_LAYOUT_RESET") == 3;
    }

    protected boolean isShowCountDownConfig() {
        return com.tencent.ads.service.AppAdConfig.getInstance().isShowCountDown() && getAppStrategyValue("RESET_LAYOUT_COUNTDOWN") == 3;
    }

    protected void onAdClicked() {
        // Debounced through isClickWaiting before the click runs for the current ad.
        if (isClickWaiting()) {
            AdCoreLog.d(TAG, "return due to click-wait");
            AdCoreLog.d("AdBarrageManager", "return due to click-wait");
            return;
        }
        doClick(mAdResponse, currentAdIndex);
    }

    protected void enterMiniMode() {
        // Mini mode changes are applied on the UI thread through messages 1109 and 1108.
        AdCoreLog.d(TAG, "enableMiniMode");
        uiHandler.sendEmptyMessage(1109);
    }

    protected void exitMiniMode() {
        AdCoreLog.d(TAG, "disableMiniMode");
        uiHandler.sendEmptyMessage(1108);
    }

    protected void addNormalAdView() {
        AdCoreLog.d(TAG, "addNormalAd");
        // The static countdown prefers the last shown value when it holds a real one. The view
        // then joins the anchor at full size, the countdown thread starts, and prepareDynamicAds
        // adds the normal views when dynamic ads are off.
        int staticCountdown = getRemainingCountdown(0);
        if (lastCountdown > 0 && lastCountdown < Integer.MAX_VALUE) {
            staticCountdown = lastCountdown;
        }
        if (skipView != null) {
            skipView.setCountDownDigits(staticCountdown);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (mAnchor != null) {
            mAnchor.addView(this, layoutParams);
        }
        startCountDown();
        prepareDynamicAds(currentAdIndex);
    }

    protected boolean shouldShowSkipAd() {
        // Trueview always shows skip. Otherwise a non-TV app shows it for videos shorter than the
        // threshold, where -99 in the app config defers to mAdConfig, except for offline CPD and
        // special videos that must carry ads.
        if (trueView) {
            return true;
        }

        int threshold = mAppAdConfig.getSkipAdThreshold();
        if (threshold == -99) {
            threshold = mAdConfig.getSkipAdThreshold();
        }
        if (!mIsTVApp && mAdResponse != null && mAdResponse.getVideoDuration() < threshold && !mAdRequest.isOfflineCPD()
                && (!Utils.isSpecialVideo(mAdResponse) || !mAppAdConfig.shouldWarnerHaveAd())) {
            return true;
        }
        return false;
    }

    /**
     * @return 上一个广告与当前广告的 special 属性是否不同
     */
    @Deprecated
    protected boolean hasAdTypeChange() {
        // True when the previous and current items differ in their special flag; index 0 never
        // counts as a change.
        if (currentAdIndex >= 1) {
            AdItem lastItem = mAdResponse.getAdItems()[currentAdIndex - 1];
            AdItem currentItem = mAdResponse.getAdItems()[currentAdIndex];
            return lastItem.isSpecial() ^ currentItem.isSpecial();
        }
        return false;
    }

    protected boolean isCurrentAdSpecial() {
        return mAdResponse != null && mAdResponse.getAdItems().length > currentAdIndex
                && mAdResponse.getAdItems()[currentAdIndex].isSpecial();
    }

    @Deprecated
    protected void addSkipView() {
        // Creates the old skip view at the top right, hidden for a special current ad, for
        // trueview, or for short videos under the skip threshold.
        int threshold = mAppAdConfig.getSkipAdThreshold();
        if (threshold == -99) {
            threshold = mAdConfig.getSkipAdThreshold();
        }
        boolean shouldHide = false;
        if (!mIsTVApp && mAdResponse != null && mAdResponse.getVideoDuration() < threshold && !mAdRequest.isOfflineCPD()) {
            AdCoreLog.d(TAG, "video duration: " + mAdResponse.getVideoDuration() + ", skip threshold: " + threshold);
            shouldHide = !Utils.isSpecialVideo(mAdResponse) || !mAppAdConfig.shouldWarnerHaveAd();
        }
        shouldHide = isCurrentAdSpecial() || shouldHide;
        CountDownView view = createSkipView(mAdRequest != null && mAdRequest.isOfflineCPD(), mIsTVApp, mIsVideoApp,
                Utils.isSpecialVideo(mAdResponse),
                Utils.isWarnerVideo(mAdResponse),
                Utils.isHBOVideo(mAdResponse),
                trueView, isCurrentAdSpecial(),
                Utils.isVip(mAdResponse, mAdRequest),
                trueView || shouldHide,
                isShowSkipButton(), isShowCountDownConfig());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.topMargin = Math.round(AdCoreUtils.sDensity * 8.5F);
        lp.rightMargin = Math.round(AdCoreUtils.sDensity * 8.0F);
        lp.leftMargin = Math.round(AdCoreUtils.sDensity * 36.0F);
        addView(view, lp);
        view.setSkipClickListener(new SecondControlClickListener(this));
        view.setWarnerClickListener(new ControlClickListener(this));
        skipView = view;
    }

    protected void onWarnerTipClicked() {
        if (mAdListener != null) {
            mAdListener.onWarnerTipClick();
        }
    }

    protected void onSkipClicked() {
        // Trueview skips only the current ad and only after its skip point; a VIP skips all ads;
        // other users are sent to the listener.
        if (trueView) {
            if (trueViewSkipReached) {
                AdCoreLog.d(TAG, "skipAd while isTrueView");
                mAdMonitor.userClosed = 1;
                skipCurAd(false);
            }
        } else if (Utils.isVip(mAdResponse, mAdRequest)) {
            AdCoreLog.d(TAG, "skipAd while isVip");
            mAdMonitor.userClosed = 1;
            skipCurAd(true);
        } else {
            AdCoreLog.d(TAG, "skipAd while isNormal");
            if (mAdListener != null) {
                mAdListener.onSkipAdClicked();
            }
        }
    }

    protected void addReturnButton() {
        // A 25 dp button centred in a touch area one and a half times its size at the top left.
        returnLayout = new ReturnButtonLayout(this, mContext);
        Button backBtn = new Button(mContext);
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        backBtn.setBackgroundDrawable(AdCoreUtils.drawableFromAssets("images/ad_return.png", AdCoreUtils.sDensity / 2.0F, false));
        FrameLayout.LayoutParams backBtnLp = new FrameLayout.LayoutParams((int) (25 * AdCoreUtils.sDensity),
                (int) (AdCoreUtils.sDensity * 25));
        backBtnLp.gravity = Gravity.CENTER;
        returnLayout.addView(backBtn, backBtnLp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (25 * AdCoreUtils.sDensity * 1.5F),
                (int) (25 * AdCoreUtils.sDensity * 1.5F));
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.topMargin = Math.round(AdCoreUtils.sDensity * 1.0F);
        lp.leftMargin = Math.round(AdCoreUtils.sDensity * 4.0F);
        returnLayout.setOnClickListener(new ReturnClickListener(this));
        addView(returnLayout, lp);
    }

    protected void stopAdPlayback() {
        // Teardown runs in this order: overlay removed, volume restored, countdown stopped and
        // cleared, play cost stored, error code settled, then destroy.
        AdCoreLog.d(TAG, "stopAd" + this);
        remove();
        if (volumeFeatureEnabled) {
            try {
                resumeAdVolume();
            } catch (Exception e) {
                AdCoreLog.e(TAG, e.getMessage());
            }
        }
        // Clearing both in finally lets resetAdState and startCountDown create a new runnable and
        // thread for the next load even when stop throws.
        if (countDownRunnable != null) {
            try {
                AdCoreLog.d(TAG, "stopAd mCountDownRunnable:" + countDownRunnable);
                countDownRunnable.stop();
            } catch (Throwable e) {
                AdCoreLog.e(TAG, e);
            } finally {
                countDownRunnable = null;
                countDownThread = null;
            }
        }

        // The current ad's play cost is the time since its start was recorded.
        if (mAdResponse != null && mAdResponse.getAdEntries() != null
                && currentAdIndex < mAdResponse.getAdEntries().length && mStartLoadTime > 0L) {
            mAdResponse.getAdEntries()[currentAdIndex].setPlayCost(System.currentTimeMillis() - mStartLoadTime);
        }

        // A load that was accepted but never played becomes error 301. For type 4 with
        // system_single decoding it only fills an empty error; otherwise it also replaces 101.
        if (mAdType == 4 && AdStrategyManager.getInstance().getDefaultTZCDecode() == AdStrategyManager.Decode.system_single) {
            if (adLoadSuccess && !adPlayed && mErrorCode == null) {
                AdCoreLog.d(TAG, "EC301");
                mErrorCode = new ErrorCode(301, "ad not played.");
            }
        } else if (adLoadSuccess && !adPlayed) {
            if (mErrorCode == null || mErrorCode.getCode() == 101) {
                AdCoreLog.d(TAG, "EC301");
                mErrorCode = new ErrorCode(301, "ad not played.");
            }
        }
        adLoadSuccess = false;
        adPlayed = false;
        destroy();
    }

    private void prepareDynamicAds(int index) {
        // With dynamic ads the manager builds views for the index; otherwise the normal views are
        // added.
        if (dynamicEnabled) {
            DynamicVideoAdManager.getInstance().createAdInfoViewsIfCan(this, index);
        } else {
            addNormalAdViews();
        }
    }

    private void setSystemVolume(final int volume) {
        // Raising above zero while muted unmutes the player first. Flag 0 sets the stream volume
        // without showing system UI, and failures are logged.
        if (mContext == null) {
            return;
        }
        if (volume > 0 && muted) {
            setPlayerMute(!muted);
        }
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } catch (Throwable e) {
                AdCoreLog.e(TAG, e);
            }
        }
    }

    @Override
    public void informVideoResumed() {
        AdCoreLog.d(TAG, "informVideoResumed");
    }

    @Override
    public void informVideoFinished() {
        AdCoreLog.i(TAG, "informVideoFinished");
        if (mAdType == 3) {
            if (!adLoadSuccess && mErrorCode == null) {
                informAdSkipped(VideoAd.SkipCause.REQUEST_TIMEOUT);
                return;
            }
            if (mErrorCode != null && mErrorCode.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    @Override
    public int getCurrentPlayPosition() {
        return currentPosition;
    }

    @Override
    public int getVideoDuration() {
        if (mAdResponse != null) {
            return mAdResponse.getVideoDuration();
        }
        return 0;
    }

    @Override
    public boolean isWarnerVideo() {
        return warnerVideo;
    }

    protected void initConfigFields() {
        // Config fields refreshed per load. -99 in the app config means fall back to mAdConfig,
        // and the detail button also needs the detail layout strategy to differ from 2.
        skipAdFilter = mAdConfig.isSkipAdFilter();
        fullscreenClickEnabled = mAdConfig.isFullScreenClickEnabled();
        configFlagN = mAdConfig.isConfigFlagN();
        configFlagO = mAdConfig.isConfigFlagO();
        volumeFeatureEnabled = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVolume);
        if (mAppAdConfig.getAdDetailShowTime() != -99) {
            adDetailShowTime = mAppAdConfig.getAdDetailShowTime();
        } else {
            adDetailShowTime = mAdConfig.getAdDetailShowTime();
        }
        showAdDetailButton = mAppAdConfig.isShowAdDetailButton() && mAdConfig.isShowAdDetail()
                && getAppStrategyValue("RESET_LAYOUT_DETAIL") != 2;
        trueViewSkipSecond = mAdConfig.getTrueViewSkipPos();
    }

    private void setFullScreenStatus(final boolean fullscreen) {
        // Only ad types 1, 3 and 4 record full-screen state in the monitor.
        AdCoreLog.d(TAG, "setFullScreenStatus: " + fullscreen + ",isShowVolume:" + volumeFeatureEnabled);
        int tAdType = this.mAdType;
        if (tAdType == 1 || tAdType == 4 || tAdType == 3) {
            if (mAdMonitor != null) {
                mAdMonitor.setFullscreen(fullscreen);
            }
        }
    }

    private AdItem[] limitAdAmount(AdItem[] adItemArray) {
        // Keeps the first maxAdAmount items: 5 items with a maximum of 3 leave 3, and a maximum of
        // 0 leaves none, which fails the load with 604. -99 or any other negative value keeps all
        // items.
        final int maxAdAmount = mAppAdConfig.getMaxAdAmount();
        AdCoreLog.d(TAG, "MaxAdAmount: " + maxAdAmount);
        if (maxAdAmount == -99) {
            return adItemArray;
        }
        if (adItemArray.length > maxAdAmount && maxAdAmount >= 0) {
            final AdItem[] filteredAdItemArray = new AdItem[maxAdAmount];
            System.arraycopy(adItemArray, 0, filteredAdItemArray, 0, maxAdAmount);
            return filteredAdItemArray;
        }
        return adItemArray;
    }

    private void preloadRichMedia(AdItem[] adItemArray) {
        // Starts downloads of rich media zips that are not yet cached, skipping empty-ping items
        // with oid 1.
        if (Utils.isEmpty(adItemArray)) {
            return;
        }
        for (int i = 0; i < adItemArray.length; i++) {
            AdItem adItem = adItemArray[i];
            if (adItem != null && adItem.getOid() != 1L && !TextUtils.isEmpty(adItem.getRichMediaZipUrl())
                    && !RichMediaCache.isCached(adItem.getRichMediaZipUrl())) {
                RichMediaDownloader.getInstance().download(adItem.getRichMediaZipUrl());
            }
        }
    }

    private void updateQRCodeUI(int position) {
        // Shows each QR template from its start time until 200 ms before its end, measured within
        // the current ad, so start 2000 and end 10000 show it from 2000 to 9800. A view is created
        // once per template inside that window and removed on the UI thread outside it.
        AdCoreLog.i(TAG, "updateQRCodeUI:" + position);
        if (qrCodeInfos != null) {
            for (AdTemplateInfo qrInfo : qrCodeInfos) {
                if (qrCodeViews == null) {
                    qrCodeViews = new ArrayMap<AdTemplateInfo, View>(4);
                }
                long currentTime = position;
                if (currentTime >= qrInfo.getStartTime() && currentTime <= qrInfo.getEndTime() - 200L) {
                    AdCoreLog.i(TAG, "qrInfo.getStartTime():" + qrInfo.getStartTime()
                            + " qrInfo.getEndTime():" + qrInfo.getEndTime() + " position:" + position);
                    if (qrCodeViews.get(qrInfo) == null) {
                        View targetView;
                        // Template-order items get template views, the elements variant when the
                        // template lists elements; other items get a plain image.
                        if (currentAdItem != null && currentAdItem.isTemplateQrCode()) {
                            if (Utils.isEmpty(qrInfo.getElements())) {
                                targetView = new QrCodeTemplateView(getContext());
                            } else {
                                targetView = new QrCodeElementsView(getContext());
                            }
                        } else {
                            targetView = new ImageView(getContext());
                        }
                        qrCodeViews.put(qrInfo, targetView);
                        showQrCode(qrInfo, targetView);
                    }
                    continue;
                }
                final View toBeRemovedView = qrCodeViews.remove(qrInfo);
                AdTaskMgr.runOnUIThread(new QrCodeViewRemover(this, toBeRemovedView));
            }
        }
    }

    @Override
    public void informVideoPlayed() {
        AdCoreLog.d(TAG, "informVideoPlayed");
    }

    protected void onSwitchAd(int index) {
        // Hook called before the index switches.
        AdCoreLog.d(TAG, "onSwitchAd, index:" + index);
    }

    private AdItem[] filterSameAdInterval(AdItem[] adItemArray) {
        // Drops items played within the last maxSameAdInterval seconds; -99 turns the filter off.
        int maxSameAdInterval = mAppAdConfig.getMaxSameAdInterval();
        AdCoreLog.d(TAG, "MaxSameAdInterval: " + maxSameAdInterval);
        if (maxSameAdInterval == -99) {
            return adItemArray;
        }
        List<AdItem> filterResultList = new ArrayList<>();
        for (AdItem adItem : adItemArray) {
            if (!isAdInIntervalCooldown(adItem.getOid(), maxSameAdInterval)) {
                filterResultList.add(adItem);
            }
        }
        return filterResultList.toArray(new AdItem[filterResultList.size()]);
    }

    private void showEffectClickView(String displayId) {
        // Only prepares the looping drawable and loads its frames in a background task;
        // addEffectClickView needs this drawable before it adds the view. Skipped while the
        // dynamic view is shown.
        if (hiddenByDynamic) {
            AdCoreLog.i(TAG, "showEffectClickView, but hide by dynamic");
            return;
        }

        if (effectClickDrawable == null) {
            effectClickDrawable = new AnimationDrawable();
            effectClickDrawable.setOneShot(false);
            loadEffectClickFrames(displayId);
        }
    }

    private boolean loadPreloadedAd(AdRequest request) {
        // Uses a preloaded record when one is available. Returns true when a response was handled
        // or a final error was fired; false sends the caller on to a network request.
        if (!AdSettingsManager.getInstance().isAdAvailable(request)) {
            return false;
        }
        AdRequestRecord requestRecord = AdSettingsManager.getInstance().getAdData(request);
        if (requestRecord == null) {
            return false;
        }

        if (requestRecord.getAdService() != null) {
            isAdLoadingFinished = true;
            request.setAdResponse(requestRecord.getAdService());
            requestRecord.getAdService().setAdRequest(request);

            try {
                handlerAdResponse(requestRecord.getAdService());
            } catch (Exception e) {
                if (request.getAdType() == 1) {
                    PingReporter.reportException(e, "loadPreRollAd preLoad");
                } else {
                    PingReporter.reportException(e, "loadPostRollAd preLoad");
                }
            }
            return true;
        }
        if (requestRecord.getErrorCode() != null) {
            mErrorCode = requestRecord.getErrorCode();

            // Errors 201, 202, 203 and 205 reset the monitor and fall through to a new request;
            // any other error ends the load.
            switch (mErrorCode.getCode()) {
                // these errors still start a new request
                case 201:
                case 202:
                case 203:
                case 205:
                    mAdMonitor.reset();
                    break;
                default:
                    isAdLoadingFinished = true;
                    fireFailedEvent(mErrorCode);
                    return true;
            }
        }

        return false;
    }

    private boolean isNewPosition(int position) {
        // Accepts only positive positions that differ from the previous one.
        if (position > 0 && position != lastAdPosition) {
            lastAdPosition = position;
            return true;
        }

        return false;
    }

    @Override
    public void informAdFinished() {
        AdCoreLog.d(TAG, "informAdFinished");
        adPlayed = true;
        if (mAdMonitor != null) {
            if (forceSkipped) {
                mAdMonitor.setSkip(true);
            } else {
                mAdMonitor.setSkip(false);
            }
        }
        doEmptyPing(true);
        AdResponse response = mAdResponse;
        if (response != null && response.getAdItems().length > currentAdIndex) {
            checkLastFramePing(currentAdIndex);
            AdItem adItem = response.getAdItems()[currentAdIndex];
            if (adItem != null) {
                if (getCommenAdServiceHandler() != null && lastPingedIndex == currentAdIndex) {
                    if (forceSkipped) {
                        CommonAdServiceHandler commenAdServiceHandler = getCommenAdServiceHandler();
                        VideoAd.SkipCause cause = VideoAd.SkipCause.FORCE_SKIP;
                        commenAdServiceHandler.onVideoAdSkip(adItem.getOid(), cause.ordinal(), cause.name());
                    } else {
                        getCommenAdServiceHandler().onVideoAdFinish(adItem.getOid());
                    }
                }
                mAppConfigController.incrementPlayedAmount();
                mAppConfigController.recordPlayTime(adItem.getOid());
                mAppConfigController.updateLastPlayTime();
                // A force-skipped ad keeps the partial duration set by the last tick.
                if (!forceSkipped) {
                    response.getAdEntries()[currentAdIndex].setPlayedDuration(adItem.getDuration());
                }
                mAdConfig.onAdPlayFinished();
                if (mAdRequest != null && mAdRequest.getPlayMode() == 8) {
                    mAdConfig.onCarouselAdFinished();
                }
            }
        }
        stopAdPlayback();
    }

    private void addEffectTitleOnUi(String title) {
        AdTaskMgr.runOnUIThread(() -> VideoAdView.this.addEffectTitleView(title));
    }

    private void reportAppInstallStatus(final AdItem[] adItemArray) {
        // Reports the install state of every download ad: 1 when not installed (version -1), -1
        // when installed at or above the required version, 0 when older. Later states merge into
        // the first one.
        if (Utils.isEmpty(adItemArray)) {
            return;
        }
        AdMonitor.ApkState apkState = null;
        for (AdItem adItem : adItemArray) {
            if (adItem == null || !adItem.isDownloadAd()) {
                continue;
            }
            final DownloadItem download = adItem.getDownloadItem();
            if (download == null || TextUtils.isEmpty(download.packageName)) {
                continue;
            }
            final int appVersion = Utils.getAppVersion(mContext, download.packageName);
            String state;
            if (appVersion == -1) {
                state = "1";
            } else if (appVersion >= download.versionCode) {
                state = "-1";
            } else {
                state = "0";
            }
            if (apkState == null) {
                apkState = new AdMonitor.ApkState();
                apkState.oid = String.valueOf(adItem.getOid());
                apkState.pkg = download.packageName;
                apkState.state = state;
                apkState.version = String.valueOf(download.versionCode);
            } else {
                final AdMonitor.ApkState itemState = new AdMonitor.ApkState();
                itemState.oid = String.valueOf(adItem.getOid());
                itemState.pkg = download.packageName;
                itemState.state = state;
                itemState.version = String.valueOf(download.versionCode);
                apkState.merge(itemState);
            }
        }
        if (apkState != null && mAdMonitor != null) {
            mAdMonitor.setApkState(apkState);
        }
    }

    private void addEffectTitleView(String title) {
        // Adds the truncated title once per ad at the top left, in height-relative units.
        String text = truncateTitle(title);
        if (effectTitleView == null && mContext != null && !TextUtils.isEmpty(text)) {
            effectTitleView = new TextView(mContext);
            effectTitleView.setTextColor(Color.WHITE);
            effectTitleView.setGravity(Gravity.CENTER_VERTICAL);
            effectTitleView.setIncludeFontPadding(false);
            effectTitleView.setText(text);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutEffectTitle(effectTitleView, lp);
            addView(effectTitleView, lp);
            AdCoreLog.d(TAG, "addEffectAdTitleView");
        }
    }

    protected void updateCountDownUI(int position) {
        // Per tick: works out the trueview skip wait, moves a nearly finished download to the
        // background, and updates the countdown on the UI thread.
        AdCoreLog.d("updateCountDownUIView position:" + position);
        int skipSecond = 0;
        // The skip wait is the rounded seconds to the skip point: skip at 5 s and position 3200
        // gives round(1.8) = 2. A short trueview, or reaching the point, marks skip reached.
        if (trueView) {
            int skipCountDown = (int) Math.round((double) (trueViewSkipSecond * 1000 - position) / 1000.0);
            if (skipCountDown > 0 && !shortTrueView) {
                trueViewSkipReached = false;
                skipSecond = skipCountDown;
            } else {
                trueViewSkipReached = true;
            }
        }
        if (detailView != null && detailView.getVisibility() == View.VISIBLE
                && detailView.getState() == OttVideoAdDetailView.State.DOWNLOADING) {
            // With three seconds or less left in a downloading ad, the download moves to the
            // background.
            int playedDuration = position - getAdPlayedDuration(currentAdIndex);
            if ((int) Math.round((double) (currentAdItem.getDuration() - playedDuration) / 1000.0) <= 3) {
                post(() -> setDetailDownloadInBackground());
            }
        }
        // Total remaining seconds: 45000 ms in total at position 12400 rounds 32.6 to 33.
        final int countDown = getRemainingCountdown(position);
        AdCoreLog.d("before:" + position + " countdown=" + countDown + ", last=" + lastCountdown + ", index="
                + currentAdIndex + ", mAdTotalDuration=" + adTotalDuration);
        // the countdown only ever decreases
        if (countDown > 0 && countDown < lastCountdown) {
            AdCoreLog.d(position + " countdown=" + countDown + ", last=" + lastCountdown + ", index=" + currentAdIndex);
            lastCountdown = countDown;
            final int skipSecondFinal = skipSecond;
            post(() -> updateCountdown(countDown, skipSecondFinal));
        }
    }

    private void checkLastFramePing(int adIndex) {
        // Pings the ad at the listener's position within it; the last flag is false after a force
        // skip.
        if (mAdListener != null) {
            AdCoreLog.d(TAG, "checkLastFramePing index " + adIndex);
            int position = mAdListener.reportPlayPosition() - getAdPlayedDuration(adIndex);
            boolean shouldPing = !forceSkipped;
            handlePing(mAdRequest, adIndex, position, false, shouldPing);
        }
    }

    protected void onStartAd(int index) {
        // Hook called on the first tick.
        AdCoreLog.d(TAG, "onStartAd, index:" + index);
    }

    void addEffectClickView(String displayId) {
        // Adds the animated effect click view at the bottom left once the drawable exists. The
        // exposure event is reported on every call that the dynamic view does not block.
        if (hiddenByDynamic) {
            AdCoreLog.i(TAG, "addEffectAdClickView, but hide by dynamic");
            return;
        }

        if (effectClickView == null && mContext != null && effectClickDrawable != null) {
            effectClickView = new ImageView(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutEffectClick(lp);
            effectClickView.setBackgroundDrawable(effectClickDrawable);
            effectClickDrawable.start();
            addView(effectClickView, lp);
        }
        AdCoreLog.d(TAG, "showEffectClickView");
        ReportCenter.getInstance().reportEvent(22056, new String[]{"displayid"}, new String[]{displayId});
    }

    // true shows the dynamic view and hides the native ad views
    private void showDynamicView(boolean show) {
        if (dynamicView != null) {
            dynamicView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        // Hiding the dynamic view builds the native views if needed and shows the countdown again.
        if (show) {
            hiddenByDynamic = true;
            hideViews();
        } else {
            hiddenByDynamic = false;
            initAdViews();
            if (countdownView != null) {
                countdownView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点播广告请求失败后的埋点
     *
     * @param errorCode
     */
    protected void reportLoadError(ErrorCode errorCode) {
        // Falls back to 22026 when the error has no splash code, and reports only for ad types
        // that report.
        if (errorCode != null && canReportByAdType()) {
            final SplashReportCode splashErrorCode = errorCode.getSplashErrorCode();
            int errorCodeResultForVideoAd = splashErrorCode == null ? 22026 : splashErrorCode.getCode();
            if (mAdReporter != null) {
                mAdReporter.reportErrorCode(errorCodeResultForVideoAd);
            }
        }
    }

    /**
     * 上报点播广告的错误
     *
     * @param errorCode
     */
    private void reportAdEvent(int errorCode) {
        if (canReportByAdType() && mAdReporter != null) {
            mAdReporter.reportErrorCode(errorCode);
        }
    }

    protected void requestAdIfNotPreloaded(AdRequest adRequest) {
        // A preloaded response is reported as preloaded; otherwise the reporter is attached to the
        // request before it goes out.
        if (!loadPreloadedAd(adRequest)) {
            if (canReportByAdType() && mAdReporter != null) {
                mAdReporter.fillRequestServer();
            }
            adRequest.setAdReporter(mAdReporter);
            requestAd(adRequest);
        } else if (canReportByAdType() && mAdReporter != null) {
            mAdReporter.fillPreLoaded();
        }
    }

    private void setMutedStatus(final boolean isMuted) {
        // Mirrors the muted flag into the monitor.
        AdCoreLog.d(TAG, "setMutedStatus: " + isMuted);
        if (mAdMonitor != null) {
            mAdMonitor.setMuted(isMuted);
        }
        this.muted = isMuted;
    }

    private long getPlayedTime(int cAdIndex) {
        // Time into the given ad, or 0 without a listener.
        if (mAdListener == null) {
            return 0L;
        }
        return mAdListener.reportPlayPosition() - getAdPlayedDuration(cAdIndex);
    }

    @Override
    public void informAdPlaying() {
        AdCoreLog.d(TAG, "informAdPlaying");
        // Marks the load as played, which keeps stopAdPlayback from turning it into error 301, and
        // sets the global playing flag.
        adPlayed = true;
        AppAdConfig.getInstance().setIsPlayingAd(true);
    }

    @Deprecated
    private void setReturnButtonVisible(boolean visible) {
        if (returnLayout != null) {
            returnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void handleAdSkipped(VideoAd.SkipCause skipCause) {
        // Maps the cause to an error: play failure 204 with the failing URL, play stuck 207,
        // request timeout 300, and user return while loading 208, cancelling the request for the
        // last two. Reported ads are skipped with the host, the monitor marks the skip, and
        // playback stops.
        AdCoreLog.d(TAG, "informAdSkipped: " + skipCause.toString());
        this.skipCause = skipCause;
        if (skipCause == VideoAd.SkipCause.PLAY_FAILED) {
            mErrorCode = new ErrorCode(204, "player played ad failed.");
            if (mAdMonitor != null && mAdResponse != null && mAdResponse.getAdItems() != null
                    && mAdResponse.getAdItems().length > 0) {
                mAdMonitor.setErrorCodeType(skipCause.getType());
                // For a stream the URL always comes from the first item.
                boolean isStreaming = mAdResponse.getAdItems().length > 0
                        && mAdResponse.getAdItems()[0].getVideoItem() != null
                        && mAdResponse.getAdItems()[0].getVideoItem().isStreaming();
                if (isStreaming) {
                    if (currentAdIndex < mAdResponse.getAdItems()[0].getVideoItem().getUrlList().size()) {
                        mAdMonitor.setUrl(mAdResponse.getAdItems()[0].getVideoItem().getUrlList().get(0));
                    }
                } else {
                    final AdVideoItem adVideo = mAdResponse.getAdItems()[currentAdIndex].getVideoItem();
                    if (adVideo.getUrlList().size() > 0) {
                        mAdMonitor.setUrl(adVideo.getUrlList().get(0));
                    }
                }
            }
        } else if (skipCause == VideoAd.SkipCause.PLAY_STUCK) {
            mErrorCode = new ErrorCode(207, "AD is closed by partner.");
        } else if (skipCause == VideoAd.SkipCause.REQUEST_TIMEOUT) {
            cancelRequestAd();
            mErrorCode = new ErrorCode(300, "ad request is canceled by app.");
        } else if (skipCause == VideoAd.SkipCause.USER_RETURN && !isAdLoadingFinished) {
            cancelRequestAd();
            mErrorCode = new ErrorCode(208, "AD request is closed by user.");
        }
        if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null
                && mAdResponse.getAdItems().length > currentAdIndex && lastPingedIndex == currentAdIndex
                && skipCause != null) {
            getCommenAdServiceHandler().onVideoAdSkip(mAdResponse.getAdItems()[currentAdIndex].getOid(),
                    skipCause.ordinal(), skipCause.name());
        }
        if (mAdMonitor != null) {
            mAdMonitor.setSkip(true);
        }
        stopAdPlayback();
    }

    @Override
    public void informAdPrepared() {
        AdCoreLog.d(TAG, "informAdPrepared");
        // Prepared state lets the countdown thread start polling.
        isAdPrepared = true;
        if (mAdMonitor != null) {
            mAdMonitor.recordVideoFbt();
        }
    }

    protected void onPositionChanged(int position) {
        // After adDetailShowTime seconds of the current ad, a clicked ad with a click URL asks for
        // the detail button, unless the button was already shown or the area is hidden.
        final int playedSeconds = (int) Math.round((double) (position - getAdPlayedDuration(currentAdIndex)) / 1000.0);
        if (showAdDetailButton && !detailHidden && !adDetailShown && playedSeconds >= adDetailShowTime) {
            final String clickTarget = getAdClickUrl(currentAdItem);
            if (isCurrentAdClicked() && clickTarget != null) {
                uiHandler.sendEmptyMessage(1001);
            }
        }
        if (hasAdTypeChange()) {
            updateSkipView(mIsVideoApp, trueView, Utils.isVip(mAdResponse, mAdRequest), isCurrentAdSpecial(), shouldShowSkipAd());
        }
        updateCountDownUI(position);
    }

    private Drawable getVolumeDrawable(boolean pressed) {
        // Selected means muted; pressed and normal variants are scaled to a third of the density.
        if (soundIcon == null) {
            return null;
        }
        if (pressed) {
            return AdCoreUtils.drawableFromAssets(soundIcon.isSelected() ? "images/ad_sound_off_pressed.png"
                    : "images/ad_sound_on_pressed.png", AdCoreUtils.sDensity / 3.0F, false);
        }
        return AdCoreUtils.drawableFromAssets(soundIcon.isSelected() ? "images/ad_sound_off.png" : "images/ad_sound_on.png",
                AdCoreUtils.sDensity / 3.0F, false);
    }

    @Override
    public void informAdSkipped(VideoAd.SkipCause cause) {
        // Exceptions from skip handling are only logged, so the host's call always returns.
        try {
            handleAdSkipped(cause);
        } catch (Throwable e) {
            AdCoreLog.e(TAG, e);
        }
    }

    private String truncateTitle(String title) {
        // An empty title gives null, which addEffectTitleView treats as no title.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        final int maxlen = isSupportPushToMobile() ? TITLE_MAX_LENGTH_PUSH : TITLE_MAX_LENGTH;
        if (title.length() > maxlen) {
            title = title.substring(0, maxlen - 1) + "…";
        }
        return title;
    }

    protected void applyAdItems(AdItem[] adItemArray) {
        // Applies the kept items: install state, rich media preload, trueview check, durations and
        // super midroll. Trueview with the TTrueview feature off fails the load with 128.
        reportAppInstallStatus(adItemArray);
        preloadRichMedia(adItemArray);
        trueView = isTrueViewAllowed(adItemArray);
        if (trueView && adItemArray.length > 0) {
            mAdMonitor.trueView = 1;
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TTrueview)) {
                mAdMonitor.userClosed = 0;
                fireFailedEvent(mErrorCode = new ErrorCode(128, "no ad due to silver config"));
                return;
            }
            AdCoreLog.d(TAG, "Trueview:" + trueView + ";adDuration:" + adItemArray[0].getDuration() + ";skipPos:" + trueViewSkipSecond);
        } else {
            AdCoreLog.d(TAG, "cIsTrueViewAllowed:" + trueView + ";adItemArray:"
                    + (adItemArray != null ? ("" + adItemArray.length) : "null"));
        }
        // Totals add onto the values resetAdState zeroed: items of 15000 and 10000 ms with the
        // second one TK give 25000 in total and 10000 of TK.
        for (int i = 0, len = adItemArray.length; i < len; i++) {
            AdItem adItem = adItemArray[i];
            if (mAdType == 4 && i == 0 && adItem.isSuperMidroll()) {
                superMidroll = true;
            }
            adTotalDuration += adItem.getDuration();
            if (AdConstants.TAG_TK.equals(adItem.getAdType())) {
                tkAdDuration += adItem.getDuration();
            }
        }

        // A super midroll whose first item has a non-negative skip second runs as trueview with
        // that skip second.
        if (superMidroll && mAdResponse.getAdItems().length > 0
                && mAdResponse.getAdItems()[0].getSkipSecond(Utils.isVip(mAdResponse, mAdRequest)) >= 0) {
            trueView = true;
            trueViewSkipSecond = mAdResponse.getAdItems()[0].getSkipSecond(Utils.isVip(mAdResponse, mAdRequest));
            AdCoreLog.d(TAG, "mIsCurAdTrueView:" + trueView + ";StzcSkipSecond:" + trueViewSkipSecond);
        }
        AdCoreLog.d(TAG, "mAdTotalDuration=" + adTotalDuration + "-" + tkAdDuration);
    }

    // groups ads with a video, TK ads last; ads without a video are counted or kept for empty pings
    private AdItem[] sortAdItems(AdItem[] adItemArray) {
        // Group indexes count within each type in server order, before filtering, so an empty item
        // keeps its slot. For A, E (no video, oid 1), T (TK) and B, the groups are A1, E2, T1 and
        // B3, the result is A, B, T, and E waits in emptyPingAds.
        List<AdItem> unTkArrayList = new ArrayList<>();
        List<AdItem> tkArrayList = new ArrayList<>();
        emptyPingAds = new CopyOnWriteArrayList<>();
        int unTkPos = 1;
        int tkPos = 1;
        for (AdItem adItem : adItemArray) {
            if (AdConstants.TAG_TK.equals(adItem.getAdType())) {
                adItem.setGroupIndex(tkPos++);
            } else {
                adItem.setGroupIndex(unTkPos++);
            }
            if (adItem.getVideoItem() == null) {
                if (adItem.getOid() == 1L) {
                    emptyPingAds.add(adItem);
                } else {
                    invalidAdCount++;
                }
                continue;
            }
            if (AdConstants.TAG_TK.equals(adItem.getAdType())) {
                tkArrayList.add(adItem);
            } else {
                unTkArrayList.add(adItem);
            }
        }
        if (!tkArrayList.isEmpty()) {
            unTkArrayList.addAll(tkArrayList);
        }
        return unTkArrayList.toArray(new AdItem[unTkArrayList.size()]);
    }

    protected int getRemainingCountdown(int position) {
        // Rounded seconds left in the whole sequence.
        return (int) Math.round((double) (adTotalDuration - position) / 1000.0);
    }

    void setPlayerMute(boolean mute) {
        // Muting while open marks the monitor muted. With a listener, the player volume is set to
        // 0 or 1, the icon follows, and rich media is muted or unmuted with a timestamp so the
        // receiver ignores the resulting volume broadcast.
        if (mute && mViewState == PlayerAdView.ViewState.OPENED) {
            setMutedStatus(true);
        }
        if (mAdListener != null) {
            AdCoreLog.d(TAG, "setPlayerMute: " + mute);
            this.muted = mute;
            mAdListener.onVolumnChange(mute ? 0.0F : 1.0F);
            if (soundIcon != null) {
                if (mute) {
                    soundIcon.setSelected(true);
                } else {
                    soundIcon.setSelected(false);
                }
                soundIcon.setImageDrawable(getVolumeDrawable(false));
            }
            if (mBaseMraidAdView != null && mute) {
                AdCoreLog.d(TAG, "set H5 Mute");
                mBaseMraidAdView.mute();
                lastMuteTime = System.currentTimeMillis();
            } else if (mBaseMraidAdView != null && !mute && mBaseMraidAdView.isMute()) {
                AdCoreLog.d(TAG, "set H5 unMute");
                mBaseMraidAdView.unmute();
                lastMuteTime = System.currentTimeMillis();
            }
        }
    }

    private void addPendingDynamicView(View view) {
        // Attaches only a detached view whose tag matches the current index.
        if (view.getParent() == null) {
            Object tag = view.getTag(VIEW_TAG_KEY);
            if (tag != null && tag.equals(currentAdIndex)) {
                addDynamicView(view);
            }
        }
    }

    private boolean isTrueViewAllowed(AdItem[] adItemArray) {
        // Trueview requires a non-VIP user, the config enabled, exactly one item, and that item
        // marked trueview and not WK; accepting it also sets the sub type.
        if (Utils.isVip(mAdResponse, mAdRequest)) {
            return false;
        }
        if (!mAdConfig.isTrueViewEnabled()) {
            return false;
        }
        if (adItemArray.length != 1) {
            return false;
        }
        if (!adItemArray[0].isTrueview()) {
            return false;
        }
        if (adItemArray[0].getAdType().equalsIgnoreCase("WK")) {
            return false;
        }
        adSubType = AdViewOld.SubType.trueview;
        return true;
    }

    protected void updateCurrentAd(int index) {
        // Updates the current item, the embed countdown, the monitor index and the secret view.
        if (!dynamicEnabled) {
            currentAdIndex = index;
        }
        currentAdItem = mAdResponse.getAdItems()[index];
        updateCountdownOnUi();
        if (mAdMonitor != null) {
            mAdMonitor.setAdIndex(currentAdIndex);
        }
        notifySecretView();
    }

    private boolean isAdInIntervalCooldown(long oid, int interval) {
        // Within cooldown when the last play is in the past and no more than interval seconds ago:
        // interval 600 and a play 300 s ago filter the ad.
        long lastPlayTime = mAppConfigController.getPlayTimeOf(oid);
        long elapsed = System.currentTimeMillis() - lastPlayTime;
        return elapsed > 0L && elapsed <= interval * 1000;
    }

    protected int getAppStrategyValue(String key) {
        // Reads an Integer strategy from the request; a missing value or another type gives -1,
        // which becomes 3 for every key except RESET_LAYOUT_FULLSCREEN.
        Object appStrategy;
        int value;
        if (mAdRequest != null && (appStrategy = mAdRequest.getAppStrategy(key)) instanceof Integer) {
            value = (Integer) appStrategy;
        } else {
            value = -1;
        }
        return !"RESET_LAYOUT_FULLSCREEN".equals(key) && value == -1 ? 3 : value;
    }

    protected void informCurrentAdIndex(int index) {
        // Switches to an index: clears per-ad UI, updates the current ad, reports 22070, and sets
        // up native QR or rich media, the effect title and the app logo. An index after 0 closes
        // the previous ad with empty and last-frame pings, play records and a finish callback. An
        // out-of-range index does nothing.
        AdCoreLog.d(TAG, "informCurrentAdIndex: " + index);
        if (mAdResponse != null && !Utils.isEmpty(mAdResponse.getAdItems())) {
            int length = mAdResponse.getAdItems().length;
            if (index >= 0 && index < length) {
                if (dynamicEnabled) {
                    currentAdIndex = index;
                    if (dynamicView != null) {
                        addDynamicViewOnUi(dynamicView);
                    }
                }
                resetUi();
                int previousIndex = index - 1;
                updateCurrentAd(index);
                AdItem adItem = mAdResponse.getAdItems()[index];
                ReportCenter.getInstance().reportEvent(22070, new String[]{"displayid", "orderType", "errortype"},
                        new String[]{displayId, getOrderType(adItem), String.valueOf(DynamicVideoAd.isDynamicAd(adItem))});
                if (adItem != null && AdCoreService.getInstance().isNativeQrCodeEnabled()) {
                    if ((mAdType == 1 || mAdType == 3 || mAdType == 4) && adItem.getRenderType() == 2
                            && adItem.getDisplayType() == 1) {
                        handleNativeQRCode(adItem);
                    } else {
                        handleRichMediaAd();
                    }
                } else {
                    handleRichMediaAd();
                }
                if (adItem != null) {
                    addEffectTitleOnUi(adItem.getEffectTitle());
                }
                checkDownloadAppLogo();
                // previousIndex is only valid here, for indexes above 0.
                if (index > 0) {
                    doEmptyPing(false);
                    checkLastFramePing(previousIndex);
                    mAppConfigController.recordPlayTime(mAdResponse.getAdItems()[previousIndex].getOid());
                    mAdResponse.getAdEntries()[previousIndex].setPlayCost(System.currentTimeMillis() - mStartLoadTime);
                    mAdResponse.getAdEntries()[previousIndex].setPlayedDuration(mAdResponse.getAdItems()[previousIndex].getDuration());
                    if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null
                            && mAdResponse.getAdItems().length > currentAdIndex && lastPingedIndex == previousIndex) {
                        getCommenAdServiceHandler().onVideoAdFinish(mAdResponse.getAdItems()[previousIndex].getOid());
                    }
                    uiHandler.sendEmptyMessage(1008);
                }
                // Start time for the new ad's play cost.
                mStartLoadTime = System.currentTimeMillis();
                checkShortTrueView(mAdResponse.getAdItems()[index]);
                setClickable(isFullScreenClickable());
            }
        }
    }

    private void handleNativeQRCode(AdItem adItem) {
        // Keeps the ad's QR templates for updateQRCodeUI, preloads image templates, and prepares
        // the effect click for ad type 1 when full-screen QR is enabled.
        if (adItem != null) {
            this.qrCodeInfos = adItem.getQrInfoList();
            AdCoreLog.i(TAG, "handleNativeQRCode");
            if (qrCodeInfos != null && !qrCodeInfos.isEmpty()) {
                String displayIdForAdType = getDisplayIdForAdType();
                ReportCenter.getInstance().reportEvent(21050, new String[]{"displayid"}, new String[]{displayIdForAdType});
                if (LNManager.getAppContext() == null) {
                    Context context = AdCoreUtils.CONTEXT;
                    if (context != null) {
                        LNManager.init(context);
                    }
                }
                for (AdTemplateInfo qrInfo : this.qrCodeInfos) {
                    if (qrInfo != null && "image".equals(qrInfo.getType()) && !TextUtils.isEmpty(qrInfo.getImageUrl())) {
                        ImageLoader.getInstance().loadImage(qrInfo.getImageUrl(), null);
                    }
                }
                if (mAdType == 1 && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.PreFullScreenQR)) {
                    showEffectClickViewOnUi(displayIdForAdType);
                }
            }
        }
    }

    protected int getAdPlayedDuration(int adCount) {
        // Sum of the first adCount durations, clamped to the array: 15000, 10000 and 5000 with
        // adCount 2 give 25000.
        int duration = 0;
        if (mAdResponse != null) {
            AdItem[] adItemArray = mAdResponse.getAdItems();
            for (int i = 0; i < adCount && i < adItemArray.length; i++) {
                duration += adItemArray[i].getDuration();
            }
        }
        return duration;
    }

    private void addDynamicViewOnUi(View view) {
        if (view == null) {
            return;
        }
        MosaicUtils.runOnUiThread(() -> VideoAdView.this.addPendingDynamicView(view));
    }

    protected void checkShortTrueView(AdItem adItem) {
        // Short when trueview, not a super midroll, and below the threshold seconds: threshold 6
        // and a 5000 ms ad is short, and message 1107 hides the skip view.
        boolean isShortTrueView = trueView && !superMidroll && adItem.getDuration() < mAdConfig.getShortTrueViewThreshold() * 1000;
        shortTrueView = isShortTrueView;
        if (isShortTrueView) {
            uiHandler.sendEmptyMessage(1107);
        }
    }

    private void layoutEffectTitle(TextView view, FrameLayout.LayoutParams params) {
        // Sizes relative to this view's height.
        if (params != null && view != null) {
            params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 40);
            params.topMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 32);
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 67);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(getHeight(), 48));
        }
    }

    private void layoutEffectClick(FrameLayout.LayoutParams params) {
        // A 300-unit square, 60 units from the bottom left.
        if (params == null) {
            return;
        }
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 60);
        params.height = params.width = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 300);
    }

    private void loadEffectClickFrames(String displayId) {
        AdTaskMgr.getInstance().addLightTask(new EffectClickCoverLoader(this, displayId));
    }

    private void changeSystemVolume(float rate) {
        // Converts the rate to a whole volume step by truncation: 15 × 0.48 = 7.2 sets 7.
        if (mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (maxSystemVolume == -1) {
            maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        int volumeToBeChange = (int) (maxSystemVolume * rate);
        AdCoreLog.d(TAG, "changeSystemVolume, maxSystemVolume: " + maxSystemVolume + ", volumeToBeChange: " + volumeToBeChange);
        setSystemVolume(volumeToBeChange);
    }

    private void downloadAppLogo(DownloadItem downloadItem) {
        // Loads the logo through the load service; an empty URL does nothing.
        String logoUrl = downloadItem.logo;
        AdCoreLog.d(TAG, "downloadAppLogo url: " + logoUrl);
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        ImageLoad load = new ImageLoad(logoUrl);
        load.setListener(new AppLogoLoadListener(this, load, downloadItem));
        LoadService.getInstance().loadImage(load);
    }

    protected void doEmptyPing(boolean all) {
        // With all set, every remaining empty ping is sent. Otherwise only those of the current
        // item's type with an earlier group go out, so each one fires when play reaches its slot.
        AdCoreLog.i(TAG, "doEmptyPing");
        if (mAdResponse != null && emptyPingAds != null && emptyPingAds.size() != 0) {
            if (all) {
                for (AdItem adItem : emptyPingAds) {
                    PingReporter.sendEmptyPingWithCallback(mAdResponse, adItem, getAdReporter());
                    if (mAdMonitor != null) {
                        mAdMonitor.addOid("1");
                    }
                }
                emptyPingAds.clear();
            } else if (mAdResponse.getAdItems().length > 0) {
                int currentGroupIndex = mAdResponse.getAdItems()[currentAdIndex].getGroupIndex();
                String currentType = mAdResponse.getAdItems()[currentAdIndex].getAdType();
                for (AdItem adItem : emptyPingAds) {
                    int groupIndex = adItem.getGroupIndex();
                    if (currentType.equals(adItem.getAdType()) && groupIndex < currentGroupIndex) {
                        PingReporter.sendEmptyPingWithCallback(mAdResponse, adItem, getAdReporter());
                        if (mAdMonitor != null) {
                            mAdMonitor.addOid("1");
                        }
                        emptyPingAds.remove(adItem);
                    }
                }
            }
        }
    }

    private String getOrderType(AdItem adItem) {
        // 0 without an item, 1 for template orders, 2 otherwise.
        return adItem == null ? String.valueOf(0) : adItem.isTemplateOrder() ? String.valueOf(1) : String.valueOf(2);
    }

    private void showEffectClickViewOnUi(String displayId) {
        AdTaskMgr.runOnUIThread(() -> VideoAdView.this.showEffectClickView(displayId));
    }

    void addDynamicView(View view) {
        // Added to the anchor at full size; debug mode adds a label to it.
        if (view != null && mAnchor != null) {
            AdCoreLog.d("attach dynamic view");
            mAnchor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            if (DynamicAdManager.getInstance().isDebug() && view instanceof ViewGroup) {
                TextView debugLabel = new TextView(getContext());
                debugLabel.setBackgroundColor(Color.RED);
                debugLabel.setText("动态化");
                debugLabel.setTextSize(20.0F);
                debugLabel.setTextColor(Color.WHITE);
                ((ViewGroup) view).addView(debugLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void triggerInstantUIStrategy(Map<String, Object> strategies) {
        AdCoreLog.d(TAG, "triggerInstantUIStrategy: " + strategies);
        if (Utils.isEmpty(strategies)) {
            return;
        }
        for (Map.Entry<String, Object> entry : strategies.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = entry.getValue();
            if ((!key.equals("MODE_MINI_VIEW") && !key.equals("MODE_MINI_VIEW_NEW")) || !(value instanceof Boolean)) {
                continue;
            }
            boolean enable = (Boolean) value;
            boolean isNewMiniView = key.equals("MODE_MINI_VIEW_NEW");
            if (enable) {
                mIsMiniView = true;
                if (isNewMiniView) {
                    enterMiniMode();
                    mPicInPicState = 1;
                } else {
                    hide();
                }
            } else {
                mIsMiniView = false;
                if (isNewMiniView) {
                    exitMiniMode();
                } else {
                    show();
                }
            }
        }
    }

    public void skipCurAd(boolean skipAll) {
        // Only a skip on the last ad marks a force skip and keeps its position; skipAll is passed
        // to the listener as given.
        AdCoreLog.d(TAG, "skipCurAd: skipAll: " + skipAll);
        if (mAdListener == null) {
            return;
        }
        if (mAdResponse != null && mAdResponse.getAdItems() != null
                && currentAdIndex == mAdResponse.getAdItems().length - 1) {
            forceSkipped = true;
            skipPosition = mAdListener.reportPlayPosition();
        }
        mAdListener.onForceSkipAd(skipAll);
    }

    private void setVolume(float newVolume) {
        // Ignores calls within 100 ms of the last. A real change stores the old rate as the last
        // unmuted one and marks volumeChanged; the system volume and icon follow.
        AdCoreLog.d(TAG, "setVolume: " + newVolume);
        final float delta = Math.abs(this.volumeRate - newVolume);
        final long timeStamp = System.currentTimeMillis();
        final long deltaChangeTime = Math.abs(timeStamp - lastVolumeChangeTime);
        AdCoreLog.d(TAG, "delta: " + delta + ", deltaChangeTime: " + deltaChangeTime);
        if (deltaChangeTime <= 100L) {
            AdCoreLog.d(TAG, "deltaChangeTime <= 100, skip setAdVolume.");
            return;
        }
        if (delta > 0.0F) {
            this.lastUnmuteVolume = this.volumeRate;
            this.volumeRate = newVolume;
            this.volumeChanged = true;
        }
        this.lastVolumeChangeTime = timeStamp;
        changeSystemVolume(newVolume);
        if (soundIcon != null) {
            if (newVolume <= 0.0F) {
                soundIcon.setSelected(true);
            } else {
                soundIcon.setSelected(false);
            }
            soundIcon.setImageDrawable(getVolumeDrawable(false));
        }
    }

    private void updateGroupVisibility(ViewGroup view, String paramId, int layoutType) {
        // Layout type 1 hides for states 0 and 2, type 2 hides for states 1 and 2; otherwise the
        // view is made visible.
        if (view == null) {
            return;
        }
        final int viewWidgetState = getAppStrategyValue(paramId);

        if (layoutType == 1 && (viewWidgetState == 0 || viewWidgetState == 2)) {
            view.setVisibility(View.GONE);
        } else if (layoutType == 2 && (viewWidgetState == 1 || viewWidgetState == 2)) {
            view.setVisibility(View.GONE);
        } else if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void updateCountdown(int fullCountdown, int skipSecond) {
        if (countdownView != null) {
            countdownView.updateCountDown(fullCountdown);
            countdownView.setSkipWaitTime(skipSecond);
        }
    }

    @Deprecated
    protected void updateSkipView(boolean isTv, boolean istrueView, boolean isVipValid, boolean isCurrentAdSpecial, boolean showSkipAd) {
        if (skipView != null) {
            skipView.postUpdateSkipText(isTv, istrueView, isVipValid, isCurrentAdSpecial, showSkipAd);
        }
    }

    /**
     * 创建skipview
     *
     * @param isOffline        离线点播
     * @param isTv             TV点播
     * @param isVideoApp       视频版app
     * @param isSpecialVideo   特殊牌照视频
     * @param isWarnerVideo    wk视频
     * @param isHboVideo       hbo视频
     * @param curAdTrueView    当前adTrueView
     * @param isAdSpecial      是否是SpecialAd
     * @param isVipValid       VIP是否有效
     * @param forcedHiddenFlag 是否强制隐藏
     * @param isShowSkip       跳过按钮显示/隐藏
     * @param isShowIcon       倒计时显示/隐藏
     * @return
     */
    protected com.tencent.ads.view.CountDownView createSkipView(boolean isOffline, boolean isTv, boolean isVideoApp, boolean isSpecialVideo, boolean isWarnerVideo, boolean isHboVideo, boolean curAdTrueView, boolean isAdSpecial, boolean isVipValid, boolean forcedHiddenFlag,
            boolean isShowSkip, boolean isShowIcon) {
        return new CountDownView(getContext(), isOffline, isTv, isVideoApp, isSpecialVideo, isWarnerVideo, isHboVideo, curAdTrueView, isAdSpecial, isVipValid, forcedHiddenFlag, isShowSkip, isShowIcon);
    }

    private void setAdVolume(float videoRate) {
        // No volume change while the view is GONE.
        AdCoreLog.d(TAG, "setAdVolume: " + videoRate + ", obj: " + this + ", currentVisibility: " + getVisibility());
        if (getVisibility() == View.GONE) {
            AdCoreLog.d(TAG, "View is gone, skip setAdVolume.");
            return;
        }
        setVolume(videoRate);
    }

    private void updateQrCodeLayout(View view, AdTemplateInfo adTemplateInfo) {
        // Resizes to the template size, width against 1920 and height against 1080.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (view.getLayoutParams() == null) {
            return;
        }
        int height = getHeight();
        lp.width = AdCoreUtils.getValueRelativeWidthTo1920P(getWidth(), adTemplateInfo.getViewWidth());
        lp.height = AdCoreUtils.getValueRelativeTo1080P(height, adTemplateInfo.getViewHeight());
        view.setLayoutParams(lp);
    }

    private void showQrCode(AdTemplateInfo adTemplateInfo, View targetView) {
        // Link and untyped templates are generated from the link URL in a background task, image
        // templates load remotely, and other types are ignored.
        AdCoreLog.i(TAG, "showQRCode");
        if (adTemplateInfo == null) {
            return;
        }
        if (!"link".equals(adTemplateInfo.getType()) && !TextUtils.isEmpty(adTemplateInfo.getType())) {
            if ("image".equals(adTemplateInfo.getType())) {
                if (TextUtils.isEmpty(adTemplateInfo.getImageUrl())) {
                    return;
                }
                if (LNManager.getAppContext() == null) {
                    Context context = AdCoreUtils.CONTEXT;
                    if (context != null) {
                        LNManager.init(context);
                    }
                }
                ImageLoader.getInstance().loadImage(adTemplateInfo.getImageUrl(),
                        new QrCodeRemoteLoadCallback(this, adTemplateInfo, targetView));
            }
        } else {
            if (TextUtils.isEmpty(adTemplateInfo.getLinkUrl())) {
                return;
            }
            AdTaskMgr.getInstance().addLightTask(new QrCodeLoader(this, adTemplateInfo, targetView));
        }
    }

    void addQrCodeWhenReady(final Bitmap bitmap, final AdTemplateInfo qrInfo, final View targetView) {
        // Callable from any thread; incomplete input is dropped.
        if (bitmap != null && qrInfo != null && targetView != null) {
            AdTaskMgr.runOnUIThread(() -> addQrCodeView(targetView, qrInfo, bitmap));
        }
    }

    private void addQrCodeView(View targetView, AdTemplateInfo adTemplateInfo, Bitmap bitmap) {
        // Plain QR images get size, position and the template tag; template views bind themselves.
        if (hiddenByDynamic) {
            AdCoreLog.i(TAG, "qrCode addView, but hide by show dynamic");
            return;
        }
        if (targetView instanceof ImageView) {
            ImageView qrImageView = (ImageView) targetView;
            final int height = getHeight();
            final int width = getWidth();
            int actualViewWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, adTemplateInfo.getViewWidth());
            int actualViewHeight = AdCoreUtils.getValueRelativeTo1080P(height, adTemplateInfo.getViewHeight());
            qrImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            qrImageView.setImageBitmap(bitmap);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(actualViewWidth, actualViewHeight);
            if (adTemplateInfo.getPosition() != null) {
                lp.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, adTemplateInfo.getPosition().getX());
                lp.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, adTemplateInfo.getPosition().getY());
            }
            addView(qrImageView, lp);
            AdCoreLog.i(TAG, "qrCode addView");
            qrImageView.setTag(adTemplateInfo);
        } else if (targetView instanceof QrCodeTemplateView) {
            ((QrCodeTemplateView) targetView).bind(adTemplateInfo, bitmap, this);
        } else if (targetView instanceof QrCodeElementsView) {
            ((QrCodeElementsView) targetView).bind(adTemplateInfo, bitmap, this);
        }
    }

    public void setDynamicVisible(int area, boolean display) {
        // Applies on the UI thread.
        AdTaskMgr.runOnUIThread(() -> showDynamicView(display));
    }

    /**
     * Hook called at the end of each accepted tick.
     */
    protected void onPlayPositionUpdated(int position) {
    }

    /**
     * Keeps mute state in line with device audio: noisy audio and headset unplug mute the player,
     * music volume changes sync the mute state, and each handled volume change blocks the restore.
     * Events are ignored in the background and errors are swallowed.
     */
    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                final String action = intent.getAction();
                if ("app_on_switch_background".equals(action)) {
                    inForeground = false;
                    return;
                }
                if ("app_on_switch_foreground".equals(action)) {
                    inForeground = true;
                    return;
                }
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action) && inForeground) {
                    AdCoreLog.d(TAG, "ACTION_AUDIO_BECOMING_NOISY, mIsMute: " + muted);
                    if (!muted) {
                        setPlayerMute(!muted);
                    }
                } else if (Intent.ACTION_HEADSET_PLUG.equals(action) && inForeground) {
                    if (skipFirstHeadsetEvent) {
                        skipFirstHeadsetEvent = false;
                        return;
                    }
                    final int state = intent.getIntExtra("state", -1);
                    AdCoreLog.d(TAG, "ACTION_HEADSET_PLUG, state: " + state + ", mLastVolumeRate: " + lastUnmuteVolume
                            + ", mIsMute: " + muted);
                    if (state == 0 && !muted) {
                        setPlayerMute(!muted);
                    }
                    lastHeadsetPlugTime = System.currentTimeMillis();
                } else if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC
                        && inForeground) {
                    final int progress = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                    AdCoreLog.d(TAG, "EXTRA_VOLUME_STREAM_VALUE, progress: " + progress + ", mCurrentVolumeRate: " + volumeRate);
                    if (System.currentTimeMillis() - lastHeadsetPlugTime < 500L) {
                        AdCoreLog.d(TAG, "invalid volume change broadcast after headset plug/unplug.");
                        return;
                    }
                    if (System.currentTimeMillis() - lastMuteTime < 500L) {
                        AdCoreLog.d(TAG, "invalid volume change broadcast after setStreamMute called.");
                        return;
                    }
                    // Raising the volume while muted unmutes; otherwise mute follows the level.
                    if (progress > 0 && muted) {
                        setPlayerMute(!muted);
                    } else {
                        muted = progress <= 0;
                        if (progress <= 0 && mViewState == PlayerAdView.ViewState.OPENED) {
                            setMutedStatus(true);
                        }
                        if (soundIcon != null) {
                            if (progress <= 0) {
                                soundIcon.setSelected(true);
                            } else {
                                soundIcon.setSelected(false);
                            }
                            soundIcon.setImageDrawable(getVolumeDrawable(false));
                        }
                    }
                    // Any accepted volume change blocks resumeAdVolume.
                    volumeChanged = true;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs on the Ad_COUNTDOWN thread and drives playback-linked updates from the listener's
     * position.
     */
    class CountDownRunnable extends BaseCountDownRunnable {

        private int totalDuration;
        private boolean startNotified = false;

        // prepares the next dynamic ad about five seconds before it starts
        private void checkDynamicAd(int position, int nextPosition, int adIndex) {
            // Prepares the next dynamic ad within 5 seconds of its start: position 10500 with the
            // next ad at 15000 triggers, since 15500 ≥ 15000.
            AdResponse response = mAdResponse;
            if (response != null && response.getAdItems() != null && !dynamicAdTriggered
                    && position + 5000 >= nextPosition && adIndex < response.getAdItems().length
                    && DynamicVideoAd.isDynamicAd(response.getAdItems()[adIndex])) {
                dynamicAdTriggered = true;
                prepareDynamicAds(adIndex);
            }
        }

        @Override
        protected void onStarted() {
            AdCoreLog.v("CountDownRunnable started");
            // Total of all ad durations, used to spot the last roll.
            int duration;
            if (mAdResponse != null && mAdResponse.getAdItems() != null) {
                duration = getAdPlayedDuration(mAdResponse.getAdItems().length);
            } else {
                duration = 0;
            }
            totalDuration = duration;
            AdCoreLog.d(TAG, "Total duration:" + totalDuration);
        }

        @Override
        protected void onTick() {
            // Polling waits until the ad is prepared and both listener and response exist.
            if (isAdPrepared && mAdListener != null && mAdResponse != null) {
                int tPosition = mAdListener.reportPlayPosition();
                currentPosition = tPosition;
                if (isNewPosition(tPosition)) {
                    if (dynamicView != null) {
                        DynamicViewUtils.callJsFunction(dynamicView, "updatePosition",
                                new Object[]{Integer.valueOf(tPosition)}, true, null);
                    }
                    // First position of the first ad: sends empty pings and resets the per-ad
                    // views.
                    if (!adPlayed && currentAdIndex == 0) {
                        doEmptyPing(false);
                        uiHandler.sendEmptyMessage(1106);
                    }
                    adPlayed = true;
                    if (currentAdIndex == 0 && firstAdPending) {
                        uiHandler.sendEmptyMessage(1101);
                    }
                    firstAdPending = false;
                    int nextPosition = getAdPlayedDuration(currentAdIndex + 1);
                    int nextIndex = currentAdIndex + 1;
                    // Within 10 ms of the end, rich media is destroyed.
                    if (tPosition + 10 >= totalDuration) {
                        AdCoreLog.d("MraidAdView", "Last roll with position:" + tPosition);
                        if (mBaseMraidAdView != null) {
                            mBaseMraidAdView.destroy();
                            mBaseMraidAdView = null;
                        }
                    }
                    if (!startNotified) {
                        startNotified = true;
                        onStartAd(currentAdIndex);
                    }
                    if (dynamicEnabled) {
                        checkDynamicAd(tPosition, nextPosition, nextIndex);
                    }
                    // Switches once the position passes the current ad's end: with 15000 and
                    // 10000, position 15200 moves to index 1.
                    if (tPosition > nextPosition && nextIndex < mAdResponse.getAdItems().length) {
                        onSwitchAd(nextIndex);
                        informCurrentAdIndex(nextIndex);
                        uiHandler.sendEmptyMessage(1106);
                    }
                    // Adds each ad's oid to the monitor once.
                    if (lastAdIndex < currentAdIndex) {
                        mAdMonitor.addOid(String.valueOf(mAdResponse.getAdItems()[currentAdIndex].getOid()));
                        lastAdIndex = currentAdIndex;
                    }
                    int positionInAd = tPosition - getAdPlayedDuration(currentAdIndex);
                    updateQRCodeUI(positionInAd);
                    onPositionChanged(tPosition);
                    // Play callback once per index; the sub type goes back to normal afterwards.
                    if (lastPingedIndex != currentAdIndex && getCommenAdServiceHandler() != null && mAdResponse != null
                            && mAdResponse.getAdItems() != null) {
                        int length = mAdResponse.getAdItems().length;
                        if (length > currentAdIndex) {
                            lastPingedIndex = currentAdIndex;
                            AdItem adItem = mAdResponse.getAdItems()[currentAdIndex];
                            if (adItem != null) {
                                CommonAdServiceHandler handler = getCommenAdServiceHandler();
                                handler.onVideoAdPlay(adItem.getOid(), mAdType, adSubType.ordinal() + 1, adItem.getVideoId(),
                                        adItem.getDuration(), currentAdIndex, mAdResponse.getAdItems().length);
                            }
                            adSubType = AdViewOld.SubType.normal;
                        }
                    }
                    // Pings every new position and records the played duration within the ad.
                    handlePing(mAdRequest, currentAdIndex, positionInAd, false, false);
                    if (positionInAd >= 0) {
                        mAdResponse.getAdEntries()[currentAdIndex].setPlayedDuration(positionInAd);
                    }
                    onPlayPositionUpdated(tPosition);
                } else {
                    AdCoreLog.d(TAG, "invalidPosition:" + tPosition);
                }
            } else {
                AdCoreLog.d(TAG, isAdPrepared + " mAdListener:" + String.valueOf(mAdListener) + " mAdResponse:"
                        + String.valueOf(mAdResponse) + " VideoAdView.this:" + VideoAdView.this);
            }
        }
    }
}
