/*
 * Decides whether a pre-roll ad request must be blocked, returning an ErrorCode for the first
 * reason found or null to let the ad proceed. checkPreRoll is the entry point: unless config skips
 * checking, it runs AdService's play-mode check, then checkHotVideoStyle, checkPlayInterval and
 * checkNetworkAndFrequency, stopping at the first non-null result. For ad type 1,
 * checkNetworkAndFrequency ends in checkPreRollFreeVideo, which in turn calls
 * checkFeedsVideoAdLimit. checkAppPlayStrategy stands apart from that chain and, unlike the other
 * checks, sets no splash error code. All limits and timestamps are read from shared singletons;
 * the class keeps no state of its own.
 */
package com.tencent.ads.view;

import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AdSettingsManager;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.PlayedAdStore;
import com.tencent.ads.service.VideoAdInFeedsController;

import java.util.Date;
import java.util.Set;

public class PreRollChecker {
    private static final String TAG = "c";

    /**
     * The crash-related interval is checked before the null test, so even a null request can get
     * error 126 while AdPlayController reports an ad-free interval to consume.
     */
    private ErrorCode checkPreRollFreeVideo(AdRequest request) {
        if (AdPlayController.getInstance().tryConsumeAdFreeInterval()) {
            ErrorCode errorCode = new ErrorCode(126, "no ad due to app crash.");
            errorCode.setSplashErrorCode(22021, "disable preroll ad because of crash");
            return errorCode;
        }
        // With a null request there is nothing more to check, so the ad is allowed.
        if (request == null) {
            return null;
        }
        Set<Integer> playerScenes = request.getPlayerScenes();
        AdCoreLog.i(TAG, "checkPreRollFreeVideo playerScenes:" + playerScenes);
        // Only requests whose player scenes include 1 are blocked, and only when the core service
        // reports player-scene ads as disabled.
        if (playerScenes != null && playerScenes.contains(1) && AdCoreService.getInstance().isPlayerSceneAdDisabled()) {
            AdCoreLog.i(TAG, "checkPreRollFreeVideo:143");
            ErrorCode errorCode = new ErrorCode(143, "no ad due to player scene.");
            errorCode.setSplashErrorCode(22001, "disable preroll ad because of scene.");
            return errorCode;
        }
        // Runs only after the crash and scene checks pass, so the feeds controller records just
        // the requests that get this far.
        ErrorCode checkFeedsVideoAdLimit = checkFeedsVideoAdLimit(request);
        if (checkFeedsVideoAdLimit != null) {
            return checkFeedsVideoAdLimit;
        }
        boolean isLive = request.getLive() == 1;
        AdPlayController.AdPlayInfo playInfo = AdPlayController.getInstance().getPlayInfo(request.getVid());
        // A video with no stored play info is not a continued play, so the ad is allowed.
        if (playInfo == null) {
            return null;
        }
        // The interval is in seconds and differs for live and on-demand playback.
        int interval;
        AdConfig instance = AdConfig.getInstance();
        if (isLive) {
            interval = instance.getLiveContinuePlayDuration();
        } else {
            interval = instance.getContinuePlayDuration();
        }
        // Allows the ad once the stored expiry date is at or before now minus the interval; e.g.
        // interval 300 gives a cutoff five minutes ago, so an expiry two minutes ago is after it
        // and blocks. A request without an ad listener is never blocked here.
        if (playInfo.getExpDate().compareTo(new Date(System.currentTimeMillis() - ((long) (interval * 1000)))) <= 0 || request.getAdListener() == null) {
            return null;
        }
        // Offline CPD requests are exempt from the continued-play block.
        if (request.isOfflineCPD()) {
            return null;
        }
        ErrorCode errorCode2 = new ErrorCode(120, "no ad for continued play.");
        errorCode2.setSplashErrorCode(22024, "disable preroll ad because of continued play");
        return errorCode2;
    }

