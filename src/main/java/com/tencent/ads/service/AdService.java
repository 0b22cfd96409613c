/*
 * Decides whether an ad request may go ahead and then runs it. preLoadAd applies
 * checkPlayModeForAd and preCheckAppConfig, and doRequest applies preCheckAd; when any of them
 * returns a non-null ErrorCode the request ends there, with onAdFailed or a stored preload record.
 * An accepted loader goes to a one-shot single-thread executor. requestAd waits on
 * RequestAdCallable with a bounded timeout and turns the outcome into onAdResponse or onAdFailed.
 * The singleton's prevAdLoad and executor fields track the one request in flight, and loadAdItem
 * holds the single preload result.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.ads.data.AdRequestRecord;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.service.AdTypeConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 核心广告服务
 */
public class AdService {

    private static final String TAG = "AdService";

    /**
     * Loader of the request in flight. cancel() cancels it, and requestAd clears it only if it
     * still points to the loader that just finished, so a newer request started in the meantime
     * stays tracked.
     */
    private AdLoader prevAdLoad;
    /**
     * Executor created by the latest doRequest. It is kept so that cancel() can call shutdownNow
     * on it.
     */
    private ExecutorService executor;
    /**
     * The single preload result. Each setPreLoadAd overwrites it, so only the latest preload is
     * kept.
     */
    private AdRequestRecord loadAdItem = null;
    /**
     * Built eagerly; the private constructor keeps this the only instance.
     */
    private static final AdService mAdService = new AdService();

    private AdService() {
        // do nothing
    }

    public synchronized static AdService getInstance() {
        return mAdService;
    }

    /**
     * Maps the request's play mode to a refusal. It returns null (allow) for a null request, for
     * mode 1, for unlisted modes and for the conditional modes whose switch allows ads. Otherwise
     * it returns an ErrorCode that also carries a splash-side code. For example, mode 6 with
     * isWhyMeVideoAdEnabled() false yields 122 / 22008, while mode 6 with it true falls through to
     * null.
     */
    public ErrorCode checkPlayModeForAd(AdRequest adRequest) {
        if (adRequest == null) {
            return null;
        }

        ErrorCode errorCode = null;

        int playMode = adRequest.getPlayMode();
        AdCoreLog.d(TAG, "playMode: " + playMode);

        if (playMode == 1) {
            return null;
        } else if (playMode == 2) {
            // Ads for cached playback must be enabled in the app config and the device must be on
            // Wi-Fi; failing either gives 115.
            if (!com.tencent.tads.main.AppAdConfig.getInstance().isEnableAdForCacheVideo() || !DeviceUtils.isWifi()) {
                errorCode = new ErrorCode(115, "no ad due to cache video.");
                errorCode.setSplashErrorCode(22004, "disable preroll ad because of play cache");
                return errorCode;
            }
        } else if (playMode == 3) {
            errorCode = new ErrorCode(116, "no ad due to operating closed.");
            errorCode.setSplashErrorCode(22005, "disable preroll ad because of play close ad");
            return errorCode;
        } else if (playMode == 4) {
            // Passes the vid with null to AdPlayController before refusing. Any throwable from
            // that call is swallowed, so mode 4 always returns 119.
            try {
                AdPlayController.getInstance().updateVideoInfo(adRequest.getVid(), null);
            } catch (Throwable e) {

            }

            errorCode = new ErrorCode(119, "no ad due to hot video.");
            errorCode.setSplashErrorCode(22006, "disable preroll ad because of short video");
            return errorCode;
        } else if (playMode == 5) {
            // Modes 4 and 5 share main code 119 and its message and differ only in the splash
            // code.
            errorCode = new ErrorCode(119, "no ad due to hot video.");
            errorCode.setSplashErrorCode(22007, "disable preroll ad because of long video");
            return errorCode;
        } else if (playMode == 6) {
            if (!AdConfig.getInstance().isWhyMeVideoAdEnabled()) {
                errorCode = new ErrorCode(122, "no ad due to WHYME VIDEO.");
                errorCode.setSplashErrorCode(22008, "disable preroll ad because of why me");
                return errorCode;
            }
        } else if (playMode == 8) {
            if (!AdTypeConfig.getInstance().isLoopPreAllowed()) {
                errorCode = new ErrorCode(123, "no ad for loop pre.");
                errorCode.setSplashErrorCode(22009, "disable preroll ad because of loop pre");
                return errorCode;
            }
        } else if (playMode == 9) {
            if (!AdTypeConfig.getInstance().isLoopAllowed()) {
                errorCode = new ErrorCode(124, "no ad for loop.");
                errorCode.setSplashErrorCode(22010, "disable preroll ad because of loop");
                return errorCode;
            }
        } else if (playMode == 11) {
            errorCode = new ErrorCode(102, "ad type not support mainly for TV.");
            errorCode.setSplashErrorCode(22011, "disable preroll ad because of closed");
            return errorCode;
        }

        return null;
    }

