/*
 * Lays out and drives one stream ad tile: a right-aligned main image, a left gradient shadow
 * tinted from the order, a title, a subtitle and an ad tag, plus an optional QR code. updateAdInfo
 * runs on the UI thread. It resets state, reads the first order, and sorts it into one of three
 * types. It then resolves the video URL asynchronously, parses the QR settings into mQrInfo and
 * only then builds the QR view. Focus changes start or stop the player and a 200 ms timer that
 * decides when the small QR code appears. Clicks either defer to the base class for net-movie
 * orders or toggle a full-screen QR view, with a show or hide report each time.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdTemplateInfo;
import com.tencent.ads.legonative.loader.ImageLoader;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.ads.v2.videoad.ProxyState;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IAdVideoItem;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.utility.DrawableUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every pixel size comes from a value on a 1920-wide design, scaled against the current screen
 * width. Only orderType selects between the base class countdown and click handling and this
 * class's own QR timer.
 */
public class NativeStreamAdViewW852H432 extends AbsNativeStreamAdView {

    /**
     * Values of orderType. After resetStatus it holds 0, which matches none of these three.
     */
    public static final int ORDER_NET_MOVIE = 1; //网剧
    public static final int ORDER_EFFECT_VIDEO = 2; //效果视频
    public static final int ORDER_EFFECT_IMAGE = 3; //效果图片
    /**
     * Subtitle limit used by getFinalTitle, counted in Java chars.
     */
    private static final int TITLE_MAX_LENGTH = 12;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;

    private StreamAdShadowView mShadowView;
    private ImageView mImageContent;
    /**
     * Milliseconds the tile has stayed focused for an effect-image order. It is only changed on
     * the UI thread, and closeCountDown sets it back to 0.
     */
    private long mHoverTime;
    private int orderType;
    /**
     * Vid of the order being shown. Async video lookups compare against it to drop results that
     * arrive after the order has changed.
     */
    String mCurrentVid;
    /**
     * Repeating QR timer task from startCountDown; closeCountDown cancels it for non-net-movie
     * orders.
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * Small in-tile QR view. It is rebuilt by setUpQRCodeView and removed and set to null by
     * clearQrCodeViews.
     */
    private View mQRCodeView;
    /**
     * Full-screen QR view, created lazily on the first click and dropped by clearQrCodeViews, so
     * the next click binds the current mQrInfo.
     */
    private ProxyState mQRCodeFullScreenView;