    /**
     * Applies only to requests with style "1". Each such call first records the channelId and
     * page, so the count grows even when the result blocks the ad; the minimum-quantity limit is
     * tested before the time limit.
     */
    private ErrorCode checkFeedsVideoAdLimit(AdRequest adRequest) {
        VideoAdInFeedsController videoAdInFeedsController;
        String singleRequestInfo = adRequest.getSingleRequestInfo("channelId");
        String singleRequestInfo2 = adRequest.getSingleRequestInfo("page");
        if ("1".equals(adRequest.getSingleRequestInfo("style"))) {
            videoAdInFeedsController = VideoAdInFeedsController.INSTANCE;
            videoAdInFeedsController.record(singleRequestInfo, singleRequestInfo2, true);
            ErrorCode errorCode;
            if (videoAdInFeedsController.reachNoAdLimit(singleRequestInfo, singleRequestInfo2)) {
                errorCode = new ErrorCode(141, "no ad due to minimum quantity limit of video-ad in feeds");
                errorCode.setSplashErrorCode(22022, "disable preroll ad because of feeds reach no ad limit");
                return errorCode;
            } else if (videoAdInFeedsController.reachTimeLimit()) {
                errorCode = new ErrorCode(142, "no ad due to time frequency limit of video-ad in feeds");
                errorCode.setSplashErrorCode(22023, "disable preroll ad because of feeds reach time limit");
                return errorCode;
            }
        }
        return null;
    }

    /**
     * Order matters: the cheaper request-only checks run before checkNetworkAndFrequency, which
     * reads clocks, network state and the strategy switch.
     */
    public ErrorCode checkPreRoll(AdRequest adRequest) {
        // When configured to skip, no check runs and every request is allowed.
        if (AdConfig.getInstance().isPreRollCheckSkipped()) {
            return null;
        }
        ErrorCode checkPlayModeForAd = AdService.getInstance().checkPlayModeForAd(adRequest);
        if (checkPlayModeForAd != null) {
            return checkPlayModeForAd;
        }
        checkPlayModeForAd = checkHotVideoStyle(adRequest);
        if (checkPlayModeForAd != null) {
            return checkPlayModeForAd;
        }
        checkPlayModeForAd = checkPlayInterval(adRequest);
        if (checkPlayModeForAd != null) {
            return checkPlayModeForAd;
        }
        return checkNetworkAndFrequency(adRequest);
    }

    /**
     * Style "2" blocks the ad; any other style, or a null request, passes.
     */
    public ErrorCode checkHotVideoStyle(AdRequest adRequest) {
        if (adRequest == null) {
            return null;
        }
        if ("2".equals(adRequest.getSingleRequestInfo("style"))) {
            ErrorCode errorCode = new ErrorCode(119, "no ad due to hot video.");
            errorCode.setSplashErrorCode(22012, "disable preroll ad because of stream video");
            return errorCode;
        }
        return null;
    }

