/*
 * Builds and runs Mosaic-engine dynamic views for pause ads, and forwards remote-control key and
 * command events to the view's JavaScript. preWarmMosaicEngine creates an engine in the background
 * and hands it to mEngineBlockingItem. showDynamicView later waits for that engine on a work
 * thread and creates the template view in the caller's container. release can run at any point, so
 * every step that takes or hands over an engine checks mRelease while holding this object's lock.
 * Static helpers classify AdItems by template data and by the order type used in reports.
 */
package com.tencent.tads.dynamic.pause;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.common.utils.BlockingItem;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Each instance owns at most one pre-warmed engine, so preWarmMosaicEngine is meant to run before
 * showDynamicView on the same instance.
 */
public class DynamicPauseAd {
    private static final String TAG = "DynamicPauseAdManager";

    private static final int CREATE_VIEW_ERROR_INVALID_ORDER_INFO = 8000;

    public static final int ORDER_TYPE_BRAND = 1;
    public static final int ORDER_TYPE_EFFECT = 2;
    public static final int ORDER_TYPE_BRAND_ANIMATE_IMG = 3;
    public static final int ORDER_TYPE_FULL_SCREEN = 4;

    /**
     * Written by the engine-creation callback before the engine is put into mEngineBlockingItem,
     * and read by showDynamicView only after taking it out.
     */
    boolean mEngineCreateSuccess;
    /**
     * Guarded by the lock on this instance; once set, engines handed over afterwards are destroyed
     * instead of stored or used.
     */
    boolean mRelease;
    /**
     * Hand-off point between the pre-warm callbacks, which put, and showDynamicView, which waits
     * with a timeout.
     */
    final BlockingItem<DKMosaicEngine> mEngineBlockingItem = new BlockingItem<DKMosaicEngine>();
    /**
     * Captured once at construction, so canShowDynamicView needs both this value and the live
     * manager flag to be true.
     */
    private final boolean enableDynamicPause = DynamicAdManager.getInstance().isEnableDynamicAdView();
    final DynamicViewReporter mEngineReporter = new DynamicViewReporter();
    final DynamicViewReporter mViewReporter = new DynamicViewReporter();
    /**
     * The engine taken by showDynamicView; release destroys it, or the pre-warmed one if none was
     * taken yet.
     */
    private DKMosaicEngine mMosaicEngine;

    /**
     * Only the engine reporter gets an id here; showDynamicView sets the view reporter's id for
     * each view it shows.
     */
    public DynamicPauseAd() {
        mEngineReporter.setReportId(AdCoreUtils.getUUID());
        mEngineReporter.setAdType("5");

        mViewReporter.setAdType("5");
    }

