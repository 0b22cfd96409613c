/*
 * Wraps one TadServiceHandler and forwards each call to it with arguments and results unchanged.
 * The exception is the on... event helpers: they assemble a small JSON string with a status_type
 * field and hand it to the host's onTadStatusUpdate. The handler passed to the constructor must
 * not be null, because every method dereferences it directly.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

/**
 * The SDK's side of the host's TadServiceHandler: AppAdConfig wraps the handler the host installs,
 * and the ad views call the host through this.
 */
public class CommonAdServiceHandler {

    /**
     * Set once in the constructor and never replaced, so every call for the life of this wrapper
     * reaches the same host object.
     */
    private final TadServiceHandler handler;

    public CommonAdServiceHandler(TadServiceHandler handler) {
        this.handler = handler;
    }

    public boolean enablePreRollM3U8Detailed() {
        return handler.enablePreRollM3U8Detailed();
    }

    public boolean handleIntentUri(Context context, String uri) {
        return handler.handleIntentUri(context, uri);
    }

    public void informAdFreeByVip(Context context, String adFreeCode, int adType, String vid, String cid) {
        handler.informAdFreeByVip(context, adFreeCode, adType, vid, cid);
    }

    public boolean isSupportWebp() {
        return handler.isSupportWebp();
    }

    public String fetchMid(Context context) {
        return handler.fetchMid(context);
    }

    public int informAdFree(Context context, int adType, int reason) {
        return handler.informAdFree(context, adType, reason);
    }

    /**
     * Returns the host's own loader object as is, so the caller must cope with whatever the host
     * gives back.
     */
    public TadServiceHandler.ImageLoader getImageLoader() {
        return handler.getImageLoader();
    }

    public void requestBindPhone(IBindPhoneListListener listener) {
        handler.requestBindPhone(listener);
    }

    public void pushAdToMobile(String url, String text, String embedUrl, PhoneUserInfo phoneUserInfo,
                               IPushAdToPhoneResultListener listener) {
        handler.pushAdToMobile(url, text, embedUrl, phoneUserInfo, listener);
    }

    public void updateCountDownPosition(int adType, long position) {
        handler.updateCountDownPosition(adType, position);
    }

    public void pushSessionIdToMobile(String sessionId) {
        handler.pushSessionIdToMobile(sessionId);
    }

    /**
     * All ten arguments go to the host in the same order. The wrapper does nothing itself to start
     * or track the download.
     */
    public void startDownload(Context context, String oid, String packageName, int versionCode, String url, String md5,
                              String appName, String logo, Bitmap extra, boolean autoInstall) {
        handler.startDownload(context, oid, packageName, versionCode, url, md5, appName, logo, extra, autoInstall);
    }

    public void notifyAdLoaded() {
        handler.notifyAdLoaded();
    }

    public String getExperimentIds() {
        return handler.getExperimentIds();
    }

    public int getVideoHevcCap() {
        return handler.getVideoHevcCap();
    }

    /** Tells the host an ad of the type was shown (a status update of type "ad_exposure"). */
    public void onAdExposed(long oid, int adType) {
        // Numbers are written without quotes. For example, oid 42 and type 1 give
        // {"status_type":"ad_exposure","oid":42,"ad_type":1}.
        handler.onTadStatusUpdate("{\"status_type\":\"ad_exposure\",\"oid\":" + oid + ",\"ad_type\":" + adType + "}");
    }

    public void onVideoAdPlay(long oid, int adType, int subType, String vid, int duration, int index, int count) {
        // Here the vid is the only quoted value. For example, oid 7, type 1, sub type 0, vid abc,
        // duration 15, index 1 and count 2 give
        // {"status_type":"video_ad_play","oid":7,"ad_type":1,"sub_type":0,"vid":"abc","duration":15,"index":1,"count":2}.
        handler.onTadStatusUpdate("{\"status_type\":\"video_ad_play\",\"oid\":" + oid + ",\"ad_type\":" + adType
                + ",\"sub_type\":" + subType + ",\"vid\":\"" + vid + "\",\"duration\":" + duration
                + ",\"index\":" + index + ",\"count\":" + count + "}");
    }

    /**
     * Pause, resume and finish send only the oid, so it is the one field that links them to the
     * earlier video_ad_play message.
     */
    public void onVideoAdPause(long oid) {
        handler.onTadStatusUpdate("{\"status_type\":\"video_ad_pause\",\"oid\":" + oid + "}");
    }

    public void onVideoAdResume(long oid) {
        handler.onTadStatusUpdate("{\"status_type\":\"video_ad_resume\",\"oid\":" + oid + "}");
    }

    public void onVideoAdFinish(long oid) {
        handler.onTadStatusUpdate("{\"status_type\":\"video_ad_finish\",\"oid\":" + oid + "}");
    }

    public void onVideoAdSkip(long oid, int cause, String causeName) {
        // The cause is written as a number and causeName as a quoted string, both taken as given.
        handler.onTadStatusUpdate("{\"status_type\":\"video_ad_skip\",\"oid\":" + oid + ",\"cause\":" + cause
                + ",\"cause_name\":\"" + causeName + "\"}");
    }

    public void onRichMediaViewPing(long oid, int adType) {
        // Carries the same two fields as onAdExposed, but with status_type rich_media_exposure so
        // the host can tell the two apart.
        handler.onTadStatusUpdate("{\"status_type\":\"rich_media_exposure\",\"oid\":" + oid + ",\"ad_type\":" + adType + "}");
    }

    public void onAdClosed(long oid) {
        handler.onTadStatusUpdate("{\"status_type\":\"ad_closed\",\"oid\":" + oid + "}");
    }

    public void onTadStatusUpdate(String status) {
        // Passes a caller-built string through untouched. Use it for statuses that the helpers
        // above do not build.
        handler.onTadStatusUpdate(status);
    }

    /**
     * Returns the host's bitmap directly. Width, height, margin and content reach the host
     * unchanged.
     */
    public Bitmap generateQRCode(int qrWidth, int qrHeight, int margin, String content) {
        return handler.generateQRCode(qrWidth, qrHeight, margin, content);
    }
}
