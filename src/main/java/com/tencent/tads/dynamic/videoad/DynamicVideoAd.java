/*
 * Builds a scripted dynamic view for a video ad on a prewarmed DKMosaicEngine, or falls back to
 * native ad info views when the chosen ad item has no dynamic template. preWarmMosaicEngine starts
 * engine creation and, on success or failure, hands the engine to mEngineBlockingItem and records
 * the outcome in mEngineCreateSuccess. createAdInfoViewsIfCan posts work to a private handler
 * thread, where the ad item is picked by index, the engine is taken from the blocking item and a
 * view is built inside the fetcher's parent container, with each step reported through
 * mEngineReporter. release, the engine callbacks and createDynamicView share mRelease and
 * mMosaicEngine under the instance lock, so an engine that shows up after release is destroyed
 * instead of kept.
 */
package com.tencent.tads.dynamic.videoad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.common.utils.BlockingItem;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdResponse;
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
import com.tencent.tads.report.ReportCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * mosaic
 * 动态化视频广告
 */
public class DynamicVideoAd {

    private static final String TAG = "DynamicVideoAd";
    /**
     * Error code passed to onViewInitializeError when the ad item, its template, the container or
     * the engine is null.
     */
    private static final int CREATE_VIEW_ERROR_INVALID_ORDER_INFO = 8000;
    /**
     * Supplies the ad response, parent view, method handler, bridge and create listener each time
     * a view is requested.
     */
    private final DynamicVideoAdManager.AdParamsFetcher mParamsFetcher;
    /**
     * 插视频的广告能否构建动态化视图
     */
    private final boolean enableDynamicVideo;
    /**
     * 预热Engine后，ItemBlocking设置进来
     */
    final BlockingItem<DKMosaicEngine> mEngineBlockingItem = new BlockingItem<>();
    /**
     * One reporter with a single UUID report id covers engine init, so-loading and view creation
     * steps of this instance.
     */
    final DynamicViewReporter mEngineReporter = new DynamicViewReporter();
    /**
     * 是否已经创建Engine的标志
     */
    private boolean hasCreateEngine;
    private HandlerThread mHandlerThread;
    /**
     * Volatile so the unlocked first check in getHandler sees a handler published by another
     * thread.
     */
    private volatile Handler mHandler;
    /**
     * Engine实例
     */
    private DKMosaicEngine mMosaicEngine;
    /**
     * Written by the engine callbacks before the engine is put in the blocking item, so the thread
     * that takes the engine checks the outcome recorded for it.
     */
    boolean mEngineCreateSuccess;
    /**
     * 释放标志，用于处理Engine预热和实际创建View可能存在的数据竞争问题
     */
    boolean mRelease;

    /**
     * The dynamic-view switch is read once here; canShowDynamicView also checks the live manager
     * value.
     */
    public DynamicVideoAd(DynamicVideoAdManager.AdParamsFetcher paramsFetcher) {
        this.enableDynamicVideo = DynamicAdManager.getInstance().isEnableDynamicAdView();
        mEngineReporter.setReportId(AdCoreUtils.getUUID());
        mEngineReporter.setAdType(getDynamicAdType());
        this.mParamsFetcher = paramsFetcher;
    }