    /**
     * 取消上一次请求并发起新的广告请求。<br/>
     * 预检未通过时，如果设置过回调，会执行回调的onError方法。
     */
    public void doRequest(AdLoader adLoad) {

        // Cancels first so that a still-running earlier request is stopped before this one is
        // tracked.
        this.cancel();
        // Recorded before the checks so that cancel() can reach it; it is cleared again below if a
        // check refuses.
        this.prevAdLoad = adLoad;

        ErrorCode errorCode = preCheckAd(adLoad);

        if (errorCode != null) {
            AdRequestListener listener = adLoad.getAdCallback();
            prevAdLoad = null;
            if (listener != null) {
                listener.onAdFailed(errorCode);
            }
        } else {
            // 使用单线程
            executor = Executors.newSingleThreadExecutor();
            // 单线程执行广告请求
            try {
                executor.execute(new RequestAdRunnable(this, adLoad));
            } catch (RejectedExecutionException e) {
                AdCoreLog.e(e.getLocalizedMessage());
            } catch (Throwable t) {
                AdCoreLog.e(t.getLocalizedMessage());
            }

            // A fresh executor is made for each accepted request, since cancel() shut the previous
            // one down. shutdown() lets the submitted task finish but accepts no more work, so the
            // thread ends once that task is done.
            executor.shutdown();
        }
    }

    public void cancelRequest() {
        cancel();
    }

    /**
     * 取消上一次请求
     */
    private void cancel() {
        if (prevAdLoad != null) {
            prevAdLoad.cancel();
            prevAdLoad = null;
        }

        if (executor != null) {
            // shutdownNow interrupts the task running on that executor's thread and discards any
            // queued ones.
            executor.shutdownNow();// shutdownNow()停止所有正在执行的任务并立即关闭
        }
    }

    /**
     * Runs the checks in a fixed order and returns the first refusal. The bypass flag skips all of
     * them; otherwise the order is the Wi-Fi permission (112), the service switch (111), frequency
     * for ad types 1 and 3 (206), loop-pre frequency for play mode 8 (209), the strategy switch
     * with its flag false only for play mode 10 (128), and for ad type 1 the continued-play check.
     * Null means the request may proceed.
     */
    private ErrorCode preCheckAd(AdLoader adLoad) {

        // 忽略所有广告控制字段
        if (AdTypeConfig.getInstance().isAdBypassed()) {
            return null;
        }

        ErrorCode errorCode = null;

        if (!DeviceUtils.isWifi() && !AdConfig.getInstance().isWifiAllowed()) {
            errorCode = new ErrorCode(112, "net status is not wifi.");
            return errorCode;
        }

        if (!AdConfig.getInstance().isAdServiceEnabled()) {
            errorCode = new ErrorCode(111, "ad service has been set to false.");
            return errorCode;
        }

        int adType = adLoad.getAdRequest().getAdType();

        if (adType == 1 || adType == 3) {  // 频控的逻辑 //
            // Seconds since the last ad play. For example, a last play 30 s ago with an interval
            // of 60 gives 30, which lies inside (0, 60), so error 206. A zero or negative gap
            // (same second, or the clock moved back) is not throttled.
            long freqTime = (System.currentTimeMillis() - AdConfig.getInstance().getLastAdPlayTime()) / 1000;
            if (freqTime > 0 && freqTime < AdConfig.getInstance().getAdFrequencyInterval()) {
                errorCode = new ErrorCode(206, "Frequency control.");
                return errorCode;
            }
        }

        // 循环前广告频控
        if (adLoad.getAdRequest().getPlayMode() == 8) {
            // Same rule as above, but timed from the last loop-pre ad and compared against the
            // loop-pre interval.
            long preLoopFreqTime = (System.currentTimeMillis() - AdConfig.getInstance().getLastLoopPreAdTime()) / 1000;
            if (preLoopFreqTime > 0
                    && preLoopFreqTime < AdConfig.getInstance().getLoopPreAdInterval()) {
                errorCode = new ErrorCode(209, "Loop pre ad frequency control.");
                return errorCode;
            }
        }

        // 检查广告开关 //
        if (!AdStrategyManager.getInstance().checkSwitch(adType, (adLoad.getAdRequest().getPlayMode() != 10))) {
            errorCode = new ErrorCode(128, "no ad due to silver config");
            return errorCode;
        }

        //    检查免广告信息     //
        if (adType == 1) {
            return checkFreeVideo(adLoad);
        }

        return null;
    }

