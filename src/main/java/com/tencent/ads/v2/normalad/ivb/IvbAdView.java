/*
 * Ad view for the IvbAd types that adds anchor-based loading, creative pings, local broadcasts and
 * timed hiding to BaseNormalAdView. With anchor ads enabled, requestAd goes through AnchorAdHelper
 * and IvbAnchorListener, whose success path calls handleAdResponseWithAnchor to store the response
 * and pick a creative. showAdView broadcasts type 6001 and posts an IvbShowTask, which attaches
 * the view and, for rich media, starts the delayed hide. destroyUI cancels that hide and
 * broadcasts type 6002. close, the default hide runnable and removeRichMediaView all end in
 * dismiss, which notifies the service handler before the base close.
 */
package com.tencent.ads.v2.normalad.ivb;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.BaseNormalAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdViewOld;
import com.tencent.tads.main.AppAdConfig;

import java.util.ArrayList;
import java.util.List;

public class IvbAdView extends BaseNormalAdView implements IvbAd {

    static final String TAG = IvbAdView.class.getSimpleName();

    /**
     * Set only from the first anchor response. When present, its click and report lists are added
     * to the normal pings.
     */
    private CreativeItem creativeItem;
    /**
     * Default hide action. startDelayedHide replaces it with an IvbDelayedTask, and destroyUI
     * removes whichever runnable is current.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            dismiss(true);
        }
    };

    public IvbAdView(Context context, int adType) {
        super(context, adType);
    }

    public void close() {
        dismiss(false);
    }

    protected void destroyUI() {
        // Cancel the pending hide first so it does not fire after teardown.
        removeCallbacks(hideRunnable);
        super.destroyUI();
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("ad_broadcast_real_time");
            intent.putExtra("ad_broadcast_real_time_type", 6002);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * While a rich media view exists, touches are not dispatched to this view's children.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mBaseMraidAdView != null) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public AdTickerInfo getTickerInfo() {
        // Uses the request's ZC time and index only when both are 0 or more; otherwise falls back
        // to the base ticker info.
        if (mAdRequest != null && mAdRequest.getZCTime() > -1 && mAdRequest.getZCIndex() > -1) {
            return new AdTickerInfo(mAdType, -1, mAdRequest.getZCTime(), mAdRequest.getZCIndex());
        }
        return super.getTickerInfo();
    }

    /**
     * Merges the passed items with the creative's click reports, passed items first, into one
     * array for the base handler. Without a creative, the input is passed through as is.
     */
    protected void handleClickPing(ReportClickItem[] clickItems) {
        if (creativeItem != null) {
            List<ReportClickItem> clickList = new ArrayList<>();
            if (clickItems != null) {
                for (ReportClickItem clickItem : clickItems) {
                    clickList.add(clickItem);
                }
            }
            if (creativeItem.getClickReports() != null) {
                for (ReportClickItem clickItem : creativeItem.getClickReports()) {
                    clickList.add(clickItem);
                }
            }
            super.handleClickPing(clickList.toArray(new ReportClickItem[0]));
        } else {
            super.handleClickPing(clickItems);
        }
    }

    protected void handlePing(AdRequest adRequest, int prepareTime, int playTime, boolean handleFirstFrame,
            boolean must) {
        // Base pings run first. Each creative ad report is then tagged with the request id and ad
        // type before its third-party ping. Video reports go to pingReportItemIfDue with the same
        // playTime and must flag.
        super.handlePing(adRequest, prepareTime, playTime, handleFirstFrame, must);
        if (creativeItem != null) {
            ReportItem[] adReports = creativeItem.getAdReports();
            if (adReports != null) {
                for (ReportItem adReport : creativeItem.getAdReports()) {
                    adReport.setTitle(adRequest.getRequestId());
                    adReport.setExtra(Utils.getAdType(adRequest.getAdType()));
                    PingReporter.doThirdPing(adReport, playTime, must);
                }
            }
            if (creativeItem.getVideoReports() != null) {
                for (ReportItem videoReport : creativeItem.getVideoReports()) {
                    PingReporter.pingReportItemIfDue(videoReport, playTime, must);
                }
            }
        }
    }

    public boolean onTouchEvent(View contentView, MotionEvent ev) {
        if (mBaseMraidAdView != null) {
            return mBaseMraidAdView.onTouchEvent(contentView, ev);
        }
        return super.onTouchEvent(contentView, ev);
    }

    protected void removeRichMediaView() {
        super.removeRichMediaView();
        // Notifies the listener that the view is gone, then dismisses it as an auto close.
        if (mAdListener != null) {
            mAdListener.onIvbDestoryed();
        }
        dismiss(true);
    }

