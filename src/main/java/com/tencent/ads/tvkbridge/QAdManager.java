/*
 * Coordinates video ads around one player: it keeps the current video, user and common info plus
 * the display view, and routes player events to the frame ad manager and at most one active video
 * ad implementation at a time. onPlayerEvent feeds onEvent, whose codes choose a mid, post or pre
 * ad handler; each handler builds and loads a new impl only while mQAdBaseVideoImpl is null.
 * onVideoAdFinish clears that field so the next ad can start. The handlers and most setters lock
 * on this instance, while the getters read the volatile field once and work on that copy.
 */
package com.tencent.ads.tvkbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdStatus;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.QAdFrameAdManager;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdMidVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPostVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPreVideoImpl;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.tads.main.ADRemoteConfig;
import com.tencent.tads.main.AdManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Set as the finish listener of every impl it creates, so it learns when the current ad ends and
 * can accept a new one.
 */
public class QAdManager implements QAdBaseVideoImpl.IVideoAdFinishListener {
    private static final String TAG = "QAdManager";


    /**
     * The fields below are volatile so the unsynchronized getters see the latest values written by
     * the locked handlers and by the UI-thread task.
     */
    private volatile QAdVideoInfo mQAdVideoInfo;
    private volatile QAdUserInfo mQAdUserInfo;
    private volatile QAdCommonInfo mQAdCommonInfo;
    private volatile Context mContext;
    private volatile ViewGroup mDisplayView;
    /**
     * Set only inside the preload handler and never reset in this class, so that handler matches
     * at most once per manager.
     */
    private volatile boolean mHasPreloadDataOfPreVideoAd = false;
    /**
     * Set when a post ad impl is created or the video completes; it blocks any later post ad for
     * this manager.
     */
    private volatile boolean mHasHandledPostVideoAd = false;
    /**
     * Kept here so a newly built impl starts with the last mute state set through setOutputMute.
     */
    private volatile boolean mIsOutputMute = false;
    /**
     * The single active ad impl, or null when no ad is in progress; every handler checks it before
     * creating another.
     */
    private volatile QAdBaseVideoImpl mQAdBaseVideoImpl;
    private volatile IQAdMgrListener mQAdMgrListener;
    private volatile QAdFrameAdManager mQAdFrameAgManager;
    private volatile String mDefinition;
    /**
     * Set by release() and read by the UI-thread task, so a context found after release is not
     * applied.
     */
    private volatile boolean mReleased;
    /**
     * Window in milliseconds before the computed end in which the preload check matches; 2 * 60 *
     * 1000 gives 120000 ms.
     */
    private long mPreloadAdTimeout;
    private CountDownLatch mAsyncStopCountDown;
    /**
     * Window in milliseconds before the computed end in which a post ad is requested; set to 4000
     * in the constructor.
     */
    private long mGetPostRollAdTime;

    public QAdManager(Context context, ViewGroup displayView) {
        // Keeps the application context at first, so no Activity is held until the UI-thread
        // lookup swaps one in.
        mContext = (context != null) ? context.getApplicationContext() : null;
        mDisplayView = displayView;
        mPreloadAdTimeout = 2 * 60 * 1000;
        // The frame ad manager is created here and never replaced, so the methods below call it
        // without a null check.
        mQAdFrameAgManager = new QAdFrameAdManager(mContext);
        mQAdFrameAgManager.updateFrameAdViewGroup(displayView);
        AdCoreLog.i(TAG, "create QAdManager, mPreloadAdTimeout = " + mPreloadAdTimeout
                + ", mContext = " + mContext + ", mDisplayView = " + mDisplayView);

        mGetPostRollAdTime = 4000L;
        // Runs last so the frame manager exists before the posted task may call updateContext on
        // it.
        generateActivityContextOnUiThread(context, displayView);
    }

