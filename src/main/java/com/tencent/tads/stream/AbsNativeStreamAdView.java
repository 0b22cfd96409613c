/*
 * Base view for a stream ad, driven by an order JSON that controls click handling and reporting.
 * Subclasses build their layout in initView, which the constructor calls, and receive order data
 * through updateAdInfo. The base fields mOrder, mSeq and mAbsSeq fill the placeholders in the
 * click and exposure report URLs. A CountDownTimer counts seconds into mPlayingTime between
 * startCountDown and closeCountDown, and the click report uses that count. Images load
 * asynchronously and are applied only if the target view still carries the same URL tag.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTemplateInfo;
import com.tencent.ads.legonative.loader.ImageLoader;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.view.RoundCornerDrawable;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.utility.ScreenLevelUtil;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AbsNativeStreamAdView extends FrameLayout {

    public static final String TAG = "AbsNativeStreamAdView";
    /**
     * Tokens of the form __NAME__ are placeholders in report URLs taken from the order, and they
     * are replaced with live values before pinging; the plain values below are what some of them
     * are replaced with.
     */
    public static final String WIDTH = "__WIDTH__";
    public static final String HEIGHT = "__HEIGHT__";
    public static final String CHANNEL_ID = "__CHANNEL_ID__";
    public static final String SEQ = "__SEQ__";
    public static final String ABS_SEQ = "__ABS_SEQ__";
    public static final String ACT_TYPE = "__ACT_TYPE__";
    public static final String ACT_CLICK_CONTENT = "1014";
    public static final String DOWN_X = "__DOWN_X__";
    public static final String DOWN_Y = "__DOWN_Y__";
    public static final String UP_X = "__UP_X__";
    public static final String UP_Y = "__UP_Y__";
    public static final String RETURN_TYPE = "__RETURN_TYPE__";
    public static final String RETURN_200 = "1";
    public static final String CHANNEL_DEFAULT = "0";
    public static final String AD_TAG = "广告";
    public static final String TOUCH_UN_SUPPORTED = "-999";
    public static final String NET_STATUS = "__NET_STATUS__";
    public static final String EXPOSURE_TYPE = "__EXPOSURE_TYPE__";
    public static final String EXPOSURE_VALID = "1001";
    public static final String EXPOSURE_ORIGIN = "1000";
    public static final String NET_MOVIE_URL_PREFIX = "tenvideo2://?action=1";
    public static final String VIDEO_PLAY_TIME = "__VIDEO_PLAY_TIME__";

    /**
     * Values of the order's ad_action_type for which onAdClicked jumps; any other type makes a
     * click do nothing.
     */
    public static final int OPEN_APP = 3;
    public static final int DOUBLE_LINK_OPEN_APP = 5;
    public static final int SUPER_UNIVERSAL_LINK = 7;

    protected JSONObject mOrder;
    protected AdTemplateInfo mQrInfo;
    protected int mSeq;
    protected int mAbsSeq;
    protected String mVid;
    protected String mVideoUrl;

    protected boolean mFocused = false;

    /**
     * Non-null only between startCountDown and closeCountDown.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Whole seconds counted by the timer, one per tick; reset to 0 by closeCountDown and when a
     * running timer is restarted.
     */
    long mPlayingTime;

    /**
     * initView runs inside the superclass constructor, before any subclass field initializers, so
     * those initializers run afterwards and can overwrite values initView set.
     */
    public AbsNativeStreamAdView(Context context) {
        super(context);
        initView();
    }

    protected abstract void initView();

    public abstract void onViewReuse();

    public abstract void updateAdInfo(JSONObject order);

    public abstract void onAdFocusChanged(boolean focus);

    /**
     * Default reports every key as unhandled by returning false; subclasses may override it.
     */
    public boolean handleKeyEvent(int keyCode, int event) {
        return false;
    }

    /**
     * Cancels and drops the timer so a later startCountDown starts fresh, and zeroes the counted
     * play time.
     */
    protected void closeCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mPlayingTime = 0;
    }

    /**
     * The manager holds the player only weakly, so this returns null when none is registered or it
     * has been collected; callers must check for null.
     */
    protected IStreamAdPlayer getStreamAdPlayer() {
        IStreamAdPlayer streamAdPlayer = null;
        WeakReference<IStreamAdPlayer> streamAdPlayerRef = StreamAdManager.getInstance().getStreamAdPlayer();
        if (streamAdPlayerRef != null) {
            streamAdPlayer = streamAdPlayerRef.get();
        }
        return streamAdPlayer;
    }

    /**
     * Opens the order's customized_invoke_url through the app's service handler, then reports the
     * click. Nothing happens without an order, with an unsupported action type, or with an empty
     * URL; a missing handler skips only the jump, not the report.
     */
    public void onAdClicked() {
        AdCoreLog.info(TAG, "onAdClicked");
        if (mOrder == null) {
            return;
        }

        // 仅支持OPEN_APP、DOUBLE_LINK_OPEN_APP及SUPER_UNIVERSAL_LINK
        int actionType = mOrder.optInt("ad_action_type");
        if ((actionType != OPEN_APP) && (actionType != DOUBLE_LINK_OPEN_APP) &&
                (actionType != SUPER_UNIVERSAL_LINK)) {
            AdCoreLog.info(TAG, "actionType is not expected:" + actionType);
            return;
        }

        String jumpUrl = mOrder.optString("customized_invoke_url");
        AdCoreLog.info(TAG, "onAdJump jumpUrl:" + jumpUrl);
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        if (handler != null) {
            AdCoreLog.info(TAG, "onAdJump");
            handler.handleIntentUri(AdCoreUtils.CONTEXT, jumpUrl);
        }
        // 上报
        reportAdClicked();
    }

    public void reportAdClicked() {
        if (mOrder == null) {
            return;
        }

        String clickReportUrl = mOrder.optString("click_url");

        if (TextUtils.isEmpty(clickReportUrl)) {
            return;
        }

        // Treated as milliseconds: dividing by 1000 below gives seconds to compare with
        // mPlayingTime, which counts one per 1000 ms tick.
        long videoDuration = mOrder.optLong("video_duration");

        // The width and height placeholders get fixed sizes scaled from the screen's absolute
        // width, not the view's measured size.
        int absWidth = AdCoreUtils.sAbsWidth;
        int width = AdCoreUtils.getValueRelativeWidthTo1920P(absWidth, 852);
        int height = AdCoreUtils.getValueRelativeWidthTo1920P(absWidth, 616);

        // No touch coordinates are available here, so all four touch placeholders get
        // TOUCH_UN_SUPPORTED.
        clickReportUrl = clickReportUrl
                .replace(ACT_TYPE, ACT_CLICK_CONTENT)
                .replace(CHANNEL_ID, CHANNEL_DEFAULT)
                .replace(SEQ, String.valueOf(mSeq))
                .replace(ABS_SEQ, String.valueOf(mAbsSeq))
                .replace(RETURN_TYPE, RETURN_200)
                .replace(WIDTH, String.valueOf(width))
                .replace(HEIGHT, String.valueOf(height))
                .replace(DOWN_X, TOUCH_UN_SUPPORTED)
                .replace(DOWN_Y, TOUCH_UN_SUPPORTED)
                .replace(UP_X, TOUCH_UN_SUPPORTED)
                .replace(UP_Y, TOUCH_UN_SUPPORTED)
                .replace(NET_STATUS, String.valueOf(ScreenLevelUtil.getNetStatus(AdCoreUtils.CONTEXT)));

        // The play time wraps within one video length, so looped playback reports the position
        // inside the current loop. With video_duration 15000 and mPlayingTime 40, realDuration is
        // 15 and 40 % 15 gives 10. When the duration is under one second the placeholder is left
        // as is, which also keeps the modulo from dividing by zero.
        long realDuration = videoDuration / 1000;
        if (realDuration > 0) {
            clickReportUrl = clickReportUrl.replace(VIDEO_PLAY_TIME, String.valueOf(this.mPlayingTime % realDuration));
        }

        // Sends the filled URL, then records a fixed event code with ReportCenter.
        PingReporter.sendUrlPing(clickReportUrl);
        ReportCenter.getInstance().report(31050);
    }

    /**
     * Fills the order's exposure_url with the given exposure type (such as EXPOSURE_ORIGIN or
     * EXPOSURE_VALID), the sequence numbers and the network status, pings it, and logs the type
     * with ReportCenter. Without an order or with an empty URL, nothing is reported.
     */
    public void reportAdExposure(String exposureType) {
        if (this.mOrder == null) {
            return;
        }

        String exposureUrl = this.mOrder.optString("exposure_url");

        if (TextUtils.isEmpty(exposureUrl)) {
            return;
        }

        exposureUrl = exposureUrl
                .replace(EXPOSURE_TYPE, exposureType)
                .replace(CHANNEL_ID, CHANNEL_DEFAULT)
                .replace(SEQ, String.valueOf(mSeq))
                .replace(ABS_SEQ, String.valueOf(this.mAbsSeq))
                .replace(NET_STATUS, String.valueOf(ScreenLevelUtil.getNetStatus(AdCoreUtils.CONTEXT)));

        PingReporter.sendUrlPing(exposureUrl);
        ReportCenter.getInstance().report(31051, new String[]{"custom"}, new String[]{exposureType});
    }

    /**
     * Loads fileUrl into imageView with rounded corners. radiusArray must hold exactly four radii,
     * which are passed to setCornerRadius in order; otherwise the call does nothing.
     */
    protected void setImageSrc(final String fileUrl, final ImageView imageView, final int[] radiusArray) {
        if (TextUtils.isEmpty(fileUrl) || imageView == null || radiusArray == null || radiusArray.length != 4) {
            return;
        }
        // Tagging the view with its URL lets the callback detect that the view was reused for
        // another image before this load finished.
        imageView.setTag(fileUrl);
        ImageLoader.getInstance().loadImage(fileUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoadStart(String url) {

            }

            @Override
            public void onLoadFinish(String url, Object object) {
                // View changes run on the UI thread. The result is dropped unless the tag still
                // equals fileUrl and the loaded object is a Bitmap.
                AdTaskMgr.runOnUIThread(() -> {
                    final Object imgTag = imageView.getTag();
                    if (imgTag instanceof CharSequence) {
                        final CharSequence sequence = (CharSequence) imgTag;
                        if (TextUtils.equals(sequence, fileUrl)) {
                            if (object instanceof Bitmap) {
                                RoundCornerDrawable drawable = new RoundCornerDrawable((Bitmap) object);
                                drawable.setCornerRadius(radiusArray[0], radiusArray[1], radiusArray[2], radiusArray[3]);
                                imageView.setImageDrawable(drawable);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String url, String msg) {
                AdCoreLog.error(TAG, "load " + url + " error, " + msg);
            }
        });
    }

    /**
     * Any running timer is cancelled and the count zeroed first, so two timers never add to
     * mPlayingTime at once.
     */
    public void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mPlayingTime = 0;
        }
        // A Long.MAX_VALUE duration means the timer never finishes in practice, so it ticks once a
        // second until cancelled.
        mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mPlayingTime++;
                AdCoreLog.info(TAG, "mPlayingTime:" + mPlayingTime);
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops the play-time count when the view is released.
     */
    public void unBind() {
        closeCountDown();
    }
}
