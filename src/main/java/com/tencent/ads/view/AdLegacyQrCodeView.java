/*
 * Shows a QR-code overlay for a video ad: a frame image, a QR bitmap generated from the ticker's
 * URL, an optional animated scan beam and an optional close corner, all placed in the bottom-left
 * corner of a parent view. attachTo stores the parent and posts a show message to a main-looper
 * QrCodeHandler, which calls showView; showView builds the child views, sizes them via
 * updateQrCodeLayout and schedules a hide after the ticker interval. close, player-status and user
 * callbacks, and local broadcasts all end in remove, which detaches the views, stops the beam and
 * unregisters the receiver. The closed flag and ticker.interval carry state across calls, so once
 * closed the overlay never shows again.
 */
package com.tencent.ads.view;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.VideoAdConfig;
import com.tencent.ads.utility.AdQRCodeViewUtil;
import com.tencent.tads.main.AdManager;

import java.lang.ref.WeakReference;

/**
 * 二维码 View
 */
public class AdLegacyQrCodeView implements AdQRCodeView.AdQRCodeViewListener {
    private static final String LOG_TAG = "AdQRCodeViewLegacy";

    //消息
    private static final int MSG_SHOW = 1001;
    /**
     * Both message codes are matched by literal value in QrCodeHandler.handleMessage, so they must
     * stay in step with it.
     */
    private static final int MSG_HIDE = 1002;
    /**
     * Bound to the main looper so that showView and remove run on the UI thread whichever thread
     * posts the message.
     */
    private Handler handler = new QrCodeHandler(this, Looper.getMainLooper());

    /**
     * 上下文
     */
    protected Context context;

    //容器
    private AdQRCodeView containerView;
    /**
     * Host view supplied by attachTo; its height drives all sizing in updateQrCodeLayout.
     */
    private ViewGroup parentView;

    //二维码框
    private ImageView qrFrameView;
    //二维码
    private ImageView qrCodeView;
    //扫描线父布局
    private ViewGroup scanBeamContainer;
    //扫描线
    ImageView scanBeamView;
    private TextView closeCornerView;

    /**
     * Created in the constructor and again in attachTo if remove has cleared it; the null check in
     * registerReceiver prevents a second registration.
     */
    private ActionReceiver receiver = null;

    //记录高度
    private int lastHeight = 0;
    //二维码 bitmap
    private Bitmap qrBitmap = null;

    //二维码框高度
    private int qrFrameHeight = 0;
    //扫描线高度
    private int scanBeamHeight = 0;

    private AdTickerInfo.AdQRTicker ticker = null;
    private AdTickerInfo.AdQRConfig qrConfig;

    /**
     * Stays empty when the ticker has no qrConfig.
     */
    private String qrCodeUrl = "";

    /**
     * Set only by close and never cleared, so after closing, attachTo and showView no longer show
     * anything.
     */
    private boolean closed = false;
    //关闭角标是否启用
    private boolean closeCornerEnabled;

    /**
     * Time of the last successful show, used by remove to charge elapsed time against
     * ticker.interval.
     */
    private long shownTimeMillis;

    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;

    /**
     * Package-private because QrBeamAnimListener reads it on every frame; 0 disables the beam,
     * STATE_1 moves the beam by margin and STATE_2 moves it by image matrix.
     */
    int animType = STATE_1;

    ValueAnimator beamAnimator = null;
    /**
     * Reused on every animation frame instead of allocating a new matrix.
     */
    Matrix beamMatrix = new Matrix();

    public AdLegacyQrCodeView(Context context, Object obj, AdQRCodeView containerView) {
        this.context = context;
        this.containerView = containerView;
        // Any object other than an AdQRTicker leaves ticker null, and attachTo then never shows
        // the overlay.
        if (obj != null && obj instanceof AdTickerInfo.AdQRTicker) {
            ticker = (AdTickerInfo.AdQRTicker) obj;
            this.qrConfig = ticker.qrConfig;

            if (qrConfig != null) {
                this.qrCodeUrl = qrConfig.qrCodeUrl;
                this.closeCornerEnabled = qrConfig.enableCloseCorner;
            }
            AdCoreLog.d(LOG_TAG, "create with key[" + qrCodeUrl + "]");
            // Caps the display time, e.g. an interval of 20000 with a configured duration of 15000
            // becomes 15000.
            if (ticker.interval > VideoAdConfig.getInstance().getQRCodeDuration()) {
                ticker.interval = VideoAdConfig.getInstance().getQRCodeDuration();
            }
        } else {
            AdCoreLog.d(LOG_TAG, "create with key[" + obj + "]");
        }

        // Read after the ticker so it overrides nothing there; showView and updateQrCodeLayout
        // both branch on it.
        animType = AdStrategyManager.getInstance().getQrAnim();

        //注册启动卡片广播接收器
        registerReceiver();
    }