    public NativeStreamAdViewW852H432(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        int width = AdCoreUtils.sAbsWidth;
        // The 768x432 design size is the image area. On a 1920x1080 screen these are used as is.
        int contentWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 768);
        int smallShadowWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 450);
        int contentHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 432);
        int largeTextWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 300);
        int subTitleMarginBottom = AdCoreUtils.getValueRelativeWidthTo1920P(width, 76);
        int adHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 64);
        int titleMarginL = AdCoreUtils.getValueRelativeWidthTo1920P(width, 32);
        int subTitleHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 30);
        int largeTextSize = AdCoreUtils.getValueRelativeWidthTo1920P(width, 26);
        int smallTextSize = AdCoreUtils.getValueRelativeWidthTo1920P(width, 24);
        int smallMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, 2);

        // Image is right-aligned. The 450-wide shadow added next, without gravity, sits at the
        // left and is drawn over it.
        mImageContent = new ImageView(getContext());
        FrameLayout.LayoutParams contentLayoutParams =
            new FrameLayout.LayoutParams(contentWidth, contentHeight);
        contentLayoutParams.gravity = Gravity.RIGHT;
        addView(mImageContent, contentLayoutParams);

        mShadowView = new StreamAdShadowView(getContext());
        FrameLayout.LayoutParams shadowLayoutParams =
            new FrameLayout.LayoutParams(smallShadowWidth, contentHeight);
        addView(mShadowView, shadowLayoutParams);

        mTitleTextView = new TextView(getContext());
        // Text is painted red in debug mode so the tile's text views are easy to spot; the same
        // rule applies to the subtitle and the ad tag.
        mTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        mTitleTextView.setMaxLines(2);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        FrameLayout.LayoutParams titleLayoutParams =
            new FrameLayout.LayoutParams(largeTextWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Left margin uses the 24-unit value and top margin the 32-unit value. The title has no
        // fixed text size here because updateAdInfo sets it per title.
        titleLayoutParams.setMargins(smallTextSize, titleMarginL, 0, 0);
        addView(mTitleTextView, titleLayoutParams);

        mSubTitleTextView = new TextView(getContext());
        mSubTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        mSubTitleTextView.setMaxLines(1);
        mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSubTitleTextView.setIncludeFontPadding(false);
        mSubTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        FrameLayout.LayoutParams subTitleLayoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, subTitleHeight);
        subTitleLayoutParams.gravity = Gravity.BOTTOM;
        // Anchored to the bottom, 76 design units up, which leaves room for the ad tag below it.
        subTitleLayoutParams.setMargins(smallTextSize, 0, 0, subTitleMarginBottom);
        addView(mSubTitleTextView, subTitleLayoutParams);

        TextView adTag = new TextView(getContext());
        adTag.setText("广告");
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        adTag.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        adTag.setGravity(Gravity.CENTER);
        adTag.setIncludeFontPadding(false);
        // Rounded background with a 2-unit corner radius. The tag is 64x32 units, 24 units in from
        // the left and bottom edges.
        adTag.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0x0AFFFFFF, smallMargin));
        FrameLayout.LayoutParams adTagLayoutParams = new FrameLayout.LayoutParams(adHeight, titleMarginL);
        adTagLayoutParams.gravity = Gravity.BOTTOM;
        adTagLayoutParams.setMargins(smallTextSize, 0, 0, smallTextSize);
        addView(adTag, adTagLayoutParams);
    }

    @Override
    public void updateAdInfo(JSONObject ad) {
        if (null == ad) {
            return;
        }
        AdTaskMgr.runOnUIThread(() -> {
            // Clears the previous order, text, image and QR views first, so a reused tile never
            // keeps stale content if the new ad has no adInfo.
            resetStatus();
            if (ad.has("adInfo")) {
                JSONArray orderArr = ad.optJSONArray("adInfo");
                if (null != orderArr && orderArr.length() > 0) {
                    // Only the first entry of adInfo is used. If it is not an object, the lambda
                    // returns before seq and QR info are set.
                    mOrder = orderArr.optJSONObject(0);
                    if (mOrder == null) {
                        return;
                    }
                    // 设置主图
                    String url = mOrder.optString("image_url");
                    if (mImageContent != null) {
                        if (TextUtils.isEmpty(url)) {
                            // An empty image_url falls back to a remotely configured default
                            // image, so the tile is not left blank.
                            url = RemoteConfigManager.getInstance().getDefaultDualStreamAdImageUrl();
                        }
                        // A 2-unit spacing value, passed four times to setImageSrc.
                        int space = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 2);
                        setImageSrc(url, mImageContent, new int[]{space, space, space, space});
                    }
                    // 设置大标题
                    if (null != mTitleTextView) {
                        String bigTitle = mOrder.optString("advertiser_name");
                        if (!TextUtils.isEmpty(bigTitle)) {
                            int maxWidth = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 300);
                            int normalSize = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 44);
                            Paint p = new Paint();
                            p.setTextSize(normalSize);
                            // Title is measured at size 44. If it is wider than the 300-unit text
                            // box it drops to 40, and still wraps to at most two lines with an
                            // ellipsis. An empty advertiser_name leaves the title text cleared by
                            // resetStatus.
                            if (p.measureText(bigTitle) > maxWidth) {
                                normalSize = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 40);
                            }
                            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
                            mTitleTextView.setText(bigTitle);
                        }
                    }
                    // 设置小标题
                    if (null != mSubTitleTextView) {
                        String subTitle = mOrder.optString("title");
                        // A missing title becomes "", and longer text is cut to 12 characters.
                        subTitle = getFinalTitle(subTitle);
                        mSubTitleTextView.setText(subTitle);
                    }
                    // 设置阴影
                    if (null != mShadowView) {
                        JSONObject displayInfo = mOrder.optJSONObject("display_info");
                        int color = 0xFF000000;
                        if (displayInfo != null) {
                            color = displayInfo.optInt("baseboard_color");
                        }
                        // Forces the top (alpha) byte to full, so a baseboard_color given without
                        // alpha, or 0 when absent, still yields an opaque color; 0 gives opaque
                        // black.
                        color = color | 0xFF000000;
                        int width = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 450);
                        // Solid color over the first 20% of the 450-unit width (90 units), then
                        // fading to fully transparent at the right edge.
                        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, new int[]{color, color, 0},
                            new float[]{0, 0.2f, 1f}, Shader.TileMode.CLAMP);
                        mShadowView.setLinearGradient(linearGradient);
                    }
                    // 设置视频
                    mVid = mCurrentVid  = mOrder.optString("vid");
                    JSONObject extInfo = mOrder.optJSONObject("ext_info");
                    String sdtFrom = null;
                    if (null != extInfo) {
                        sdtFrom = extInfo.optString("sdtfrom");
                    }
                    // Starts the async vid-to-URL lookup. mVideoUrl stays null until it answers,
                    // so focus before then plays nothing.
                    transformVideResource(sdtFrom);
                    
                    // 订单类型
                    int type = mOrder.optInt("ad_action_type");
                    String customizedInvokeUrl = mOrder.optString("customized_invoke_url");
                    // Example: ad_action_type 5 with a customized_invoke_url starting with the
                    // tenvideo2 prefix is a net movie. Type 5 with another URL but a non-empty vid
                    // is an effect video. Any order with neither is an effect image.
                    if ((type == 3 || type == 5) && !TextUtils.isEmpty(customizedInvokeUrl)
                            && customizedInvokeUrl.startsWith("tenvideo2://?action=1")) {
                        orderType = ORDER_NET_MOVIE;
                    } else if (!TextUtils.isEmpty(mVid)) {
                        orderType = ORDER_EFFECT_VIDEO;
                    } else {
                        orderType = ORDER_EFFECT_IMAGE;
                    }
                }
            }

            // Read even when adInfo is missing or empty; optInt gives 0 when absent.
            mSeq = ad.optInt("seq");
            mAbsSeq = ad.optInt("absSeq");
            // Must run before setUpQRCodeView, which returns early unless this call has filled
            // mQrInfo.
            updateQRCodeInfo();
            setUpQRCodeView();
        });
    }
    
    @Override
    protected void closeCountDown() {
        if (isNetMovieAd()) {
            super.closeCountDown();
        } else {
            if (mScheduledFuture != null) {
                mScheduledFuture.cancel(false);
            }
            if (isEffectImageAd()) {
                // Only effect-image orders reset the hover count, so each new focus must again
                // wait the full start delay.
                mHoverTime = 0;
            }
        }
    }

    @Override
    public void startCountDown() {
        if (isNetMovieAd()) {
            super.startCountDown();
        } else {
            if (mQrInfo != null) {
                long start = mQrInfo.getStartTime();
                long end = mQrInfo.getEndTime();
                mScheduledFuture = WorkThreadManager.getInstance().getScheduledExecutor()
                        .scheduleAtFixedRate(() -> {
                            long currentTime;
                            if (isEffectVideoAd()) {
                                // Effect video: reads playback progress on the scheduler thread.
                                // The QR code is requested for progress in [start, end), for
                                // example start 3000 and end 8000 shows it from 3.0 s until just
                                // before 8.0 s.
                                currentTime = getStreamAdPlayer().getProgressMills();
                                showResourceQrCode(currentTime >= start && currentTime < end);
                            } else {
                                // Effect image: counts focused time on the UI thread and ignores
                                // end. With start 1000, the fifth focused tick (at about 800 ms)
                                // reaches 1000, hides both titles and shows the QR code, which
                                // stays until focus loss.
                                AdTaskMgr.runOnUIThread(() -> {
                                    if (mFocused) {
                                        mHoverTime += 200;
                                        if (mHoverTime >= start) {
                                            mTitleTextView.setVisibility(GONE);
                                            mSubTitleTextView.setVisibility(GONE);
                                            showResourceQrCode(true);
                                        }
                                    }
                                });
                            }
                        }, 0, 200, TimeUnit.MILLISECONDS);
            }
        }
    }
    
    @Override
    public void onAdFocusChanged(boolean hasFocus) {
        AdCoreLog.i("AbsNativeStreamAdView", "onAdFocusChanged:" + hasFocus);
        mFocused = hasFocus;
        IStreamAdPlayer player = getStreamAdPlayer();
        if (hasFocus) {
            // Needs both a player and a resolved URL. transformVideResource calls this method
            // again once the URL arrives while still focused.
            if (null != player && !TextUtils.isEmpty(mVideoUrl)) {
                player.setVideoUrl(mVideoUrl);
                player.setVid(mVid);
                player.setLoop(true);
                player.setAnchor(mImageContent);
                // On playback start the video replaces the image and titles. The countdown starts
                // here, so a video order's QR timer tracks real playback.
                player.setOnStartListener(() -> AdTaskMgr.runOnUIThread(() -> {
                    AdCoreLog.i("AbsNativeStreamAdView", "player onStart");
                    mImageContent.setVisibility(GONE);
                    mTitleTextView.setVisibility(GONE);
                    mSubTitleTextView.setVisibility(GONE);
                    startCountDown();
                }));
                // On stop the static content returns and the QR timer is cancelled.
                player.setOnStopListener(() -> AdTaskMgr.runOnUIThread(() -> {
                    AdCoreLog.i("AbsNativeStreamAdView", "player onStop");
                    mImageContent.setVisibility(VISIBLE);
                    mTitleTextView.setVisibility(VISIBLE);
                    mSubTitleTextView.setVisibility(VISIBLE);
                    closeCountDown();
                }));
                player.start();
                AdCoreLog.i("AbsNativeStreamAdView", "start play, url:" + mVideoUrl + ", vid:" + mVid);
            }
            // Effect-image orders have no playback event, so the hover countdown starts right on
            // focus.
            if (isEffectImageAd()) {
                startCountDown();
            }
        } else {
            // Cancels the timer before restoring the titles, so a late tick cannot hide them
            // again.
            closeCountDown();
            mImageContent.setVisibility(VISIBLE);
            mTitleTextView.setVisibility(VISIBLE);
            mSubTitleTextView.setVisibility(VISIBLE);
            // For QR orders, hides the small code and closes an open full-screen view, sending the
            // hide report as a click would.
            if (!isNetMovieAd()) {
                showResourceQrCode(false);
                if (mQrInfo != null && mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == VISIBLE) {
                    mQRCodeFullScreenView.setVisibility(GONE);
                    doEffectReport(false);
                }
            }
            if (null != player && !TextUtils.isEmpty(mVideoUrl)) {
                player.stop();
                AdCoreLog.i("AbsNativeStreamAdView", "stop play, url:" + mVideoUrl + ", vid:" + mVid);
            }
        }
    }
    
    /**
     * 标题超过12个字符截取为12个字符
     */
    private String getFinalTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Example: a 15-char title becomes its first 11 chars plus "…", 12 in all; a title of
        // exactly 12 is returned unchanged.
        return title.length() > TITLE_MAX_LENGTH ? title.substring(0, TITLE_MAX_LENGTH - 1) + "…" : title;
    }
    
    /**
     * Resolves the current vid into a playable URL through TadUtil. Results that no longer match
     * mCurrentVid are ignored, so a slow reply for an earlier order cannot overwrite the URL of
     * the next one.
     */
    private void transformVideResource(String sdtfrom) {
        final String requestVid = mCurrentVid;
        TadUtil.getVideoItemByVid(mVid, sdtfrom, new IAdUtil.VideoUrlCallback() {
            @Override
            public void onFailed() {
                // Clears the URL only if this request's vid is still current.
                if (TextUtils.equals(mCurrentVid, requestVid)) {
                    mVideoUrl = "";
                }
                AdCoreLog.i("getVideoItemByVid fail");
            }

            @Override
            public void onSuccess(IAdVideoItem videoItem) {
                // Matches on the vid in the returned item, not the captured one. The first URL in
                // the list is used.
                if (videoItem != null && TextUtils.equals(mCurrentVid, videoItem.getVid())) {
                    if (null != videoItem.getUrlList() && videoItem.getUrlList().size() > 0) {
                        mVideoUrl = videoItem.getUrlList().get(0);
                        AdCoreLog.i("getVideoItemByVid success vid:" + mVid + ", videoUrl:" + mVideoUrl);
                    } else {
                        mVideoUrl = "";
                        AdCoreLog.i("getVideoItemByVid fail");
                    }

                    // Posted to the UI thread because focus and view state live there. If the tile
                    // is already focused, calling onAdFocusChanged(true) again starts playback now
                    // that the URL exists.
                    AdTaskMgr.runOnUIThread(() -> {
                        if (mFocused) {
                            AdCoreLog.i("getVideoItemByVid success, hasFocus");
                            onAdFocusChanged(true);
                            AdCoreLog.i("getVideoItemByVid success, startPlay");
                        } else {
                            AdCoreLog.i("getVideoItemByVid success, wait focus to play");
                        }
                    });
                } else {
                    AdCoreLog.i("getVideoItemByVid fail, vid has expired");
                }
            }
        });
    }
    
    private boolean isNetMovieAd() {
        return orderType == ORDER_NET_MOVIE;
    }
    
    private boolean isEffectVideoAd() {
        return orderType == ORDER_EFFECT_VIDEO;
    }
    
    private boolean isEffectImageAd() {
        return orderType == ORDER_EFFECT_IMAGE;
    }

    /**
     * Called at the start of each updateAdInfo on the UI thread. It nulls the QR info and URL so
     * the timer, focus and click code see no order until new data is parsed.
     */
    private void resetStatus() {
        mCurrentVid = null;
        mQrInfo = null;
        mVideoUrl = null;
        mOrder = null;
        orderType = 0;
        if (mTitleTextView != null) {
            mTitleTextView.setText(null);
        }
        if (mSubTitleTextView != null) {
            mSubTitleTextView.setText(null);
        }
        if (mImageContent != null) {
            mImageContent.setImageDrawable(null);
        }
        clearQrCodeViews();
    }

    @Override
    public void onViewReuse() {
        AdTaskMgr.runOnUIThread(this::clearQrCodeViews);
    }

    @Override
    public void onAdClicked() {
        AdTaskMgr.runOnUIThread(() -> {
            if (isNetMovieAd()) {
                super.onAdClicked();
            } else {
                handleQrCodeImage();
            }
        });
    }

    /**
     * Sends the show or hide report for the full-screen QR code, and does nothing when there is no
     * QR info.
     */
    private void doEffectReport(boolean isShow) {
        AdCoreLog.i("AbsNativeStreamAdView", "doEffectReport, isShow: " + isShow);
        if (mQrInfo != null) {
            // The button-text slot holds the order's effect_url, a ping template. Its click-id
            // placeholder becomes the trace_id kept in the click-url slot, and its action
            // placeholder becomes 323 for show or 324 for hide.
            String pingUrl = mQrInfo.getButtonText();
            if (!TextUtils.isEmpty(pingUrl)) {
                pingUrl = pingUrl.replace("__CLICK_ID__", mQrInfo.getClickUrl());
                pingUrl = pingUrl.replace("__ACTION_ID__", String.valueOf(isShow ? 323 : 324));
                PingReporter.sendUrlPing(pingUrl);
            }
            // Sent whenever QR info exists, even if the ping template is empty; show and hide use
            // different event codes.
            ReportCenter.getInstance().reportEvent(isShow ? 22065 : 22066,
                    new String[]{"displayid"},
                    new String[]{String.valueOf(5)});
        }
    }

    /**
     * 设置二维码
     */
    private void setUpQRCodeView() {
        // Builds the small QR view inside the tile, hidden at first; the timer logic later makes
        // it visible.
        if (mQrInfo == null) {
            return;
        }
        // Removes any earlier QR views so a second call does not stack two of them.
        clearQrCodeViews();
        int height = AdCoreUtils.sAbsHeight;
        int width = AdCoreUtils.sAbsWidth;
        // Scales the screen down by 768/1920 = 0.4 to the tile's image area. On 1920x1080 this
        // gives 768x432, and QR positions and sizes are then scaled within that area.
        float dp = 768 / 1920f;
        width = (int) (width * dp);
        height = (int) (height * dp);
        FrameLayout.LayoutParams layoutParams;
        // is_qrcode_from_adgroup == 1 makes a plain ImageView of the configured QR size. Otherwise
        // a ReUseEffectQRCodeView sizes itself from mQrInfo.
        if (mQrInfo.isClickable()) {
            mQRCodeView = new ImageView(getContext());
            int qrWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, mQrInfo.getViewWidth());
            int qrHeight = AdCoreUtils.getValueRelativeTo1080P(height, mQrInfo.getViewHeight());
            layoutParams = new FrameLayout.LayoutParams(qrWidth, qrHeight);
        } else {
            mQRCodeView = new ReUseEffectQRCodeView(getContext(), mQrInfo);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        AdTemplateInfo.Size size = mQrInfo.getSize();
        if (size != null) {
            // Position comes from qrcode_position. Without it the view stays at the top-left
            // corner.
            layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, size.getY());
            layoutParams.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, size.getX());
            if (mQrInfo.isClickable()) {
                // The plain ImageView is moved a further 84 units right, scaled against the full
                // screen width rather than the image area.
                layoutParams.leftMargin += AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 84);
            }
        }
        mQRCodeView.setLayoutParams(layoutParams);
        addView(mQRCodeView, layoutParams);
        mQRCodeView.setVisibility(GONE);
        // Starts producing the QR bitmap. The view stays GONE until showResourceQrCode(true)
        // passes canShowQRCode.
        attachQRCode();
    }

    /**
     * 绑定二维码展示信息
     */
    private void attachQRCode() {
        if (mQrInfo != null) {
            // The image-url slot holds qrcode_type, used here as the mode. The title slot holds
            // qrcode_url (the text to encode) and the subtitle slot holds qrcode_pic_url (a ready
            // image).
            String mode = mQrInfo.getImageUrl();
            int width = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, mQrInfo.getViewWidth());
            int height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, mQrInfo.getViewHeight());
            String content = mQrInfo.getTitle();
            String url = mQrInfo.getSubtitle();
            // "link" mode encodes the content into a bitmap off the UI thread at the configured
            // size scaled to the full screen. Any other mode, or empty content, leaves the QR
            // image unset.
            if ("link".equals(mode) && !TextUtils.isEmpty(content)) {
                AdTaskMgr.getInstance().runImmediately(() -> {
                    AdCoreLog.i("AbsNativeStreamAdView", "generateQrCode");
                    Bitmap bitmap = AdCoreUtils.generateQrCode(width, height, content);
                    updateResourceQrCode(bitmap);
                });
            } else if ("image".equals(mode) && !TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().loadImage(url, new ImageLoader.LoadListener() {
                            @Override
                            public void onLoadStart(String imageUrl) {
                                AdCoreLog.i("AbsNativeStreamAdView", "qrcode image load start");
                            }

                            @Override
                            public void onLoadFinish(String imageUrl, Object imageObj) {
                                AdCoreLog.i("AbsNativeStreamAdView", "qrcode image load finish");
                                // Only Bitmap results are applied; other image types are ignored.
                                if (imageObj instanceof Bitmap) {
                                    updateResourceQrCode((Bitmap) imageObj);
                                }
                            }

                            @Override
                            public void onLoadFailed(String imageUrl, String reason) {
                                AdCoreLog.i("AbsNativeStreamAdView", "qrcode image load failed, error: " + reason);
                                // A failed load sets a null bitmap, which clears any earlier QR
                                // image.
                                updateResourceQrCode(null);
                            }
                        });
            }
        }
    }
    
    /**
     * Opens the full-screen QR view, creating and binding it on first use, and pauses the player.
     * It returns false only when there is no QR info.
     */
    private boolean handleShowFullScreenQRCodeImage() {
        AdCoreLog.i("AbsNativeStreamAdView", "handleShowQRCodeImage");
        if (mQrInfo != null) {
            // The view is kept between clicks, so it is bound to the QR info current at creation;
            // clearQrCodeViews drops it when the order changes.
            if (mQRCodeFullScreenView == null) {
                mQRCodeFullScreenView = new ProxyState(getContext());
                mQRCodeFullScreenView.setSpacing(AdCoreUtils.getValueRelativeWidthTo1920P(
                        AdCoreUtils.sAbsWidth, 16));
                mQRCodeFullScreenView.bindQrInfo(this, mQrInfo);
            }
            mQRCodeFullScreenView.setVisibility(VISIBLE);
            doEffectReport(true);
            IStreamAdPlayer player = getStreamAdPlayer();
            if (null != player ) {
                player.pause();
            }
            return true;
        }
        return false;
    }

    /**
     * Closes the full-screen view only if it is open, sends the hide report and resumes the
     * player. It returns whether anything was closed.
     */
    private boolean handleHideFullScreenQRCodeImage() {
        AdCoreLog.i("AbsNativeStreamAdView", "handleHideQRCodeImage");
        if (mQrInfo != null && mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == VISIBLE) {
            mQRCodeFullScreenView.setVisibility(GONE);
            doEffectReport(false);
            IStreamAdPlayer player = getStreamAdPlayer();
            if (player != null) {
                player.resume();
            }
            return true;
        }
        return false;
    }

    /**
     * Toggles the full-screen view. Its visibility decides which branch runs, so repeated clicks
     * alternate show and hide.
     */
    private void handleQrCodeImage() {
        AdCoreLog.i("AbsNativeStreamAdView", "handleQrCodeImage");
        if (mQrInfo != null) {
            if (mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == VISIBLE) {
                handleHideFullScreenQRCodeImage();
            } else {
                handleShowFullScreenQRCodeImage();
                // The self-sized QR view is hidden under the full-screen one. canShowQRCode also
                // keeps it hidden while the full-screen view is visible.
                if (mQRCodeView instanceof ReUseEffectQRCodeView) {
                    showResourceQrCode(false);
                }
            }
        }
    }

    /**
     * Callable from the scheduler thread; the visibility change is posted to the UI thread and
     * rechecks that QR info still exists.
     */
    private void showResourceQrCode(boolean isShow) {
        AdTaskMgr.runOnUIThread(() -> {
            AdCoreLog.i("AbsNativeStreamAdView", "showResourceQrCode, isShow: " + isShow);
            if (mQrInfo == null) return;
            if (isShow) {
                // Showing is gated by canShowQRCode; hiding is not, so hiding always works.
                if (canShowQRCode()) {
                    if (mQRCodeView != null) {
                        mQRCodeView.setVisibility(VISIBLE);
                    }
                }
            } else {
                if (mQRCodeView != null) {
                    mQRCodeView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Can be called from the QR generator or image-loader callbacks; the work is posted to the UI
     * thread. The bitmap goes to whichever QR view exists when it runs, or nowhere if it has been
     * cleared.
     */
    final void updateResourceQrCode(Bitmap bitmap) {
        AdCoreLog.i("AbsNativeStreamAdView", "updateResourceQrCode, bitmap: " + bitmap);
        AdTaskMgr.runOnUIThread(() -> {
            AdCoreLog.i("AbsNativeStreamAdView", "do updateResourceQrCode, bitmap: " + bitmap);
            ImageView qrCodeView = null;
            // The composite view is checked first and its inner image view is used; otherwise
            // mQRCodeView itself is used if it is an ImageView.
            if (mQRCodeView instanceof ReUseEffectQRCodeView) {
                qrCodeView = ((ReUseEffectQRCodeView) mQRCodeView).getQRCodeView();
            } else if (mQRCodeView instanceof ImageView) {
                qrCodeView = (ImageView) mQRCodeView;
            }
            if (qrCodeView != null) {
                qrCodeView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Removes both QR views from the layout and forgets them, so both are rebuilt for the next
     * order.
     */
    private void clearQrCodeViews() {
        TadUtil.safeRemoveChildView(mQRCodeView);
        mQRCodeView = null;
        TadUtil.safeRemoveChildView(mQRCodeFullScreenView);
        mQRCodeFullScreenView = null;
    }

    /**
     * All three must hold: focused, full-screen QR not showing, and title hidden. The title is
     * hidden only by playback start or the hover threshold, so the small QR code never covers the
     * visible titles.
     */
    private boolean canShowQRCode() {
        return mFocused &&
                (mQRCodeFullScreenView == null || mQRCodeFullScreenView.getVisibility() != VISIBLE) &&
                (mTitleTextView != null && mTitleTextView.getVisibility() != VISIBLE);
    }

    /**
     * Fills mQrInfo from landing_page_info.ott_qrcode_info, a JSON object stored as a string. Any
     * missing piece returns early and leaves mQrInfo null, so the tile shows no QR code.
     */
    private void updateQRCodeInfo() {
        AdCoreLog.i("AbsNativeStreamAdView", "updateQRCode");
        if (mOrder == null) {
            return;
        }
        JSONObject landingPageInfo = mOrder.optJSONObject("landing_page_info");
        if (landingPageInfo == null) {
            AdCoreLog.w("AbsNativeStreamAdView", "landing page info is empty.");
            return;
        }
        String qrInfoStr = landingPageInfo.optString("ott_qrcode_info");
        if (TextUtils.isEmpty(qrInfoStr)) {
            AdCoreLog.w("AbsNativeStreamAdView", "qrcode info is empty.");
            return;
        }
        try {
            // Only this parse can throw here; the catch logs it and leaves mQrInfo null.
            JSONObject qrInfo = new JSONObject(qrInfoStr);
            AdCoreLog.i("AbsNativeStreamAdView", "qrcode info: " + qrInfo);

            // 二维码展示类型
            String qrcodeType = qrInfo.optString("qrcode_type");
            // qrcode_type is required, as attachQRCode treats it as the display mode.
            if (TextUtils.isEmpty(qrcodeType)) {
                AdCoreLog.w("AbsNativeStreamAdView", "qrcode type is empty.");
                return;
            }


            // AdTemplateInfo fields are reused under other names; the setter comments below and
            // the readers in attachQRCode and doEffectReport give the mapping.
            mQrInfo = new AdTemplateInfo();

            // 二维码展示方式
            mQrInfo.setImageUrl(qrInfo.optString("qrcode_type"));
            mQrInfo.setStartTime(qrInfo.optLong("display_start_time"));
            mQrInfo.setEndTime(qrInfo.optLong("display_end_time"));
            // true selects the plain ImageView layout with the extra left offset in
            // setUpQRCodeView.
            mQrInfo.setClickable(qrInfo.optInt("is_qrcode_from_adgroup") == 1);
            mQrInfo.setLinkUrl(qrInfo.optString("qrcode_tips"));

            // 二维码位置
            JSONObject qrcodePosition = qrInfo.optJSONObject("qrcode_position");
            if (qrcodePosition != null) {
                AdTemplateInfo.Size size = new AdTemplateInfo.Size();
                size.setX(qrcodePosition.optInt("x"));
                size.setY(qrcodePosition.optInt("y"));
                mQrInfo.setSize(size);
            }
            // 二维码尺寸
            mQrInfo.setViewWidth(qrInfo.optInt("qrcode_width"));
            mQrInfo.setViewHeight(qrInfo.optInt("qrcode_height"));

            mQrInfo.setTitle(qrInfo.optString("qrcode_url"));
            mQrInfo.setSubtitle(qrInfo.optString("qrcode_pic_url"));

            mQrInfo.setDescription(qrInfo.optString("qrcode_tips"));
            
            // effect_url and trace_id come from the order, not the QR JSON, and feed the ping in
            // doEffectReport.
            mQrInfo.setButtonText(mOrder.optString("effect_url"));
            mQrInfo.setClickUrl(mOrder.optString("trace_id"));

            // Wraps app_name as the only extra element in the list.
            AdTemplateInfo.ExtraItem item = new AdTemplateInfo.ExtraItem();
            item.setValue(mOrder.optString("app_name"));
            ArrayList<AdTemplateInfo.ExtraItem> extraItemList = new ArrayList<>();
            extraItemList.add(item);
            mQrInfo.setElements(extraItemList);
        } catch (Throwable t) {
            AdCoreLog.e("AbsNativeStreamAdView", "qrcode format error.", t);
        }
    }
}
