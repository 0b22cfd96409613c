/*
 * Builds and runs a paused-video ad overlay for landscape playback. It gates and tags the ad
 * request, then records the first item's image and client data in that item's dynamic JSON. At
 * display time it either hands the item to DynamicPauseAdManager for a scripted view, or builds a
 * native image layout inside this FrameLayout and attaches it to mAnchor. One reportId and the
 * lastReportTime mark tie together a chain of timed report events, from request through response
 * to display or fallback. Attach state and the return-click flag make up isClosed, which gates
 * building; the methods that touch them share this object's monitor. Key and command events go to
 * the dynamic view when one exists and to handleKeyCode otherwise, and a dynamic render error
 * falls back to the native layout.
 */
package com.tencent.ads.v2.normalad.pause;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.ads.service.VideoAdConfig;
import com.tencent.ads.utility.DisplayUtils;
import com.tencent.ads.utility.FileCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.v2.normalad.NormalAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.DSPTagView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.dsdk.utils.FileUtils;
import com.tencent.tads.dynamic.pause.DynamicPauseAd;
import com.tencent.tads.dynamic.pause.DynamicPauseAdManager;
import com.tencent.tads.dynamic.pause.DynamicPauseAdMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.policy.view.PolicyViewParams;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.service.AdTypeConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdUtils;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 1. 显示暂停广告
 * 2. 暂停广告交互
 * 3. 判断是否显示全屏贴片暂停广告
 */
public class PauseAdView extends NormalAdView implements IPauseAdView {

    /**
     * Values for pauseAdType. showDefaultView sets only TYPE_SMALL_PAUSE or TYPE_ONE;
     * TYPE_FULL_SCREEN is reached only through setPauseAdType, and isFullScreenVideoPauseAd
     * compares against it.
     */
    public static final int TYPE_SMALL_PAUSE = 1;
    public static final int TYPE_ONE = 2;
    public static final int TYPE_TWO = 3;
    public static final int TYPE_FULL_SCREEN = 4;

    /**
     * Static: each constructor overwrites it with the id it just generated, so it holds the id of
     * the most recently created PauseAdView in the process, not of any particular live one.
     */
    public static int lastViewId;
    /**
     * attachState starts at 0, which is neither value. Before the first notifyAttached, isAttached
     * and isDetached are both false, so notifyDetached does nothing.
     */
    public static final int STATE_ATTACHED = 1; // ad is attached
    public static final int STATE_DETACHED = 2; // ad is detached
    private static final String TAG = "PauseAdView";
    private static final String CLIENT_DYNAMIC_INFO_KEY = "clientDynamicInfo";

    /**
     * Set only by handleReturnClick and cleared nowhere in this class. Together with a detached
     * state it makes isClosed true, which stops checkAdItems and showDefaultView from doing their
     * work.
     */
    private boolean returnClicked;
    /**
     * Holds the event only while onKeyEvent is dispatching it, so a skipKeyDispatch call made
     * during that window can mark it for AdManager. Outside the window it is null.
     */
    private KeyEvent lastKeyEvent;

    ImageView contentImageView;
    /**
     * When non-null, onKeyEvent and onCommandEvent route input to it instead of the native key
     * handler. replaceWithDefault hides it and nulls it to switch back.
     */
    View dynamicView;
    TextView countdownText;
    private ImageView tipImageView;
    private View cornerTipView;

    private String contentImageUrl;
    private VideoInfo videoInfo;

    /**
     * Count of one, counted down by downloadAnimateImage once its attempt ends, whether or not the
     * file was fetched. A CountDownLatch cannot be re-armed, so later countdowns on this view have
     * no further effect.
     */
    final CountDownLatch imageReadyLatch = new CountDownLatch(1);
    private int attachState;

    // 埋点相关
    private long lastReportTime;
    /**
     * One UUID per view, sent as displayid with every timed report event so that the request,
     * receive, show and fallback events of one pause can be joined.
     */
    private String reportId;

    /**
     * 1: 小尺寸暂停广告
     * 4: 全屏贴片暂停广告
     */
    private int pauseAdType;

    // 标识是否是小尺寸全屏贴片暂停广告
    private boolean smallPause;

    /**
     * 全屏贴片广告的视频位置，全屏贴片广告专用
     */
    private Rect videoLocation;

    /**
     * 是否恢复播放大投的视频，全屏贴片广告专用
     */
    private boolean resumeAppVideo;

    /**
     * Set only when the context's application context is an Application. destroyVariable
     * unregisters the callbacks and clears both fields, so the application stops referencing this
     * view.
     */
    private Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * blurLayout is created in showDefaultView when the item asks for a blurred background;
     * blurBitmap comes from onBlurImageLoaded and is recycled in removeAdView.
     */
    private FrameLayout blurLayout;
    private Bitmap blurBitmap;

    /**
     * Sets up per-view state in this order: a fresh reportId, a pre-warm request to
     * DynamicPauseAdManager, activity lifecycle registration, and a generated view id that is also
     * published to the static lastViewId.
     */
    public PauseAdView(Context context, int adType) {
        super(context, adType);
        reportId = AdCoreUtils.getUUID();
        DynamicPauseAdManager.getInstance().preWarmMosaicEngine(this);
        initLifecycleCallbacks(context);

        int id = ViewIdUtils.generateViewId();
        setId(id);
        lastViewId = id;
    }

    /**
     * Runs the base check first and adds data only when it returned null and at least one item
     * exists. Under the view's monitor, and skipped once isClosed is true, it writes the HLS
     * address and the first image URL plus its bitmap size into the first item's
     * clientDynamicInfo. It also caches the bitmap under that URL for the dynamic image loader,
     * even when the bitmap is null; destroyVariable later releases that entry.
     */
    @Override
    protected ErrorCode checkAdItems(AdItem[] adItems) {
        ErrorCode errorCode = super.checkAdItems(adItems);
        synchronized (this) {
            if (errorCode == null && adItems != null && adItems.length > 0) {
                if (!isClosed()) {
                    AdItem adItem = adItems[0];
                    putHslUrl(adItem);
                    ArrayList<String> imageUrlList = adItem.getUrlList();
                    if (imageUrlList != null && imageUrlList.size() > 0) {
                        contentImageUrl = imageUrlList.get(0);
                        putClientDynamicInfo(adItem, "contentImageUrl", contentImageUrl);
                        Bitmap bitmap = adItem.getContentBitmap();
                        DynamicViewImageLoader.getInstance().putCache(contentImageUrl, bitmap);
                        if (bitmap != null) {
                            putClientDynamicInfo(adItem, "contentImageWidth", bitmap.getWidth());
                            putClientDynamicInfo(adItem, "contentImageHeight", bitmap.getHeight());
                        }
                    }
                }
            }
        }
        return errorCode;
    }

