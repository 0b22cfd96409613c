/*
 * Builds a horizontal, rounded, translucent bar whose children depend on the constructor flags: an
 * info row with an optional label, a two-digit image counter, a separator, the skip text and a
 * skip icon, plus an optional warner row with scrolling text and a tip icon. initViews picks the
 * skip text and its highlight from the flags and config, then orders the two rows. Later changes
 * arrive through the post methods, which queue small Runnable objects that call back into this
 * view on its UI thread. The shown flag gates the skip views: showSkipViews and hideSkipViews flip
 * it, and text updates are dropped while it is false.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;

/**
 * 废弃 Component
 */
@Deprecated()
public class CountDownView extends LinearLayout {

    private static final String TAG = "CountDownView";
    /**
     * Base padding in dp; the code multiplies it by AdCoreUtils.sDensity to get pixels, as with
     * MARGIN_DP.
     */
    static final int PADDING = 4;
    static final float MARGIN_DP = 8.5f;
    static final float PADDING_SCALE = 1.5f;
    static final String SEPARATOR = "|";
    static final String SVIP_SKIP_TEXT = "SVIP可关闭广告";
    static final String MEMBER_CLOSE_AD_TEXT = "会员点击关闭广告";
    static final String SKIP_AD_TEXT = "跳过广告";
    static final String COUNTDOWN_TEXT_FORMAT = "你可在%d秒后关闭广告";
    static final String CLOSE_AD_TEXT = "关闭广告";
    static final String CLOSE_RECOMMEND_TEXT = "关闭推荐";
    static final String AD_REMAINING_TEXT = "广告剩余";
    public static final String AD_TEXT = "广告";
    static final String SKIP_IMAGE_PATH = "images/ad_trueview_skip.png";
    /**
     * Package-private so SkipTextUpdater can set its text directly.
     */
    TextView skipView;
    private TextView separatorView;
    /**
     * Always created, but only attached to infoLayout when showDigitProgress is true.
     */
    private DigitCounterView digitCounter;
    private ImageView skipIcon;
    private FrameLayout skipContainer;
    private TextView countText;
    private LinearLayout infoLayout;
    /**
     * Stays null unless the warner condition in initViews holds, in which case addWarnerLayout
     * adds nothing.
     */
    private LinearLayout warnerLayout;
    /**
     * Set only when the warner row exists with showWarnerVip; its presence drops the warner row's
     * right margin and lets setWarnerClickListener take effect.
     */
    private FrameLayout warnerTipContainer;

    /**
     * True while the skip text, separator and possibly the icon are visible; setSkipTextIfShown
     * and updateCountDownText do nothing while it is false.
     */
    private boolean shown = false;
    /**
     * Sticky flag from setHighlighted that forces the highlighted style in updateSkipStyle
     * whatever argument is passed.
     */
    private boolean highlighted = false;

    /**
     * The whole child tree is built once here; the flags are not stored, so later changes go
     * through the post methods.
     */
    public CountDownView(Context context, boolean showAdLabel, boolean showCountDown, boolean showSvipSkip, boolean showWarnerTip 
    		, boolean showWarnerVip, boolean showAdNotify, boolean showCloseAd, boolean showCloseRecommend
    		, boolean memberSkip, boolean showSkip, boolean showCircleProgress, boolean showDigitProgress) {
        super(context);
        initViews(showAdLabel, showCountDown, showSvipSkip, showWarnerTip 
        		, showWarnerVip, showAdNotify, showCloseAd, showCloseRecommend
        		, memberSkip, showSkip, showCircleProgress, showDigitProgress);
    }