    //二维码展示尺寸调整
    final void updateQrCodeLayout() {
        // Returns until showView has created the views and attachTo has set the parent, or once
        // closed.
        if (qrFrameView == null || qrCodeView == null || parentView == null || closed) {
            AdCoreLog.e(LOG_TAG, "updatQRCode error");
            return;
        }

        int height = parentView.getHeight();
        AdCoreLog.d(LOG_TAG, "start update qr code with height[" + height + "]");
        // A parent height of 0 also matches the reset value and returns early, so nothing is
        // generated until a non-zero height is seen.
        if (height == lastHeight) {
            AdCoreLog.d(LOG_TAG, "same height no update:" + height);
            return;
        }
        lastHeight = height;
        // Horizontal scale for the STATE_2 beam matrix, e.g. a 720-pixel-tall parent gives 0.667f.
        float scale = height * 1.0f / 1080.0f;

        //二维码框尺寸与位置
        int qrFrameSize = AdCoreUtils.getValueRelativeTo1080P(height, qrFrameHeight);
        int qrFrameOffset = AdCoreUtils.getValueRelativeTo1080P(height, 60);

        if (qrFrameView.getLayoutParams() != null && qrFrameView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) qrFrameView.getLayoutParams();
            params.width = qrFrameSize;
            params.height = qrFrameSize;
            params.bottomMargin = qrFrameOffset;
            params.leftMargin = qrFrameOffset;
        }

        //二维码尺寸与位置

        int qrCodeXOffset = AdCoreUtils.getValueRelativeTo1080P(height, 70);
        int qrCodeYOffset = AdCoreUtils.getValueRelativeTo1080P(height, 106);
        int qrCodeSize = AdCoreUtils.getValueRelativeTo1080P(height, 240);