    /**
     * 把视频信息中的 m3u8 地址写入 clientDynamicInfo
     */
    private void putHslUrl(AdItem adItem) {
        // videoInfo is set only in fetchFodder, so while it is null nothing is written. optString
        // gives an empty string when adGetv lacks m3u8, while a missing adGetv gives null, and
        // org.json's put with a null value removes any hslUrl already stored.
        if (adItem == null || adItem.getDynamicData() == null) {
            return;
        }
        if (videoInfo != null && videoInfo.getExtraJson() != null) {
            JSONObject adGetv = videoInfo.getExtraJson().optJSONObject("adGetv");
            String m3u8 = adGetv != null ? adGetv.optString("m3u8") : null;
            putClientDynamicInfo(adItem, "hslUrl", m3u8);
        }
    }

    private void putClientDynamicInfo(AdItem adItem, String key, Object value) {
        if (adItem == null || adItem.getDynamicData() == null) {
            return;
        }
        // Creates the clientDynamicInfo object inside the item's dynamic data on first use and
        // reuses it afterwards, so successive calls add keys to one shared object. Any exception
        // from the JSON calls, such as one for a non-finite number, is printed and swallowed,
        // leaving the data as it was.
        try {
            JSONObject jsonObject = adItem.getDynamicData();
            JSONObject clientDynamicInfo = jsonObject.optJSONObject(CLIENT_DYNAMIC_INFO_KEY);
            if (clientDynamicInfo == null) {
                clientDynamicInfo = new JSONObject();
                jsonObject.put(CLIENT_DYNAMIC_INFO_KEY, clientDynamicInfo);
            }
            clientDynamicInfo.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the listener about detachment before any teardown, and drops the application's
     * reference to this view through the lifecycle callbacks. It then runs the base teardown
     * before releasing this view's DynamicPauseAdManager state and the image-cache entry that
     * checkAdItems added under contentImageUrl.
     */
    @Override
    protected void destroyVariable() {
        notifyDetached();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            application = null;
        }
        super.destroyVariable();
        DynamicPauseAdManager.getInstance().release(this);
        DynamicViewImageLoader.getInstance().releaseCache(contentImageUrl);
    }

    public synchronized void notifyDetached() {
        // Only a view in STATE_ATTACHED reports onAdDetached. Repeated calls, or a call before any
        // attach, therefore fire the listener at most once per attach.
        if (isAttached()) {
            if (mAdListener != null) {
                mAdListener.onAdDetached(2);
            }
            attachState = STATE_DETACHED;
        }
    }

    private boolean isDetached() {
        return attachState == STATE_DETACHED;
    }

    private boolean isAttached() {
        return attachState == STATE_ATTACHED;
    }

    /**
     * Detaches this view, the dynamic view and the native content image from their parents before
     * the base UI teardown.
     */
    @Override
    protected void destroyUI() {
        removeAllPauseViews();
        AdCoreLog.d(TAG, "destroyUI, remove pauseAdView");
        super.destroyUI();
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public void close() {
        // The handler is told the first item's oid only when a response with items exists. After
        // the base close, removal of every pause view is scheduled through forceRemovePauseAd with
        // a 1000 ms delay.
        if (getCommenAdServiceHandler() != null && mAdResponse != null &&
                mAdResponse.getAdItems() != null && mAdResponse.getAdItems().length > 0) {
            getCommenAdServiceHandler().onAdClosed(mAdResponse.getAdItems()[0].getOid());
        }
        super.close();
        forceRemovePauseAd(1000);
    }

    public void forceRemovePauseAd(long delayMillis) {
        AdTaskMgr.runOnUIThread(this::removeAllPauseViews, delayMillis);
    }

    private void removeAllPauseViews() {
        // Removes in this order: this view, then the dynamic view, then the native content image.
        TadUtil.safeRemoveChildView(this);
        TadUtil.safeRemoveChildView(dynamicView);
        TadUtil.safeRemoveChildView(contentImageView);
    }

    public synchronized void notifyAttached() {
        // Unlike notifyDetached, this fires onAdAttached on every call, even when the view is
        // already attached.
        if (mAdListener != null) {
            mAdListener.onAdAttached(2);
        }
        attachState = STATE_ATTACHED;
    }

    @Override
    protected LivesRequest createLivesRequest(AdRequest adRequest) {
        LivesRequest livesRequest = super.createLivesRequest(adRequest);
        // 暂停广告是否为小尺寸
        if (adRequest != null) {
            Set<Integer> playerScenes = adRequest.getPlayerScenes();
            AdCoreLog.i(TAG, "PauseAdView doLoadAd playerScenes:" + playerScenes);
            // smallPause becomes true when the request's player scenes include 2 and the service
            // enables small pause. Nothing in this class resets it to false.
            if (playerScenes != null && playerScenes.contains(2)) {
                if (AdCoreService.getInstance().isSmallPauseEnabled()) {
                    smallPause = true;
                }
            }
        }
        AdCoreLog.i(TAG, "PauseAdView doLoadAd mSmallPause:" + smallPause);
        if (livesRequest != null) {
            Map<String, String> params = livesRequest.getParams();
            if (params != null) {
                boolean isBaseEmbedMode = AdManager.getInstance().isBaseEmbedMode();
                CommonAdServiceHandler commonAdServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                // 是否请求全屏贴片暂停广告
                if (isBaseEmbedMode &&
                        !smallPause &&
                        RemoteConfigManager.getInstance().isEnableFullScreenPauseAd() &&
                        commonAdServiceHandler != null &&
                        commonAdServiceHandler.isSupportWebp()) {
                    // The full-screen flag needs all of these: base-embed mode, a non-small pause,
                    // the remote switch on, and a handler that supports WebP. A small pause
                    // therefore never requests it, while the mosaic bundle version below is sent
                    // whenever params exist.
                    params.put("s_fullscreen_pause", Boolean.TRUE.toString());
                }
                // 小尺寸十连贴的 jsbundle 版本
                params.put("jsbundle_ver", DKBundleManager
                        .getModuleVersion("ott-pause-mosaic"));
            }
        }
        return livesRequest;
    }

    @Override
    protected void doLoadAd(AdRequest adRequest) {
        //只有在横屏下才展示暂停广告
        if (!DisplayUtils.isLandscape(getContext())) {
            AdCoreLog.w(TAG, "doLoadAd cancel: not landscape");
            return;
        }
        // A disabled toggle also stops the request before any report is made.
        if (!AdToggle.getInstance().isPauseAdEnable()) {
            AdCoreLog.d(TAG, "isPauseAdEnable: false");
            return;
        }
        // Event 24051 marks the request start. lastReportTime, set right after, is the mark that
        // handlerAdResponse measures fetch-to-receive time from.
        ReportCenter.getInstance().reportEvent(
                24051,
                new String[]{"displayid"},
                new String[]{reportId});
        lastReportTime = System.currentTimeMillis();
        super.doLoadAd(adRequest);
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        // Keeps the video info for putHslUrl, which reads its extra JSON when the ad items are
        // checked.
        this.videoInfo = videoInfo;
        return super.fetchFodder(videoInfo);
    }

    @Override
    protected PolicyViewParams getViewCreatorParamFetcher() {
        return new PauseViewCreatorParamFetcher(this);
    }

    @Override
    protected void removeAdView() {
        //移除模糊蒙层
        if (blurLayout != null && blurLayout.getParent() != null) {
            // Blur cleanup, including recycling blurBitmap, happens only while blurLayout still
            // has a parent.
            blurLayout.removeAllViews();
            ((ViewGroup) blurLayout.getParent()).removeView(blurLayout);
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
                blurBitmap = null;
            }
        }
        TadUtil.safeRemoveChildView(this);
        AdCoreLog.d(TAG, "removeAdView, remove pauseAdView");
        if (mContext != null) {
            // The remove broadcast is the counterpart of the add broadcast sent from showAdView.
            // Both go through LocalBroadcastManager, so only receivers in this process get them.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                    "ad_broadcast_remove_pause_ad"));
        }
        View dynamicView = this.dynamicView;
        TadUtil.safeRemoveChildView(dynamicView);
    }

    @Override
    protected void showAdView() {
        // reportShown runs after the base show and is where the dynamic or native view gets built;
        // the add broadcast follows it.
        super.showAdView();
        reportShown();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                    "ad_broadcast_add_pause_ad"));
        }
    }

    @Override
    protected void showUI() {
        // A view that is already closed, removed or destroyed skips the base showUI, so a late
        // show call cannot display it again.
        if (mViewState == PlayerAdView.ViewState.CLOSED || mViewState == PlayerAdView.ViewState.REMOVED
                || mViewState == PlayerAdView.ViewState.DESTROYED) {
            AdCoreLog.d(TAG, "no need to showui mViewState:" + mViewState);
            return;
        }
        super.showUI();
    }

    private void reportShown() {
        // Event 24050 counts small-pause displays before any checks, so it is sent even when the
        // anchor check below fails.
        if (smallPause) {
            ReportCenter.getInstance().report(24050);
        }
        // A missing anchor, or one with zero height, fires error 221 and nothing is shown.
        if (mAnchor == null || mAnchor.getHeight() == 0) {
            fireFailedEvent(new ErrorCode(221, "Failed loading AdSelector images."));
            return;
        }
        if (mAdResponse == null || mAdResponse.getAdItems().length == 0) {
            return;
        }
        AdItem adItem = mAdResponse.getAdItems()[0];
        if (adItem == null) {
            return;
        }
        // shown2pv is the time since the previous mark, and the mark then moves to now. errortype
        // carries whether the item is dynamic, as the text true or false.
        long now = System.currentTimeMillis();
        long shown2pv = now - lastReportTime;
        lastReportTime = now;
        boolean isDynamic = DynamicPauseAd.isDynamicAd(adItem);
        String orderType = DynamicPauseAd.getReportOrderType(adItem);
        ReportCenter.getInstance().reportEvent(24053,
                new String[]{"displayid", "orderType", "errortype", "custom"},
                new String[]{reportId, orderType, String.valueOf(isDynamic), String.valueOf(shown2pv)});
        // On both branches, the monitor gets the response entries and this item's oid before any
        // view is built.
        mAdMonitor.setMediaItems(mAdResponse.getAdEntries());
        mAdMonitor.addOid(String.valueOf(adItem.getOid()));
        if (shouldShowDynamic(adItem)) {
            // shown2show is measured again from the mark just set, so it covers only the report,
            // monitor and dynamic-check steps. now becomes both the new mark and the dynamic
            // view's start time.
            now = System.currentTimeMillis();
            long shown2show = now - lastReportTime;
            lastReportTime = now;
            reportEvent(shown2show, orderType, 24054);

            AdCoreLog.d("showDynamicView");
            prepareDynamicView(adItem, now);
        } else {
            AdCoreLog.d("showDefault");
            showDefaultView(adItem);
        }
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        // Measures fetch2receive from doLoadAd's mark and prunes the image cache, but only when
        // the stored response has at least one item.
        super.handlerAdResponse(adResponse);
        if (mAdResponse != null && mAdResponse.getAdItems() != null && mAdResponse.getAdItems().length > 0) {
            AdItem adItem = mAdResponse.getAdItems()[0];
            long now = System.currentTimeMillis();
            long fetch2receive = now - lastReportTime;
            lastReportTime = now;
            String orderType = DynamicPauseAd.getReportOrderType(adItem);
            reportEvent(fetch2receive, orderType, 24052);
            AdCoreLog.i(TAG, "reportPauseAdReceived, reportId:" + reportId
                    + ", orderType:" + orderType + ", interval:" + fetch2receive);

            clearExpiredCache();
        }
    }

    private void clearExpiredCache() {
        // Prunes files in tad_cache/pause_image under the app's files directory, first by the
        // remote expiry setting and then by the remote size cap.
        File filesDir = getContext().getFilesDir();
        String absolutePath = new File(filesDir, "tad_cache/pause_image").getAbsolutePath();
        FileUtils.clearExpireFile(absolutePath, RemoteConfigManager.getInstance().getPauseImageCacheExpire());
        FileUtils.clearExceedSpaceSizeFile(absolutePath, RemoteConfigManager.getInstance().getPauseImageCacheMaxSize());
    }

    private boolean shouldShowDynamic(AdItem adItem) {
        // loadAdImage also calls this, so one DynamicPauseAdManager decision picks both how images
        // load and which view reportShown builds.
        return DynamicPauseAdManager.getInstance().canShowDynamicView(this, adItem);
    }

    private void prepareDynamicView(AdItem adItem, long prepareTime) {
        if (adItem == null) {
            return;
        }
        // Three cases. With no animate image URL, the dynamic view is shown at once. With a URL
        // and a file path, it is also shown at once. With a URL but no path, an
        // AnimateImageWaitTask carrying this view, the item and the start time goes to the
        // immediate work executor.
        String animateImageUrl = adItem.getAnimateImageUrl();
        if (TextUtils.isEmpty(animateImageUrl)) {
            showDynamicViewInternal(adItem, prepareTime);
            return;
        } else {
            String animateImageFilePath = adItem.getAnimateImageFilePath();
            if (TextUtils.isEmpty(animateImageFilePath)) {
                AdCoreLog.d("wait download animate image");
                AdTaskMgr.runOnWorkThread(new AnimateImageWaitTask(this, adItem, prepareTime),
                        WorkThreadManager.getInstance().getImmediateExecutor());
            } else {
                AdCoreLog.d("animate image downloaded");
                showDynamicViewInternal(adItem, prepareTime);
                return;
            }
        }
    }

    final void showDynamicViewInternal(AdItem adItem, long startShowTimestamp) {
        AdCoreLog.d("showDynamicInternal");
        // Passes the start timestamp, a method handler bound to this item, the reportId and a
        // DynamicViewCallback; the parent handed over is mAnchor, not this view.
        DynamicPauseAdManager.getInstance().showDynamicView(this, adItem, mAnchor, startShowTimestamp,
                createMethodHandler(adItem), reportId, new DynamicViewCallback(this, adItem));
    }

    final void attachDynamicView() {
        ViewGroup anchor = mAnchor;
        View view = this.dynamicView;
        if (anchor != null && view != null) {
            AdCoreLog.d("attach dynamic view");
            // The dynamic view fills the anchor with MATCH_PARENT in both dimensions. Nothing is
            // added when either the anchor or the view is missing.
            anchor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    final int getDynamicViewId() {
        View view = this.dynamicView;
        if (view != null) {
            // Gives the view a generated id on first request, so later calls return the same
            // value. NO_ID means there is no dynamic view.
            int id = view.getId();
            if (id == View.NO_ID) {
                id = ViewIdUtils.generateViewId();
                view.setId(id);
            }
            return id;
        } else {
            return View.NO_ID;
        }
    }


    private DKMethodHandler createMethodHandler(AdItem adItem) {
        return new DynamicPauseAdMethodHandler(this, adItem);
    }

    private synchronized void showDefaultView(AdItem adItem) {
        // Shares the monitor with checkAdItems and the attach and return-click methods, so
        // isClosed is read consistently while the layout is built.
        if (adItem == null) {
            return;
        }
        // A closed ad is only logged and never built.
        if (isClosed()) {
            AdCoreLog.d("showDefault, but pause ad is closed");
            return;
        }
        if (DynamicPauseAd.isDynamicAd(adItem) && DynamicPauseAd.isFullScreenPauseAd(adItem)) {
            // 全屏暂停广告不兜底
            return;
        }
        // A null spec from VideoAdConfig falls back to AppAdConfig. Indexes 0 to 2 weight the
        // vertical gaps; index 3 fixes the content width and index 4 its height, and a value of -1
        // or lower means unset.
        int[] pauseNativeAdUiSpec = VideoAdConfig.getInstance().getPauseSpec();
        if (pauseNativeAdUiSpec == null) {
            pauseNativeAdUiSpec = AppAdConfig.getInstance().getPauseAdUiSpec();
        }
        // H5 needs both a rich-media item and H5 support. Without H5, a missing content bitmap
        // ends the method with nothing shown.
        boolean showH5 = adItem.isRichMedia() && Utils.isH5Supported();
        AdCoreLog.i("showH5:" + showH5);
        Bitmap contentBmp = adItem.getContentBitmap();
        if (mContext == null) {
            return;
        }
        if (!showH5 && contentBmp == null) {
            return;
        }
        // Both asset bitmaps are required. If either fails to load, an exception report is sent
        // and nothing is built.
        Bitmap tipsBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tips.png");
        Bitmap cornerTipBitmap = AdCoreUtils.bitmapFromAssets("images/ad_tv_tip.png");
        if (null == tipsBitmap || null == cornerTipBitmap) {
            PingReporter.reportException(new Exception(), "pause image is null");
            return;
        }
        FrameLayout frameLayout = new FrameLayout(mContext);
        int tipAreaHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, tipsBitmap.getHeight());
        // 1152 by 558 is the fallback aspect used when there is no content bitmap or it reports a
        // zero side. As a result, the ratio math below never divides by a zero height.
        int width = 1152;
        int height = 558;
        if (null != contentBmp) {
            width = contentBmp.getWidth();
            height = contentBmp.getHeight();
            if (width == 0 || height == 0) {
                width = 1152;
                height = 558;
            }
        }
        int innerHeight;
        int innerWidth;
        // Worked case for a non-small pause with spec[3] set: if the scaled width is 1000 and the
        // image is 1152 by 558, innerHeight = 1000 * 558 / 1152 = 484 by integer division. A small
        // pause instead fixes the height from the anchor's height and derives the width from the
        // aspect.
        if (smallPause) {
            innerHeight = AdCoreUtils.getValueRelativeTo1080P(mAnchor.getHeight(), 372);
            innerWidth = innerHeight * width / height;
        } else {
            if (pauseNativeAdUiSpec[3] > -1) {
                innerWidth = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, pauseNativeAdUiSpec[3]);
                innerHeight = innerWidth * height / width;
            } else if (pauseNativeAdUiSpec[4] > -1) {
                innerHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, pauseNativeAdUiSpec[4]);
                innerWidth = width * innerHeight / height;
            } else {
                innerHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, height);
                innerWidth = width * innerHeight / height;
            }
        }

        int parentHeight = AdCoreUtils.sWidth;
        if (mAnchor != null) {
            parentHeight = mAnchor.getHeight();
            AdCoreLog.d("Pause ad spec:height[" + innerHeight + "]width[" + innerWidth + "]tipHeight[" + tipAreaHeight
                    + "]parentHeight[" + parentHeight + "]spec[" + pauseNativeAdUiSpec + "]");

            // If content plus tip would reach the parent height, only the content is shrunk and
            // the tip keeps its height. With innerHeight 600, tipAreaHeight 100 and parentHeight
            // 600, innerHeight becomes 600 * 600 / 700 = 514; for a 1152 by 558 image, innerWidth
            // becomes 514 * 1152 / 558 = 1061.
            if (innerHeight + tipAreaHeight >= parentHeight) {
                innerHeight = (int) (parentHeight * 1.0F * innerHeight / (innerHeight + tipAreaHeight));
                innerWidth = innerHeight * width / height;
            }
        }
        // With no bitmap (the H5 case), no content image view is made, and contentImageView keeps
        // whatever it held before.
        if (contentBmp != null) {
            contentImageView = new ImageView(mContext);
            contentImageView.setImageBitmap(contentBmp);
            FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(innerWidth, innerHeight);
            contentLP.gravity = Gravity.CENTER;
            frameLayout.addView(contentImageView, contentLP);
        }

        if (mAnchor != null) {
            // The height left after content and tip is split by spec weights 0, 1 and 2 into three
            // gaps: above the content, between content and tip, and below the tip. bottom takes
            // the remainder, so the three sum to totalTop exactly. With totalTop 82 and weights 1,
            // 1, 1: top 27, middle 27, bottom 28.
            int totalCount = pauseNativeAdUiSpec[0] + pauseNativeAdUiSpec[1] + pauseNativeAdUiSpec[2];

            //为了屏幕适配，高度上所有控件需要平均拉伸或者压缩
            int totalTop = parentHeight - innerHeight - tipAreaHeight;
            int top = (int) (pauseNativeAdUiSpec[0] * totalTop * 1.0F / totalCount);
            int middle = (int) (pauseNativeAdUiSpec[1] * totalTop * 1.0F / totalCount);
            int bottom = totalTop - top - middle;

            AdCoreLog.d("Pause ad dimension:height[" + innerHeight + "]width[" + innerWidth + "]total["
                    + totalCount + "]totalGap[" + totalTop + "]gap1[" + top + "]gap2[" + middle + "]gap3[" + bottom + "]");

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(innerWidth, innerHeight);
            // A small pause ignores the spec gaps: it uses a fixed top margin scaled from 130, and
            // a countdown text takes the place of the tip image.
            if (smallPause) {
                layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 130);
            } else {
                layoutParams.topMargin = top;
            }
            linearLayout.addView(frameLayout, layoutParams);
            if (smallPause) {
                addCountdownText(parentHeight, linearLayout);
            } else {
                tipImageView = new ImageView(mContext);
                tipImageView.setImageBitmap(tipsBitmap);
                // WRAP_CONTENT is used if the tip bitmap has no height. Otherwise the width
                // keeps the tip's aspect at tipAreaHeight.
                int tipWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                if (tipsBitmap.getHeight() != 0) {
                    // For a 300 by 60 tip and a tipAreaHeight of 90, this gives a width of 450.
                    tipWidth = (tipsBitmap.getWidth() * tipAreaHeight) / tipsBitmap.getHeight();
                }
                LinearLayout.LayoutParams tipImageParams = new LinearLayout.LayoutParams(tipWidth, tipAreaHeight);
                tipImageParams.topMargin = middle;
                tipImageParams.bottomMargin = bottom;
                tipImageParams.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(tipImageView, tipImageParams);
            }
            // The column is as wide as the content and centered horizontally at the top of this
            // view; its vertical position comes from the margins set above.
            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(innerWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            linearParams.gravity = Gravity.TOP | Gravity.CENTER;
            addView(linearLayout, linearParams);

            // The corner tip sits at its bitmap's own pixel size in the content frame's
            // bottom-left corner, inset by margins scaled from 10.
            cornerTipView = new ImageView(mContext);
            ((ImageView) cornerTipView).setImageBitmap(cornerTipBitmap);
            FrameLayout.LayoutParams cornerTipLayoutParams = new FrameLayout.LayoutParams(
                    cornerTipBitmap.getWidth(), cornerTipBitmap.getHeight());
            cornerTipLayoutParams.leftMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
            cornerTipLayoutParams.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
            cornerTipLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            frameLayout.addView(cornerTipView, cornerTipLayoutParams);

            // Open types 4 and 5 both add a QR code view in the frame's bottom-right corner at a
            // fixed 170 by 202 with unscaled 24-pixel margins. The boolean passed in is true only
            // for type 5.
            if ("4".equals(adItem.getOpenType()) || "5".equals(adItem.getOpenType())) {
                String url = adItem.getQrCodeUrl();
                FrameLayout qrCodeContainer = createQRCodeView(url, "5".equals(adItem.getOpenType()));
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(170, 202);
                containerParams.rightMargin = 24;
                containerParams.bottomMargin = 24;
                containerParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                frameLayout.addView(qrCodeContainer, containerParams);
            }

            if (!TextUtils.isEmpty(adItem.getDspName())) {
                FrameLayout.LayoutParams dspParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                dspParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                dspParams.bottomMargin =  AdCoreUtils.getValueRelativeTo1080P(parentHeight, 11);
                // The DSP tag starts to the right of the corner tip: its left margin is the tip
                // bitmap's width plus a scaled 20, against the tip's own scaled 10.
                dspParams.leftMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 20) + cornerTipBitmap.getWidth();
                DSPTagView dspTagView = new DSPTagView(mContext).withDspName(adItem.getDspName());
                frameLayout.addView(dspTagView, dspParams);
            }
            if (showH5) {
                AdCoreLog.i("richmedia");
                // For H5, error code 240 and an unpinged state are recorded. pingAd below runs
                // only for non-H5 items, so on this path the tips and the exposure report come
                // from richMediaViewPingDelegate.
                mErrorCode = new ErrorCode(240, "Richmedia is not pinged.");
                isRichMediaPinged = false;

                String mraidUrl = adItem.getRichMediaUrl();
                FrameLayout mraidFrame = new FrameLayout(mContext);
                // The MRAID frame is inserted at index 0 of the content frame, below the children
                // already added there, and a second full-size frame is added to this view. The
                // content image is then hidden and the tips stay hidden.
                frameLayout.addView(mraidFrame, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                FrameLayout frame = new FrameLayout(mContext);
                addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                showMraidAdView(mraidUrl, adItem.isHidden(), mraidFrame, frame);
                scheduleDelayedAction();
                if (contentImageView != null) {
                    contentImageView.setVisibility(View.GONE);
                }
                setTipVisibility(false);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (mAnchor != null) {
                if (adItem.isBlurBackground()) {//模糊蒙层
                    // With a blurred bitmap, the layer shows it stretched under a half-transparent
                    // black. Without one, an opaque near-black fills the layer instead.
                    blurLayout = new FrameLayout(mContext);
                    FrameLayout backLayout = new FrameLayout(mContext);
                    if (blurBitmap != null) {
                        ImageView blurImageView = new ImageView(mContext);
                        blurImageView.setImageBitmap(blurBitmap);
                        blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        blurLayout.addView(blurImageView, params);
                        backLayout.setBackgroundColor(0x7f000000);
                    } else {
                        backLayout.setBackgroundColor(0xff111111);
                    }
                    blurLayout.addView(backLayout, params);
                    addView(blurLayout, params);
                }

                // This is the one place the view joins the anchor. For non-H5 ads, the tips are
                // shown and the impression is pinged right after attaching.
                mAnchor.addView(this, params);
                if (!showH5) {
                    setTipVisibility(true);
                    pingAd(adItem);
                }
            }

            // The type and the attach notification are set only when an anchor was present,
            // because this whole layout block depends on it.
            pauseAdType = smallPause ? TYPE_SMALL_PAUSE : TYPE_ONE;
            notifyAttached();
        }
    }

    protected int getDelayMillis() {
        // Only ad type 2 gets a 5000 ms rich-media timeout. Other types return 0, and
        // scheduleDelayedAction then posts nothing.
        if (mAdType == 2) {
            return 5000;
        } else {
            return 0;
        }
    }

    private void scheduleDelayedAction() {
        int delayMillis = getDelayMillis();
        if (delayMillis > 0) {
            // RichMediaTimeoutRunnable is posted to this view's message queue with that delay.
            postDelayed(new RichMediaTimeoutRunnable(this), delayMillis);
        }
    }

    @Override
    protected void richMediaViewPingDelegate() {
        // Once the rich media is pinged, the tips become visible. The first item's exposure goes
        // to the common handler when a response with items exists.
        setTipVisibility(true);
        if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null &&
                mAdResponse.getAdItems().length > 0) {
            getCommenAdServiceHandler().onAdExposed(mAdResponse.getAdItems()[0].getOid(), mAdType);
        }
    }

    private void setTipVisibility(boolean visibility) {
        int value = visibility ? View.VISIBLE : View.GONE;
        // The tip image and the countdown show only when both config switches are on; the corner
        // tip follows the requested visibility alone.
        boolean showPauseTip = isPauseTipShown();
        if (tipImageView != null) {
            tipImageView.setVisibility(showPauseTip ? value : View.GONE);
        }
        if (countdownText != null) {
            countdownText.setVisibility(showPauseTip ? value : View.GONE);
        }
        if (cornerTipView != null) {
            cornerTipView.setVisibility(value);
        }
    }

    // 点击事件处理
    public boolean checkAdClicked() {
        return isAdClicked(mAdResponse, 0);
    }

    public synchronized void handleReturnClick() {
        // Besides notifying the listener, this is the one place returnClicked is set, and isClosed
        // stays true from then on.
        if (mAdListener != null) {
            mAdListener.onReturnClicked();
        }
        returnClicked = true;
    }

    /**
     * Package-private. handleKeyCode notifies the listener directly and does not set
     * returnClicked, so key presses alone do not make this true.
     */
    final boolean isClosed() {
        return returnClicked || isDetached();
    }

    @Override
    protected void handlerDownloadAdClick(AdItem adItem, String detailSpreadLink, AdResponse adResponse,
                                          int adItemIndex, ReportClickItem[] reportClickItems) {
        super.handlerDownloadAdClick(adItem, detailSpreadLink, adResponse, adItemIndex, reportClickItems);
        // After the base click handling, a download action type of 2 closes the pause ad.
        DownloadItem downloadItem = adItem.getDownloadItem();
        if (downloadItem == null) {
            return;
        }
        if (downloadItem.actionType == 2) {
            close();
        }
    }

    @Override
    public synchronized boolean onKeyEvent(KeyEvent event) {
        if (event == null) {
            AdCoreLog.e(TAG, "ad received null key event");
            return false;
        }
        // The base class gets the event first; only events it does not consume reach the dynamic
        // or native handler.
        if (super.onKeyEvent(event)) {
            return true;
        }
        // lastKeyEvent is set just around the handler call and cleared after it, so
        // skipKeyDispatch has an event only while this dispatch is in progress.
        lastKeyEvent = event;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean isHandled;
        if (dynamicView != null) {
            isHandled = DynamicPauseAd.handleDynamicKeyEvent(dynamicView, action, keyCode);
        } else {
            isHandled = handleKeyCode(action, keyCode);
        }
        lastKeyEvent = null;
        return isHandled;
    }

    /**
     * 非动态暂停广告的按键处理
     *
     * @return 是否消费该按键
     */
    private boolean handleKeyCode(int action, int keyCode) {
        boolean isHandled = false;
        // isTipsShow is read before the switch. On a normal pause it decides left and right: those
        // keys are consumed only while the tip image is visible.
        boolean isTipsShow = tipImageView != null && tipImageView.getVisibility() == View.VISIBLE;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back acts on key up: it notifies the listener and tells AdManager not to
                // dispatch the current event, yet still returns false.
                if (action == KeyEvent.ACTION_UP && null != mAdListener) {
                    mAdListener.onReturnClicked();
                    AdManager.getInstance().setNoNeedDisPatchEvent(lastKeyEvent);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MENU:
                // Down and menu notify the listener on key down, but they are consumed only for a
                // small pause.
                if (action == KeyEvent.ACTION_DOWN && null != mAdListener) {
                    mAdListener.onReturnClicked();
                    isHandled = smallPause;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (smallPause && action == KeyEvent.ACTION_DOWN && null != mAdListener) {
                    mAdListener.onReturnClicked();
                    isHandled = true;
                }
                break;
            // Left and right on key down notify the listener, and a small pause consumes them at
            // once. In every other case the result is whether the tip image is visible.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_DOWN && null != mAdListener) {
                    mAdListener.onReturnClicked();
                    if (smallPause) {
                        isHandled = true;
                        break;
                    }
                }
                isHandled = isTipsShow;
                break;
            default:
                break;
        }
        AdCoreLog.d(TAG,
                "ad received keyevent mode[" + windowMode + "]adType[" + mAdType + "]keycode[" + keyCode
                        + "]action[" + action + "]isHandled[" + isHandled + "]isPinged[" + isRichMediaPinged + "]");
        return isHandled;
    }

    public void skipKeyDispatch() {
        // Uses lastKeyEvent, which is null outside onKeyEvent's dispatch.
        AdManager.getInstance().setNoNeedDisPatchEvent(lastKeyEvent);
    }

    public void onAdClick() {
        doClick(mAdResponse, 0);
    }

    @Override
    public boolean onCommandEvent(int event) {
        boolean isHandled = false;
        // Only command 1 is forwarded, and only while a dynamic view exists; everything else
        // reports unhandled.
        if (dynamicView != null && event == 1) {
            isHandled = DynamicPauseAd.handleDynamicCommandEvent(dynamicView, event);
        }
        return isHandled;
    }


    public void showDefaultWhenDynamicError(AdItem adItem) {
        // 埋点：动态渲染错误，展示兜底
        long show2showDefault = System.currentTimeMillis() - lastReportTime;
        // show2showDefault is measured from the last mark without moving it, and event 24055
        // records the fallback. The image loading then moves to the immediate work executor.
        String orderType = DynamicPauseAd.getReportOrderType(adItem);
        reportEvent(show2showDefault, orderType, 24055);

        AdCoreLog.d("showDefaultWhenDynamicError");
        AdTaskMgr.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                loadImageAndShow(adItem);
            }
        }, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    private void loadImageAndShow(AdItem adItem) {
        if (adItem == null) {
            return;
        }
        ArrayList<String> imageUrlList = adItem.getUrlList();
        // Reads the first image from the file cache, checked against the item's MD5, and stores it
        // on the item only if found. The UI step runs either way, and without a bitmap
        // showDefaultView builds nothing unless the item is H5.
        if (imageUrlList != null && imageUrlList.size() > 0) {
            Bitmap bitmap = FileCache.getBitmapWithMd5(imageUrlList.get(0), adItem.getImageMd5());
            if (null != bitmap) {
                adItem.setContentBitmap(bitmap);
            }
        }
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                replaceWithDefault(adItem);
            }
        });
    }

    private void replaceWithDefault(AdItem adItem) {
        //需要切换到主线程中实现替换
        View dynamicView = this.dynamicView;
        if (dynamicView != null) {
            dynamicView.setVisibility(View.GONE);
            this.dynamicView = null;
        }
        showDefaultView(adItem);
    }

    private void reportEvent(long shown2show, String orderType, int eventId) {
        // All timed events share displayid and orderType; custom carries the interval in
        // milliseconds.
        ReportCenter.getInstance().reportEvent(eventId,
                new String[]{"displayid", "orderType", "custom"},
                new String[]{reportId, orderType, String.valueOf(shown2show)});
    }

    public boolean isSmallPause() {
        return smallPause;
    }

    /**
     * 返回是否是全屏贴片暂停广告
     *
     * @return true: 是全屏贴片暂停广告
     */
    public boolean isFullScreenVideoPauseAd() {
        // True only after setPauseAdType was given TYPE_FULL_SCREEN, because showDefaultView sets
        // only the small or TYPE_ONE values.
        return pauseAdType == PauseAdView.TYPE_FULL_SCREEN;
    }

    public void setPauseAdVideoView(IPauseAdVideoProxy videoProxy) {
        // Passed straight to the shared DynamicPauseAdManager and not kept on this view.
        DynamicPauseAdManager.getInstance().setPauseAdVideoView(videoProxy);
    }

    public Rect getVideoLocationWhenFullScreenAd() {
        AdCoreLog.i(TAG, "getVideoLocationWhenFullScreenAd");
        return videoLocation;
    }

    public void setVideoLocationWhenFullScreenAd(Rect videoLocation) {
        AdCoreLog.i(TAG, "setVideoLocationWhenFullScreenAd, rect: " + videoLocation);
        this.videoLocation = videoLocation;
    }

    public void setResumeAppVideo(boolean resumeAppVideo) {
        this.resumeAppVideo = resumeAppVideo;
    }

    public boolean resumePlayAppVideo() {
        return resumeAppVideo;
    }

    public void setPauseAdType(int pauseAdType) {
        this.pauseAdType = pauseAdType;
    }

    public int getPauseAdType() {
        return pauseAdType;
    }


    private void initLifecycleCallbacks(Context context) {
        // Registration happens only when the application context is an Application. Otherwise both
        // fields stay null and destroyVariable skips unregistering.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            application = (Application) appContext;
            lifecycleCallbacks = new PauseAdLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    public void onLandingViewWillClose() {
        super.onLandingViewWillClose();
        // If a landing view closes while the device is not in landscape, the pause ad closes,
        // matching doLoadAd, which refuses to load outside landscape.
        if (!DisplayUtils.isLandscape(getContext())) {
            close();
        }
    }

    @Override
    public void onBlurImageLoaded(Bitmap bm) {
        // Blurring happens only for a first item that asks for a blurred background. A failure is
        // logged and leaves blurBitmap as it was.
        if (bm != null) {
            if (mAdResponse != null && mAdResponse.getAdItems() != null && mAdResponse.getAdItems().length > 0) {
                AdItem adItem = mAdResponse.getAdItems()[0];
                if (adItem != null && adItem.isBlurBackground()) {
                    AdCoreLog.d(TAG, "origin blur image: " + bm.getWidth() + "&" + bm.getHeight());
                    AdCoreLog.d(TAG, "Start blur image: " + System.currentTimeMillis());
                    try {
                        blurBitmap = Utils.blurImage(bm);
                    } catch (Exception e) {
                        AdCoreLog.e(TAG, e.getMessage());
                    }
                    AdCoreLog.d(TAG, "End blur image: " + System.currentTimeMillis());
                }
            }
        }
        // The source bitmap is recycled whenever no blurred bitmap is held afterwards, including
        // when blurring was skipped. Once a blurred copy exists, the source is not recycled here.
        if (blurBitmap == null && bm != null) {
            bm.recycle();
        }
    }

    @Override
    protected boolean loadAdImage(AdMonitor adMonitor, AdItem adItem, long imageUrl2MemoryTimestamp) {
        // For a dynamic item with an animate image URL, the base image loading is skipped: the
        // download runs on the immediate executor and true is returned at once.
        boolean isDynamic = shouldShowDynamic(adItem);
        if (isDynamic && adItem != null && !TextUtils.isEmpty(adItem.getAnimateImageUrl())) {
            // 是动效图，并且有下载链接，需要下载动效图
            loadAnimateImageAsync(adMonitor, adItem, imageUrl2MemoryTimestamp, adItem.getAnimateImageUrl());
            return true;
        }
        return super.loadAdImage(adMonitor, adItem, imageUrl2MemoryTimestamp);
    }

    private void loadAnimateImageAsync(AdMonitor adMonitor, AdItem adItem, long imageUrl2MemoryTimestamp, String animateImage) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            downloadAnimateImage(animateImage, adMonitor, imageUrl2MemoryTimestamp, adItem);
        });
    }

    private void downloadAnimateImage(String url, AdMonitor adMonitor, long imageUrl2MemoryTimestamp, AdItem adItem) {
        boolean isDownloadFailed = false;
        // An empty cache path skips both the download and the recording. An already cached file
        // skips the download and the oid-to-image timing, so only a fresh download reports that
        // interval.
        String path = FileCache.getImageCachePath(url);
        if (!TextUtils.isEmpty(path)) {
            File animateImageFile = new File(path);
            //find by local cache
            boolean animateImageExist = animateImageFile.exists();
            if (!animateImageExist) {
                // cache not exists, download image
                isDownloadFailed = !FileCache.downloadStreamToFile(FileCache.getImageCacheDir(), url, path);
                long downloadTimestamp = System.currentTimeMillis();
                if (adMonitor != null) {
                    adMonitor.setOid2Img(downloadTimestamp - imageUrl2MemoryTimestamp);
                }
            }
            // Success needs the file to exist and the download not to have failed. The path is
            // then stored in clientDynamicInfo and set as the item's cover URL.
            if (animateImageFile.exists() && !isDownloadFailed) {
                // 文件下载成功
                putClientDynamicInfo(adItem, "animateImageFilePath", path);
                adItem.setCoverUrl(path);
            }
        }
        // Reached on every path, including an empty cache path or a failed download, so anything
        // waiting on the latch is released either way.
        imageReadyLatch.countDown();
    }

    public void pingAd(AdItem adItem) {
        AdCoreLog.i(TAG, "pingAd:" + (adItem != null ? adItem.getOid() : ""));
        // Pings through the base handlePing with the stored request, then reports this item's
        // exposure to the common handler when both the handler and the item exist.
        handlePing(mAdRequest,  0, 0, true, false);
        if (getCommenAdServiceHandler() != null && adItem != null) {
            getCommenAdServiceHandler().onAdExposed(adItem.getOid(), mAdType);
        }
    }

    /**
     * 是否显示 pause tip
     * @return  true：需要展示
     */
    public boolean isPauseTipShown() {
        return AppAdConfig.getInstance().isShowPauseTip() && AdTypeConfig.getInstance().isPauseTipShow();
    }

    private void addCountdownText(int parentHeight, LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        // Every size is scaled from parentHeight: text size 24, height 33, top margin 16 and
        // bottom margin 529.
        countdownText = new TextView(mContext);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AdCoreUtils.getValueRelativeTo1080P(parentHeight, 24));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AdCoreUtils.getValueRelativeTo1080P(parentHeight, 33));
        textParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 16);
        textParams.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 529);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(countdownText, textParams);
        // A WindowHiddenRunnable carrying this view and parentHeight is queued as a light task
        // each time a countdown text is added.
        AdTaskMgr.getInstance().addLightTask(new WindowHiddenRunnable(this, parentHeight));
    }

}