    /**
     * Refuses an ad with error 120 when this vid played recently enough. The cached AdPlayInfo's
     * expiry date must be later than now minus the continue-play window, and live requests
     * (getLive() == 1) use the live window. A hit also needs an AdListener, and its cached ticker
     * infos are filtered and passed to onGetTickerInfoList before the decision. No cached info
     * means no refusal.
     */
    private ErrorCode checkFreeVideo(AdLoader adLoad) {
        boolean isDynamic = false;

        if (adLoad.getAdRequest() != null
                && adLoad.getAdRequest().getLive() == 1) {
            isDynamic = true;
        }

        AdPlayController.AdPlayInfo info = AdPlayController.getInstance().getPlayInfo(adLoad.getVid());
        if (info == null) {
            return null;
        }

        int expDuration = isDynamic ? AdConfig.getInstance().getLiveContinuePlayDuration()
                : AdConfig.getInstance().getContinuePlayDuration();
        // Example: with a window of 600 s, an expiry date 5 minutes ago is after the cutoff of 10
        // minutes ago, so it is a hit. An expiry 15 minutes ago is not.
        if (info.getExpDate().compareTo(new Date(System.currentTimeMillis() - expDuration * 1000)) > 0
                && adLoad.getAdRequest().getAdListener() != null) {

            List<AdTickerInfo> list = info.getTickerInfos();
            if (list != null) {
                ArrayList<AdTickerInfo> infos = AdResponse.filterTickerInfos(list, false);
                adLoad.getAdRequest().getAdListener().onGetTickerInfoList(infos);
                AdCoreLog.d("get ticker info from cache: " + infos.toString());
            }

            // 开发模式下不命中免广告
            if (AdCoreLog.isDevMode()) {
                // In dev mode a hit is logged as a miss and the ad is still allowed; tickers were
                // already delivered either way.
                AdCoreLog.d(TAG, "free video not hit: last[" + info.getExpDate() + "]" + "current["
                        + System.currentTimeMillis() + "]");
            } else {
                AdCoreLog.d(TAG, "free video hit: last[" + info.getExpDate() + "]" + "current["
                        + System.currentTimeMillis() + "]");
                return new ErrorCode(120,
                        "no ad for continued play.");
            }
        } else {

            AdCoreLog.d(TAG, "free video not hit: last[" + info.getExpDate() + "]" + "current["
                    + System.currentTimeMillis() + "]");
        }

        return null;
    }

    /**
     * Timeout in seconds for requestAd. The app-set value wins unless it equals NOT_SET (-99), in
     * which case the remote value from AdTypeConfig is used. Either way the result is raised to at
     * least 2: an app value of 1 gives 2, and NOT_SET with a remote value of 5 gives 5.
     */
    private int getRequestTimeout() {
        // -99表示不设置AppAdConfig，就用云控的。
        int timeout = com.tencent.tads.main.AppAdConfig.getInstance().getAdRequestTimeout() == AppAdConfig.NOT_SET ?
                (AdTypeConfig.getInstance().getRequestTimeoutSeconds()) :
                com.tencent.tads.main.AppAdConfig.getInstance().getAdRequestTimeout();
        // 所有低于2秒的设置，一律按2秒处理。
        if (timeout < 2) {
            timeout = 2;
        }
        return timeout;
    }

    /**
     * 在子线程中请求广告，返回为空、超时或失败时回调onError方法。
     */
    final void requestAd(AdLoader adLoad) {
        // 单一，需要启动子线程调用onResponse() 在其中开启：HTTP 请求广告 任务
        ExecutorService executor = Executors.newSingleThreadExecutor();// 单一
        // The fetch runs on its own executor so that this thread can wait on the future with a
        // timeout and cancel it.
        FutureTask<AdResponse> future = new FutureTask<AdResponse>(new RequestAdCallable(this, adLoad));
        ErrorCode errorCode = null;
        AdRequestListener listener = adLoad.getAdCallback();
        try {
            executor.execute(future);
            // Blocks for up to getRequestTimeout() seconds. The interrupt, execution and timeout
            // branches below each cancel the future with interruption and choose the ErrorCode.
            AdResponse response = future.get(getRequestTimeout(), TimeUnit.SECONDS);
            if (response != null) {
                // 广告请求返回后触发监听器
                if (listener != null) {
                    listener.onAdResponse(response);
                }
            } else {
                // 广告定位请求成功的情况下，除了服务器返回错误外，如果出现解析xml异常等问题导致无广告返回
                errorCode = new ErrorCode(502,
                        "ad request is successful, but no ad was returned due to problems such as xml parsing.");
            }
        } catch (InterruptedException e) {
            future.cancel(true);
            errorCode = new ErrorCode(504,
                    "The ad request was unsuccessful due to network connectivity.");
        } catch (ExecutionException e) {
            future.cancel(true);
            // An AdException from the fetch supplies its own ErrorCode; any other cause becomes
            // 505.
            errorCode = e.getCause() instanceof AdException ? ((AdException) e.getCause())
                    .getErrorCode() : new ErrorCode(505,
                    "Something happened wrong internally.");
        } catch (TimeoutException e) {
            future.cancel(true);
            errorCode = new ErrorCode(205,
                    "ad request is timeout, e.g. 5 seconds.");
        } catch (Throwable ex) {
            PingReporter.reportException(ex, "AdService requestAd");
        } finally {
            // Identity check: the tracked loader is cleared only if no newer request has replaced
            // it.
            if (prevAdLoad == adLoad) {
                prevAdLoad = null;
            }
            // 关闭线程池
            executor.shutdown();
        }

        // 广告请求失败监听器
        if (errorCode != null && listener != null) {
            // The failure is reported after the finally block, so when the listener runs
            // prevAdLoad is already cleared and the executor shut down.
            listener.onAdFailed(errorCode);
        }
    }