    /**
     * Runs on the handler thread; adItem comes from createDynamicViewIfCan and index is passed on
     * as the ad id reported to the listener.
     */
    private void createDynamicView(AdItem adItem, final int index, long startTime, ViewGroup viewGroup, final DynamicVideoAdMethodHandler methodHandler, final DynamicAdCreateListener listener) {
        try {
            long engineCreateTimeout = getEngineCreateTimeout();
            // Waits on the blocking item with the remotely configured timeout, so this thread
            // depends on preWarmMosaicEngine having been called.
            DKMosaicEngine mosaicEngine = mEngineBlockingItem.get(engineCreateTimeout);
            synchronized (this) {
                if (mRelease) {
                    // release() already destroyed the engine it held; any other one is destroyed here.
                    if (mosaicEngine != mMosaicEngine) {
                        destroyEngine(mosaicEngine);
                    }
                    return;
                }
                // Recorded under the lock so a later release() can send onRelease to this engine
                // and destroy it.
                mMosaicEngine = mosaicEngine;
            }
            // On failure the engine still arrives through the blocking item, since
            // onEngineInitializeError also puts it there, and is destroyed on the else branch.
            if (mEngineCreateSuccess) {
                mEngineReporter.setLastStepTime(startTime);
                createDynamicViewFromMosaicEngine(mosaicEngine, adItem, index, viewGroup, methodHandler, new DynamicAdCreateListener() {
                    @Override
                    public void onDynamicViewCreateSuccess(int adId, View view) {
                        if (listener != null) {
                            listener.onDynamicViewCreateSuccess(adId, view);
                        }
                    }

                    @Override
                    public void onDynamicViewCreateFailed(int code) {
                        if (listener != null) {
                            listener.onDynamicViewCreateFailed(code);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onDynamicViewCreateFailed(DynamicAdCreateListener.ENGINE_PREWARM_FAILED);
                }
                destroyEngine(mosaicEngine);
            }
        } catch (Throwable t) {
            // Any exception, including one from waiting on the blocking item, is only logged and
            // no listener is called.
            AdCoreLog.e(TAG, "createDynamicView", t);
        }
    }

    /**
     * mosaic方式构建动态化视图
     *
     * @param adItem       ad data
     * @param adId         广告在广告列表中的index
     * @param viewGroup    广告挂载父容器
     */
    private void createDynamicViewFromMosaicEngine(final DKMosaicEngine mosaicEngine, AdItem adItem, int adId,
                                           ViewGroup viewGroup, DKMethodHandler methodHandler,
                                           final DynamicAdCreateListener listener) {

        // Adapts the engine's view callbacks to DynamicAdCreateListener: a null view or an init
        // error becomes one failure callback, a view becomes one success callback with adId.
        createDynamicViewFromMosaicEngine(mosaicEngine, adItem, viewGroup, methodHandler, new DKEngine.OnViewCreateListener() {
            @Override
            public void onViewCreate(View view, int code) {
            }

            @Override
            public boolean onInterceptViewCreate(View view, int code, Runnable complete) {
                AdCoreLog.i(TAG, "[MOSAIC] onInterceptViewCreate view: " + view + ", code:" + code);
                // A null view is treated like an initialization error, so the failure is reported,
                // forwarded and the engine destroyed.
                if (view == null) {
                    // 创建失败回调
                    onViewInitializeError(code);
                } else {
                    if (mosaicEngine != null) {
                        JSEngine jsEngine = mosaicEngine.getJsEngine();
                        // Keeps the engine's JSEngine on the view under VIEW_JSENGINE_ID, tied to
                        // the view it drives.
                        view.setTag(DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
                    }
                    if (listener != null) {
                        listener.onDynamicViewCreateSuccess(adId, view);
                    }
                }
                return true;
            }

            @Override
            public void onViewInitialized() {
                AdCoreLog.i(TAG, "[MOSAIC] onViewInitialized");
                mEngineReporter.reportViewCreateSuccess();
            }

            @Override
            public void onViewLoadComplete() {
                AdCoreLog.i(TAG, "[MOSAIC] onViewLoadComplete");
            }

            @Override
            public void onViewInitializeError(int code) {
                AdCoreLog.w(TAG, "[MOSAIC] onViewInitializeError: " + code);
                mEngineReporter.reportViewCreateFailed(code);
                if (listener != null) {
                    listener.onDynamicViewCreateFailed(code);
                }
                // A failed view leaves no use for this engine, and the create path is never
                // retried (see hasCreateEngine).
                destroyEngine(mosaicEngine);
            }

            @Override
            public void onViewCreateStart() {
                mEngineReporter.reportViewCreateStart();
            }
        });
    }

    /**
     * 一个广告只能创建一次，创建失败也不会进行重试
     */
    private void createDynamicViewIfCan(int index, long startTime) {
        // Guards the one attempt per instance; set only after a dynamic ad item was found and
        // handed to createDynamicView.
        if (hasCreateEngine) {
            return;
        }
        DynamicVideoAdManager.AdParamsFetcher fetcher = mParamsFetcher;
        if (fetcher == null) {
            return;
        }
        AdResponse adResponse = fetcher.getAdResponse();
        // An index past the end, for example index 2 with two items, or a null response, falls
        // through to the native views below.
        if (adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > index) {
            AdItem adItem = adResponse.getAdItems()[index];
            if (isDynamicAd(adItem)) {
                DynamicVideoAdManager.MethodBridger bridgerNative = fetcher.getMethodBridge();
                String dynamicReportId = bridgerNative != null ? bridgerNative.getDynamicReportId() : "";
                // Event 22071 is reported with the bridge's dynamic report id, or an empty id when
                // the fetcher has no bridge.
                ReportCenter.getInstance().reportEvent(22071,
                        new String[]{"displayid"}, new String[]{dynamicReportId});
                createDynamicView(adItem, index, startTime, fetcher.getParentView(), fetcher.getMethodHandler(),
                        fetcher.getDynamicAdCreateListener());
                // Set after createDynamicView returns, which can be after waiting for the engine,
                // so an attempt that failed inside it still counts.
                hasCreateEngine = true;
                return;
            }
        }
        // Native info views are shown on the UI thread whenever the item is missing or not
        // dynamic.
        AdTaskMgr.runOnUIThread(() -> {
            DynamicVideoAdManager.MethodBridger bridger = fetcher.getMethodBridge();
            if (bridger != null) {
                bridger.showNativeAdInfoViewsIfCan();
            }
        });
    }

    /**
     * 动态化视图创建回调接口
     */
    public interface DynamicAdCreateListener {
        /**
         * 参数无效
         */
        int PARAMS_INVALID = 1;
        /**
         * 创建view失败，预热的Engine阶段异常
         */
        int ENGINE_PREWARM_FAILED = 2;

        /**
         * 动态化视图创建成功
         *
         * @param orderIndex 原生广告在广告列表的index
         * @param view       创建的动态化view
         */
        void onDynamicViewCreateSuccess(int orderIndex, View view);

        /**
         * 动态化视图创建失败
         */
        void onDynamicViewCreateFailed(int code);
    }

    /**
     * Exceptions from onDestroy are swallowed so release and the failure paths keep going.
     */
    final void destroyEngine(DKMosaicEngine mosaicEngine) {
        try {
            if (mosaicEngine != null) {
                mosaicEngine.onDestroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private long getEngineCreateTimeout() {
        return RemoteConfigManager.getInstance().getDynamicVideoAdEngineCreateTimeout();
    }

    /**
     * Lazily starts one "Thread-VideoAd" thread with double-checked locking; release() quits it.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    this.mHandlerThread = new HandlerThread("Thread-VideoAd");
                    this.mHandlerThread.start();
                    this.mHandler = new Handler(this.mHandlerThread.getLooper());
                }
            }
        }
        return this.mHandler;
    }

    /**
     * Engine 只要支持onKeyEvent，实现动态化视图的交互
     * 否则返回 false
     *
     * @param mosaicView 动态化视图
     */
    public static boolean handleDynamicKeyEvent(View mosaicView, int keyCode, int event) {
        // A one-element array lets the anonymous callback write the result the outer method
        // returns.
        final boolean[] ret = {false};
        MLog.i(TAG, "java call js onKeyEvent");
        DynamicViewUtils.callJsFunction(mosaicView, "onKeyEvent", new Object[]{keyCode, event}, true,
                new JSRetCallback() {
                    @Override
                    public void onResult(String name, String paramsJsonString, String extParam, Object[] jsRet) {
                        super.onResult(name, paramsJsonString, extParam, jsRet);
                    }

                    @Override
                    public void onCall(String name, String paramsJsonString, String extParam, Object result) {
                        super.onCall(name, paramsJsonString, extParam, result);
                        // Only onCall marks the key as handled; onResult alone leaves the result
                        // false.
                        ret[0] = true;
                    }

                    @Override
                    public void onCallError(String name, String paramsJsonString, String extParam, int errorCode, String errorMsg) {
                        super.onCallError(name, paramsJsonString, extParam, errorCode, errorMsg);
                        ret[0] = false;
                    }
                });
        // Read right after callJsFunction returns, so it is true only if onCall ran before then.
        return ret[0];
    }

    /**
     * True as soon as any item in the response is dynamic, even if a different index is shown
     * later.
     */
    private boolean hasDynamicAd(AdResponse adResponse) {
        if (adResponse != null) {
            AdItem[] adItems = adResponse.getAdItems();
            if (adItems != null) {
                for (AdItem adItem : adItems) {
                    if (isDynamicAd(adItem)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An item is dynamic only when its template has both a non-empty templateId and non-empty
     * templateData; a null template gives false.
     */
    public static boolean isDynamicAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        String dynamicTemplate = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateId;
        String dynamicExtra = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateData;
        return !TextUtils.isEmpty(dynamicTemplate) && !TextUtils.isEmpty(dynamicExtra);
    }

    /**
     * 是否需要展示动态化视图
     *
     * @return 对应广告数据展示动态化视图的结果
     */
    public boolean canShowDynamicView(AdResponse adResponse) {
        // 是否支持展示动态广告
        if (!DynamicAdManager.getInstance().isEnableDynamicAdView()) {
            // Checked live, in addition to the value captured at construction, so both must be
            // true to show a view.
            return false;
        }
        if (!hasDynamicAd(adResponse)) {
            // 没有动态广告
            return false;
        }
        return enableDynamicVideo;
    }

    /**
     * The start time is taken when posting, so the reported step time includes the wait in the
     * handler queue.
     */
    public void createAdInfoViewsIfCan(int index) {
        getHandler().post(() -> createDynamicViewIfCan(index, System.currentTimeMillis()));
    }

    /**
     * 预热Mosaic Engine
     */
    public void preWarmMosaicEngine() {
        // Without the dynamic switch no engine is created, and a later create request waits on the
        // blocking item until its timeout.
        if (!enableDynamicVideo) {
            AdCoreLog.w(TAG, "preWarmMosaicEngine failed");
            return;

        }
        // A second call while an engine is already stored does nothing, keeping one engine per
        // instance.
        if (mEngineBlockingItem.peek() != null) {
            AdCoreLog.d(TAG, "preWarmMosaicEngine cancel: exist a warmed engine");
            return;
        }
        AdCoreLog.i(TAG, "preWarmMosaicEngine start");
        mEngineReporter.setLastStepTime(System.currentTimeMillis());
        // The engine gets the subclass's module id and ad type, the shared image loader and the
        // common method handler before createEngine runs.
        DKMosaicEngine mosaicEngine = new DKMosaicEngine();
        Map<String, String> params = new HashMap<>();
        params.put("PKAN", getDynamicModuleId());
        params.put("PKAT", getDynamicAdType());
        mosaicEngine.setImageLoader(DynamicViewImageLoader.getInstance());
        mosaicEngine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        mosaicEngine.createEngine(AdCoreUtils.CONTEXT, params, new OnCreateMosaicEngineListener() {
            long startTime;

            @Override
            public void onWillCreateEngine() {
                AdCoreLog.i(TAG, "preWarmMosaicEngine - onWillCreateEngine");
                startTime = SystemClock.elapsedRealtime();
                mEngineReporter.reportEngineInitStart();
            }

            @Override
            public void onEngineInitialized() {
                AdCoreLog.i(TAG, "preWarmMosaicEngine - onEngineInitialized cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
                // Set before the engine is stored, in line with the comment on the field.
                mEngineCreateSuccess = true;
                synchronized (DynamicVideoAd.this) {
                    if (mRelease) {
                        // 如果已经释放了，就不能赋值给阻塞容器，以防引用一直存在，Engine无法释放
                        destroyEngine(mosaicEngine);
                    } else {
                        mEngineBlockingItem.put(mosaicEngine);
                    }
                    // The released flag is sent with the success report so an engine created after
                    // release can be told apart.
                    mEngineReporter.reportEngineInitSuccess(mRelease);
                }
            }

            @Override
            public void onEngineInitializeError(int code) {
                AdCoreLog.w(TAG, "preWarmMosaicEngine - onEngineInitializeError: " + code);
                mEngineReporter.reportEngineInitFailed(code);
                // The failed engine is still stored below so a waiting createDynamicView wakes up
                // and takes the failure branch.
                mEngineCreateSuccess = false;
                synchronized (DynamicVideoAd.this) {
                    if (mRelease) {
                        // 如果已经释放了，就不能赋值给阻塞容器，以防引用一直存在，Engine无法释放
                        destroyEngine(mosaicEngine);
                    } else {
                        mEngineBlockingItem.put(mosaicEngine);
                    }
                }
            }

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
        });
    }

    /**
     * Holds the same lock as createDynamicView and the engine callbacks, so mRelease and
     * mMosaicEngine change together.
     */
    public synchronized void release() {
        mRelease = true;
        if (mMosaicEngine != null && mMosaicEngine.getJsEngine() != null) {
            // Lets the script run its own cleanup before the engine is destroyed, on the calling
            // thread.
            mMosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null, null);
        }
        if (mMosaicEngine == null) {
            // A warmed engine that no create request has taken yet is destroyed as well.
            mMosaicEngine = mEngineBlockingItem.peek();
        }
        // A null engine, when nothing was warmed or taken, is ignored by destroyEngine.
        destroyEngine(this.mMosaicEngine);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Subclasses may override this; it is used for the reporter in the constructor and for engine
     * prewarm params.
     */
    protected String getDynamicAdType() {
        return "9";
    }

    protected String getDynamicModuleId() {
        return "ott-videoad-mosaic";
    }

    /**
     * Mosaic引擎创建动态化视图
     *
     * @param adItem       广告数据
     * @param viewGroup    广告挂载容器
     */
    private void createDynamicViewFromMosaicEngine(final DKMosaicEngine mosaicEngine, AdItem adItem,
                                           ViewGroup viewGroup, DKMethodHandler methodHandler,
                                           DKEngine.OnViewCreateListener listener) {

        // Any missing input is reported as 8000 through the listener, which in the adapter above
        // also destroys the engine.
        if (adItem == null || adItem.getDynamicTemplate() == null || viewGroup == null || mosaicEngine == null) {
            listener.onViewInitializeError(CREATE_VIEW_ERROR_INVALID_ORDER_INFO);
            return;
        }
        String dynamicTemplate = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateId;
        // The view receives the item's extra JSON as text, not the template's templateData checked
        // by isDynamicAd.
        String dynamicExtra = adItem.getExtraJson() == null ? "" : adItem.getExtraJson().toString();
        // The caller's method handler is registered on the engine before createView, next to the
        // common handler added at prewarm.
        mosaicEngine.registerMethodHandler(methodHandler);
        DKEngine.CreateViewInfo mosaicInfo = new DKEngine.CreateViewInfo();
        mosaicInfo.context = AdCoreUtils.CONTEXT;
        mosaicInfo.container = viewGroup;
        Map<String, String> params = new HashMap<>();
        params.put("PKAN", "ott-videoad-mosaic");
        params.put("PKAT", "9");
        params.put("PKTID", dynamicTemplate);
        params.put("PKAI", dynamicExtra);
        // Container size is read now; a container that has not been laid out yet gives 0 for both.
        params.put("PK_ROOT_WIDTH", String.valueOf(viewGroup.getWidth()));
        params.put("PK_ROOT_HEIGHT", String.valueOf(viewGroup.getHeight()));
        mosaicInfo.params = params;
        mosaicInfo.onViewCreateListener = listener;
        mosaicEngine.createView(mosaicInfo);
        AdCoreLog.i(TAG, "[MOSAIC] mosaicEngine.createView");
    }
}