    public void initViews(boolean showAdLabel, boolean showCountDown, boolean showSvipSkip, boolean showWarnerTip 
    		, boolean showWarnerVip, boolean showAdNotify, boolean showCloseAd, boolean showCloseRecommend
    		, boolean memberSkip, boolean showSkip, boolean showCircleProgress, boolean showDigitProgress) {
        // Read once to choose the initial close-ad text; showSkipViews and SkipTextUpdater read it
        // again later.
        int trueViewCountDownValue = AdConfig.getInstance().getTrueViewCountDown();
        // dp sizes become pixels by multiplying by sDensity and truncating; at density 2.0, height
        // is 48, textPadding 16, warnerPadding 10 and padding 8.
        int height = (int) (24 * AdCoreUtils.sDensity);
        int radius = height / 2;
        int textPadding = (int) (8 * AdCoreUtils.sDensity);
        int warnerPadding = (int) (5 * AdCoreUtils.sDensity);
        int padding = (int) (PADDING * AdCoreUtils.sDensity);
        // Vertical padding of the digit counter: with padding 8 this gives (int)(8 * 1.5) = 12.
        int paddingHalf = (int) (padding * PADDING_SCALE);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float d = (int) (25 * AdCoreUtils.sDensity);
        // Eight radii, an x and a y value for each corner, all d; with no inset or inner radii the
        // shape is a plain filled rounded rectangle.
        RoundRectShape rrs = new RoundRectShape(new float[] {d, d, d, d, d, d, d, d}, null, null);
        ShapeDrawable background = new ShapeDrawable(rrs);
        // ARGB color with alpha 0x7f, so a roughly half-transparent black fill.
        background.getPaint().setColor(0x7f000000);
        background.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(background);

        infoLayout = new LinearLayout(getContext());
        infoLayout.setId(0x01);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(HORIZONTAL);

        // The label also disables the warner row, since the warner condition below requires
        // showAdLabel to be false.
        if(showAdLabel) {
            TextView adLabel = new TextView(getContext());
            adLabel.setTextColor(0xffffffff);
            adLabel.setText(AD_REMAINING_TEXT);
            adLabel.setGravity(Gravity.CENTER);
            adLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) (2 * AdCoreUtils.sDensity);
            infoLayout.addView(adLabel, lp);
        }