    /**
     * Resets the request's monitor, marks the request as a preload, records the session device,
     * and stamps an AdRequestRecord with the request time. If the play-mode or app-config check
     * refuses, the stored record carries that error and no request is made. Otherwise a loader
     * whose PreLoadCallback holds the record goes through doRequest, which also runs preCheckAd.
     */
    public void preLoadAd(Context context, AdListener adListener, AdRequest adRequest) {
        AdCoreLog.d("preLoadAd");
        AdCoreUtils.initParams(context);
        if (adRequest != null) {
            adRequest.getAdMonitor().reset();
            adRequest.setPreload(true);
        }

        // 设置设备信息
        if (adListener != null) {
            AdCoreSessionManager.getInstance().setDevice(adListener.getDevice());
        }

        AdRequestRecord item = new AdRequestRecord();
        item.setAdRequest(adRequest);
        item.setRequestTime(System.currentTimeMillis());

        ErrorCode errorCode;

        errorCode = checkPlayModeForAd(adRequest);
        if (errorCode == null) {
            errorCode = preCheckAppConfig();
        }

        if (errorCode != null) {
            item.setErrorCode(errorCode);
            setPreLoadAd(item);
            return;
        }

        AdLoader loader = new AdLoader(adRequest);
        loader.setAdCallback(new PreLoadCallback(this, loader, item));
        doRequest(loader);

    }//preLoadAd

    public void setPreLoadAd(AdRequestRecord adItem) {
        this.loadAdItem = adItem;
    }

    /**
     * Returns the stored record only when isSameRequest matches. A record for a different request
     * stays stored but is not returned.
     */
    public AdRequestRecord getPreLoadAd(AdRequest adRequest) {
        if (loadAdItem != null && loadAdItem.isSameRequest(adRequest)) {
            return loadAdItem;
        }
        return null;
    }

    public boolean hasPreLoadAd(AdRequest adRequest) {
        return (getPreLoadAd(adRequest) != null);
    }

    /**
     * Applies the app's own limits, and NOT_SET disables each of them. The interval is checked
     * before the daily cap, so a request failing both gets 603. For example, a minimum interval of
     * 30 s with the last play 10 s ago gives sub 10000 ms < 30000, error 603; with 5 ads played
     * today and a cap of 5, the result is error 601.
     */
    public ErrorCode preCheckAppConfig() {
        int freqInterval = com.tencent.tads.main.AppAdConfig.getInstance().getMinAdInterval();// adConfig.min_ad_interval -99
        int freq = com.tencent.tads.main.AppAdConfig.getInstance().getMaxAdFrequencyPerDay();// adConfig.max_ad_frequency_per_day -99

        int playAmount = PlayedAdStore.getInstance().getTodayPlayedAmount();
        long lastPlayTime = PlayedAdStore.getInstance().getLastPlayTime();

        long sub = System.currentTimeMillis() - lastPlayTime;
        AdCoreLog.d(TAG, "PlayedAmount: " + playAmount + " MinAdInterval: " + freqInterval
                + " MaxAdFrequencyPerDay: " + freq);

        if (freqInterval != AppAdConfig.NOT_SET && (sub > 0 && sub < freqInterval * 1000)) {
            return new ErrorCode(603,
                    "Minimum ad play interval not reached.");
        }
        if (freq != AppAdConfig.NOT_SET && playAmount >= freq) {
            return new ErrorCode(601,
                    "Maximum ad play frequency per day reached.");
        }

        return null;
    }

}
