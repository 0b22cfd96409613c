/*
 * Adapts the ad SDK's configuration to the kit's IKTPlayerAdConfig. The ad-playing state is read
 * from the wrapped IAdConfig. Service handlers and the VIP countdown switch are applied to the
 * process-wide AppAdConfig singleton instead.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerAdConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.view.CommonLPTitleBar;
import com.tencent.tads.view.TadServiceHandler;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

public final class AdConfigWrapper implements IKTPlayerAdConfig {
    private static final String TAG = "KTPlayer-MP[KtPlayerAdConfigInstance]";

    private final IAdConfig adConfig;

    public AdConfigWrapper(IAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public boolean isPlayingAd() {
        // Delegates straight to the wrapped IAdConfig.
        return adConfig.isPlayingAd();
    }

    @Override
    public void setAdServiceHandler(final IAdTadServiceHandler adHandler) {
        // Most callbacks are stubs that do nothing or return null, false or 0. Only
        // onTadStatusUpdate and generateQRCode do real work, so the ad SDK receives no login,
        // share, permission, download or UI services from this handler.
        TadServiceHandler tadHandler = new TadServiceHandler() {

            @Override
            public void registerLoginStatusListener(AdServiceListener adServiceListener) {

            }

            @Override
            public void unregisterLoginStatusListener(AdServiceListener adServiceListener) {

            }

            @Override
            public Dialog showCustomDialog(Activity activity, String s, String s1, DialogInterface.OnClickListener onClickListener, String s2, DialogInterface.OnClickListener onClickListener1, DialogInterface.OnCancelListener onCancelListener) {
                // Returning null means the ad SDK gets no custom dialog from this handler.
                return null;
            }

            @Override
            public boolean enablePreRollM3U8Detailed() {
                return false;
            }

            @Override
            public void pauseActivity(Activity activity) {

            }

            @Override
            public void resumeActivity(Activity activity) {

            }

            @Override
            public void showLoginPanel(Activity activity, String s, String s1) {

            }

            @Override
            public void showSharePanel(Activity activity, String s, String s1, String s2, String s3, boolean b, AdServiceListener adServiceListener) {

            }

            @Override
            public boolean handleIntentUri(Context context, String s) {
                return false;
            }

            @Override
            public String createUriFromVid(String s) {
                // No URI is built for a vid, so any vid-based link from the ad SDK gets null.
                return null;
            }

            @Override
            public void informAdFreeByVip(Context context, String s, int i, String s1, String s2) {

            }

            @Override
            public void reportThrowable(Throwable throwable) {

            }

            @Override
            public void gotoGooglePlay(Activity activity, String s) {

            }

            @Override
            public boolean isSupportWebp() {
                // Reports that WebP is unsupported.
                return false;
            }

            @Override
            public String fetchMid(Context context) {
                return null;
            }

            @Override
            public String getLoginStatus() {
                return null;
            }

            @Override
            public void showProgressBar(Activity activity, AdServiceListener adServiceListener) {

            }

            @Override
            public void hideProgressBar(Activity activity) {

            }

            @Override
            public void requestPermission(Activity activity, String s, AdServiceListener adServiceListener) {

            }

            @Override
            public boolean checkPermission(Context context, String s) {
                // Always reports the permission as not granted.
                return false;
            }

            @Override
            public void startDownload(Context context, String oid, String packageName, int versionCode, String url, String md5, String appName, String logo, Bitmap bitmap, boolean autoInstall) {

            }

            @Override
            public void processAfterWebviewCreated() {

            }

            @Override
            public int getDownlooadStatus(Context context, String s, String s1) {
                // Returns 0 for every download status query, whatever the package or URL.
                return 0;
            }

            @Override
            public int informAdFree(Context context, int adType, int reason) {
                return 0;
            }

            @Override
            public ImageLoader getImageLoader() {
                // No image loader is supplied, so the ad SDK gets null here.
                return null;
            }

            @Override
            public void shareToWXFriend(Activity activity, String s, String s1, String s2, String s3, AdServiceListener adServiceListener) {

            }

            @Override
            public void shareToWXTimeLine(Activity activity, String s, String s1, String s2, String s3, AdServiceListener adServiceListener) {

            }

            @Override
            public void requestBindPhone(IBindPhoneListListener iBindPhoneListListener) {

            }

            @Override
            public void pushAdToMobile(String url, String text, String embedUrl, PhoneUserInfo phoneUserInfo, IPushAdToPhoneResultListener iPushAdToPhoneResultListener) {
                //not impl
            }

            @Override
            public void updateCountDownPosition(int adType, long position) {

            }

            @Override
            public void pushSessionIdToMobile(String sessionId) {
                //not impl
            }

            @Override
            public void notifyAdLoaded() {

            }

            @Override
            public String getExperimentIds() {
                return null;
            }

            @Override
            public int getVideoHevcCap() {
                // Returns 0 as the HEVC capability.
                return 0;
            }

            @Override
            public void scanQRCode(Activity activity, AdServiceListener adServiceListener) {
            }

            @Override
            public TadServiceHandler.LoadingService generateAdLoadingService() {
                return null;
            }

            @Override
            public CommonLPTitleBar customTitleBar(Context context) {
                return null;
            }

            @Override
            public Object getExtendInfo(String key) {
                return null;
            }

            @Override
            public void onTadStatusUpdate(String status) {
                // The status is logged even when no kit handler was given.
                KTPlayerLog.debug(TAG, "### setAdServiceHandler-->onTadStatusUpdate, status: " + status);
                // A null adHandler is accepted; the status is then only logged.
                if (adHandler != null) {
                    adHandler.onTadStatusUpdate(status);
                }
            }

            @Override
            public Bitmap generateQRCode(int qrWidth, int qrHeight, int margin, String content) {
                // QR images for ads are produced by the QR dependency that SdkDependence supplies,
                // using the requested size, margin and content.
                return SdkDependence.qrCode().createImage(qrWidth, qrHeight, margin, content);
            }

        };
        KTPlayerLog.debug(TAG, "### setAdServiceHandler");
        // The handler is installed on the global AppAdConfig, not on the wrapped adConfig, so
        // every later call replaces what the ad SDK receives through this setter.
        AppAdConfig.getInstance().setAdServiceHandler(tadHandler);
    }

    @Override
    public void setEnableVipCountdown(boolean isEnable) {
        KTPlayerLog.debug(TAG, "### setEnableVipCountdown: " + isEnable);
        // Catching Throwable means any failure inside the ad SDK, errors included, is only logged
        // and never reaches the caller.
        try {
            AppAdConfig.getInstance().setEnableVipCountdown(isEnable);
        } catch (Throwable t) {
            KTPlayerLog.error(TAG, "### setEnableVipCountdown ex: " + t.toString());
        }
    }
}