        // The second argument is the digit count, so values render zero-padded to two digits, e.g.
        // 5 as 05.
        digitCounter = new DigitCounterView(getContext(), 0x02);
        digitCounter.setPadding(0, paddingHalf, 0, paddingHalf);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) (MARGIN_DP * AdCoreUtils.sDensity);
        if(showDigitProgress) {
            infoLayout.addView(digitCounter, layoutParams);
            // Added INVISIBLE so it reserves its width; the first setCountDownDigits call turns it
            // VISIBLE.
            digitCounter.setVisibility(View.INVISIBLE);
        }

        warnerLayout = null;

        // All three conditions must hold; otherwise warnerLayout stays null and no warner row is
        // built.
        if (!showAdLabel && showWarnerTip && AppAdConfig.getInstance().shouldWarnerHaveAd()) {
            warnerLayout = new LinearLayout(getContext());
            warnerLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // MarqueeTextView always reports focus, so the MARQUEE ellipsize set below scrolls
            // without the view holding real focus.
            TextView warnerText = new MarqueeTextView(this, getContext());
            warnerText.setTextColor(0xffffffff);
            // The text comes from config only for these two flags; otherwise the warner text stays
            // empty.
            if (showWarnerVip || showAdNotify) {
                warnerText.setText(AdConfig.getInstance().getWarnerTipText());
            }
            warnerText.setSingleLine();
            warnerText.setGravity(Gravity.CENTER);
            warnerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            warnerText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Fixed 24dp height and weight 1, so the text takes the row's leftover width while the
            // tip icon, at weight 0, keeps its own size.
            LayoutParams flp = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
            flp.weight = 1;
            warnerLayout.addView(warnerText, flp);

            if (showWarnerVip) {
                warnerTipContainer = new FrameLayout(getContext());
                warnerTipContainer.setPadding(warnerPadding, 0, warnerPadding, 0);
                // The icon is a 22dp square centered in a container padded 5dp on each side.
                int warnerTipHeight = (int) (22 * AdCoreUtils.sDensity);
                Bitmap warnerTipBitmap = AdCoreUtils.bitmapFromAssets("images/ad_warner_tip.png");
                ImageView warnerTipIcon = new ImageView(getContext());
                warnerTipIcon.setImageBitmap(warnerTipBitmap);
                warnerTipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(warnerTipHeight, warnerTipHeight);
                containerLayoutParams.gravity = Gravity.CENTER;
                warnerTipContainer.addView(warnerTipIcon, containerLayoutParams);
                LayoutParams warnerTipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                warnerTipLp.weight = 0;
                warnerLayout.addView(warnerTipContainer, warnerTipLp);
            }
        }

        // Always created, but only attached to infoLayout when digit progress is shown alongside
        // circle progress or the close-ad view.
        separatorView = new TextView(getContext());
        separatorView.setTextColor(0x33ffffff);
        separatorView.setText(SEPARATOR);
        separatorView.setGravity(Gravity.CENTER);
        separatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        separatorView.setPadding(padding, 0, 0, padding);

        skipView = new TextView(getContext());

        // Skip text priority: member skip first, then the close-ad countdown, then configured skip
        // text (app config before ad config), then the SVIP text, else the plain skip text;
        // SkipTextUpdater applies the same order.
        String skipText = "";
        boolean mayHighlight = false;
        // On the member path the close-recommend text is never highlighted, while the member close
        // text may be.
        if(memberSkip) { // member close ad
            if (showCloseRecommend) {
                mayHighlight = false;
                skipText = AdConfig.getInstance().getCloseRecommendText();
                if (TextUtils.isEmpty(skipText)) {
                    skipText = CLOSE_RECOMMEND_TEXT;
                }
            } else {
                mayHighlight = true;
                skipText = MEMBER_CLOSE_AD_TEXT;
            }
        } else if (showCloseAd) { // countdown timer view
            mayHighlight = false;
            // Example: a config countdown of 5 formats COUNTDOWN_TEXT_FORMAT with 5; 0 or less
            // gives CLOSE_AD_TEXT at once.
            if (trueViewCountDownValue > 0) {
                skipText = String.format(COUNTDOWN_TEXT_FORMAT, trueViewCountDownValue);
            } else {
                skipText = CLOSE_AD_TEXT;
            }
        } else { // skip view
            // Configured text wins over both fixed fallbacks and is always eligible for highlight.
            if (!TextUtils.isEmpty(AppAdConfig.getInstance().getSkipAdText())) {
                mayHighlight = true;
                skipText = AppAdConfig.getInstance().getSkipAdText();
            } else if (!TextUtils.isEmpty(AdConfig.getInstance().getSkipAdText())) {
                mayHighlight = true;
                skipText = AdConfig.getInstance().getSkipAdText();
            } else if (!showSvipSkip) {
                mayHighlight = false; // 正常的跳过视图，不需要高亮加粗显示
                skipText = SKIP_AD_TEXT;
            } else { // 需要高亮SVIP可跳过广告
                mayHighlight = true;
                skipText = SVIP_SKIP_TEXT;
            }
        }
        int verticalPadding = Utils.dip2px(4);
        skipView.setText(skipText);
        skipView.setSingleLine(true);
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipView.setPadding(padding, verticalPadding, 0, verticalPadding);

        // Highlight needs both showSkip and mayHighlight; the non-short-circuit & gives the same
        // result here, since both operands are plain booleans.
        updateSkipStyle(showSkip & mayHighlight);
        
        // The icon is 3dp smaller than a digit's height: at density 2.0, 30 - 6 = 24 pixels
        // square.
        int skipIconDiameter = (int) (DigitCounterView.DIGIT_HEIGHT - 3 * AdCoreUtils.sDensity);
        Bitmap skipBitmap = AdCoreUtils.bitmapFromAssets(SKIP_IMAGE_PATH);
        skipIcon = new ImageView(getContext());
        skipIcon.setImageBitmap(skipBitmap);
        skipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams skipIconParams = new FrameLayout.LayoutParams(skipIconDiameter, skipIconDiameter);
        skipIconParams.gravity = Gravity.CENTER;

        skipContainer = new FrameLayout(getContext());
        skipContainer.setPadding(textPadding, 0, 0, 0);
        skipContainer.addView(skipIcon, skipIconParams);

        // MATCH_PARENT height lets the icon container span the info row's height.
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        LayoutParams separatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Without circle progress or the close-ad view, the skip text, separator and icon are
        // never attached, so showing them later changes nothing on screen.
        if (showCircleProgress || showCloseAd) {
            if (showDigitProgress) {
                // This same separatorParams instance is then passed for skipView too, so both
                // children share one LayoutParams object and a margin change on one applies to the
                // other.
                infoLayout.addView(separatorView, separatorParams);
                separatorView.setVisibility(View.GONE);
            } else {
                // Without the digit counter there is no separator, so the skip text gets an 8dp
                // left margin instead.
                separatorParams.leftMargin = (int) (8 * AdCoreUtils.sDensity);
            }
            infoLayout.addView(skipView, separatorParams);
            // Skip text and icon start GONE; showSkipViews or updateCountDownText reveal them.
            skipView.setVisibility(View.GONE);
            infoLayout.addView(skipContainer, skipParams);
            skipContainer.setVisibility(View.GONE);
        }

        // 有warner且不是关闭广告视图时，倒计时在前，warner在后
        if (showCloseAd || !showWarnerTip) {
            addWarnerLayout();
            addInfoLayout();
        } else {
            addInfoLayout();
            separatorView.setVisibility(View.VISIBLE);
            addWarnerLayout();
        }
        // Reveals the skip views right away; otherwise they wait for a SkipTextUpdater run with
        // visible set.
        if (showSkip) {
            showSkipViews();
        }
    }

    /**
     * Weight 0 keeps the info row at its content width; the right margin is 8.5dp rounded, e.g. 17
     * pixels at density 2.0.
     */
    private void addInfoLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = Math.round(MARGIN_DP * AdCoreUtils.sDensity);
        lp.weight = 0;
        addView(infoLayout, lp);
    }

    /**
     * Weight 1 lets the warner row fill the remaining width; the 4dp right margin applies only
     * without the tip icon, whose container has its own padding.
     */
    private void addWarnerLayout() {
        if (warnerLayout != null) {
            LayoutParams wlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            wlp.weight = 1;
            if (warnerTipContainer == null) {
                wlp.rightMargin = Math.round(PADDING * AdCoreUtils.sDensity);
            }
            addView(warnerLayout, wlp);
        }
    }

    /**
     * Idempotent through shown. The icon shows here only when the config countdown is already 0 or
     * less; otherwise updateCountDownText reveals it once the value reaches 0 or below.
     */
    final void showSkipViews() {
        if (shown) return;
        shown = true;
        separatorView.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        if (AdConfig.getInstance().getTrueViewCountDown() <= 0) {
            skipContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No-op when already hidden; once shown is false, text and countdown updates are ignored until
     * showSkipViews runs again.
     */
    final void hideSkipViews() {
        if (!shown) return;
        shown = false;
        separatorView.setVisibility(View.GONE);
        skipView.setVisibility(View.GONE);
        skipContainer.setVisibility(View.GONE);
    }

    /**
     * Highlight means fake bold, an amber color and a SkipTouchListener on the skip text; the
     * plain style restores white and removes the touch listener. A true highlighted field keeps
     * the highlight even when false is passed.
     */
    void updateSkipStyle(boolean shouldHightlight) {
        if (highlighted || shouldHightlight) {
            skipView.getPaint().setFakeBoldText(true);
            skipView.setTextColor(0xffffca61);
            skipView.setOnTouchListener(new SkipTouchListener(this));
        } else {
            skipView.getPaint().setFakeBoldText(false);
            skipView.setTextColor(0xffffffff);
            skipView.setOnTouchListener(null);
        }
    }

    /**
     * change forces both views GONE; otherwise each one is hidden only if isShown reports it
     * visible on screen.
     */
    public void hideCountDown(boolean change) {
        if (separatorView.isShown() || change) {
            separatorView.setVisibility(View.GONE);
        }
        if (digitCounter.isShown() || change) {
            digitCounter.setVisibility(View.GONE);
        }

        // Resets the skip text's left margin to 8.5dp; with the LayoutParams shared in initViews,
        // the separator's margin changes too.
        if (skipView != null) {
            LayoutParams layoutParams = (LayoutParams) skipView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = (int) (MARGIN_DP * AdCoreUtils.sDensity);
                skipView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only INVISIBLE is turned VISIBLE, so a counter set GONE by hideCountDown stays hidden while
     * its digits keep updating.
     */
    public void setCountDownDigits(int digits) {
        if (countText != null) {
            countText.setText(String.format("%02d", digits));
            if (countText.getVisibility() == View.INVISIBLE) {
                countText.setVisibility(View.VISIBLE);
            }
        }

        if (digitCounter != null) {
            digitCounter.setDigits(digits);
            if (digitCounter.getVisibility() == View.INVISIBLE) {
                digitCounter.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isSkipShown() {
        return shown;
    }

    /**
     * Called from SkipTextRunnable and updateCountDownText; text sent while the skip views are
     * hidden is lost.
     */
    public void setSkipTextIfShown(String skipText) {
        if (shown) {
            skipView.setText(skipText);
        }
    }

    /**
     * The same listener serves the text and the icon container, so either one triggers the skip.
     */
    public void setSkipClickListener(OnClickListener clickListener) { 

        if (skipView != null) {
            skipView.setOnClickListener(clickListener);
        }

        if (skipContainer != null) {
            skipContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * Null or empty text is ignored and the current text stays.
     */
    public void setSkipText(String skipText) {
        if (!TextUtils.isEmpty(skipText)) {
            skipView.setText(skipText);
        }
    }

    public CharSequence getSkipText() {
        if (skipView != null) {
            return skipView.getText();
        }

        return "";
    }

    /**
     * Only true restyles at once; false just clears the flag, and the current style remains until
     * the next updateSkipStyle call.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if(highlighted) {
            updateSkipStyle(highlighted);
        }
    }

    /**
     * Has no effect unless the tip icon was built in initViews.
     */
    public void setWarnerClickListener(OnClickListener clickListener) {

        if (warnerTipContainer != null) {
            warnerTipContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * While shown, a positive value shows the countdown, e.g. 3 formats COUNTDOWN_TEXT_FORMAT with
     * 3; 0 or less shows CLOSE_AD_TEXT and reveals the icon. While hidden the value is dropped,
     * and showSkipViews later reveals the icon only from the config countdown.
     */
    public void updateCountDownText(int value) {
        if(shown) {
            
            if(value > 0){
                setSkipTextIfShown(String.format(COUNTDOWN_TEXT_FORMAT, value));
            }else {
                setSkipTextIfShown(CLOSE_AD_TEXT);
                skipContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The arguments are reordered for SkipTextUpdater: memberSkip becomes vip, showCloseRecommend
     * useCustomText, showSkip countingDown, showSvipSkip svip and showSkipOrCountDown visible.
     */
    public void postUpdateSkipText(boolean showSvipSkip, boolean showSkip,  boolean memberSkip, boolean showCloseRecommend,boolean showSkipOrCountDown) {
        post(new SkipTextUpdater(this, memberSkip, showCloseRecommend, showSkip, showSvipSkip, showSkipOrCountDown));
    }

    /**
     * Each post method queues a Runnable on this view's message queue, so callers on any thread
     * get the change applied later on the UI thread.
     */
    public void postCountDownDigits(int digits) {
        post(new ProgressRunnable(this, digits));
    }

    public void postSkipText(String skipText) {
        post(new SkipTextRunnable(this, skipText));
    }

    /**
     * Logs the value when it is queued, not when it is applied.
     */
    public void postCountDownUpdate(final int countDownValue) {
        AdCoreLog.d(TAG, "postSetTrueViewCountDownValue -> " + countDownValue);
        post(new CountDownRunnable(this, countDownValue));
    }

    public void postVisibility(final int visibility) {
        post(new VisibilityRunnable(this, visibility));
    }

}
