/*
 * Extends the preroll ad view so a linkage component follows the ads. When an ad starts or
 * switches, the item at that index is looked up, and a runnable posted to the main thread hands a
 * newly built LinkageView to the listener when it is a LinkageAdListener. Clicks inside that
 * LinkageView come back through pingMind, which fires the click callback and sends a ping carrying
 * the current item's oid. Closing or skipping first tells the linkage listener the ad has
 * finished, then runs the base behaviour.
 */
package com.tencent.ads.v2.videoad.preroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AppInfo2;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.v2.videoad.VideoAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageView;

public class LinkageAdPrerollView extends PrerollAdView {

    private static final String LOG_TAG = "LinkageAdView";

    /**
     * Bound to the main looper so LinkageSwitchRunnable runs on the UI thread whichever thread
     * onStartAd or onSwitchAd arrives on; it is assigned once and never cleared in this class.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LinkageAdPrerollView(Context context, int adType) {
        super(context, adType);
    }

    /**
     * 插播广告播放结束
     */
    public void finishAd() {
        AdCoreLog.d(LOG_TAG, "finishAd");
        // Read once into a local so the type check and the call use the same listener even if
        // mAdListener is replaced meanwhile; a plain AdListener or null only logs a warning.
        AdListener listener = mAdListener;
        if (listener != null && listener instanceof LinkageAdListener) {
            AdCoreLog.d(LOG_TAG, "call onFinishAd");
            ((LinkageAdListener) listener).onFinishAd(mAdType);
        } else {
            AdCoreLog.w(LOG_TAG, "onFinishAd callback error.");
        }
    }

    /**
     * Shared by onStartAd and onSwitchAd. Out-of-range indices (such as -1, or 3 when there are 3
     * items) and null items are dropped silently. mAdResponse must be non-null, since its item
     * count is read first.
     */
    private void reportAdEvent(int index) {
        int count = mAdResponse.getAdItems().length;
        if (index >= 0 && index < count) {
            AdItem adItem = mAdResponse.getAdItems()[index];
            if (adItem != null) {
                // adInfo may be null; createLinkageView then returns null, so the listener
                // receives a null view.
                AppInfo2 adInfo = adItem.getLinkage();
                // 去主线程
                if (mainHandler != null) {
                    mainHandler.post(new LinkageSwitchRunnable(this,
                            this.mAdListener, adItem, adInfo));
                } else {
                    AdCoreLog.w(LOG_TAG, "onSwitchAd callback error. because handler is null.");
                }
            }
        }
    }

    /**
     * 广告开始播放时回调
     */
    @Override
    protected void onStartAd(int index) {
        AdCoreLog.d(LOG_TAG, "onStartAd, index:" + index);
        reportAdEvent(index);
    }

    /**
     * 广告切换时回调
     */
    @Override
    protected void onSwitchAd(int index) {
        AdCoreLog.d(LOG_TAG, "onSwitchAd, index:" + index);
        reportAdEvent(index);
    }

    @Override
    public synchronized void close() {
        // The finish callback goes out before the base close, so the linkage listener hears it
        // first; handleAdSkipped keeps the same order.
        finishAd();
        super.close();
    }

    @Override
    public void handleAdSkipped(VideoAd.SkipCause cause) {
        finishAd();
        super.handleAdSkipped(cause);
    }
    
    /**
     * 用于Mind打点上报
     */
    final void pingMind(String vid, AdResponse adResponse, int index) {
        // 回调广告点击
        onAdClicked();
        // The oid of the item at currentAdIndex, as a decimal string such as "12345", is what
        // sendMindPing receives; an out-of-range index sends nothing, although onAdClicked has
        // already run.
        int count = mAdResponse.getAdItems().length;
        if (currentAdIndex >= 0 && currentAdIndex < count) {
            long oid = mAdResponse.getAdItems()[currentAdIndex].getOid();
            String mindUrl = String.valueOf(oid);
            if(!TextUtils.isEmpty(mindUrl)) {
                AdCoreLog.d(LOG_TAG, "ping mind, oid: " + oid);
                // 发送M+点击消息
                PingReporter.sendMindPing(mindUrl, "10841");
            }
        }
    }
    
    /**
     * 创建联动组件
     */
    final LinkageView createLinkageView(AppInfo2 adInfo) {
        LinkageView linkageView = null;
        // Returns null without a context or linkage info; the click listener is attached before
        // the data is filled, and clicks route back to pingMind.
        if (mContext != null && adInfo != null) {
            linkageView = new LinkageView(mContext);
            // 联动组件交互
            linkageView.setInternalListener(new LinkageInternalListener(this, adInfo));
            // 填充数据
            linkageView.fillViewWithData(adInfo);
        }
        return linkageView;
    }
}