    /**
     * 获取activity上下文
     * @param context
     * @param displayView
     */
    private void generateActivityContextOnUiThread(final Context context, final ViewGroup displayView) {
        // Without a view there is nothing to find an Activity from, so the application context
        // stays in use.
        if (displayView == null) {
            AdCoreLog.i(TAG, "displayView is null!");
            return;
        }
        // Posted with no delay to the UI thread, where the view hierarchy is walked.
        AdTaskMgr.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                Activity ctx = QAdUtils.getActivity(displayView);
                // Locks the manager so the check on mReleased and the context swap cannot
                // interleave with release() or a handler reading mContext.
                synchronized (QAdManager.this) {
                    if (ctx != null && !mReleased) {
                        AdCoreLog.i(TAG, "generateActivityContextOnUiThread: " + ctx);
                        mContext = ctx;
                        // An impl built before this task ran was given the application context, so
                        // it is updated to the Activity here.
                        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
                        if (impl != null) {
                            AdCoreLog.i(TAG, "generateActivityContextOnUiThread, " + impl.getClass().getSimpleName());
                            impl.updateContext(mContext);
                        }

                        mQAdFrameAgManager.updateContext(ctx);
                    }
                }
            }
        }, 0);
    }

    /**
     * 是否有效
     * @param userInfo
     * @param videoInfo
     * @param context
     * @return
     */
    private boolean isParamsValid(QAdUserInfo userInfo, QAdVideoInfo videoInfo, Context context) {
        // All three are required; release() sets mContext to null, so every handler stops here
        // after release.
        return userInfo != null && videoInfo != null && context != null;
    }

    /**
     * Starts a mid ad only when params is a QAdBreakTimeInfo; other values are logged and ignored.
     */
    private synchronized void handleMidVideoAd(Object params) {
        AdCoreLog.i(TAG, "handleMidVideoAd");
        final QAdUserInfo userInfo = mQAdUserInfo;
        final QAdVideoInfo videoInfo = mQAdVideoInfo;
        final Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdCoreLog.i(TAG, "handleMidVideoAd, params is not valid");
            return;
        }

        if (!(params instanceof QAdBreakTimeInfo)) {
            AdCoreLog.i(TAG, "handleMidVideoAd, params is not AdAnchorItem");
            return;
        }

        // No ad running, so a fresh mid impl is configured from the cached state and loaded with
        // the break info.
        if (mQAdBaseVideoImpl == null) {
            AdCoreLog.i(TAG, "handleMidVideoAd, create new mid impl");
            // Clears the async stop latch so the new impl does not see a latch left by the
            // previous ad.
            resetParams();
            final QAdMidVideoImpl impl = new QAdMidVideoImpl(context, mDisplayView);
            impl.updateVideoInfo(videoInfo);
            impl.updateUserInfo(userInfo);
            impl.updateDefinition(mDefinition);
            impl.updateQAdCommonInfo(mQAdCommonInfo);
            impl.setOutputMute(mIsOutputMute);
            impl.setQAdMgrListener(mQAdMgrListener);
            impl.setVideoAdFinishListener(this);
            impl.setQAdManager(this);
            impl.loadAd((QAdBreakTimeInfo) params);
            // Assigned after loadAd, so another locked handler cannot build a second impl in the
            // meantime.
            mQAdBaseVideoImpl = impl;
        } else if (mQAdBaseVideoImpl instanceof QAdMidVideoImpl) {
            QAdBreakTimeInfo breakTimeInfo = (QAdBreakTimeInfo) params;
            // With trigger type 2 and the remote config flag on, the old mid impl is released and
            // a new one loads this break; otherwise the call does nothing.
            if (breakTimeInfo.getTriggerAdType() == 2 && ADRemoteConfig.pointRealMidUseFix()) {
                mQAdBaseVideoImpl.release();
                mQAdBaseVideoImpl = null;
                AdCoreLog.i(TAG, "release old, create new mid impl");
                resetParams();
                final QAdMidVideoImpl impl = new QAdMidVideoImpl(context, mDisplayView);
                impl.updateVideoInfo(videoInfo);
                impl.updateUserInfo(userInfo);
                impl.updateDefinition(mDefinition);
                impl.updateQAdCommonInfo(mQAdCommonInfo);
                impl.setOutputMute(mIsOutputMute);
                impl.setQAdMgrListener(mQAdMgrListener);
                impl.setVideoAdFinishListener(this);
                impl.setQAdManager(this);
                impl.loadAd(breakTimeInfo);
                mQAdBaseVideoImpl = impl;
            }
        }
    }

    /**
     * 播放后广告数据
     * @param remainTime
     */
    private synchronized void handlePostVideoAd(long remainTime) {
        final QAdUserInfo userInfo = mQAdUserInfo;
        final QAdVideoInfo videoInfo = mQAdVideoInfo;
        final Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdCoreLog.i(TAG, "handlePostVideoAd, params is not valid");
            return;
        }

        // The window value is duration minus the passed value minus the skip-end time. Example:
        // duration 600000, passed 597000, skip end 0 gives 3000, which lies in (0, 4000], so a
        // post ad is created if the other checks pass.
        long finalRemainTime = videoInfo.getVideoDuration() - remainTime - videoInfo.getSkipEndMilsec();
        // Besides the window, play types 1, 4 and 5 and the "gaotie_LAN" play mode never get a
        // post ad, and no other ad may be active.
        if (mHasHandledPostVideoAd == false
                && finalRemainTime > 0
                && finalRemainTime <= mGetPostRollAdTime
                && 1 != videoInfo.getPlayType()
                && 4 != videoInfo.getPlayType()
                && 5 != videoInfo.getPlayType()
                && !"gaotie_LAN".equals(videoInfo.getPlayMode())
                && mQAdBaseVideoImpl == null) {
            AdCoreLog.i(TAG, "handlePostVideoAd, create new post ad");
            resetParams();
            // Set before loading so later progress events in the same window cannot trigger a
            // second post ad.
            mHasHandledPostVideoAd = true;
            final QAdPostVideoImpl impl = new QAdPostVideoImpl(context, mDisplayView);
            impl.updateVideoInfo(videoInfo);
            impl.updateUserInfo(userInfo);
            impl.updateDefinition(mDefinition);
            impl.updateQAdCommonInfo(mQAdCommonInfo);
            impl.setOutputMute(mIsOutputMute);
            impl.setQAdMgrListener(mQAdMgrListener);
            impl.setVideoAdFinishListener(this);
            impl.setQAdManager(this);
            // 直接同步加载
            impl.loadAd();
            mQAdBaseVideoImpl = impl;
        }
    }

    /**
     * 预加载广告数据
     * @param remainTime
     */
    private synchronized void handlePreLoadOfPreVideoAd(long remainTime) {
        final QAdUserInfo userInfo = mQAdUserInfo;
        final QAdVideoInfo videoInfo = mQAdVideoInfo;
        if (!isParamsValid(userInfo, videoInfo, mContext)) {
            AdCoreLog.i(TAG, "handlePreLoadOfPreVideoAd, params is not valid");
            return;
        }

        // Uses the same formula as the post ad check but with the 120000 ms window, and also needs
        // a non-empty next vid.
        long finalRemainTime = videoInfo.getVideoDuration() - remainTime - videoInfo.getSkipEndMilsec();
        if (mHasPreloadDataOfPreVideoAd == false
                && finalRemainTime > 0
                && finalRemainTime <= mPreloadAdTimeout 
                && !TextUtils.isEmpty(videoInfo.getNextVid()) ) {
            AdCoreLog.i(TAG, "handlePreLoadOfPreVideoAd, mPreloadAdTimeout = " + mPreloadAdTimeout);
            mHasPreloadDataOfPreVideoAd = true;
        }
    }

    /**
     * 前贴广告
     */
    private synchronized void handlePreVideoAd() {
        final QAdUserInfo userInfo = mQAdUserInfo;
        final QAdVideoInfo videoInfo = mQAdVideoInfo;
        final Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdCoreLog.i(TAG, "handlePreVideoAd, params is not valid");
            return;
        }
        // A pre ad starts only if no ad is active; repeated events are ignored while one runs.
        if (mQAdBaseVideoImpl == null) {
            AdCoreLog.i(TAG, "handlePreVideoAd");
            resetParams();
            // A surface is needed unless the surface-preload config is off and the ad request map
            // has adRequestMode "1".
            boolean isSurfaceNeeded = true; 
            if (!TVKMediaPlayerConfig.PlayerConfig.ad_vip_preload_surface_enable.getValue()) {
                isSurfaceNeeded = true;
                if (videoInfo != null && videoInfo.getAdRequestParamMap() != null
                        && "1".equals(videoInfo.getAdRequestParamMap().get("adRequestMode"))) {
                    isSurfaceNeeded = false;
                }
            }
            final QAdPreVideoImpl impl = new QAdPreVideoImpl(context, mDisplayView, isSurfaceNeeded);
            impl.updateVideoInfo(videoInfo);
            impl.updateUserInfo(userInfo);
            impl.updateDefinition(mDefinition);
            impl.updateQAdCommonInfo(mQAdCommonInfo);
            impl.setOutputMute(mIsOutputMute);
            impl.setQAdMgrListener(mQAdMgrListener);
            impl.setVideoAdFinishListener(this);
            impl.setQAdManager(this);
            // In async mode the status is set before loadAd is handed to the executor; the impl is
            // still assigned below right away, so later events reach it while it loads.
            if (TVKMediaPlayerConfig.PlayerConfig.is_pre_ad_load_async.getValue()) {
                impl.setQAdVideoStatusToRequestingIfCan();
                HandlerThreadFactory.getInstance().getExecutor().execute(impl::loadAd);
            } else {
                impl.loadAd();
            }
            mQAdBaseVideoImpl = impl;
        }
    }

    /**
     * 视频播放完成
     */
    private synchronized void handleVideoComplete() {
        // Marking the post ad as handled keeps a late progress event from starting one after
        // completion.
        mHasHandledPostVideoAd = true;
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.handleVideoComplete();
        }
    }
    /**
     * 释放广告
     */
    private synchronized void release() {
        AdCoreLog.i(TAG, "release");
        mContext = null;
        mReleased = true;
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.setQAdMgrListener(null);
            impl.setVideoAdFinishListener(null);
        }
        mQAdFrameAgManager.setQAdMgrListener(null);
        
    }

    /**
     * 重置参数
     */
    private void resetParams() {
        // Clears the latch set through setAsyncStopCountDown; called before each new impl is
        // built.
        setAsyncStopCountDown(null);
    }

    /**
     * 关闭广告
     * @param closeType
     */
    public synchronized void closeAd(int closeType) {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.closeAd(closeType);
        }
    }

    /**
     * 返回广告播放已过时间
     * @return passed time
     */
    public long getAdCurrentPosition() {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        // Returns -1 when no ad is active.
        return impl != null ? impl.getAdCurrentPosition() : -1;
    }

    /**
     * 返回广告状态信息
     * @return status info
     */
    public QAdStatus getAdStatus() {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        // With no ad active, returns a new default QAdStatus instead of null.
        return impl != null ? impl.getAdStatus() : new QAdStatus();
    }

    public CountDownLatch getAsyncStopCountDown() {
        return mAsyncStopCountDown;
    }

    public QAdBaseVideoImpl getQAdBaseVideoImpl() {
        return mQAdBaseVideoImpl;
    }

    public QAdVideoInfo getQAdVideoInfo() {
        return mQAdVideoInfo;
    }

    /**
     * 返回播放器控制类模式
     * @return int
     */
    public int getPlayerCountMode() {
        // Always returns the constant 1.
        return 1;
    }

    /**
     * 返回广告剩余时间
     * @return remain time
     */
    public long getRemainTime() {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        // Returns -1 when no ad is active.
        return impl != null ? impl.getRemainTime() : -1;
    }

    /**
     * 是否继续播放
     * @return true, false
     */
    public boolean isContinuePlaying() {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        return impl != null ? impl.isContinuePlaying() : false;
    }

    /**
     * 处理广告播放过程中的命令
     * @param commandEvent
     */
    public synchronized boolean onCommandEvent (int commandEvent) {
        // The frame ad manager gets the command first; the video ad impl sees it only if the frame
        // manager did not consume it.
        boolean result = mQAdFrameAgManager.onCommandEvent(commandEvent);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (result == false && impl != null) {
            result = impl.onCommandEvent(commandEvent);
        }
        return result;
    }

    /**
     * Every event first goes to the frame ad manager, then its code picks a handler; codes not
     * listed are ignored here.
     */
    protected void onEvent(int what, int arg1, int arg2, String extInfo, Object params) {
        mQAdFrameAgManager.onEvent(what, arg1, arg2, extInfo, params);
        switch (what) {
            case 20: {
                handleMidVideoAd(params);
                break;
            }
            case 12: {
                // The cast unboxes params, so this code must carry a Long; null or another type
                // throws.
                handlePostVideoAd((long) params);
                break;
            }
            case 13: {
                handlePreVideoAd();
                break;
            }
            case 5: {
                handleVideoComplete();
                break;
            }
            case 4:
            case 6: {
                release();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 处理播放中的按键事件
     * @param keyEvent
     */
    public synchronized boolean onKeyEvent(KeyEvent keyEvent) {
        // Consumption order is frame ad manager, then the active impl, then the AdManager
        // singleton as a last fallback.
        boolean result = mQAdFrameAgManager.onKeyEvent(keyEvent);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (result == false && impl != null) {
            result = impl.onKeyEvent(keyEvent);
        }
        if (result == false) {
            result = AdManager.getInstance().onKeyEvent(keyEvent);
        }
        return result;
    }

    /**
     * 播放器的事件回调
     * @param playerEvent
     */
    public void onPlayerEvent(int playerEvent, int arg1, int arg2, String extInfo,  Object params) {
        // onEvent runs first, so an impl it creates for this event also gets onPlayerEvent below.
        onEvent(playerEvent, arg1, arg2, extInfo,  params);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.onPlayerEvent(playerEvent);
        }
    }

    public void setConfigInfo(QAdCommonInfo qAdCommonInfo) {

    }

    /**
     * 处理触摸事件
     * @param view
     * @param event
     */
    public synchronized boolean onTouchEvent(View view, MotionEvent event) {
        // Same order as commands: the frame ad manager first, then the active impl.
        boolean result = mQAdFrameAgManager.onTouchEvent(view, event);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (result == false && impl != null){
            result = impl.onTouchEvent(view, event);
        }
        return result;
    }

    @Override
    public synchronized void onVideoAdFinish(int adType) {
        AdCoreLog.i(TAG, "onVideoAdFinish, adType = " + adType);
        if (adType == 3) {
            release();
        }
        // Cleared after release() so release() can still detach listeners from the impl that
        // finished.
        mQAdBaseVideoImpl = null;
    }

    /**
     * 暂停广告播放
     */
    public synchronized boolean pauseAd() {
        // Pauses the active impl if there is one, but always returns false.
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.pauseAd();
        }
        return false;
    }
    /**
     * 设置异步停止倒计时
     * @param asyncStopCountDown
     */
    public void setAsyncStopCountDown(CountDownLatch asyncStopCountDown) {
        mAsyncStopCountDown = asyncStopCountDown;
    }

    public void setAudioGainRatio(float gainRatio) {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.setAudioGainRatio(gainRatio);
        }
    }

    /**
     * 设置是否允许点击
     * @param enableClick
     */
    public void setEnableClick(boolean enableClick) {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.setEnableClick(enableClick);
        }
    }

    /**
     * 设置静音
     * @param isOutputMute
     */
    public synchronized boolean setOutputMute(boolean isOutputMute) {
        // Stored even with no active ad so the next impl is created with this mute state.
        mIsOutputMute = isOutputMute;
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            return impl.setOutputMute(isOutputMute);
        }
        return false;
    }

    /**
     * 注册广告监听
     * @param listener
     */
    public synchronized void setQAdMgrListener(IQAdMgrListener listener) {
        // Stored for impls created later; an already active impl keeps the listener it was given.
        mQAdMgrListener = listener;
        mQAdFrameAgManager.setQAdMgrListener(mQAdMgrListener);
    }

    public void setRealTimeStrategy(Map<String, Object> realTimeParam){
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.setRealTimeStrategy(realTimeParam);
        }
    }

    /**
     * 跳过广告
     * @param skipType
     */
    public synchronized boolean skipAd(int skipType) {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            return impl.skipAd(skipType);
        }
        return false;
    }

    public synchronized boolean startAd() {
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        // Returns false when no ad is active.
        return impl != null ? impl.startAd() : false;
    }

    /**
     * 更新清晰度
     * @param definition
     */
    public synchronized void updateDefinition(String definition) {
        AdCoreLog.i(TAG, "updateDefinition, lastDef = " + mDefinition + ", curDef = " + definition);
        // Cached for future impls and pushed to the frame manager and any active impl.
        mDefinition = definition;
        mQAdFrameAgManager.updateDefinition(definition);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.updateDefinition(definition);
        }
    }

    /**
     * 更新帧广告的容器视图
     * @param frameAdViewGroup
     */
    public synchronized void updateFrameAdViewGroup(ViewGroup frameAdViewGroup) {
        AdCoreLog.i(TAG, "updateFrameAdViewGroup, viewGroup = " + frameAdViewGroup);
        mQAdFrameAgManager.updateFrameAdViewGroup(frameAdViewGroup);
    }

    /**
     * 更新帧广告下次请求间隔
     * @param nextRequestInterval
     */
    public void updateNextRequestInterval(int nextRequestInterval) {
        // Only null check on mQAdFrameAgManager in the class; the constructor always sets it.
        if (mQAdFrameAgManager != null) {
            mQAdFrameAgManager.updateNextRequestInterval(nextRequestInterval);
        }
    }

    /**
     * 更新播放展示页面
     * @param displayView
     */
    public synchronized void updatePlayerView(ViewGroup displayView) {
        // Updates the cached view used for new impls, the frame ad container and the active impl.
        mDisplayView = displayView;
        updateFrameAdViewGroup(mDisplayView);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.updatePlayerView(displayView);
        }
    }

    /**
     * 更新广告公共数据
     * @param qAdCommonInfo
     */
    public synchronized void updateQAdCommonInfo(QAdCommonInfo qAdCommonInfo) {
        AdCoreLog.i(TAG, "updateQAdCommonInfo: " + qAdCommonInfo);
        // Cached so new impls get it, then passed to the frame manager and the active impl.
        mQAdCommonInfo = qAdCommonInfo;
        mQAdFrameAgManager.updateQAdCommonInfo(qAdCommonInfo);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.updateQAdCommonInfo(qAdCommonInfo);
        }
    }

    /**
     * 更新用户信息
     * @param qAdUserInfo
     */
    public synchronized void updateUserInfo(QAdUserInfo qAdUserInfo) {
        AdCoreLog.i(TAG, "updateUserInfo");
        // Cached here; handlers need it to be non-null before they create any ad.
        mQAdUserInfo = qAdUserInfo;
        mQAdFrameAgManager.updateUserInfo(qAdUserInfo);
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.updateUserInfo(qAdUserInfo);
        }
    }

    /**
     * 更新视频信息
     * @param qAdVideoInfo
     */
    public void updateVideoInfo(QAdVideoInfo qAdVideoInfo) {
        // Only the cache and frame manager update run under the lock; the active impl is read and
        // updated after it.
        synchronized (this) {
            mQAdVideoInfo = qAdVideoInfo;
            AdCoreLog.i(TAG, "updateVideoInfo, " + (qAdVideoInfo != null ? qAdVideoInfo.toString() : ""));
            mQAdFrameAgManager.updateVideoInfo(qAdVideoInfo);
        }
        final QAdBaseVideoImpl impl = mQAdBaseVideoImpl;
        if (impl != null) {
            impl.updateVideoInfo(qAdVideoInfo);
        }
    }
}