        if (qrCodeView.getLayoutParams() != null && qrCodeView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) qrCodeView.getLayoutParams();
            params.width = qrCodeSize;
            params.height = qrCodeSize;
            // The QR image is placed inside the frame, so the frame offset is added to its own
            // offset within the frame.
            params.bottomMargin = qrCodeYOffset + qrFrameOffset;
            params.leftMargin = qrCodeXOffset + qrFrameOffset;
        }

        long time = System.currentTimeMillis();

        // The bitmap is generated at the scaled size on every height change rather than scaled
        // from an earlier one.
        qrBitmap = AdCoreUtils.generateQrCode(qrCodeSize, qrCodeSize, qrCodeUrl);
        // Without a QR image the overlay is closed for good and an error ping is sent, before any
        // beam setup runs.
        if (qrBitmap == null) {
            AdCoreLog.e(LOG_TAG, "close with no qrcode image: " + qrCodeUrl);
            close();
            PingReporter.reportError("empty qrCode");
            return;
        }

        AdCoreLog.d(LOG_TAG, "generate qrcode:height[" + qrCodeSize + "]time[" + (System.currentTimeMillis() - time) + "]");
        qrCodeView.setImageBitmap(qrBitmap);

        if (animType != 0) {
            if (closeCornerEnabled) {
                AdQRCodeViewUtil.updateCloseCornerView(height, closeCornerView, null);
            }

            int scale_x_offset = AdCoreUtils.getValueRelativeTo1080P(height, 42);
            int scale_y_offset = AdCoreUtils.getValueRelativeTo1080P(height, 94);
            int scale_width = AdCoreUtils.getValueRelativeTo1080P(height, 292);
            int scale_height = AdCoreUtils.getValueRelativeTo1080P(height, 252);
            // Scaled height of the beam asset, used only by STATE_1 where the beam is a strip that
            // moves down the container.
            int spacan_height = AdCoreUtils.getValueRelativeTo1080P(height, scanBeamHeight);

            if (scanBeamContainer.getLayoutParams() != null && scanBeamContainer.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) scanBeamContainer.getLayoutParams();
                params.width = scale_width;
                params.height = scale_height;
                params.bottomMargin = scale_y_offset + qrFrameOffset;
                params.leftMargin = scale_x_offset + qrFrameOffset;
            }

            if (scanBeamView.getLayoutParams() != null && scanBeamView.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) scanBeamView.getLayoutParams();
                params.width = scale_width;
                if (animType == STATE_1) {
                    params.height = spacan_height;
                } else {
                    // Other animation types fill the whole container and move the beam inside the
                    // image by matrix instead.
                    params.height = scale_height;
                }
            }

            // Ends the previous animator so a resize does not leave two loops updating the same
            // beam.
            if (beamAnimator != null) {
                beamAnimator.end();
                beamAnimator = null;
            }

            // Animates the beam offset from the container top to its scaled height, restarting
            // from the top without end.
            beamAnimator = ValueAnimator.ofInt(0, scale_height);
            beamAnimator.setDuration(VideoAdConfig.getInstance().getAnimDuration());
            beamAnimator.setRepeatCount(ValueAnimator.INFINITE);
            beamAnimator.setRepeatMode(ValueAnimator.RESTART);
            beamAnimator.addUpdateListener(new QrBeamAnimListener(this,scale));
            beamAnimator.start();

        }
    }

    /**
     * 注册启动卡片广播接收器
     */
    private void registerReceiver() {
        // Keeps one registration at a time; remove sets the field back to null after
        // unregistering.
        if (receiver != null) {
            return;
        }

        receiver = new ActionReceiver(this);
        try {
            IntentFilter filter = new IntentFilter();
            // Each of these actions can close the overlay; see ActionReceiver.onReceive for the
            // conditions.
            filter.addAction("superconer_show");
            filter.addAction("ad_broadcast_player_stop");
            filter.addAction("ad_broadcast_player_complete");
            filter.addAction("ad_broadcast_strategy_qr");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                    filter);
            AdCoreLog.d(LOG_TAG, "registerSuperCornerReceiver");
        } catch (Throwable e) {
        }
    }

    @Override
    public void attachTo(ViewGroup parentView) {
        AdCoreLog.d(LOG_TAG, "attachTo:[" + parentView + "]isClose[" + closed + "]url[" + qrCodeUrl + "]animType[" + animType + "]oid[" + (ticker != null ? ticker.oidList : "null") + "]");
        if (parentView == null) {
            return;
        }

        // Shows only while more than one second of display time remains, so a ticker whose
        // interval has been used up by remove is not shown again.
        if (ticker != null && ticker.interval > 1000) {
            if (closed) return;

            registerReceiver();
            this.parentView = parentView;

            // Posted rather than called directly so showView runs on the main looper.
            handler.sendEmptyMessage(MSG_SHOW);
        }
    }

    /**
     * 显示View
     */
    public void showView() {
        AdCoreLog.d(LOG_TAG, "showView");
        // Clears views from any earlier show so repeated shows do not stack children.
        containerView.removeAllViews();
        lastHeight = 0;
        //二维码框
        qrFrameView = new ImageView(context);
        Bitmap qrFrameBitmap = AdCoreUtils.bitmapFromAssets("images/ad_qrcode.png");
        // Without the frame asset the method stops here, leaving the container empty and
        // unattached.
        if (qrFrameBitmap == null) return;

        qrFrameHeight = qrFrameBitmap.getHeight();
        qrFrameView.setImageBitmap(qrFrameBitmap);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        containerView.addView(qrFrameView, params);

        //二维码图片
        qrCodeView = new ImageView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        containerView.addView(qrCodeView, params);

        // Negative values skip the beam views here.
        if (animType > 0) {
            //扫描线
            scanBeamContainer = new FrameLayout(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            containerView.addView(scanBeamContainer, params);

            Bitmap scanBeamFrameBitmap = AdCoreUtils.bitmapFromAssets("images/ad_scanbeam.png");
            // A missing beam asset stops the show before layout, attaching and hide scheduling.
            if (scanBeamFrameBitmap == null) return;

            scanBeamHeight = scanBeamFrameBitmap.getHeight();

            scanBeamView = new ImageView(context);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            scanBeamView.setImageBitmap(scanBeamFrameBitmap);
            scanBeamContainer.addView(scanBeamView, params);

            if (animType == STATE_2) {
                scanBeamView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }
        //关闭角标
        if (closeCornerEnabled) {
            //关闭角标tips
            closeCornerView = AdQRCodeViewUtil.createCloseCornerView(context, containerView, null);
        }

        // Must follow view creation, since it returns early while any of these views is null; it
        // may call close, which the next check catches.
        updateQrCodeLayout();

        if (closed) return;

        //添加到容器
        if (containerView.getParent() != null) {
            AdCoreLog.d(LOG_TAG, "remove from parent");
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }

        AdCoreLog.d(LOG_TAG, "add to parent");

        if (parentView != null) {
            parentView.addView(containerView);
            AdManager.getInstance().setCurrentGoOnQRConfig(qrConfig);
            AdManager.getInstance().addExtensionAd(containerView);
        }

        // Recorded only on a successful show; remove uses it to work out how long the overlay was
        // visible.
        shownTimeMillis = System.currentTimeMillis();

        if (ticker != null) {
            PingReporter.sendUserDataPing(ticker.oidList);
            if (!TextUtils.isEmpty(ticker.oidList)) {
                // Sends one ping per comma-separated id, e.g. "a,b" gives two pings after the
                // single user-data ping for the whole list.
                String[] oidListStr = ticker.oidList.split(",");
                if (oidListStr != null) {
                    for (int i = 0; i < oidListStr.length; i++) {
                        PingReporter.sendMindPing(oidListStr[i], "1000075");
                    }
                }
            }
        }
        // Hides through remove after the remaining interval; ticker is non-null here because
        // attachTo posts the show only when it is set.
        handler.sendEmptyMessageDelayed(MSG_HIDE, ticker.interval);
    }

    public void close() {
        AdCoreLog.d("close");
        if (closed) return;
        // Marking closed first keeps repeated calls from removing twice and blocks later shows.
        closed = true;
        // On the main thread the views are removed at once; from other threads the removal is
        // handed to the main-looper handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            remove();
        } else {
            handler.sendEmptyMessage(MSG_HIDE);
        }
    }

    //删除实际view
    protected void remove() {
        AdCoreLog.d("remove");
        // If the overlay was never shown, shownTimeMillis is 0 and the elapsed time is capped to
        // the full configured duration.
        long passed = System.currentTimeMillis() - shownTimeMillis;
        if (passed > VideoAdConfig.getInstance().getQRCodeDuration()) {
            passed = VideoAdConfig.getInstance().getQRCodeDuration();
        }
        if (ticker != null) {
            // Keeps the unused display time, e.g. an interval of 10000 removed after 4000 ms
            // leaves 6000 for a later attachTo.
            ticker.interval -= passed;
        }

        if (beamAnimator != null) {
            beamAnimator.end();
        }
        beamAnimator = null;

        //从容器中移除
        if (containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
            AdManager.getInstance().removeCurrentGoOnQRConfig();
            AdManager.getInstance().removeExtensionAd(containerView);
        }

        //卸载广播接收器
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                receiver = null;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth,
                              int oldHeight) {
        AdCoreLog.d(LOG_TAG, "onSizeChanged: , w: " + newWidth + ", h: " + newHeight + ", oldw: "
                + oldWidth + ", oldh: " + oldHeight);
        // Skips the first measurement, where the old size is 0; later changes re-lay out the
        // overlay on the main looper.
        if (oldWidth != 0 && oldHeight != 0) {
            handler.post(new QrUpdateTask(this));
        }
    }

    @Override
    public void onPlayerStatus(int status) {
        AdCoreLog.i(LOG_TAG, "informPlayerStatus: " + status);
        switch (status) {
            // Status values are compared with the STATE_ constants; only 8 closes the overlay.
            case STATE_1:
                break;
            case STATE_8:
                close();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloseByUser() {
        AdCoreLog.i(LOG_TAG, "closeByUser");
        close();
    }

    private static class ActionReceiver extends BroadcastReceiver {
        /**
         * Weak reference so that the registered receiver does not keep the overlay alive after it
         * is dropped.
         */
        private final WeakReference<AdLegacyQrCodeView> overlayRef;

        public ActionReceiver(AdLegacyQrCodeView view) {
            overlayRef = new WeakReference<AdLegacyQrCodeView>(view);;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AdLegacyQrCodeView overlay = overlayRef != null ? overlayRef.get() : null;
            if (overlay == null) return;

            String action = intent.getAction();
            if (TextUtils.equals("superconer_show", action)) {
                // Defaults to true, so a show broadcast without the extra leaves the overlay up;
                // only an explicit false closes it.
                boolean isWholeCard = intent.getBooleanExtra("iswhole", true);
                if (!isWholeCard) {
                    overlay.close();
                }
            } else if (TextUtils.equals("ad_broadcast_player_stop", action)
                    || TextUtils.equals("ad_broadcast_player_complete", action)) {
                overlay.close();
            } else if (TextUtils.equals("ad_broadcast_strategy_qr", action)) {
                // A missing extra reads as 0 and therefore closes the overlay, as does the value
                // 2.
                int visibility = intent.getIntExtra("ad_key_strategy_qr_visibility", 0);
                if (visibility == 0 || visibility == 2) {
                    overlay.close();
                }
            }
        }
    }
}