    public ErrorCode checkNetworkAndFrequency(AdRequest adRequest) {
        // Ad type 9 bypasses every network, frequency and switch check.
        if (adRequest.getAdType() == 9) {
            return null;
        }
        // An audio format is blocked with the same code and message as hot video but its own
        // splash code, 22015.
        if ("audio".equalsIgnoreCase(adRequest.getFmt())) {
            ErrorCode errorCode = new ErrorCode(119, "no ad due to hot video.");
            errorCode.setSplashErrorCode(22015, "disable preroll ad because of fmt audio");
            return errorCode;
        } else if ((adRequest.getPlayMode() != 2 || adRequest.getAdType() != 1) && !DeviceUtils.isNetworkAvailable() && !AdConfig.getInstance().isAdAllowedWithoutNetwork()) {
            ErrorCode errorCode2 = new ErrorCode(112, "net status is not wifi.");
            errorCode2.setSplashErrorCode(22016, "disable preroll ad because of no internet");
            return errorCode2;
        } else if (AdConfig.getInstance().isAdServiceEnabled()) {
            boolean defaultSwitch;
            int adType = adRequest.getAdType();
            // For ad types 1 and 3, elapsed seconds since the last ad are compared with the
            // frequency interval; e.g. last ad 30 s ago and interval 60 gives 30 < 60, so error
            // 206. Zero or negative elapsed time, as when the stored time is ahead of the clock,
            // skips the test.
            if (adType == 1 || adType == 3) {
                long currentTimeMillis = (System.currentTimeMillis() - AdConfig.getInstance().getLastAdPlayTime()) / 1000;
                if (currentTimeMillis > 0) {
                    int frequencyInterval = AdConfig.getInstance().getAdFrequencyInterval();
                    if (currentTimeMillis < ((long) frequencyInterval)) {
                        ErrorCode errorCode3 = new ErrorCode(206, "Frequency control.");
                        errorCode3.setSplashErrorCode(22018, "disable preroll ad because of frequency control");
                        return errorCode3;
                    }
                }
            }
            // Play mode 8 gets an extra loop pre-ad interval check, computed the same way as the
            // frequency check.
            if (adRequest.getPlayMode() == 8) {
                long currentTimeMillis2 = (System.currentTimeMillis() - AdConfig.getInstance().getLastLoopPreAdTime()) / 1000;
                if (currentTimeMillis2 > 0) {
                    int loopInterval = AdConfig.getInstance().getLoopPreAdInterval();
                    if (currentTimeMillis2 < ((long) loopInterval)) {
                        ErrorCode errorCode4 = new ErrorCode(209, "Loop pre ad frequency control.");
                        errorCode4.setSplashErrorCode(22019, "disable preroll ad because of loop pre frequency control");
                        return errorCode4;
                    }
                }
            }
            // The strategy switch defaults to off for play mode 10 and on otherwise; that default
            // is passed to AdStrategyManager for this ad type.
            if (adRequest.getPlayMode() == 10) {
                defaultSwitch = false;
            } else {
                defaultSwitch = true;
            }
            if (AdStrategyManager.getInstance().checkSwitch(adType, defaultSwitch)) {
                // Passing the switch allows every ad type except 1, which still goes through the
                // continued-play and feeds checks.
                return adType == 1 ? checkPreRollFreeVideo(adRequest) : null;
            } else {
                ErrorCode errorCode5 = new ErrorCode(128, "no ad due to silver config");
                errorCode5.setSplashErrorCode(22020, "disable preroll ad because of yg switch");
                return errorCode5;
            }
        } else {
            ErrorCode errorCode6 = new ErrorCode(111, "ad service has been set to false.");
            errorCode6.setSplashErrorCode(22017, "disable preroll ad because of yg close ad");
            return errorCode6;
        }
    }

