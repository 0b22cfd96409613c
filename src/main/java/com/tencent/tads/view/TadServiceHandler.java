/*
 * Declares what an ad SDK asks of its host app: activity and dialog control, login and
 * permissions, sharing and phone push, downloads, QR codes and status reporting. Some methods
 * return an answer directly. Others take an AdServiceListener or another listener, through which
 * the host replies. There are no default methods, so a concrete implementation has to supply every
 * one of them.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

/**
 * What the host app does for the ad SDK (dialogs, login, sharing, downloads, QR images, status
 * updates). The host installs one through IAdConfig.setAdServiceHandler; the SDK reaches it
 * through CommonAdServiceHandler.
 */
public interface TadServiceHandler {

    /** Loads images for the SDK; the host may hand back none. */
    interface ImageLoader {
    }

    /** Loading view the host offers while an ad page loads. */
    interface LoadingService {
    }

    /**
     * Register and unregister take the same listener type, so a caller that stops listening passes
     * back the instance it registered.
     */
    void registerLoginStatusListener(AdServiceListener adServiceListener);

    void unregisterLoginStatusListener(AdServiceListener adServiceListener);

    /**
     * Returns the Dialog it shows, so the caller can dismiss it. Each of the three listeners is
     * tied to the label or cancel case named beside it.
     */
    Dialog showCustomDialog(Activity activity, String title, String positive,
                            DialogInterface.OnClickListener positiveListener, String negative,
                            DialogInterface.OnClickListener negativeListener,
                            DialogInterface.OnCancelListener cancelListener);

    boolean enablePreRollM3U8Detailed();

    void pauseActivity(Activity activity);

    void resumeActivity(Activity activity);

    void showLoginPanel(Activity activity, String s, String s1);

    void showSharePanel(Activity activity, String s, String s1, String s2, String s3, boolean b,
                        AdServiceListener adServiceListener);

    /**
     * The result is a boolean, and CommonAdServiceHandler hands it back to its callers unchanged.
     */
    boolean handleIntentUri(Context context, String uri);

    String createUriFromVid(String vid);

    void informAdFreeByVip(Context context, String adFreeCode, int adType, String vid, String cid);

    void reportThrowable(Throwable throwable);

    void gotoGooglePlay(Activity activity, String s);

    boolean isSupportWebp();

    String fetchMid(Context context);

    String getLoginStatus();

    void showProgressBar(Activity activity, AdServiceListener adServiceListener);

    void hideProgressBar(Activity activity);

    /**
     * The permission result arrives later through the listener, whereas checkPermission answers at
     * once.
     */
    void requestPermission(Activity activity, String permission, AdServiceListener adServiceListener);

    boolean checkPermission(Context context, String permission);

    void startDownload(Context context, String oid, String packageName, int versionCode, String url, String md5,
                       String appName, String logo, Bitmap extra, boolean autoInstall);

    void processAfterWebviewCreated();

    /**
     * The method name is spelled getDownlooadStatus, and an implementation must use that exact
     * spelling to override it.
     */
    int getDownlooadStatus(Context context, String s, String s1);

    /**
     * The int result is returned untouched by CommonAdServiceHandler.informAdFree.
     */
    int informAdFree(Context context, int adType, int reason);

    ImageLoader getImageLoader();

    void shareToWXFriend(Activity activity, String s, String s1, String s2, String s3,
                         AdServiceListener adServiceListener);

    void shareToWXTimeLine(Activity activity, String s, String s1, String s2, String s3,
                           AdServiceListener adServiceListener);

    /**
     * The host answers through IBindPhoneListListener and not through a return value.
     */
    void requestBindPhone(IBindPhoneListListener listener);

    /**
     * The outcome comes back through IPushAdToPhoneResultListener.onPushResult and not through a
     * return value.
     */
    void pushAdToMobile(String url, String text, String embedUrl, PhoneUserInfo phoneUserInfo,
                        IPushAdToPhoneResultListener listener);

    void updateCountDownPosition(int adType, long position);

    void pushSessionIdToMobile(String sessionId);

    void notifyAdLoaded();

    String getExperimentIds();

    int getVideoHevcCap();

    void scanQRCode(Activity activity, AdServiceListener adServiceListener);

    LoadingService generateAdLoadingService();

    CommonLPTitleBar customTitleBar(Context context);

    /**
     * Returns a plain Object, so the caller has to cast it to whatever type it expects for the
     * given key.
     */
    Object getExtendInfo(String key);

    /**
     * Receives the JSON strings that CommonAdServiceHandler builds, such as ad_exposure,
     * video_ad_play and ad_closed, as well as any string passed through its own onTadStatusUpdate.
     */
    void onTadStatusUpdate(String status);

    Bitmap generateQRCode(int qrWidth, int qrHeight, int margin, String content);
}
