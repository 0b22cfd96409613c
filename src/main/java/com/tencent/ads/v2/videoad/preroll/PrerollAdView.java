/*
 * Preroll video ad view built on the generic video ad view. It adds skip timing taken from the
 * first ad item, ticker info forwarding to the anchor ad helper, suppression of ads on continued
 * play, and a phone-cast mode with a loading indicator, a TV tip and right-key skipping. Most
 * methods override a base hook, run the base behaviour and then add preroll logic, so the base
 * class drives the call order. Base fields such as mAdResponse, currentAdIndex, adTotalDuration
 * and tkAdDuration are shared across the countdown, seek and ping handling.
 */
package com.tencent.ads.v2.videoad.preroll;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.common.dataservice.lives.LivesResponse;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.ads.service.VideoAdInFeedsController;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.CountDownView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PrerollAdView extends VideoAdView implements PrerollAd {

    private static final String LOG_TAG = PrerollAdView.class.getSimpleName();


    /**
     * Set from the first item's play mode in applyAdItems and compared as seconds against elapsed
     * countdown time in handleCastSkipKey.
     */
    private int skipDuration;                       // 播放多少时间后出现“跳过”按钮

    /**
     * Set once the ad type 1 in-feeds run reaches the configured play time, or at once in every
     * other case, so recordPlay fires at most once per playback; cleared in stopAdPlayback.
     */
    private boolean firstAdStarted;
    /**
     * Lets only the first TK-type item send the sponsored tip message, until resetAdState clears
     * it.
     */
    private boolean sponsorShown;

    private LinearLayout loadingLayout;
    /**
     * Package-visible so RotateLoadingCallback can start its spin animation.
     */
    ImageView loadingImage;
    private TextView loadingText;
    private static final String castLoadingHint = "投屏启动中...";

    public PrerollAdView(Context context, int adType) {
        super(context, adType);
    }

    /**
     * Replaces the countdown with the TV tip, fading it in over 800 ms.
     */
    private void showTvTipView() {
        if (countdownView != null) {
            countdownView.hideCountDownViews();
        }

        if (tvTipView != null) {
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(800);
            tvTipView.startAnimation(anim);
            tvTipView.setVisibility(VISIBLE);
        }
    }

    /**
     * Built only in phone-cast mode: a row at the bottom left holding an icon and a hint text, all
     * sized from getHeight through the 1080p helper, so updateCastViewLayout must rerun those
     * helpers after a resize.
     */
    private void addCastLoadingViews() {
        loadingLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutEffectClick(layoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        addView(loadingLayout, layoutParams);

        loadingImage = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLoadingIconSize(layoutParams1);
        // The icon starts spinning only after the asset loads, through RotateLoadingCallback.
        Utils.setImageFromAssets(loadingImage, "images/phone_cast_loading.png",
                new RotateLoadingCallback(this));
        loadingLayout.addView(loadingImage, layoutParams1);

        loadingText = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLoadingTextParams(layoutParams2, loadingText);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setIncludeFontPadding(false);
        loadingText.setText(castLoadingHint);
        loadingText.setTextColor(Color.WHITE);
        loadingLayout.addView(loadingText, layoutParams2);
    }

    /**
     * Recomputes the margins and sizes from the current height; each part is skipped when the cast
     * views were never created.
     */
    private void updateCastViewLayout () {
        if (loadingText != null) {
            ViewGroup.LayoutParams layoutParams = loadingLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                layoutEffectClick((FrameLayout.LayoutParams) layoutParams);
            }
        }
        if (loadingImage != null) {
            ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                setLoadingIconSize(layoutParams);
            }
        }
        if (loadingText != null) {
            ViewGroup.LayoutParams layoutParams = loadingText.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                setLoadingTextParams((LinearLayout.LayoutParams) layoutParams, loadingText);
            }
        }
    }

    /**
     * Elapsed seconds are adTotalDuration/1000 minus lastCountdown. With skipDuration 5, a total
     * of 30000 ms and lastCountdown 24, 5 - (30 - 24) = -1, so the ad is skipped and event 22060
     * is reported with the display id; before that point the key does nothing.
     */
    private void handleCastSkipKey() {
        if (skipDuration - (adTotalDuration / 1000 - lastCountdown) <= 0) {
            // 已经可以跳过
            skipCurAd(true);
            ReportCenter.getInstance().reportEvent(22060,
                    new String[]{"displayid"}, new String[]{getDisplayIdForAdType()});
        }
    }

    @Override
    protected void updateVipTipState() {
        super.updateVipTipState();

        // 更新当前广告信息
        if (countdownView != null) {
            // Pushed after the base update so the countdown view carries this ad's right-key flag,
            // skip wait and total duration.
            countdownView.setCanSkipByRightKey(Utils.isPhoneCast(mAdRequest));
            countdownView.setSkipWaitTime(skipDuration);
            countdownView.setVideoDuration(adTotalDuration);
        }
    }

    @Override
    public synchronized void close() {
        // For ad type 1, the vid's play info gets the response's ticker infos when a response
        // exists and currentAdIndex is still inside its items, or null otherwise; the base close
        // runs in every case.
        if (mAdResponse != null && mAdResponse.getAdItems().length > currentAdIndex) {
            if (mAdType == 1) {
                AdPlayController.getInstance().updateVideoInfo(
                        mAdRequest.getVid(), mAdResponse.getTickerInfos());
            }
        } else {
            if (mAdType == 1) {
                AdPlayController.getInstance().updateVideoInfo(mAdRequest.getVid(), null);
            }
        }

        super.close();
    }

    public void release() {
        // close, with its ticker update, runs before the empty ping, and destroy comes last.
        close();
        doEmptyPing(true);
        destroy();
    }

    @Override
    protected void doLoadAd(AdRequest request) {
        // Marks the preroll as loading for the anchor ad helper before the base load starts.
        AnchorAdHelper.setPrerollLoading(true);
        super.doLoadAd(request);
    }

    @Override
    protected int getRemainingCountdown(int currentAdPosition) {
        // Rounded seconds left, excluding the TK part: a total of 30000, tkAdDuration 5000 and
        // position 12400 give round(12.6) = 13.
        return (int) Math.round((adTotalDuration - tkAdDuration - currentAdPosition) / 1000d);
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        AdCoreLog.d(LOG_TAG, "fireFailedEvent: " + errorCode);
        // Stored first so later checks, such as the null test in handleMonitorPing, see the
        // failure.
        mErrorCode = errorCode;
        // With anchor ads enabled on a non-live request, the anchor helper gets a null ticker info
        // on the UI thread and no ticker list reaches the listener.
        if (mAdRequest != null && AdConfig.getInstance().isAnchorAdEnabled() && mAdRequest.getLive() != 1) {
            postTickerInfo(null);
            super.fireFailedEvent(errorCode);
            return;
        }

        // 向回调回TickerInfo
        if (mAdResponse != null && mAdRequest.getAdListener() != null) {
            // Given a response and a listener, the ticker infos, filtered by whether the request
            // is live, reach onGetTickerInfoList before the base failure handling.
            ArrayList<AdTickerInfo> tickerInfoArray = AdResponse.filterTickerInfos
                    (mAdResponse.getTickerInfos(), mAdRequest.getLive()==1);
            mAdRequest.getAdListener().onGetTickerInfoList(tickerInfoArray);
        }

        super.fireFailedEvent(errorCode);
    }

    @Override
    protected void onPlayPositionUpdated(int position) {
        super.onPlayPositionUpdated(position);

        // 视频式启动广告，反馈播放开始
        if (!firstAdStarted && mAdType == 1 && mAdRequest != null
                && mAdRequest.getSingleRequestInfo("style").equals("1")) {
            // Reached only for ad type 1 with style "1": the config value times 1000 is compared
            // with currentPosition, so a value of 3 records the play once position reaches 3000.
            if (currentPosition >= AdConfig.getInstance().getInFeedsPlayTime() * 1000) {
                firstAdStarted = true;
                VideoAdInFeedsController.INSTANCE.recordPlay();
            }
        } else {
            firstAdStarted = true;
        }
    }

    @Override
    protected void handleMonitorPing() {
        super.handleMonitorPing();

        // Pings only with a listener and no error.
        if (mAdListener != null && mErrorCode == null) {
            int pos;
            // A forced skip reports the stored skipPosition; otherwise getAdPlayedDuration is
            // subtracted, so with 15000 for the current index, position 17000 is sent as 2000.
            if (forceSkipped) {
                pos = skipPosition;
            } else {
                pos = currentPosition - getAdPlayedDuration(currentAdIndex);
            }
            handlePing(mAdRequest, currentAdIndex, pos, true, false);
            AdCoreLog.d(LOG_TAG, "handleMonitorPing - handlePing, index="
                    + currentAdIndex + " position=" + pos);
        }
    }

    @Override
    protected void handleSizeChangedForTV() {
        super.handleSizeChangedForTV();
        // Cast views are sized from getHeight, so they are recomputed on every size change.
        updateCastViewLayout();
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        // Only when a previous vid is set: if the vid's play info has an expiry date later than
        // now minus the live or normal continue-play window, the ad is refused with error 210,
        // both failure callbacks run, and base handling is skipped.
        if (mAdRequest != null && !TextUtils.isEmpty(mAdRequest.getPrevid())) {
            boolean isLive = mAdRequest.getLive() == 1;
            AdPlayController.AdPlayInfo adPlayInfo = AdPlayController.getInstance()
                    .getPlayInfo(mAdRequest.getVid());
            if (adPlayInfo != null) {
                int timeWindow = -1;
                if (isLive) {
                    timeWindow = AdConfig.getInstance().getLiveContinuePlayDuration();
                } else {
                    timeWindow = AdConfig.getInstance().getContinuePlayDuration();
                }

                // With a 600-second window, an expiry 5 minutes ago is after now minus 10 minutes,
                // so no ad plays; one 15 minutes ago lets it through. The 1000L keeps the multiply
                // in long.
                if (adPlayInfo.getExpDate().compareTo(
                        new Date(System.currentTimeMillis() - timeWindow * 1000L)) > 0) {
                    AdCoreLog.d(LOG_TAG, "no ad for continued play.");
                    mErrorCode = new ErrorCode(210, "no ad for continued play.");
                    mErrorCode.setSplashErrorCode(22027, "disable preroll ad because of continued miaobo play");
                    fireFailedEvent(mErrorCode);
                    reportLoadError(mErrorCode);
                    return;
                }
            }
        }

        super.handlerAdResponse(adResponse);

        // After base handling, a non-null response also reports the next request interval from its
        // banner type and forwards its current ticker info.
        if (adResponse != null) {
            if (mAdListener != null) {
                // 回调下次请求时间
                mAdListener.onGetNextRequestInterval(adResponse.getBannerType());
            }
            postTickerInfo(adResponse.getCurrentTickerInfo());
        }
    }

    @Override
    protected void resetAdState() {
        // Clears the TK duration and the sponsor flag so a new sequence starts with fresh
        // countdown math and can show the sponsored tip again.
        super.resetAdState();
        tkAdDuration = 0;
        sponsorShown = false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // In phone-cast mode with ad type 1, the right key is consumed on both down and up so the
        // base never sees it, but only the up event tries to skip.
        if (mAdType == 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                && Utils.isPhoneCast(mAdRequest)) {
            if (action == KeyEvent.ACTION_UP) {
                handleCastSkipKey();
            }
            return true;
        }
        return super.onKeyEvent(event);
    }

    @Override
    protected void addNormalAdView() {
        super.addNormalAdView();

        // 手机投屏场景
        if (Utils.isPhoneCast(mAdRequest)) {
            addCastLoadingViews();
        }
    }

    @Override
    protected void runMessageOnUiThread(int msg) {
        // Message 1012 is the one checkShortTrueView sends for sponsored items; the tip is shown
        // before the base handles the same message.
        if (msg == 1012) {
            showTvTipView();
        }

        super.runMessageOnUiThread(msg);
    }

    @Override
    public void seekVideo(int offset) {
        if (offset < 0) {
            AdCoreLog.w("seekVideo offset < 0");
            return;
        }

        if (mAdResponse == null) {
            return;
        }
        // The offset is capped at the current item's duration, so 20000 on a 15000 item becomes
        // 15000.
        int duration = mAdResponse.getAdItems()[currentAdIndex].getDuration();
        if (offset > duration) {
            offset = duration;
        }
        // For any ad after the first, getAdPlayedDuration is added so the listener gets a position
        // on the whole sequence, such as 15000 + 15000 = 30000.
        if (currentAdIndex > 0) {
            offset += getAdPlayedDuration(currentAdIndex);
        }

        AdListener listener = mAdListener;
        if (listener != null) {
            listener.onSeekAd(offset);
        }
    }

    @Override
    protected void stopAdPlayback() {
        super.stopAdPlayback();
        // Cleared so the in-feeds play record can fire again on the next playback.
        firstAdStarted = false;
    }

    private void postTickerInfo(AdTickerInfo info) {
        // AnchorAdHelper.updateTickerInfo is run through AdTaskMgr.runOnUIThread, whichever thread
        // the response or failure arrives on.
        AdTaskMgr.runOnUIThread(new TickerInfoRunnable(this, info));
    }

    @Override
    public void onRequestFailed(LivesRequest hRequest, LivesResponse hResponse) {
        super.onRequestFailed(hRequest, hResponse);
        // Both success and failure push the session id to the phone after the base handling.
        reportSessionIdToMobile(hResponse);
    }

    @Override
    public void onRequestFinish(LivesRequest hRequest, LivesResponse hResponse) {
        super.onRequestFinish(hRequest, hResponse);
        reportSessionIdToMobile(hResponse);
    }

    @Override
    protected CountDownView createSkipView(boolean shouldHidden, boolean noShowCountdown,
            boolean adShowFullscreen, boolean supportZoom, boolean supportSound,
            boolean supportHW, boolean adSkip, boolean smssAdSkip, boolean isFlowTip,
            boolean isShowTimerAndSkipOnlyFull, boolean canShowMenuInLand,
            boolean showFullSkipButton) {
        // The shouldHidden argument is replaced: the skip view is hidden exactly when the request
        // is offline CPD, whatever the caller passed.
        return super.createSkipView(
                mAdRequest!= null && mAdRequest.isOfflineCPD(), noShowCountdown, adShowFullscreen,
                supportZoom, supportSound, supportHW, adSkip, smssAdSkip, isFlowTip,
                isShowTimerAndSkipOnlyFull, canShowMenuInLand, showFullSkipButton);
    }


    @Override
    protected void checkShortTrueView(AdItem adItem) {
        super.checkShortTrueView(adItem);

        if (!sponsorShown) {
            // Only the first TK item in a sequence switches the subtype to sponsored and queues
            // message 1012 for the TV tip.
            if (AdConstants.TAG_TK.equals(adItem.getAdType())) {
                sponsorShown = true;
                adSubType = AdViewOld.SubType.sponsored;
                uiHandler.sendEmptyMessage(1012);
            }
        }
    }

    @Override
    protected void applyAdItems(AdItem[] adItems) {
        super.applyAdItems(adItems);
        // Only the first item's play mode sets skipDuration; an empty array keeps the previous
        // value.
        if (!Utils.isEmpty(adItems) && adItems[0] != null) {
            skipDuration = adItems[0].getPlayMode();
            AdCoreLog.d(LOG_TAG, "mDurationBeforeSkip:" + skipDuration);
        }
        AdCoreLog.d(LOG_TAG, "mAdWKDuration = " + tkAdDuration);
    }

    private void layoutEffectClick(FrameLayout.LayoutParams layoutParams) {

        if (layoutParams != null) {
            // Computed from the current height, so these margins are stale until
            // updateCastViewLayout runs after a resize.
            layoutParams.leftMargin =
                    AdCoreUtils.getValueRelativeTo1080P(getHeight(), 90);

            layoutParams.bottomMargin =
                    AdCoreUtils.getValueRelativeTo1080P(getHeight(), 60);
        }
    }

    private void setLoadingTextParams(LinearLayout.LayoutParams layoutParams, TextView textView) {

        if (layoutParams != null && textView != null) {
            layoutParams.width =
                    AdCoreUtils.getValueRelativeTo1080P(getHeight(), 233);
            layoutParams.height =
                    AdCoreUtils.getValueRelativeTo1080P(getHeight(), 48);
            layoutParams.leftMargin =
                    AdCoreUtils.getValueRelativeTo1080P(getHeight(), 24);

            // Set in raw pixels so the height-derived value is not scaled again by screen density.
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AdCoreUtils.getValueRelativeTo1080P(getHeight(), 40));
        }
    }

    private void setLoadingIconSize(ViewGroup.LayoutParams layoutParams) {

        if (layoutParams != null) {
            layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 56);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(getHeight(), 56);
        }
    }

    private void reportSessionIdToMobile(LivesResponse hResponse) {
        // Runs only in phone-cast mode with the remote switch on, and sends
        // {"bannerPassInfo":{"sessionId":...}} through the ad service handler.
        if (Utils.isPhoneCast(mAdRequest) && RemoteConfigManager.getInstance()
                .isEnablePushSessionIdToMobile()) {
            try {
                String sessionId = null;
                // With no response or result, sessionId stays null, and JSONObject.put with null
                // removes the key, leaving an empty inner object.
                if (hResponse != null && hResponse.result() != null) {
                    sessionId = hResponse.result().getSessionId();
                }
                JSONObject json = new JSONObject();
                json.put("sessionId", sessionId);

                JSONObject play = new JSONObject();
                play.put("bannerPassInfo", json);

                CommonAdServiceHandler adServiceHandler =
                        AppAdConfig.getInstance().getAdServiceHandler();
                if (adServiceHandler != null) {
                    adServiceHandler.pushSessionIdToMobile(play.toString());
                }
            } catch (Exception e) {
                // Any failure while building or pushing is logged, not thrown to the request
                // callback.
                AdCoreLog.e(LOG_TAG, e);
            }
        }
    }
}
