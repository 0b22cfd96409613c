package com.tencent.ads.view;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;

import java.util.ArrayList;

/**
 * The host player's side of a player ad: it hears what the ad does and tells the ad where the
 * player is.
 */
public interface AdListener {

    String getDevice();

    /** The ad videos to play, in order. */
    void onReceiveAd(AdVideoItem[] videoItems, Object extraInfo);

    void onFailed(ErrorCode errorCode);

    /** The player's position in the ad stream, in ms. */
    int reportPlayPosition();

    void onAdAttached(int adType);

    void onAdDetached(int adType);

    void onResumeApplied();

    void onPauseApplied();

    void onSkipAdClicked();

    void onForceSkipAd(boolean skipAll);

    void onSeekAd(int positionMs);

    void onReturnClicked();

    void onWarnerTipClick();

    void onVolumnChange(float volume);

    void onGetNextRequestInterval(int interval);

    void onGetTickerInfoList(ArrayList<AdTickerInfo> tickerInfos);

    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewClosed();

    Object onCustomCommand(String command, Object param);
}