    public void requestAd(AdRequest adRequest) {
        // The anchor path replaces the base request entirely; the response comes back through
        // IvbAnchorListener.
        if (AdConfig.getInstance().isAnchorAdEnabled()) {
            loadViaAnchor(adRequest);
            AdCoreLog.d(TAG, "requestAd -> join anchor ad");
        } else {
            super.requestAd(adRequest);
        }
    }

    protected void richMediaViewPingDelegate() {
        // Pings with the first item's oid. Nothing is sent without a handler or at least one item.
        if (getCommenAdServiceHandler() != null && mAdResponse != null && mAdResponse.getAdItems() != null
                && mAdResponse.getAdItems().length > 0) {
            getCommenAdServiceHandler().pingRichMediaView(mAdResponse.getAdItems()[0].getOid(), mAdType);
        }
    }

    protected void showAdView() {
        super.showAdView();
        // Broadcast only when a context exists, and before the view is attached.
        if (mContext != null) {
            AdCoreLog.d(TAG, "send showAdView intent");
            Intent intent = new Intent();
            intent.setAction("ad_broadcast_real_time");
            intent.putExtra("ad_broadcast_real_time_type", 6001);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        addIvbAd();
    }

    private void addIvbAd() {
        AdCoreLog.d(TAG, "addIvbAd");
        if (mAdResponse != null && mAdResponse.getAdItems().length != 0) {
            // Ad type 8 also sets the app-wide playing-ad flag.
            if (mAdType == 8) {
                AppAdConfig.getInstance().setIsPlayingAd(true);
            }

            AdItem ivbAdItem = mAdResponse.getAdItems()[0];
            mAdMonitor.setAdEntries(mAdResponse.getAdEntries());
            mAdMonitor.setOid(String.valueOf(ivbAdItem.getOid()));
            // Attaching the view and setting up rich media happen in IvbShowTask on the UI thread.
            runOnUiThread(new IvbShowTask(this, ivbAdItem));
        }
    }

    /**
     * Called by IvbShowTask after a rich media view is shown. A delay of 0 or less schedules
     * nothing, so the view is only dismissed by other paths.
     */
    final void startDelayedHide() {
        int delayMillis = getDelayMs();
        if (delayMillis > 0) {
            hideRunnable = new IvbDelayedTask(this);
            postDelayed(hideRunnable, (long)delayMillis);
        }

    }

    /**
     * Delay by ad type: 2 gives 5 s, 5 gives 15 s, 6 gives 90 s and 8 gives 30 s; any other type
     * gives 0, meaning no auto-hide. Subclasses override this.
     */
    protected int getDelayMs() {
        switch (mAdType) {
            case 2:
                return 5 * 1000;
            case 8:
                return 30 * 1000;
            case 5:
                return 15 * 1000;
            case 6:
                return 90 * 1000;
            default:
                return 0;
        }
    }

    protected void loadViaAnchor(final AdRequest adRequest) {
        AnchorAdHelper.loadAd(adRequest, new IvbAnchorListener(this));
    }

    /**
     * The base handler stores the response first. Only a first request picks a creative: the first
     * anchor item's title is used as a creative id on the current item. Any missing link in that
     * chain leaves creativeItem unchanged.
     */
    public void handleAdResponseWithAnchor(final AdResponse adResponse, boolean isFirstRequest) {
        super.handlerAdResponse(adResponse);
        if (isFirstRequest) {
            final AdItem ivbAdItem = getCurrentAdItem();
            if (ivbAdItem != null) {
                final NewAnchorBindingItem[] anchorBindingItemArray = adResponse.getAnchorBindings();
                if (anchorBindingItemArray != null && anchorBindingItemArray.length != 0) {
                    NewAnchorBindingItem anchorBindingItem = anchorBindingItemArray[0];
                    if (anchorBindingItem != null && anchorBindingItem.getItems() != null
                            && anchorBindingItem.getItems().length > 0) {
                        NewAnchorBindingItem.AnchorItem anchorItem = anchorBindingItem.getItems()[0];
                        if (anchorItem != null) {
                            String creativeId = anchorItem.getTitle();
                            creativeItem = ivbAdItem.findCreative(creativeId);
                        }
                    }
                }
            }
        }
    }

    /**
     * true reports an auto close for the first item's oid; false reports a skip with USER_RETURN
     * as the cause. The base close runs either way, even with no handler or items.
     */
    public void dismiss(boolean isAtuoClose) {

        if (getCommenAdServiceHandler() != null && mAdResponse != null
                && mAdResponse.getAdItems() != null && mAdResponse.getAdItems().length > 0) {
            if (isAtuoClose) {
                getCommenAdServiceHandler().onAutoClose(mAdResponse.getAdItems()[0].getOid());
            } else {
                getCommenAdServiceHandler().onSkip(mAdResponse.getAdItems()[0].getOid(),
                        AdViewOld.SkipCause.USER_RETURN.ordinal(), AdViewOld.SkipCause.USER_RETURN.name());
            }
        }
        super.close();
    }

}