    /**
     * The strategy string must be non-null, since it is compared with equals before anything else
     * examines it.
     */
    public ErrorCode checkAppPlayStrategy(AdRequest adRequest) {
        if (adRequest == null) {
            return null;
        }
        int playMode = adRequest.getPlayMode();
        String appPlayStrategy = adRequest.getAppPlayStrategy();
        AdCoreLog.d(TAG, "playMode: " + playMode + ", strategy: " + appPlayStrategy);
        // Play mode 1 with the NORMAL strategy is allowed at once, before any other rule.
        if (playMode == 1 && appPlayStrategy.equals("NORMAL")) {
            return null;
        }
        // Live requests of ad type 7 are allowed whatever the play mode or strategy, even play
        // mode 3.
        if (adRequest.getAdType() == 7 && adRequest.getLive() == 1) {
            return null;
        }
        // Play mode 3 blocks the ad before any strategy string is compared.
        if (playMode == 3) {
            return new ErrorCode(116, "no ad due to operating closed.");
        }
        if (appPlayStrategy.equals("NO_AD_REQUEST")) {
            return new ErrorCode(103, "no ad request");
        }
        if (appPlayStrategy.equals("SHORT_VIDEO")) {
            // SHORT_VIDEO clears the stored video info for this vid before blocking, and any error
            // from that update is swallowed so the block is still returned.
            try {
                AdPlayController.getInstance().updateVideoInfo(adRequest.getVid(), null);
            } catch (Throwable th) {
            }
            return new ErrorCode(119, "no ad due to hot video.");
        } else if (appPlayStrategy.equals("LONG_VIDEO")) {
            return new ErrorCode(119, "no ad due to hot video.");
        } else {
            // WHY_ME_DETAIL_VIDEO is the one named strategy that can allow the ad, and only when
            // config enables it.
            if (appPlayStrategy.equals("WHY_ME_DETAIL_VIDEO")) {
                if (!AdConfig.getInstance().isWhyMeVideoAdEnabled()) {
                    return new ErrorCode(122, "no ad due to WHYME VIDEO.");
                }
                return null;
            } else if (appPlayStrategy.equals("VERTICAL_VIDEO")) {
                return new ErrorCode(125, "no ad due to vertical video.");
            } else {
                if (appPlayStrategy.equals("MULTI_CAMERA_VIDEO")) {
                    return new ErrorCode(129, "no ad due to multi-camera video");
                }
                // Hot-spot strategies only suppress ads other than ad type 1
                if ((!appPlayStrategy.equals("HOT_SPOT_LIVE") && !appPlayStrategy.equals("HOT_SPOT_NORMAL")) || adRequest.getAdType() == 1) {
                    // Play mode 2 adds cache rules: offline value 1 needs the cache-video flag,
                    // while an offline ad with value 2 needs the cellular flag and with any other
                    // value needs the cache-video flag; e.g. offline 0 with an offline ad and the
                    // cache flag off gives 133.
                    if (playMode == 2) {
                        int offline = adRequest.getOffline();
                        boolean enableAdForCacheVideo = AppAdConfig.getInstance().isEnableAdForCacheVideo();
                        if (offline == 1) {
                            if (!enableAdForCacheVideo) {
                                return new ErrorCode(115, "no ad due to cache video.");
                            }
                        } else if (adRequest.isOfflineAd()) {
                            if (offline == 2) {
                                if (!AdConfig.getInstance().isCellularOfflineAdEnabled()) {
                                    return new ErrorCode(131, "network status is cellular, no ad due to closed");
                                }
                            } else if (!enableAdForCacheVideo) {
                                return new ErrorCode(133, "network status is unavailable, no ad due to closed");
                            }
                        }
                    }
                    // Strategies not matched above are allowed.
                    return null;
                } else {
                    // Reached only for the hot-spot strategies with an ad type other than 1.
                    return new ErrorCode(119, "no ad due to hot video.");
                }
            }
        }
    }

    /**
     * Only ad types 1, 3 and 4 are limited here, and VIP users are exempt.
     */
    public ErrorCode checkPlayInterval(AdRequest adRequest) {
        if (adRequest.getAdType() != 1 && adRequest.getAdType() != 3 && adRequest.getAdType() != 4) {
            return null;
        }
        if (AdSettingsManager.getInstance().isVip()) {
            return null;
        }
        // A value of -99 turns off the matching limit.
        int minAdInterval = AppAdConfig.getInstance().getMinAdInterval();
        int maxAdFrequencyPerDay = AppAdConfig.getInstance().getMaxAdFrequencyPerDay();
        int todayPlayedAmount = PlayedAdStore.getInstance().getTodayPlayedAmount();
        long currentTimeMillis = System.currentTimeMillis() - PlayedAdStore.getInstance().getLastPlayTime();
        AdCoreLog.d(TAG, "PlayedAmount: " + todayPlayedAmount + " MinAdInterval: " + minAdInterval + " MaxAdFrequencyPerDay: " + maxAdFrequencyPerDay);
        // The interval is in seconds and the elapsed time in milliseconds, hence the factor of
        // 1000; e.g. interval 60 and last play 20000 ms ago gives 20000 < 60000, so 603. The daily
        // cap is tested only if this passes, so 5 plays against a cap of 5 gives 601.
        if (minAdInterval != -99 && currentTimeMillis > 0 && currentTimeMillis < minAdInterval * 1000L) {
            ErrorCode errorCode = new ErrorCode(603, "Minimum ad play interval not reached.");
            errorCode.setSplashErrorCode(22013, "disable preroll ad because of interval not reached");
            return errorCode;
        } else if (maxAdFrequencyPerDay == -99 || todayPlayedAmount < maxAdFrequencyPerDay) {
            return null;
        } else {
            ErrorCode errorCode2 = new ErrorCode(601, "Maximum ad play frequency per day reached.");
            errorCode2.setSplashErrorCode(22014, "disable preroll ad because of per day reached");
            return errorCode2;
        }
    }
}