    /**
     * A template counts only when both templateId and dataVersion are non-empty; a missing
     * template gives "" for both, so the result is false.
     */
    public static boolean isDynamicAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        String templateId = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateId;
        String dataVersion = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().dataVersion;
        return !TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(dataVersion);
    }

    /**
     * No latch is used here, so the result is true only if onCompleted set it before
     * callJsFunction returned; otherwise false is returned.
     */
    public static boolean handleDynamicKeyEvent(View contentView, int keyCode, int event) {
        final boolean[] result = new boolean[1];
        MLog.i(TAG, "java call js onKeyEvent");
        DynamicViewUtils.callJsFunction(contentView, "onKeyEvent", new Object[]{Integer.valueOf(keyCode),
                        Integer.valueOf(event)}, true,
                new DynamicViewUtils.CallFunctionCallback() {
                    @Override
                    public void onCompleted(String msg) {
                        MLog.i(TAG, "onKeyEvent onComplete msg:" + msg);
                        try {
                            // Boolean.valueOf(String) gives true only for "true" in any letter
                            // case; null or any other text gives false and does not throw.
                            result[0] = Boolean.valueOf(msg);
                        } catch (Exception e) {
                            MLog.e(TAG, "onKeyEvent onComplete error", e);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(TAG, "onKeyEvent onFailed", e);
                    }
                });
        return result[0];
    }

    /**
     * Blocks the caller for up to 1000 ms waiting for the JS answer; if the wait times out, or
     * onFailed runs, the result stays false.
     */
    public static boolean handleDynamicCommandEvent(View contentView, int commander) {
        final boolean[] result = new boolean[1];
        MLog.i(TAG, "java call js onCommandEvent");
        // Counted down by both callbacks, so a failure ends the wait as quickly as a success.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        DynamicViewUtils.callJsFunction(contentView, "onCommandEvent", new Object[]{Integer.valueOf(commander)},
                new DynamicViewUtils.CallFunctionCallback() {
                    @Override
                    public void onCompleted(String msg) {
                        MLog.i(TAG, "onCommandEvent onComplete msg:" + msg);
                        try {
                            result[0] = Boolean.valueOf(msg);
                        } catch (Exception e) {
                            MLog.e(TAG, "onCommandEvent onComplete error", e);
                        }
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(TAG, "onCommandEvent onFailed", e);
                        countDownLatch.countDown();
                    }
                });
        // The await result is only logged; a late onCompleted can still write result[0] after this
        // method has returned.
        try {
            MLog.i(TAG, "handleDynamicCommandEvent countDownLatch:"
                    + countDownLatch.await(1000, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            AdCoreLog.e(TAG, "handleDynamicCommandEvent", e);
        }
        return result[0];
    }

    /**
     * Returns the order type as a string for reports, for example "4" for full-screen, "2" when
     * the item is not an online video, "1" for an online video with no page URL, and "3"
     * otherwise.
     */
    public static String getReportOrderType(AdItem adItem) {
        if (adItem == null) {
            return "";
        }
        // The full-screen check comes first, so a full-screen online video reports "4" rather than
        // "1" or "3".
        if (isFullScreenPauseAd(adItem)) {
            return String.valueOf(ORDER_TYPE_FULL_SCREEN);
        }

        return String.valueOf(!adItem.isOnlineVideo() ? ORDER_TYPE_EFFECT :
                                       TextUtils.isEmpty(adItem.getAdPageUrl()) ? ORDER_TYPE_BRAND : ORDER_TYPE_BRAND_ANIMATE_IMG);
    }

    /**
     * Reads content_video_player_info from the item's extra JSON; any missing level returns false.
     */
    public static boolean isFullScreenPauseAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }

        JSONObject ext = adItem.getExtraJson();
        if (ext == null) {
            return false;
        }

        JSONObject videoInfo = ext.optJSONObject("content_video_player_info");
        if (videoInfo == null) {
            return false;
        }

        // optInt yields 0 for a missing key, which fails the checks below, so an absent position
        // or ratio means not full-screen. Example: relative_position 1 with scale_ratio 50 gives
        // true, and scale_ratio 100 gives false.
        int relativePosition = videoInfo.optInt("relative_position");
        int scaleRatio = videoInfo.optInt("scale_ratio");

        AdCoreLog.i(TAG, "isFullScreenPause, relativePosition: " +
                                 relativePosition + ", scaleRation:" + scaleRatio);
        // 只有满足 relativePosition > 0 且 0 < scaleRatio < 100 才认为是全屏暂停图
        return relativePosition > 0 && scaleRatio > 0 && scaleRatio < 100;
    }

    /**
     * Checks run from cheapest to most costly; the service-handler checks apply only to items with
     * a non-empty page URL.
     */
    public boolean canShowDynamicView(AdItem adItem) {
        if (!DynamicAdManager.getInstance().isEnableDynamicAdView()) {
            return false;
        }

        if (adItem == null) {
            return false;
        }

        if (!isDynamicAd(adItem)) {
            return false;
        }

        if (!TextUtils.isEmpty(adItem.getAdPageUrl())) {
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler == null) {
                AdCoreLog.w("DynamicPauseAdManager", "can not ShowDynamicView, adServiceHandler is null");
                return false;
            }

            boolean isWebpSupport = adServiceHandler.isSupportWebp();
            // Event 31055 records the WebP support value each time an item with a page URL gets
            // this far, before the check can reject it.
            ReportCenter.getInstance().reportEvent(31055,
                    new String[]{"custom"}, new String[]{Boolean.toString(isWebpSupport)});

            // debug情况下，可以加载webp图片
            if (!DynamicPauseAdManager.getInstance().isDebug() && !isWebpSupport) {
                AdCoreLog.w("DynamicPauseAdManager", "can not ShowDynamicView, do not support webp");
                return false;
            }

            if (!DynamicPauseAdManager.getInstance().isDebug() && adServiceHandler.getImageLoader() == null) {
                AdCoreLog.w("DynamicPauseAdManager", "can not ShowDynamicView, imageLoader is null");
                return false;
            }
        }

        return enableDynamicPause;
    }

    /**
     * Returns at once and finishes through listener callbacks; the engine appears in
     * mEngineBlockingItem only when initialization ends.
     */
    public void preWarmMosaicEngine() {
        if (!enableDynamicPause) {
            AdCoreLog.w(TAG, "preWarmMosaicEngine failed");
            return;
        }

        // peek only sees an engine already put, which stops a second pre-warm after one has been
        // delivered.
        if (mEngineBlockingItem.peek() != null) {
            AdCoreLog.d(TAG, "preWarmMosaicEngine cancel: exist a warmed engine");
            return;
        }
        AdCoreLog.i(TAG, "preWarmMosaicEngine start");

        mEngineReporter.setLastStepTime(System.currentTimeMillis());

        final DKMosaicEngine dkMosaicEngine = new DKMosaicEngine();
        Map<String, String> params = new HashMap<String, String>();
        // These two keys carry the same values as in the createView params below.
        params.put("PKAN", "ott-pause-mosaic");
        params.put("PKAT", "5");
        dkMosaicEngine.setImageLoader(DynamicViewImageLoader.getInstance());
        dkMosaicEngine.setCustomAbilityProvider(new DynamicPauseAdAbilityProvider());
        dkMosaicEngine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        dkMosaicEngine.createEngine(AdCoreUtils.CONTEXT, params,
                new OnCreateMosaicEngineListener() {
                    long startTime;
                    @Override
                    public void onSoLoadStart() {
                    }

                    @Override
                    public void onSoLoadSuccess(int code) {
                        mEngineReporter.reportEngineSoLoadSuccess(code);
                    }

                    @Override
                    public void onSoLoadFailed(int code) {
                        mEngineReporter.reportEngineSoLoadFailed(code);
                    }

                    @Override
                    public void onWillCreateEngine() {
                        AdCoreLog.i(TAG, "preWarmMosaicEngine - onWillCreateEngine");
                        // Start of the init cost timer logged in onEngineInitialized; uses
                        // elapsedRealtime so wall-clock changes do not skew it.
                        startTime = SystemClock.elapsedRealtime();
                        mEngineReporter.reportEngineInitStart();
                    }

                    @Override
                    public void onEngineInitializeError(int code) {
                        AdCoreLog.w(TAG, "preWarmMosaicEngine - onEngineInitializeError: " + code);
                        mEngineReporter.reportEngineInitFailed(code);
                        // The engine is still handed over on error, so a waiting showDynamicView
                        // wakes up at once, reads this false flag and reports
                        // ENGINE_PREWARM_FAILED instead of waiting out its timeout.
                        mEngineCreateSuccess = false;
                        // Synchronizing with release means an engine finished after release is
                        // destroyed here rather than left in the item.
                        synchronized (DynamicPauseAd.this) {
                            if (mRelease) {
                                destroyEngine(dkMosaicEngine);
                            } else {
                                mEngineBlockingItem.put(dkMosaicEngine);
                            }
                        }
                    }

                    @Override
                    public void onEngineInitialized() {
                        AdCoreLog.i(TAG, "preWarmMosaicEngine - onEngineInitialized cost: "
                                + (SystemClock.elapsedRealtime() - startTime) + "ms");
                        mEngineCreateSuccess = true;
                        synchronized (DynamicPauseAd.this) {
                            if (mRelease) {
                                destroyEngine(dkMosaicEngine);
                            } else {
                                mEngineBlockingItem.put(dkMosaicEngine);
                            }
                            // Reports whether the engine came after release, in which case it was
                            // just destroyed.
                            mEngineReporter.reportEngineInitSuccess(mRelease);
                        }
                    }
                });

    }

    /**
     * Sets mRelease first, so any engine handed over later is destroyed by its callback or by
     * showDynamicView's worker.
     */
    public synchronized void release() {
        mRelease = true;
        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            // Lets the template's JS react on this thread before its engine is destroyed.
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null,
                    null);
        }
        // If no view was shown yet, the pre-warmed engine, if any, is the one to destroy; it also
        // becomes mMosaicEngine so the worker in showDynamicView will not destroy it a second
        // time.
        if (mMosaicEngine == null) {
            mMosaicEngine = mEngineBlockingItem.peek();
        }
        destroyEngine(mMosaicEngine);
    }

    /**
     * A null container or item fails at once on the calling thread; everything else runs on a work
     * thread, because waiting for the engine blocks.
     */
    public void showDynamicView(final AdItem adItem, final ViewGroup parentContainer,
                                final long startTime,
                                final DKMethodHandler methodHandler, String reportId,
                                final DynamicAdCreateListener listener) {
        if (parentContainer == null || adItem == null) {
            if (listener != null) {
                listener.onDynamicViewCreateFailed(DynamicAdCreateListener.PARAMS_INVALID);
            }
            return;
        }
        // Only a DynamicPauseAdMethodHandler gets the view reporter; other handlers are used as
        // given.
        if (methodHandler instanceof DynamicPauseAdMethodHandler) {
            ((DynamicPauseAdMethodHandler) methodHandler).setReporter(mViewReporter);
        }
        mViewReporter.setReportId(reportId);
        String orderType = getReportOrderType(adItem);
        mViewReporter.setOrderType(orderType);

        AdTaskMgr.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait limit comes from remote config, so how long the worker may wait for
                    // a pre-warm is set on the server.
                    long timeout =
                            RemoteConfigManager.getInstance().getDynamicPauseAdEngineCreateTimeout();
                    DKMosaicEngine engine = mEngineBlockingItem.get(timeout);
                    synchronized (DynamicPauseAd.this) {
                        if (mRelease) {
                            // If release already took this same engine it has destroyed it, so it
                            // is destroyed here only when it is a different object.
                            if (engine != mMosaicEngine) {
                                destroyEngine(engine);
                            }
                            return;
                        }
                        mMosaicEngine = engine;
                    }
                    // The engine was put by either init callback; this flag tells success from
                    // failure.
                    if (mEngineCreateSuccess) {
                        // Steps are timed from the caller's startTime rather than from when the
                        // engine became free.
                        mViewReporter.setLastStepTime(startTime);
                        createDynamicViewFromMosaicEngine(engine, adItem,
                                parentContainer, methodHandler, listener);
                    } else {
                        // 如果引擎预热失败，则立即回调显示失败
                        if (listener != null) {
                            listener.onDynamicViewCreateFailed(
                                    DynamicAdCreateListener.ENGINE_PREWARM_FAILED);
                        }
                        destroyEngine(engine);
                    }
                } catch (Throwable throwable) {
                    // Any throwable ends the worker after a stack trace, and the listener is not
                    // called on that path.
                    throwable.printStackTrace();
                }
            }
        }, WorkThreadManager.getInstance().getImmediateExecutor());
    }

    /**
     * Adapts the engine's view callbacks to DynamicAdCreateListener, reports each step and
     * destroys the engine when view creation fails.
     */
    private void createDynamicViewFromMosaicEngine(final DKMosaicEngine dkMosaicEngine, final AdItem adItem,
                                                   final ViewGroup parentContainer,
                                                   DKMethodHandler methodHandler,
                                                   final DynamicAdCreateListener listener) {
        createDynamicViewFromMosaicEngine(dkMosaicEngine, adItem, parentContainer, methodHandler,
                new DKEngine.OnViewCreateListener() {
            @Override
            public void onViewCreateStart() {
                mViewReporter.reportViewCreateStart();
            }

            @Override
            public boolean onInterceptViewCreate(View rootView, int code,
                                                 Runnable viewTreeObserverListener) {
                AdCoreLog.i(TAG, "[MOSAIC] onInterceptViewCreate view: " + rootView +
                        ", code:" + code);
                // A null root view is handled as an initialization error, so the engine is
                // destroyed and the listener gets the failure code.
                if (rootView == null) {
                    onViewInitializeError(code);
                } else {
                    if (dkMosaicEngine != null) {
                        JSEngine jsEngine = dkMosaicEngine.getJsEngine();
                        // Stores the engine's JSEngine on the root view under VIEW_JSENGINE_ID, so
                        // the engine can be reached from that view.
                        rootView.setTag(DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
                    }
                    if (listener != null) {
                        listener.onDynamicViewCreateSuccess(rootView);
                    }
                }
                // Returns true whether or not a root view exists.
                return true;
            }

            @Override
            public void onViewCreate(View rootView, int code) {
            }

            @Override
            public void onViewInitializeError(int code) {
                AdCoreLog.w(TAG, "[MOSAIC] onViewInitializeError: " + code);
                mViewReporter.reportViewCreateFailed(code);
                if (listener != null) {
                    listener.onDynamicViewCreateFailed(code);
                }
                // Destroys the engine after any view failure, including the invalid-order-info
                // case from the overload below.
                destroyEngine(dkMosaicEngine);
            }

            @Override
            public void onViewInitialized() {
                AdCoreLog.i(TAG, "[MOSAIC] onViewInitialized");
                mViewReporter.reportViewCreateSuccess();
            }

            @Override
            public void onViewLoadComplete() {
                AdCoreLog.i(TAG, "[MOSAIC] onViewLoadComplete");
            }
        });

    }

    /**
     * Input errors go to the listener's onViewInitializeError with code 8000 instead of throwing,
     * so the caller's failure path also covers invalid orders.
     */
    private void createDynamicViewFromMosaicEngine(final DKMosaicEngine dkMosaicEngine, final AdItem adItem,
                                                    final ViewGroup parentContainer,
                                                    DKMethodHandler methodHandler,
                                                    final DKEngine.OnViewCreateListener onViewCreateListener) {
        if (adItem == null || adItem.getDynamicTemplate() == null
                || parentContainer == null || dkMosaicEngine == null) {
            onViewCreateListener.onViewInitializeError(CREATE_VIEW_ERROR_INVALID_ORDER_INFO);
            return;
        }

        String templateId = adItem.getDynamicTemplate() == null ? "" :
                adItem.getDynamicTemplate().templateId;
        String dataVersion = adItem.getDynamicTemplate() == null ? "" :
                adItem.getDynamicTemplate().dataVersion;
        // The whole extra JSON becomes the ad info string, or "" when the item has none.
        String orderInfo =
                adItem.getExtraJson() == null ? "" : adItem.getExtraJson().toString();
        // The caller's handler is registered on the engine before the view is created, next to the
        // common handler added during pre-warm.
        dkMosaicEngine.registerMethodHandler(methodHandler);
        DKEngine.CreateViewInfo createViewInfo = new DKEngine.CreateViewInfo();
        createViewInfo.context = AdCoreUtils.CONTEXT;
        createViewInfo.container = parentContainer;
        Map<String, String> params = new HashMap<String, String>();
        params.put("PKAN", "ott-pause-mosaic");
        params.put("PKAT", "5");
        params.put("PKTID", templateId);
        params.put("PKDV", dataVersion);
        params.put("PKAI", orderInfo);
        // ott 以root容器的宽高作为视图的宽高
        params.put("PK_ROOT_WIDTH", String.valueOf(parentContainer.getWidth()));
        params.put("PK_ROOT_HEIGHT", String.valueOf(parentContainer.getHeight()));
        createViewInfo.params = params;
        createViewInfo.onViewCreateListener = onViewCreateListener;
        dkMosaicEngine.createView(createViewInfo);
        AdCoreLog.i(TAG, "[MOSAIC] mosaicEngine.createView");
    }

    /**
     * Ignores null and swallows any throwable from onDestroy, so release and the engine callbacks
     * keep going when teardown fails.
     */
    final void destroyEngine(DKMosaicEngine engine) {
        if (engine != null) {
            try {
                engine.onDestroy();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Codes 1 and 2 come from this class; engine view failures pass their own codes, such as 8000,
     * through the same onDynamicViewCreateFailed.
     */
    public interface DynamicAdCreateListener {
        int PARAMS_INVALID = 1; // 参数不合法
        int ENGINE_PREWARM_FAILED = 2; // 引擎预热失败

        void onDynamicViewCreateSuccess(View view);

        void onDynamicViewCreateFailed(int errorCode);
    }
}
