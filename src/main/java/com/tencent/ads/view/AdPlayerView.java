/*
 * Drives a QR-code corner ad laid over a video player: it builds the overlay inside the given
 * AdQRCodeView, sizes each piece against the player height, generates the QR bitmap and removes
 * the overlay after a configured time. Work goes through a main-looper handler: attachTo stores
 * the parent and posts MSG_SHOW, showView builds the views and schedules MSG_REMOVE or
 * MSG_REMOVE_PERIOD, and with several brand entries MSG_START_FADE_ANIMATION and
 * MSG_ANIMATION_FADE_END alternate to cross-fade the brand strip below the code. A local broadcast
 * receiver, registered in the constructor and unregistered in close, hides, restores or closes the
 * overlay as other ads and player events come and go. The isClosed and isShowing flags gate most
 * entry points, and close is one-way: once it runs, attachTo, showView and the rotation messages
 * all return early.
 */
package com.tencent.ads.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.VideoAdConfig;
import com.tencent.ads.utility.AdQRCodeViewUtil;
import com.tencent.tads.main.AdManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdPlayerView implements AdQRCodeView.AdQRCodeViewListener {
    private static final String TAG = "AdQRCodeViewInternal";

    /**
     * Message codes handled by handleViewMessage; all are sent through handler, so they run on the
     * main thread.
     */
    private static final int MSG_SHOW = 1001;
    private static final int MSG_REMOVE = 1002;
    private static final int MSG_REMOVE_PERIOD = 1003;
    private static final int MSG_START_FADE_ANIMATION = 1004;
    private static final int MSG_ANIMATION_FADE_END = 1005;

    /**
     * Player status codes passed to onPlayerStatusChanged; only STATUS_CLOSED and STATUS_DESTROYED
     * trigger anything in this class.
     */
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ATTACHED = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_READY = 4;
    public static final int STATUS_ACTIVE = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_STOPPED = 7;
    public static final int STATUS_CLOSED = 8;
    public static final int STATUS_DESTROYED = 9;

    /**
     * Player container the overlay is added to; set only by attachTo, and its height drives every
     * size computed in updateQRCode, updateBrandText and the rotation steps.
     */
    private ViewGroup parentView;
    private TextView brandText;
    /**
     * Brand strip currently visible inside containerLayout; rotation swaps it with nextLayout, and
     * a fade animator may sit in its tag until a relayout cancels it.
     */
    private FrameLayout currentLayout;
    private LNImageView brandImage;
    private TextView nextBrandText;
    private ImageView qrCodeImage;
    /**
     * Incoming brand strip built by MSG_START_FADE_ANIMATION and promoted to currentLayout by
     * MSG_ANIMATION_FADE_END; null between rotations.
     */
    private FrameLayout nextLayout;
    private LNImageView backgroundImage;
    private FrameLayout containerLayout;
    private LNImageView maskImage;

    /**
     * Non-null while registered; registerReceiver uses it to skip a second registration, and close
     * clears it after unregistering.
     */
    private StrategyReceiver receiver = null;

    /**
     * Player height of the last layout pass; updateQRCode skips all work when the height is
     * unchanged, and hideView resets it to 0 so the next show always lays out again.
     */
    private int lastHeight = 0;

    /**
     * Brand entry whose text and code are on screen; defaults to the first qrParams entry and
     * advances on each completed rotation step.
     */
    private AdTickerInfo.QRParam currentQRParam;
    private Bitmap qrBitmap = null;
    private AdTickerInfo.AdQRTicker ticker = null;
    private AdTickerInfo.AdQRConfig config = null;
    /**
     * Set once by close and never cleared in this class, so every later show, attach or rotation
     * step returns early.
     */
    private boolean isClosed = false;
    /**
     * True from the end of showView until hideView; blocks a second show and makes hideView run
     * its body once per showing.
     */
    private boolean isShowing;

    private LNImageView nextImage;

    /**
     * Wall-clock start of the current showing, used by hideView and MSG_REMOVE_PERIOD to measure
     * how long the overlay stayed visible.
     */
    private long showTimeMillis;
    /**
     * Visible time summed over all showings; MSG_REMOVE_PERIOD compares it with config.displayTime
     * to decide whether to show again or close.
     */
    private long totalShowTime;
    /**
     * Length of one showing in ms; -1 until showView sets it, which lets the segmented path
     * compute its per-segment value only once.
     */
    private long displayDuration = -1;
    /**
     * Remaining time carried over when hideView(true) interrupts a showing early; when positive it
     * replaces displayDuration for the next removal timer, and MSG_REMOVE_PERIOD resets it to 0.
     */
    private long overrideDisplayTime;
    private TextView closeCornerView;
    private boolean closeCornerEnabled;

    private LetterSpacingTextView codeText;

    /**
     * Endless scan-line animation over the QR code; ended and dropped both by updateQRCode before
     * it starts a new one and by hideView.
     */
    private ValueAnimator maskAnimator = null;

    /**
     * Main-looper handler that holds this view only weakly; every MSG_* code is sent through it.
     */
    final Handler handler = new MessageHandler(this);

    protected Context context;
    /**
     * Root overlay view; showView clears and refills it on each show, adds it to parentView, and
     * hideView takes it off again.
     */
    private final AdQRCodeView qrCodeView;

    /**
     * Only an AdQRCodeTicker key yields a ticker and config; with any other key ticker stays null,
     * so attachTo returns at once and the overlay never shows.
     */
    public AdPlayerView(Context context, Object key, AdQRCodeView view) {
        this.context = context;
        qrCodeView = view;

        if (key instanceof AdTickerInfo.AdQRTicker) {
            ticker = (AdTickerInfo.AdQRTicker) key;
            config = ticker.qrConfig;
            if (config != null) {
                closeCornerEnabled = config.enableCloseCorner;
                AdCoreLog.i(TAG, "create with key[" + config.qrCodeUrl + "]");
            }
        } else {
            AdCoreLog.i(TAG, "create with key[" + key + "]");
        }

        // The receiver is live from construction, before any attach, so broadcasts can close this
        // view even if it never shows.
        registerReceiver();
    }

    /**
     * 注册Receiver
     */
    private void registerReceiver() {
        // Keeps a second call from registering another receiver instance.
        if (receiver != null) {
            return;
        }
        receiver = new StrategyReceiver(this);
        // Any failure while registering is swallowed; the view then just does not react to
        // broadcasts.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("superconer_show");

            filter.addAction("ad_broadcast_add_pause_ad");
            filter.addAction("ad_broadcast_remove_pause_ad");
            filter.addAction("ad_broadcast_add_super_corner");
            filter.addAction("ad_broadcast_remove_super_corner");
            filter.addAction("ad_broadcast_player_stop");
            filter.addAction("ad_broadcast_player_complete");
            filter.addAction("ad_broadcast_strategy_qr");

            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            AdCoreLog.i(TAG, "registerSuperCornerReceiver");
        } catch (Throwable e) {
        }
    }

    /**
     * 策略恢复, 显示超级角标
     */
    private void restoreAfterStrategy() {
        // Called when a pause ad goes away, when a non-whole super corner goes away, on
        // STATUS_DESTROYED and on strategy visibility 1; the task is run through AdTaskMgr on the
        // UI thread.
        AdCoreLog.i(TAG, "addAfterStrategy");
        AdTaskMgr.runOnUIThread(new HideControlsTask(this));
    }

    /**
     * 策略开始, 隐藏超级角标
     */
    private void hideForStrategy() {
        AdCoreLog.i(TAG, "removeBecauseOfStrategy");
        // Called for pause-ad add, non-whole super-corner add, STATUS_CLOSED and strategy
        // visibility 0; the task is posted to this class's main-looper handler.
        handler.post(new ShowControlsTask(this));
    }

    /**
     * 更新超级角标控件及内容, 如果已经显示会重新更新
     */
    final void updateQRCode() {
        // Needs showView to have built the views and attachTo to have set parentView; a closed
        // view is never laid out again.
        if (backgroundImage == null || qrCodeImage == null || parentView == null || isClosed) {
            AdCoreLog.e(TAG, "updatQRCode error");
            return;
        }

        int videoPlayerHeight = parentView.getHeight();

        AdCoreLog.i(TAG, "start update qr code with height[" + videoPlayerHeight + "]");
        // Makes repeated size callbacks cheap: only a real height change regenerates the QR bitmap
        // and restarts the scan animation.
        if (videoPlayerHeight == lastHeight) {
            AdCoreLog.i(TAG, "same height no update:" + videoPlayerHeight);
            return;
        }
        lastHeight = videoPlayerHeight;

        int bottomMargin = 0, leftOrRightMargin = 0;
        int width = 0;
        int height = 0;
        int qrCodeWidthAndHeight = 0;

        //getValueRelativeTo1080P, 根据videoPageHeight relative to 1080P， 获取参照1080P的值
        //先计算背景
        height = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 338);
        bottomMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 60);
        // Only FrameLayout params are adjusted; views with any other params keep their old size.
        if (backgroundImage.getLayoutParams() != null && backgroundImage.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
            params.width = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 240);
            params.height = height;
            params.bottomMargin = bottomMargin;
            setEdgeMargin(params, bottomMargin);
        }

        //再计算二维码
        bottomMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 112);
        leftOrRightMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 80);

        qrCodeWidthAndHeight = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 200);

        if (qrCodeImage.getLayoutParams() != null && qrCodeImage.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) qrCodeImage.getLayoutParams();
            params.width = qrCodeWidthAndHeight;
            params.height = qrCodeWidthAndHeight;
            params.bottomMargin = bottomMargin;
            setEdgeMargin(params, leftOrRightMargin);
        }

        // Fills in the first brand entry on the first layout; after that the rotation steps keep
        // it current.
        if (currentQRParam == null) {
            if (config != null && config.qrParams != null && !config.qrParams.isEmpty()) {
                currentQRParam = config.qrParams.get(0);
            }
        }

        layoutContainer(videoPlayerHeight, containerLayout);
        layoutQRImage(videoPlayerHeight, brandImage);
        if (brandImage != null && currentQRParam != null) {
            brandImage.setImageUrl(currentQRParam.name);
        }
        layoutBrandText(videoPlayerHeight, brandText);
        if (brandText != null && currentQRParam != null) {
            brandText.setText(currentQRParam.value);
            AdCoreLog.i(TAG, "updateQR mCurrentQRParam.brandName:" + currentQRParam.value);
        }

        // A relayout during a cross-fade cancels the running fade animator kept in the tag and
        // clears the tag; the queued MSG_ANIMATION_FADE_END is not removed and still completes the
        // swap.
        if (currentLayout != null) {
            //重置 currentLayout 的状态
            Object tag = currentLayout.getTag();
            if (tag instanceof ObjectAnimator) {
                ObjectAnimator animator = (ObjectAnimator) tag;
                animator.cancel();
                currentLayout.setTag(null);

            }
        }

        // The two variables swap roles here: bottomMargin holds the 60 value that goes to the
        // side, leftOrRightMargin the 80 value that goes to the bottom.
        bottomMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 60);
        leftOrRightMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 80);
        if (codeText != null && codeText.getLayoutParams() != null && codeText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 20));//字号20px
            codeText.setTextColor(Color.BLACK);
            codeText.setTypeface(Typeface.MONOSPACE);

            codeText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            width = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 240);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) codeText.getLayoutParams();
            params.width = width;
            params.height = height;
            params.bottomMargin = leftOrRightMargin;   //底边距  80px

            setEdgeMargin(params, bottomMargin);//左右边距  60px

            // Spacing depends on the height just applied, so it is recomputed after the text size
            // changes.
            updateBrandText();
        }

        // Resizes the incoming strip too, in case a rotation is in progress.
        layoutQRImage(videoPlayerHeight, nextImage);
        layoutBrandText(videoPlayerHeight, nextBrandText);

        if (nextLayout != null) {
            Object tag = nextLayout.getTag();
            if (tag instanceof ObjectAnimator) {
                ObjectAnimator animator = (ObjectAnimator) tag;
                animator.cancel();
                nextLayout.setTag(null);
            }
        }
        //超级角标关闭按钮
        if (closeCornerEnabled) {
            AdQRCodeViewUtil.layoutCloseCornerView(videoPlayerHeight, closeCornerView, config);
        }
        //生成二维码
        long time = System.currentTimeMillis();
        // The bitmap is made at the QR view's own pixel size, so it is redrawn on each height
        // change; a null result closes the overlay and reports an error, and showView then sees
        // isClosed and stops before attaching.
        qrBitmap = AdCoreUtils.generateQrCode(qrCodeWidthAndHeight, qrCodeWidthAndHeight, config.qrCodeUrl);
        if (qrBitmap == null) {
            AdCoreLog.e(TAG, "close with no qrcode image: " + config.qrCodeUrl);
            close(false);
            PingReporter.reportError("empty qrCode");
            return;
        }
        AdCoreLog.i(TAG, "generate qrcode:height[" + qrCodeWidthAndHeight + "]time[" + (System.currentTimeMillis() - time) + "]");
        if (qrCodeImage != null) {
            qrCodeImage.setImageBitmap(qrBitmap);
        }

        // The scan strip starts at the top edge of the QR area: 112 bottom plus 200 size gives
        // 312, and 312 minus the 8-unit strip height gives the 304 bottom margin.
        leftOrRightMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 60);
        bottomMargin = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 304);
        width = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 240);
        height = AdCoreUtils.getValueRelativeTo1080P(videoPlayerHeight, 8);
        if (maskImage != null && maskImage.getLayoutParams() != null && maskImage.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskImage.getLayoutParams();
            params.width = width;
            params.height = height;

            params.bottomMargin = bottomMargin;   //图片相对底部的距离   304px
            setEdgeMargin(params, leftOrRightMargin);   //图片距离左右两边的距离 60
        }

        // Ends the old animator so two scan animations never run on the same mask image.
        if (maskAnimator != null) {
            maskAnimator.end();
            maskAnimator = null;
        }
        // Moves the mask line from the top of the QR area down to its size minus 8 px. It restarts
        // forever until hideView ends it.
        maskAnimator = ObjectAnimator.ofFloat(maskImage, "translationY", 0, qrCodeWidthAndHeight - 8);
        maskAnimator.setDuration(VideoAdConfig.getInstance().getAnimDuration());
        maskAnimator.setRepeatCount(ValueAnimator.INFINITE);
        maskAnimator.setRepeatMode(ValueAnimator.RESTART);
        maskAnimator.start();
    }

    /**
     * Spreads the code string so its characters fill the 200-unit QR width: one character is
     * measured, multiplied by the length for the unspaced width, the leftover is divided among the
     * gaps, and the gap is passed as a multiple of the character width.
     */
    private void updateBrandText() {
        if (currentQRParam == null || codeText == null || parentView == null) {
            return;
        }
        int videoPageHeight = parentView.getHeight();
        String verticalData = currentQRParam.extra;

        // Length 0 or 1 has no gap to divide by, so spacing is left as it was and only the text is
        // set.
        if (!TextUtils.isEmpty(verticalData) && verticalData.length() != 1) {
            //利用paint计算文本信息
            Paint paint = new Paint();
            paint.setTextSize(AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 20));
            // Measuring only the first character relies on the monospace typeface that
            // updateQRCode sets on codeText.
            float contentWidth = paint.measureText(verticalData.substring(0, 1));
            float fullMeasureWidth = contentWidth * verticalData.length();

            // Example: six characters 10 px wide and a 200 px target give (200 - 60) / 5 = 28 px
            // per gap, so a letter spacing of 2.8; if the string is wider than the target the gap
            // is negative.
            float digitMargin = (AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 200) - fullMeasureWidth) / (verticalData.length() - 1);

            // Guards the division when the first character measures zero width.
            if (contentWidth != 0) {
                codeText.setLetterSpacing(digitMargin / contentWidth);
            }
        }
        codeText.setText(verticalData);
    }

    /**
     * 展示超级角标view
     */
    public void showView() {
        // Reached through MSG_SHOW, either from attachTo or from a later segment; it rebuilds the
        // whole view tree each time, so every showing starts from fresh views and fresh
        // animations.
        AdCoreLog.i(TAG, "showView");

        if (isClosed || isShowing || config == null || handler == null || qrCodeView == null) {
            AdCoreLog.i(TAG, "can not showView, return. " + isClosed + " " + isShowing +
                    " " + config + " " + qrCodeView);
            return;
        }

        // Another ad state decides the outcome: with Thls showing this showing is only skipped,
        // with a whole super corner the overlay closes for good, and with a non-whole one it is
        // skipped again.
        if (AdPlayController.getInstance().isThlsShowing()) {
            AdCoreLog.i(TAG, "remove when thls showing");
            return;
        }

        if (AdPlayController.getInstance().isWholeSuperCornerShowing() ) {
            AdCoreLog.i(TAG, "close when whole whole super corner showing");
            close(false);
            return;
        }

        if (AdPlayController.getInstance().isSuperCornerShowing()) {
            AdCoreLog.i(TAG, "close when whole super corner showing");
            return;
        }

        // Cleared first because each segment calls showView again on the same qrCodeView.
        qrCodeView.removeAllViews();

        //背景图
        backgroundImage = new LNImageView(context);
        backgroundImage.setImageUrl(config.background);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backgroundParams.gravity = applyLocationGravity(Gravity.BOTTOM);
        qrCodeView.addView(backgroundImage, backgroundParams);

        //增加一个二维码
        qrCodeImage = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = applyLocationGravity(Gravity.BOTTOM);
        qrCodeView.addView(qrCodeImage, imageParams);

        //为二维码添加一个动画
        maskImage = new LNImageView(context);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        maskParams.gravity = applyLocationGravity(Gravity.BOTTOM);

        maskImage.setImageUrl(config.maskEffect);
        maskImage.setScaleType(ImageView.ScaleType.FIT_XY);
        qrCodeView.addView(maskImage, maskParams);

        //二维码下方的 底部容器
        containerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = applyLocationGravity(Gravity.BOTTOM);
        qrCodeView.addView(containerLayout, containerParams);

        currentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams currentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLayout.addView(currentLayout, currentParams);

        brandImage = new LNImageView(context);
        brandImage.setScaleType(ImageView.ScaleType.FIT_XY);

        FrameLayout.LayoutParams brandImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        currentLayout.addView(brandImage,brandImageParams);

        brandText = new TextView(context);
        FrameLayout.LayoutParams brandTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        currentLayout.addView(brandText, brandTextParams);

        // One entry is shown directly; several start the rotation after rotateStartTime, while
        // updateQRCode fills in the first entry through currentQRParam. A null or empty list
        // leaves the strip blank.
        List<AdTickerInfo.QRParam> params = config.qrParams;
        if (params != null && !params.isEmpty()) {
            if (params.size() == 1) {
                brandText.setText(params.get(0).value);
                //加载品牌信息
                brandImage.setImageUrl(params.get(0).name);
            } else {
                //有多个品牌信息时开始轮播
                handler.sendEmptyMessageDelayed(MSG_START_FADE_ANIMATION, config.rotateStartTime);
                AdCoreLog.i(TAG, "mHandler.sendEmptyMessageDelayed(MESSAGE_START_FADE_ANIMATION)");
            }
        }

        codeText = new LetterSpacingTextView(context);
        FrameLayout.LayoutParams codeTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        codeTextParams.gravity = applyLocationGravity(Gravity.BOTTOM);
        codeText.setSingleLine();

        qrCodeView.addView(codeText, codeTextParams);

        if (closeCornerEnabled) {
            closeCornerView = AdQRCodeViewUtil.addCloseCornerView(context, qrCodeView, config);
        }

        // updateQRCode can close the overlay when the QR bitmap fails, so isClosed is checked
        // before anything is attached.
        updateQRCode();
        if (isClosed) {
            return;
        }

        // A view can have only one parent, so it is detached from any earlier one before being
        // added again.
        if (qrCodeView.getParent() != null) {
            AdCoreLog.i(TAG, "remove from parent");
            ((ViewGroup) qrCodeView.getParent()).removeView(qrCodeView);
        }
        AdCoreLog.i(TAG, "add to parent");
        // Without a parent the overlay is built but not added, yet isShowing and the removal
        // timers are still set below.
        if (parentView != null) {
            parentView.addView(qrCodeView);
            AdManager.getInstance().addExtensionAd(qrCodeView);
            AdManager.getInstance().setCurrentGoOnQRConfig(config);
        }

        //开始隐藏倒计时
        showTimeMillis = System.currentTimeMillis();
        AdCoreLog.i(TAG, "mShowTime:" + showTimeMillis);

        isShowing = true;

        //素材展现beacon上报
        if (ticker != null) {
            PingReporter.sendUserDataPing(ticker.oidList);

            if (!TextUtils.isEmpty(ticker.oidList)) {
                String[] oidItems = ticker.oidList.split(",");
                //展现事件上报
                if (oidItems != null) {
                    for (int index = 0; index < oidItems.length; index++) {
                        PingReporter.sendMindPing(oidItems[index], "1000075");
                    }
                }
            }
        }

        //假如累计展示时间少于总共的展现时间, 那么倒计时展示
        if (config.segment != null) {
            if (config.segment.duration == 1) {
                displayDuration = config.displayTime;
                // A positive overrideDisplayTime, left by an interrupted showing, wins over the
                // full duration so only the remainder is shown.
                handler.sendEmptyMessageDelayed(MSG_REMOVE, overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration);
                AdCoreLog.i(TAG, "MESSAGE_REMOVE:" + (overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration));
            } else if (config.segment.duration == 0) {
                close(false);
            } else {
                // displayDuration stays set across segments, so the per-segment length is derived
                // only on the first showing.
                if (displayDuration < 0) {
                    displayDuration = (long) ((float) config.displayTime / config.segment.duration);
                }
                // MSG_REMOVE_PERIOD ends this segment and decides whether another one follows.
                handler.sendEmptyMessageDelayed(MSG_REMOVE_PERIOD, overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration);
                AdCoreLog.i(TAG, "MESSAGE_REMOVE_PERIOD duration:" + (overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration));
            }
        } else {
            displayDuration = config.displayTime;
            handler.sendEmptyMessageDelayed(MSG_REMOVE, overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration);
            AdCoreLog.i(TAG, "MESSAGE_REMOVE:" + (overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration));
        }
    }

    @Override
    public void attachTo(ViewGroup parentView) {
        AdCoreLog.i(TAG, "attachTo:[" + parentView + "]mIsClose[" + isClosed + "]url[" + ((config == null) ? "" : config.qrCodeUrl) + "]oid[" + ((ticker == null) ? "null" : ticker.oidList) + "]");
        if (parentView == null) {
            return;
        }

        if (ticker == null) {
            return;
        }

        if (isClosed) {
            return;
        }

        this.parentView = parentView;

        handler.sendEmptyMessage(MSG_SHOW);
    }

    //根据位置设置左边距或右边距
    private void setEdgeMargin(FrameLayout.LayoutParams params, int margin) {
        if (params != null) {
            if (config != null && config.location != 1) {
                params.rightMargin = margin;
            } else {
                params.leftMargin = margin;
            }
        }
    }

    //对品牌文字的布局进行设置
    private FrameLayout.LayoutParams layoutBrandText(int videoPageHeight, TextView brandText) {
        FrameLayout.LayoutParams params = null;
        if (brandText == null) {
            return params;
        }

        if (brandText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) brandText.getLayoutParams();
            params.width = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 172);    //内容控件宽 172px
            params.height = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40);  // 内容控件高 40px
        } else {
            params = new FrameLayout.LayoutParams(AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 172), AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40));
        }
        params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 68);  //文字距离左边距离 68px
        params.gravity = Gravity.CENTER_VERTICAL;

        brandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 20)); // 字号20px
        brandText.setMaxLines(1);
        brandText.setGravity(Gravity.CENTER_VERTICAL);
        brandText.setTextColor(Color.BLACK);

        return params;
    }

    //对品牌图片的位置进行设置
    private FrameLayout.LayoutParams layoutQRImage(int videoPageHeight, ImageView brandImage) {
        FrameLayout.LayoutParams params = null;
        if (brandImage == null) {
            return params;
        }

        brandImage.setScaleType(ImageView.ScaleType.FIT_XY);

        if (brandImage.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) brandImage.getLayoutParams();
            params.width = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40);
            params.height = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40);

        } else {
            params = new FrameLayout.LayoutParams(AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40), AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40));
        }
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 20);
        return params;
    }

    //对品牌的矩形区域进行设置
    private FrameLayout.LayoutParams layoutContainer(int videoPageHeight, FrameLayout container) {
        FrameLayout.LayoutParams params = null;
        if (container == null) {
            return params;
        }

        int bottomMargin = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 60);
        int leftOrRightMargin = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 346);

        if (container.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.width = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 240);
            params.height = AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40);
        } else {
            params = new FrameLayout.LayoutParams(AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 240), AdCoreUtils.getValueRelativeTo1080P(videoPageHeight, 40));
        }

        params.gravity = applyLocationGravity(Gravity.BOTTOM);
        setEdgeMargin(params, bottomMargin);
        params.bottomMargin = leftOrRightMargin;
        return params;
    }

    /**
     * One-way: isClosed is set first, so repeat calls, including the one MSG_REMOVE makes, return
     * at once.
     */
    public void close(boolean delaye) {
        AdCoreLog.i("close");
        if (isClosed) {
            return;
        }
        isClosed = true;
        // On the main thread the overlay is hidden at once; from any other thread MSG_REMOVE
        // carries the flag, and because isClosed is already set that handler's close call returns
        // and only its hideView(false) runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideView(delaye);
        } else {
            Message msg = handler.obtainMessage(MSG_REMOVE);
            msg.obj = delaye;
            msg.sendToTarget();
        }
        // Unregistering is wrapped so a failure here cannot escape from close.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            AdCoreLog.i(TAG, "unregisterReceiver");
            receiver = null;
        } catch (Throwable e) {
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        AdCoreLog.i(TAG, "onSizeChanged: , w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        if (oldw != 0 && oldh != 0) {
            handler.post(new RefreshTask(this));
        }
    }

    @Override
    public void onPlayerStatusChanged(int playerStatus) {
        AdCoreLog.i(TAG, "informPlayerStatus: " + playerStatus);
        if (playerStatus == STATUS_CLOSED) {
            AdCoreLog.i(TAG, "informPlayerStatus removeBecauseOfStrategy");
            hideForStrategy();
        } else if (playerStatus == STATUS_DESTROYED) {
            restoreAfterStrategy();
        }
    }

    @Override
    public void closeByUser() {
        AdCoreLog.i(TAG, "closeByUser");
        close(false);
    }

    /**
     * Runs on the main looper through MessageHandler, so it never races with the other view work
     * done on that thread.
     */
    private void handleViewMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW: {
                showView();
            }
            break;
            // Sent when a single showing's time runs out or when close is called off the main
            // thread; hides the overlay, then closes it for good.
            case MSG_REMOVE: {
                hideView(false);
                if (null != msg.obj) {
                    close((Boolean) msg.obj);
                } else {
                    close(false);
                }
            }
            break;
            // Ends one segment: clears any carried-over time, hides, adds the elapsed time to the
            // total, and shows again after segment.startTime while the total is below displayTime.
            // Example: with 10000 ms per segment and displayTime 30000, the third segment brings
            // the total to about 30000 and the overlay closes.
            case MSG_REMOVE_PERIOD: {
                overrideDisplayTime = 0;
                hideView(false);
                totalShowTime += System.currentTimeMillis() - showTimeMillis;
                AdCoreLog.i(TAG, "MESSAGE_REMOVE_PERIOD mShowTimeTotal:" + totalShowTime);
                if (config != null && config.segment != null) {
                    if (totalShowTime < config.displayTime) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW, config.segment.startTime);
                        AdCoreLog.i(TAG, "MESSAGE_REMOVE_PERIOD MESSAGE_SHOW:" + config.segment.startTime);
                    } else {
                        close(false);
                    }
                } else {
                    close(false);
                }
            }
            break;
            // Rotation step one: fades currentLayout out over 600 ms, builds nextLayout with the
            // next entry faded in to 0.3 alpha, and schedules MSG_ANIMATION_FADE_END after 600 ms
            // with the same arg1.
            case MSG_START_FADE_ANIMATION: {
                // Stops a rotation message that was already queued before close from touching the
                // views.
                if (isClosed) {
                    //防止close之后上一条消息才排上导致继续执行update逻辑
                    return;
                }
                if (config == null || parentView == null) {
                    return;
                }
                if (currentLayout == null || containerLayout == null) {
                    return;
                }

                ObjectAnimator animator = ObjectAnimator.ofFloat(currentLayout, "alpha", 1, 0);
                animator.setDuration(600);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                animator.addUpdateListener(new AlphaUpdateListener(this));
                currentLayout.setTag(animator);

                Message nextMessage = handler.obtainMessage(MSG_ANIMATION_FADE_END);
                nextMessage.arg1 = msg.arg1;
                handler.sendMessageDelayed(nextMessage, 600);

                int videoPageHeight = parentView.getHeight();

                nextLayout = new FrameLayout(context);
                containerLayout.addView(nextLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                nextImage = new LNImageView(context);
                nextLayout.addView(nextImage, layoutQRImage(videoPageHeight, nextImage));

                nextBrandText = new TextView(context);
                nextLayout.addView(nextBrandText, layoutBrandText(videoPageHeight, nextBrandText));

                List<AdTickerInfo.QRParam> params = config.qrParams;
                if (params != null && !params.isEmpty()) {
                    int currentIndex = nextMessage.arg1;
                    // Picks the entry after the current one, wrapping around: with three entries
                    // an arg1 of 2 gives (2 + 1) % 3 = 0.
                    int index = (currentIndex + 1) % config.qrParams.size();
                    AdTickerInfo.QRParam temp = config.qrParams.get(index);
                    if (temp != null && nextBrandText != null && nextImage != null) {
                        nextBrandText.setText(temp.value);
                        AdCoreLog.i(TAG, "MESSAGE_START_FADE_ANIMATION mCurrentQRParam2.brandName:" + temp.value);
                        nextImage.setImageUrl(temp.name);
                    }
                }

                animator = ObjectAnimator.ofFloat(nextLayout, "alpha", 0, 0.3f);
                animator.setDuration(600);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                nextLayout.setTag(animator);

                // Keeps the fading old strip drawn above the incoming one until the swap.
                currentLayout.bringToFront();
            }
            break;
            // Rotation step two: makes nextLayout the current strip, fades it from 0.3 up to full
            // alpha, advances arg1 and schedules the next step after rotateSpeed plus the 600 ms
            // fade.
            case MSG_ANIMATION_FADE_END: {
                if (isClosed) {
                    //防止close之后上一条消息才排上导致继续执行update逻辑
                    return;
                }
                if (config == null || config.qrParams == null) {
                    return;
                }
                if (currentLayout == null || qrCodeView == null) {
                    return;
                }
                if (nextLayout != null) {
                    // The old strip's children are dropped, then the container is cleared and
                    // holds only the promoted strip.
                    currentLayout.removeAllViews();
                    currentLayout = nextLayout;
                    brandImage = nextImage;
                    brandText = nextBrandText;

                    containerLayout.removeAllViews();
                    containerLayout.addView(currentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Cleared even when no next strip existed, so a later relayout does not touch
                // stale views.
                nextLayout = null;
                nextImage = null;
                nextBrandText = null;

                AdCoreLog.i(TAG, "MESSAGE_ANIMATION_FADE_END swap");

                ObjectAnimator animator = ObjectAnimator.ofFloat(currentLayout, "alpha", 0.3f, 1);
                animator.setDuration(600);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();

                Message nextMessage = handler.obtainMessage(MSG_START_FADE_ANIMATION);
                nextMessage.arg1 = msg.arg1 + 1;
                handler.sendMessageDelayed(nextMessage, (long) (config.rotateSpeed + 600.0));
                AdCoreLog.i(TAG, "mHandler.sendMessageDelayed(MESSAGE_START_FADE_ANIMATION) * " + hashCode());

                if (!config.qrParams.isEmpty() && codeText != null) {
                    // arg1 was just advanced, so this index is the same entry the incoming strip
                    // showed, e.g. arg1 1 with three entries gives index 1.
                    int currentIndex = nextMessage.arg1 % config.qrParams.size();
                    currentQRParam = config.qrParams.get(currentIndex);
                    if (currentQRParam != null && brandText != null && brandImage != null) {
                        brandText.setText(currentQRParam.value);
                        brandImage.setImageUrl(currentQRParam.name);
                        AdCoreLog.i(TAG, "MESSAGE_ANIMATION_FADE_END mCurrentQRParam.brandName:" + currentQRParam.value);
                    }
                    // The code text follows currentQRParam, so its spacing is redone for the new
                    // entry.
                    updateBrandText();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 计算Gravity Left还是 Right
     */
    private int applyLocationGravity(int gravity) {
        if (config != null) {//左右情况
            if (config.location == 1) {//左
                gravity |= Gravity.LEFT;
            } else {
                gravity |= Gravity.RIGHT;
            }
        } else {
            gravity |= Gravity.LEFT;
        }
        return gravity;
    }

    /**
     * 移除View
     *
     * @param delay
     */
    protected void hideView(boolean delay) {
        if (!isShowing) {
            return;
        }
        AdCoreLog.i("remove");

        long showTime = System.currentTimeMillis() - showTimeMillis;
        long time = overrideDisplayTime > 0 ? overrideDisplayTime : displayDuration;

        // When delay is set and time remains, the pending timer is cancelled and the rest is kept
        // for the next show. Example: 10000 ms planned, 4000 shown, so totalShowTime grows by 4000
        // and overrideDisplayTime becomes 6000.
        if (showTime < time && delay) {
            // displayDuration equals displayTime only in the single-showing modes, which use
            // MSG_REMOVE; the segmented mode uses MSG_REMOVE_PERIOD.
            if (displayDuration == config.displayTime) {
                handler.removeMessages(MSG_REMOVE);
            } else {
                handler.removeMessages(MSG_REMOVE_PERIOD);
            }
            totalShowTime += showTime;
            overrideDisplayTime = time - showTime;
        }

        if (maskAnimator != null) {
            maskAnimator.end();
        }
        maskAnimator = null;

        // The AdManager registrations made in showView are undone only when the overlay was really
        // attached.
        if (qrCodeView != null && qrCodeView.getParent() != null) {
            ((ViewGroup) qrCodeView.getParent()).removeView(qrCodeView);
            AdManager.getInstance().removeCurrentGoOnQRConfig();
            AdManager.getInstance().removeExtensionAd(qrCodeView);
        }
        lastHeight = 0;
        isShowing = false;
        // Rotation stops with the showing; the next showView starts it again from arg1 0.
        handler.removeMessages(MSG_START_FADE_ANIMATION);
        handler.removeMessages(MSG_ANIMATION_FADE_END);
    }

    //handler用弱引用,防止内存泄露
    static class MessageHandler extends Handler {

        /**
         * When the view has been collected, its pending messages are dropped without effect.
         */
        private final WeakReference<AdPlayerView> outerRef;

        public MessageHandler(AdPlayerView view) {
            // Bound to the main looper, so messages are handled on the UI thread whatever thread
            // sends them.
            super(Looper.getMainLooper());
            this.outerRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            AdPlayerView view = outerRef.get();
            if (view != null) {
                view.handleViewMessage(msg);
            }
        }
    }

    /**
     * Maps local broadcasts to hide, restore or close calls on its owner; the owner is held by a
     * strong reference.
     */
    private static class StrategyReceiver extends BroadcastReceiver {
        private final AdPlayerView owner;

        public StrategyReceiver(AdPlayerView owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AdPlayerView view = owner;
            AdCoreLog.i(TAG, "onReceive, action: " + (intent == null ? null : intent.getAction() + "") + ", view: " + view);
            if (view == null || intent == null) {
                return;
            }
            String action = intent.getAction();

                // A whole super corner, the default when the extra is missing, closes this
                // overlay; a non-whole one is ignored.
                if (TextUtils.equals("superconer_show", action)) {
                    boolean isWhole = intent.getBooleanExtra("iswhole", true);
                    AdCoreLog.i(TAG, "isWhole:" + isWhole);
                    if (isWhole) {
                        view.close(false);
                    }
                    return;
                }

                // A pause ad only hides the overlay for a while; its removal restores it.
                if (TextUtils.equals("ad_broadcast_add_pause_ad", action)) {
                    AdCoreLog.i(TAG, "ACTION_BROADCAST_ADD_PAUSE_AD removeBecauseOfStrategy");
                    view.hideForStrategy();
                    return;
                }
                if (TextUtils.equals("ad_broadcast_remove_pause_ad", action)) {
                    view.restoreAfterStrategy();
                    return;
                }
                if (TextUtils.equals("ad_broadcast_add_super_corner", action)) {
                    // A missing extra counts as whole, which closes the overlay for good; a
                    // non-whole corner only hides it.
                    if (intent.getBooleanExtra("key_super_corner_is_whole", true)) {
                        view.close(false);
                    } else {
                        view.hideForStrategy();
                    }
                    return;
                }
                if (TextUtils.equals("ad_broadcast_remove_super_corner", action)) {
                    // Only a non-whole corner is restored, since a whole one already closed this
                    // overlay.
                    if (!intent.getBooleanExtra("key_super_corner_is_whole", true)) {
                        view.restoreAfterStrategy();
                    }
                    return;
                }
                // Player stop and player complete both close the overlay for good.
                if (TextUtils.equals("ad_broadcast_player_stop", action) || TextUtils.equals("ad_broadcast_player_complete", action)) {
                    // 在视频播放停止或完毕的时候关闭超级角标
                    view.close(false);
                    return;
                }
                if (TextUtils.equals("ad_broadcast_strategy_qr", action)) {
                    // Visibility 0, also the default when the extra is missing, hides; 1 restores;
                    // 2 closes; any other value is ignored.
                    int visibility = intent.getIntExtra("ad_key_strategy_qr_visibility", 0);
                    if (visibility == 0) {
                        view.hideForStrategy();
                    } else if (visibility == 1) {
                        view.restoreAfterStrategy();
                    } else if (visibility == 2) {
                        view.close(false);
                    }
                }
        }
    }
}
