/*
 * Midroll ad that shows no view and only reports how long it was watched. loadAd fetches through
 * AnchorAdHelper, and DerAdAnchorListener hands the response to handlerNewAdResponse. That method
 * keeps the first ad item and takes the ad duration from its main report. Once loading has ended,
 * updatePlayPosition records each position and reports when the duration is reached. close reports
 * the last position, capped at the duration. The main report's sent flag limits it to one send,
 * and most view, input and handler methods are empty or return false.
 */
package com.tencent.ads.v2.normalad.der;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingFailureCache;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.ReportEvent;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.cmidroll.MidrollAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

import java.util.Map;

public class DerAdImpl implements MidrollAd {

    private static final String TAG = "DerAdImpl";
    /**
     * Token in the main report URL that is replaced with the watched offset before sending.
     */
    private static final String TIME_OFFSET_PLACEHOLDER = "__TIME_OFFSET__";

    private AdListener adListener;
    private AdResponse adResponse;
    private AdItem adItem;
    private long adDurationMs;

    /**
     * Package-visible so DerAdAnchorListener can set them. adLoaded turns true on either load
     * outcome; closed makes the listener drop a response that arrives later.
     */
    boolean adLoaded = false;
    boolean closed;

    /**
     * Stays -1 until updatePlayPosition runs after loading ends. close passes it on unchanged when
     * it is below the duration.
     */
    private long playTimeMs = -1;

    @Override
    public void attachTo(ViewGroup vg) {

    }

    /**
     * A null response changes nothing. An empty item array replaces only the stored response.
     * Otherwise the first item is kept, and priority 15 on its main report gives a duration of
     * 15000 ms.
     */
    void handlerNewAdResponse(AdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        this.adResponse = adResponse;

        AdCoreLog.d(TAG, "handlerNewAdResponse start");

        AdItem[] adItemArray = adResponse.getAdItems();
        if (Utils.isEmpty(adItemArray)) {
            AdCoreLog.d(TAG, "adItemArray is empty");
            return;
        }

        this.adItem = adItemArray[0];

        if (adItem != null && adItem.getMainReport() != null) {
            // 通过上报项中的优先级字段获取广告持续时间（单位：秒）
            adDurationMs = adItem.getMainReport().getPriority() * 1000L;
        }
    }

    /**
     * Synchronized so a close and a position update running together cannot both pass the isSent
     * check and send twice.
     */
    private synchronized void reportPlayTime(long offset) {
        if (adItem == null || adItem.getMainReport() == null) {
            return;
        }
        try {
            final ReportItem reportItem = adItem.getMainReport();
            if (reportItem.isSent()) {
                return;
            }
            final String url = reportItem.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // Rewrites the URL on the report item itself. For example, offset 15000 replaces
                // __TIME_OFFSET__ with 15000, and sendReport then uses that URL as the event name.
                reportItem.setUrl(url.replace(TIME_OFFSET_PLACEHOLDER, String.valueOf(offset)));
            }
            sendReport(adItem, reportItem);
        } catch (Exception e) {
            AdCoreLog.e("reportIfCan", e);
        }
    }

    @Override
    public void close() {
        // Caps the offset at the duration: after 20000 ms of a 15000 ms ad, close reports 15000.
        if (playTimeMs >= adDurationMs) {
            reportPlayTime(adDurationMs);
        } else {
            reportPlayTime(playTimeMs);
        }
        // Set after reporting, so a response that arrives later is ignored by the listener.
        closed = true;
        adListener = null;
        AdCoreLog.i(TAG, "close");
    }

    @Override
    public void closeLandingView() {

    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public boolean hasLandingView() {
        return false;
    }

    @Override
    public void informAppStatus(int status) {

    }

    @Override
    public void informPlayerStatus(int playerStatus) {
        AdCoreLog.i(TAG, "informPlayerStatus status:" + playerStatus);
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        // The result arrives later through the new listener, which sets adLoaded and passes the
        // response on.
        AnchorAdHelper.loadAd(adRequest, new DerAdAnchorListener(this));
        AdCoreLog.d(TAG, "loadAd -> end");
    }

    @Override
    public boolean onCommandEvent(int command) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(View childView, MotionEvent ev) {
        return false;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setAdServiceHandler(AdServiceHandler adServiceHandler) {

    }

    @Override
    public void setAdVideoPlayerFactory(AdVideoPlayerFactory factory) {

    }

    @Override
    public void setEnableClick(boolean canClick) {

    }

    @Override
    public void updatePlayPosition(long curPos) {
        if (!adLoaded) {
            // 广告请求尚未结束时不记录也不上报
            return;
        }
        // 记录播放位置，到达广告时长时上报
        playTimeMs = curPos;
        // Every update at or past the duration calls this, but the sent flag lets only the first
        // one send.
        if (curPos >= adDurationMs) {
            reportPlayTime(adDurationMs);
        }
    }

    /**
     * Reads adResponse once into a local so the check and the use see the same value. The report
     * is marked sent before the event is built. A retryable event then goes to PingFailureCache,
     * named by the rewritten URL and keyed by the request id.
     */
    private void sendReport(AdItem adItem, ReportItem reportItem) {
        final AdResponse response = adResponse;
        if (adItem == null || reportItem == null || response == null) {
            return;
        }
        reportItem.setSent(true);
        final ReportEvent event = new ReportEvent();
        event.setReportImmediately(true);
        final Map<String, String> params = PingReporter.buildAdParams(response, adItem.getLookCount());
        params.put("t", "0");
        event.setEventName(reportItem.getUrl());
        event.setParams(params);
        event.setRetryable(true);
        event.eventId = response.getRequestId();
        PingFailureCache.getInstance().add(event);
    }
}
