/*
 * Draws the corner overlay of a video ad: a rounded strip with the remaining seconds, an optional
 * skip or close hint driven by the right key, an optional scrolling marquee, and an optional
 * phone-bind view or push button. createUI builds the views once, resize lays them out for a
 * window mode and redraws the hints, and updateCountDown is fed the seconds left on each tick.
 * Phone binding and pushing the ad to a phone go through the app's ad service handler, whose
 * callbacks are posted back to the UI thread before any view or flag is touched. The mode, the
 * bind view, the push flags and the reused spans are shared state across these paths.
 */
package com.tencent.ads.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.MarqueeTextView;
import com.tencent.ads.view.RoundedDrawable;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.service.AdTypeConfig;
import com.tencent.tads.utility.DrawableUtils;
import com.tencent.tads.utility.ViewIdUtils;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

public class AdCountDownView extends RelativeLayout {
    private static final String ACT_TYPE_CODE = "1050";
    /**
     * View-tag key on the bind view that marks its exposure as already reported, so the report in
     * updateBindView is sent once per view.
     */
    public static final int TAG_KEY = ViewIdUtils.generateViewId();
    /**
     * Id given to the countdown strip so that the marquee and the push button can be placed
     * LEFT_OF it inside this RelativeLayout.
     */
    public static final int LAYOUT_ID = ViewIdUtils.generateViewId();
    private static final int MODE_FULLSCREEN = 1;
    private static final int MODE_OTHER = 2;
    private static final String PUSH_TEXT = "发来一条广告";
    private static final String SEPARATOR = "|";
    private static final String TAG = "CountDown";
    private static final String SVIP_CLOSE_TEXT = "SVIP可关闭该广告";
    private static final String SVIP_OPEN_HINT = "按右键开通SVIP关闭该广告";
    private static final String COUNTDOWN_RIGHT_HINT = " %d 秒后可按右键关闭该广告";
    private static final String COUNTDOWN_RIGHT_HINT_FMT = "%02d秒后按【右键】关闭广告";
    private static final String RIGHT_CLOSE_TEXT = "可按右键关闭该广告";
    private static final String RIGHT_CLOSE_HINT = "按【右键】关闭广告";
    private static final String LOGIN_CLOSE_TEXT = "登录可关闭该广告";
    private static final String LOGIN_KEY_HINT = "按右键登录账号关闭该广告";
    private static final String OK_PUSH_TEXT = "按【OK键】发送到手机";
    private static final String NEWTV_CLOSE_TEXT = "NewTV少儿VIP可关闭该广告";
    private static final String NEWTV_OPEN_HINT = "按右键开通NewTV少儿VIP关闭该广告";
    private static final String REMAIN_PREFIX = "广告剩余: ";
    private TextView separatorView;
    /**
     * Seconds shown by updateTrueView in the true-view hint; set only through setCountDownSeconds,
     * not by updateCountDown.
     */
    private int countDownSeconds;
    private Context context;
    private Drawable arrowDrawable;
    private TextView countdownText;
    /**
     * Number of leading digit characters now in countdownBuilder, 2 or 3, so the next replace
     * swaps exactly those characters and leaves the rest of the text alone.
     */
    private int digitCount;
    private SpannableStringBuilder countdownBuilder;
    private View bindView;
    private GradientTextSpan gradientSpan;
    private StyleSpan boldSpan;
    private PhoneUserInfo phoneUserInfo;
    private int videoDuration;
    private LinearLayout trueViewLayout;
    private TextView marqueeText;
    private TextView trueViewText;
    private TextView rightKeyText;
    /**
     * True once a push to the bound phone succeeded for the current ad; further OK presses then
     * only repeat pendingToast.
     */
    private boolean pushed;
    /**
     * True while a push request is in flight; cleared in handlePushResult before anything else,
     * and it blocks both new pushes and canPushToMobile.
     */
    private boolean pushing;
    /**
     * Set when the full bind-phone view was created (result type 1); it picks the push path in
     * pushAd and gates every toast.
     */
    private boolean bindShown;
    private boolean canSkipByRightKey;
    private int skipWaitTime;
    private String pendingToast;
    private boolean trueView;
    private boolean isVip;
    private boolean isLoginSkip;
    /**
     * Current window mode from resize: MODE_TRUE_VIEW (0) shows the countdown hint and the bind
     * view, while 1 and 2 show the full-screen close text.
     */
    private int mode = 1;
    private boolean showCountdown = true;
    private boolean isNewTv = false;
    /**
     * Reference width cached by computeAdWidth; it falls back to AdCoreUtils.sWidth when still
     * zero or negative.
     */
    private int screenWidth;
    private static final int MODE_TRUE_VIEW = 0;

    public AdCountDownView(Context context, boolean showCountdown) {
        super(context);
        digitCount = 2;
        this.context = context;
        this.showCountdown = showCountdown;
    }

    /**
     * Posts the push to the UI thread so the flags and views below are only touched there.
     */
    private void pushToSingleUserAsync(AdItem ad) {
        AdTaskMgr.runOnUIThread(() -> pushToSingleUser(ad));
    }

    /**
     * Sends the ad to the phone of the bound user, guarded so that only one request is in flight
     * and a finished push is not repeated.
     */
    private void pushToSingleUser(AdItem ad) {
        // After a successful push, show the stored result message again instead of sending a
        // second request.
        if (pushed) {
            AdCoreLog.i(TAG, "already push ad to phone");
            showToast(pendingToast);
            return;
        }
        if (pushing) {
            AdCoreLog.i(TAG, "isPushingAdToPhone");
            return;
        }
        AdCoreLog.i(TAG, "pushToSingleUser");
        // Without a bind view there is no bound user to send to, so the call does nothing.
        if (ad != null && bindView != null) {
            AdCoreLog.i(TAG, "valid pushToSingleUser");
            // Set before the service call so that a second OK press during the request is dropped
            // by the check above.
            pushing = true;
            CommonAdServiceHandler commonService = AppAdConfig.getInstance().getAdServiceHandler();
            if (commonService != null) {
                String url = ad.getLandingUrl();
                // The landing URL may hold an __ACT_TYPE__ placeholder, which is filled with
                // ACT_TYPE_CODE before sending; an empty or null URL is passed on as it is.
                if (!TextUtils.isEmpty(url)) {
                    url = url.replace("__ACT_TYPE__", ACT_TYPE_CODE);
                }
                // The result callback may arrive on any thread; onPushResultAsync moves it to the
                // UI thread.
                commonService.pushAdToMobile(url, PUSH_TEXT, ad.getEmbedUrl(), this.phoneUserInfo,
                        (success, buttonText, message) -> onPushResultAsync(ad, success, buttonText, message));
                ReportCenter.getInstance().report(22068);
            }
        }
    }

    /**
     * Push used when no bind view was shown: it sends no user info and no callback, so no result
     * is handled and the pushed and pushing flags stay untouched.
     */
    private static void pushAdToMobile(AdItem ad) {
        if (ad == null) {
            return;
        }
        CommonAdServiceHandler commonService = AppAdConfig.getInstance().getAdServiceHandler();
        if (commonService != null) {
            String url = ad.getLandingUrl();
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("__ACT_TYPE__", ACT_TYPE_CODE);
            }
            commonService.pushAdToMobile(url, PUSH_TEXT, ad.getEmbedUrl(), null, null);
            ReportCenter.getInstance().report(22068);
        }

    }

    /**
     * Adds a semi-transparent bar with single-line marquee text from AdTypeConfig; its text size
     * and height are set later in resize.
     */
    private void createMarqueeLayout() {
        float scale = AdCoreUtils.sDensity;
        int padding = (int) (4 * scale);
        int paddingH = (int) (6 * scale);
        LinearLayout marqueeLayout = new LinearLayout(context);
        marqueeLayout.setPadding(paddingH, padding, paddingH, padding);
        marqueeLayout.setId(0);
        marqueeLayout.setGravity(Gravity.CENTER);
        marqueeLayout.setOrientation(LinearLayout.HORIZONTAL);
        marqueeLayout.setBackgroundColor(0x88000000);
        marqueeText = new MarqueeTextView(this,context);
        marqueeText.setTextColor(Color.WHITE);
        marqueeText.setText(AdTypeConfig.getInstance().getMarqueeText());
        marqueeText.setSingleLine();
        marqueeText.setGravity(Gravity.CENTER);
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeLayout.addView(marqueeText);

        LayoutParams marqueeLayoutLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Children exist only if createLayout ran first (createUI calls it before this), so the
        // bar sits left of the strip and shares its bottom edge; otherwise it stands alone with
        // vertical margins.
        if (this.getChildCount() > 0) {
            // anchor to the countdown strip, which has LAYOUT_ID
            marqueeLayoutLp.addRule(RelativeLayout.LEFT_OF, LAYOUT_ID);
            marqueeLayoutLp.addRule(RelativeLayout.ALIGN_BOTTOM, LAYOUT_ID);
        } else {
            marqueeLayoutLp.bottomMargin = padding;
            marqueeLayoutLp.topMargin = padding;
        }
        marqueeLayoutLp.rightMargin =
                Math.round(AdCoreUtils.sDensity * 5);
        addView(marqueeLayout, marqueeLayoutLp);
    }


    /**
     * Picks the width that all sizes are scaled from, shrinking it when the grandparent container
     * is low compared with the screen width. The mode argument is only logged. Example with
     * screenWidth 1920: a height of 500 is below 576 (0.3 × 1920), so the result is 1075; a height
     * of 1080 is below 1344 (0.7 × 1920), so the result is 1344.
     */
    private int computeAdWidth(int mode) {
        if (getParent() != null && getParent().getParent() instanceof View) {
            int height = ((View) getParent().getParent()).getHeight();
            if (screenWidth <= 0) {
                screenWidth = AdCoreUtils.sWidth;
            }
            AdCoreLog.d("CountDown", "resize:" + screenWidth + ",h=" + height + "," + mode);
            int width = screenWidth;
            // shrink the reference width when the container is much lower than it is wide
            if (height < width * 0.3f) {
                width = (int) (width * 0.56f);
            } else if (height < width * 0.7f) {
                width = (int) (width * 0.7f);
            } else if (width <= 0) {
                width = height;
            }
            return width;
        }
        // Without an attached grandparent view there is no height to compare with, so the raw
        // screen width is returned.
        return AdCoreUtils.sWidth;
    }


    /**
     * Builds the simple push button shown for bind result type 2 and places it left of the
     * countdown strip; styleTrueView sizes and rounds it later.
     */
    private TextView createBindButton() {
        TextView bindTv = new TextView(context);
        bindTv.setTextColor(Color.WHITE);
        bindTv.setGravity(Gravity.CENTER);
        bindTv.setBackgroundColor(Color.RED);
        bindTv.setText(OK_PUSH_TEXT);
        LayoutParams lp =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(LEFT_OF, LAYOUT_ID);
        lp.addRule(CENTER_VERTICAL);
        addView(bindTv, lp);
        return bindTv;
    }

    /**
     * Builds the right-key hint for opening a membership. Offsets count characters of the chosen
     * constant: in SVIP_OPEN_HINT, indices 3 to 9 cover the four CJK characters before the Latin
     * part plus SVIP, and 5 to 9 cover SVIP alone. In NEWTV_OPEN_HINT, 3 to 15 run up to the end
     * of VIP, with bold on NewTV (5 to 10) and VIP (12 to 15).
     */
    private SpannableString buildRightKeyHint() {
        int startIndex;
        int endIndex;
        String hint;
        if (isNewTv) {
            hint = NEWTV_OPEN_HINT;
        } else {
            hint = SVIP_OPEN_HINT;
        }
        SpannableString rightSp = new SpannableString(hint);
        try {
            if (isNewTv) {
                startIndex = 3;
                endIndex = 15;
            } else {
                startIndex = 3;
                endIndex = 9;
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255,
                    255, 204, 51));
            rightSp.setSpan(colorSpan, startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Character 1 of either hint is the right-key character; the image span draws the
            // arrow in its place.
            ArrowImageSpan arrowSpan = new ArrowImageSpan(arrowDrawable);
            rightSp.setSpan(arrowSpan, 1, 2, 1);
            if (isNewTv) {
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                rightSp.setSpan(style, 5, 10,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan style1 = new StyleSpan(Typeface.BOLD);
                rightSp.setSpan(style1, 12, 15,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                rightSp.setSpan(style, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rightSp;
    }

    /**
     * Builds the close hint shown outside true-view mode. The colour runs from 0 to 4 (SVIP) or
     * from 0 to 10 (NewTV up to the end of VIP), and the bold spans cover only the Latin words.
     */
    private SpannableString buildSvipHint() {
        int startIndex;
        int endIndex;
        String hint;
        if (isNewTv) {
            hint = NEWTV_CLOSE_TEXT;
        } else {
            hint = SVIP_CLOSE_TEXT;
        }
        SpannableString crownSp = new SpannableString(hint);
        try {
            if (isNewTv) {
                startIndex = 0;
                endIndex = 10;
            } else {
                startIndex = 0;
                endIndex = 4;
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color
                    .argb(255, 255, 204, 51));
            crownSp.setSpan(foregroundColorSpan, startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isNewTv) {
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                crownSp.setSpan(style, 0, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan style1 = new StyleSpan(Typeface.BOLD);
                crownSp.setSpan(style1, 7, 10,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                crownSp.setSpan(style, 0, 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crownSp;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // always consume touch events
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Redraws the true-view hint from mode and countDownSeconds. In MODE_TRUE_VIEW with 5 seconds,
     * the format gives " 5 秒后可按右键关闭该广告"; at 0 or below it falls back to RIGHT_CLOSE_TEXT, and in
     * both cases the first 右 is drawn as the arrow image.
     */
    private void updateTrueView() {
        AdCoreLog.d(TAG, "updateTrueView: mode =" + mode + ",time=" + countDownSeconds);
        if (mode == MODE_TRUE_VIEW) {
            String showText;
            if (countDownSeconds > 0) {
                showText = String.format(COUNTDOWN_RIGHT_HINT, countDownSeconds);
            } else {
                showText = RIGHT_CLOSE_TEXT;
            }
            SpannableString sp = new SpannableString(showText);
            // Only the first occurrence is replaced; if the character is missing, the text is
            // shown without an arrow.
            int findIndex = showText.indexOf("右");
            if (findIndex >= 0) {
                ArrowImageSpan span = new ArrowImageSpan(arrowDrawable);
                try {
                    sp.setSpan(span, findIndex, findIndex + 1, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            trueViewText.setText(sp);
        } else if (mode == MODE_FULLSCREEN) {
            trueViewText.setText(FULLSCREEN_CLOSE_TEXT);
        } else if (mode == MODE_OTHER) {
            trueViewText.setText(FULLSCREEN_CLOSE_TEXT);
        } else {
            trueViewText.setText(FULLSCREEN_CLOSE_TEXT);
        }
    }

    private static final String FULLSCREEN_CLOSE_TEXT = "全屏下可关闭该广告";


    /**
     * Removing the bind view also clears pushed and pendingToast, so a later bind view starts with
     * a fresh push state.
     */
    private void removeBindView() {
        if (bindView != null) {
            this.removeView(bindView);
            bindView = null;
            pushed = false;
            pendingToast = null;
        }
    }

    public boolean hasRightKeyButton() {
        return rightKeyText != null;
    }

    /**
     * Asks the service which bind UI to show; it is skipped while a bind view already exists or no
     * handler is set, and the answer is handled on the UI thread.
     */
    public void requestBindPhone() {
        CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (bindView != null || adServiceHandler == null) {
            return;
        }
        AdCoreLog.i(TAG, "start requestBindPhone");
        adServiceHandler.requestBindPhone(this::handleBindPhoneAsync);
    }

    public void removeBindViewAsync() {
        AdTaskMgr.runOnUIThread(this::removeBindView);
    }

    public boolean isBindViewShowing() {
        return bindView != null;
    }

    public void setTrueViewFlags(boolean trew, boolean vip, boolean loginSkip) {
        trueView = trew;
        isVip = vip;
        isLoginSkip = loginSkip;
    }

    /**
     * Called with the seconds left; values above 999 are ignored because the countdown text only
     * tracks 2 or 3 digits.
     */
    public void updateCountDown(int lessCount) {
        AdCoreLog.d(TAG, "updateCountDownValue: " + lessCount + ",trueView=" + trueView);
        if (lessCount > 999) {
            return;
        }
        if (trueView && trueViewText != null) {
            updateTrueView();
        }
        if (countdownText != null) {
            countdownText.setText(buildCountdownText(lessCount));
        }
        // The skip wait counts from the start of playback. Example: videoDuration 30000 ms,
        // lessCount 25, skipWaitTime 10 gives 5 seconds played and 5 seconds to wait; at 0 or
        // below the plain close hint appears.
        if (canSkipByRightKey) {
            int currentDuration = videoDuration / 1000;
            int hadPlayed = currentDuration - lessCount;
            int wait = skipWaitTime - hadPlayed;
            AdCoreLog.d(TAG, "Can skip ad by right key, time left: " + wait);
            updateRightKeyHint(wait);
        }
    }

    private void handleBindPhoneAsync(int type, PhoneUserInfo phoneUserInfo) {
        AdTaskMgr.runOnUIThread(() -> handleBindPhoneResult(type, phoneUserInfo));
    }

    /**
     * 1: show the bind phone view, 2: show the push button.
     */
    private void handleBindPhoneResult(int type, PhoneUserInfo phoneUserInfo) {
        // Re-checked here because several requests can be pending and each answer arrives
        // separately; only the first one builds a view.
        AdCoreLog.i(TAG, "requestBindPhone code:" + type);
        if (bindView != null) {
            return;
        }
        this.phoneUserInfo = phoneUserInfo;
        // Despite its name this holds the window mode of the parent VideoAdView, or -1 when the
        // parent is something else; -1 matches no mode, so updateBindView then hides the view.
        int windowWidth = -1;
        if (getParent() instanceof VideoAdView) {
            int winMode = ((VideoAdView) getParent()).getWindowMode();
            windowWidth = winMode;
        }
        int width = computeAdWidth(windowWidth);
        if (type == 1) {
            bindView = new BindPhoneView(getContext(), phoneUserInfo, this);
            bindShown = true;
        } else if (type == 2) {
            bindView = createBindButton();
        }
        updateBindView(bindView, windowWidth, width);
    }

    /**
     * The bind view is shown only in MODE_TRUE_VIEW, sized from the width; in every other mode it
     * is kept INVISIBLE so that it still holds its place in the layout.
     */
    private void updateBindView(View v, int winMode, int width) {
        if (v != null) {
            if (winMode == MODE_TRUE_VIEW) {
                // The push button is a plain TextView and gets the rounded gradient; the
                // bind-phone view resizes itself.
                if (v instanceof TextView) {
                    float fontSize = AdCoreUtils.getValueRelativeTo1080P(width, 28);
                    //radius
                    int radius = AdCoreUtils.getValueRelativeTo1080P(width, 40);
                    styleTrueView(((TextView) v), width, fontSize, radius);
                } else if (v instanceof BindPhoneView) {
                    ((BindPhoneView) v).updateSize(width);
                }
                v.setVisibility(View.VISIBLE);
                // The tag survives later resize calls, so the exposure report fires only the first
                // time this view is shown.
                Object reported = v.getTag(TAG_KEY);
                if (reported == null) {
                    ReportCenter.getInstance().report(22067);
                    v.setTag(TAG_KEY, true);
                }
            } else {
                v.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Hides only the parts built for the current case: the countdown and separator when the
     * countdown is shown to a non-VIP user, otherwise the whole strip.
     */
    public void hideCountDownViews() {
        if (showCountdown && !isVip) {
            if (countdownText != null && countdownText.getVisibility() == View.VISIBLE) {
                countdownText.setVisibility(View.GONE);
            }
            if (separatorView != null && separatorView.getVisibility() == View.VISIBLE) {
                separatorView.setVisibility(View.GONE);
            }
        } else {
            if (trueViewLayout != null) {
                trueViewLayout.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the countdown again after hideCountDownViews. */
    public void showCountdown() {
        if (showCountdown && !isVip) {
            if (countdownText != null) {
                countdownText.setVisibility(View.VISIBLE);
            }
            if (separatorView != null) {
                separatorView.setVisibility(View.VISIBLE);
            }
        } else if (trueViewLayout != null) {
            trueViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Whether the VIP (skip) tip is on screen. */
    public boolean isVipTipVisible() {
        // isShown also needs every ancestor to be visible, so a hidden strip or parent gives
        // false.
        return trueViewText != null && trueViewText.isShown();
    }

    /** Whether an OK press may push the ad to the bound phone now. */
    public boolean canPushToMobile() {
        return bindView != null && !pushing;
    }

    public AdItem getAdItem() {
        if (getParent() instanceof VideoAdView) {
            // The item currently playing in the parent; handlePushResult compares against it so
            // that a late result for an earlier ad does not mark this one as pushed.
            return ((VideoAdView) getParent()).getCurrentAdItem();
        }
        return null;
    }

    /**
     * Writes the skip hint with the key name in a gradient bold span. For 5 seconds,
     * COUNTDOWN_RIGHT_HINT_FMT gives "05秒后按【右键】关闭广告", and indices 5 to 9 cover 【右键】; in
     * RIGHT_CLOSE_HINT the same bracketed part is indices 1 to 5.
     */
    private void updateRightKeyHint(int countDownTime) {
        if (rightKeyText == null) {
            return;
        }
        String str;
        int startIndex;
        int endIndex;
        if (countDownTime <= 0) {
            str = RIGHT_CLOSE_HINT;
            startIndex = 1;
            endIndex = 5;
        } else {
            str = String.format(COUNTDOWN_RIGHT_HINT_FMT, countDownTime);
            startIndex = 5;
            endIndex = 9;
        }
        if (getParent() != null && getParent().getParent() instanceof View) {
            int height = ((View) getParent().getParent()).getHeight();
            // Before the container has been measured its height is 0, so the hint is left
            // unchanged until a later call.
            if (height <= 0) {
                return;
            }
            // The font size scales with the container height, and the gradient span is sized from
            // it: 2 font sizes wide and 1.155 font sizes high.
            int fontSize = AdCoreUtils.getValueRelativeTo1080P(height, 30);
            SpannableString sp = new SpannableString(str);
            try {
                // One gradient span and one bold span are reused; setSpan on a new string moves
                // them to that string.
                if (gradientSpan == null) {
                    gradientSpan = new GradientTextSpan(0xFFFF8340, 0xFFFF4433);
                }
                gradientSpan.setSpanWidth(2 * fontSize);
                gradientSpan.setSpanHeight((int) (1.155f * fontSize));
                sp.setSpan(gradientSpan, startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (boldSpan == null) {
                    boldSpan = new StyleSpan(Typeface.BOLD);
                }
                sp.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rightKeyText.setText(sp);
        }
    }

    /**
     * Reuses one builder that starts as "00 秒" and swaps only the leading digits, so the spans and
     * the suffix are kept. Example: 120 replaces two characters with "120" and sets digitCount to
     * 3; a later 99 replaces those three with "99" and sets it back to 2.
     */
    private SpannableStringBuilder buildCountdownText(int countDownTime) {
        if (countdownBuilder == null) {
            countdownBuilder = new SpannableStringBuilder("00 秒");
            // When skipping by the right key, the digits stay plain because the highlight is on
            // the right-key hint instead.
            if (!canSkipByRightKey) {
                try {
                    ForegroundColorSpan timeGreen = new ForegroundColorSpan(Color.argb(255,
                            255, 204, 51));
                    countdownBuilder.setSpan(timeGreen, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan style = new StyleSpan(Typeface.BOLD);
                    countdownBuilder.setSpan(style, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    AdCoreLog.e("getCountdownText", e);
                }
            }
            digitCount = 2;
        }
        countdownBuilder.replace(0, digitCount, String.format("%02d", countDownTime));
        digitCount = countDownTime >= 100 ? 3 : 2;
        AdCoreLog.d(TAG, "countdownText:" + countdownBuilder.toString());
        return countdownBuilder;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    private void pushAdToMobileAsync(AdItem ad) {
        AdTaskMgr.runOnUIThread(() -> pushAdToMobile(ad));
    }

    /**
     * The service callback can come from any thread, so the result is posted to the UI thread
     * before flags or views change.
     */
    private void onPushResultAsync(AdItem ad, boolean success, String buttonText, String message) {
        AdTaskMgr.runOnUIThread(() -> handlePushResult(success, ad, message, buttonText));
    }

    /**
     * Builds the top-right strip; the countdown text is always its last child. The parameter
     * receives createUI's marquee flag, so the right-key hint is built only when no marquee is
     * added, and the true-view text takes precedence over both.
     */
    private void createLayout(boolean needShow) {
        trueViewLayout = new LinearLayout(context);
        trueViewLayout.setOrientation(LinearLayout.HORIZONTAL);
        trueViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setText("  ");
        // The marquee layout places itself beside the strip that holds this text.
        countdownText.setId(1);
        countdownText.setGravity(Gravity.CENTER);

        if (trueView) {
            //真广告
            trueViewText = new TextView(context);
            trueViewText.setTextColor(Color.WHITE);
            trueViewText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            trueViewLayout.addView(trueViewText, layoutParams);
            separatorView = new TextView(context);
            separatorView.setTextColor(0x4cffffff);
            separatorView.setText(SEPARATOR);
            separatorView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams separatorParams
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            separatorParams.gravity = Gravity.CENTER_VERTICAL;
            trueViewLayout.addView(separatorView, separatorParams);
        } else if (!needShow) {
            rightKeyText = new TextView(context);
            rightKeyText.setMaxLines(1);
            rightKeyText.setEllipsize(TextUtils.TruncateAt.END);
            rightKeyText.setTextColor(Color.WHITE);
            rightKeyText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            trueViewLayout.addView(rightKeyText, layoutParams);
            // The separator is only needed when a countdown follows the hint; for VIP users or
            // without a countdown the hint stands alone.
            if (showCountdown && !isVip) {
                separatorView = new TextView(context);
                separatorView.setTextColor(0x4cffffff);
                separatorView.setText(SEPARATOR);
                separatorView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams separatorParams
                        = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
                separatorParams.gravity = Gravity.CENTER_VERTICAL;
                trueViewLayout.addView(separatorView, separatorParams);
            }
        }
        LinearLayout.LayoutParams countDownLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        countDownLp.gravity = Gravity.CENTER_VERTICAL;
        trueViewLayout.addView(countdownText, countDownLp);
        // Given the id before it is added, so that views added later can anchor LEFT_OF it.
        trueViewLayout.setId(LAYOUT_ID);
        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(trueViewLayout, layoutParams);
    }

    /**
     * A bound user from the full bind view gets the push with its user info and a result callback;
     * otherwise the fire-and-forget push without a user is used.
     */
    public void pushAd(AdItem ad) {
        if (bindShown) {
            pushToSingleUserAsync(ad);
        } else {
            pushAdToMobileAsync(ad);
        }
    }

    public void setSkipWaitTime(int skipWaitTime) {
        this.skipWaitTime = skipWaitTime;
    }

    /**
     * pushing is cleared even on failure so that OK can retry. Only a success for the ad still
     * playing with the full bind view marks the push as done and keeps the message for later
     * presses.
     */
    private void handlePushResult(boolean success, AdItem ad, String msg, String button) {
        pushing = false;
        if (success && ad.equals(getAdItem())) {
            if (bindView instanceof BindPhoneView) {
                pendingToast = msg;
                pushed = true;
                ((BindPhoneView) bindView).onPushSuccess(button);
            }
        }
        showToast(msg);
    }

    /**
     * Chooses the right-key text by window mode and login-skip flag for non-VIP users with a
     * countdown; others get only the remaining-time prefix before the countdown. A mode other than
     * 0, 1 or 2 leaves the text unchanged.
     */
    private void updateRightKeyText(int winMode) {
        if (rightKeyText == null) {
            return;
        }
        SpannableString sp;
        if (showCountdown && !isVip) {
            if (winMode == MODE_TRUE_VIEW) {
                if (isLoginSkip) {
                    sp = new SpannableString(LOGIN_KEY_HINT);
                    try {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255,
                                255, 204, 51));
                        // Indices 3 to 7 of LOGIN_KEY_HINT cover the four characters after the key
                        // name, and character 1 becomes the arrow.
                        sp.setSpan(span, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ArrowImageSpan arrowSpan = new ArrowImageSpan(arrowDrawable);
                        sp.setSpan(arrowSpan, 1, 2, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sp = buildRightKeyHint();
                }
                rightKeyText.setText(sp);
            } else if (winMode == MODE_FULLSCREEN) {
                if (isLoginSkip) {
                    sp = new SpannableString(LOGIN_CLOSE_TEXT);
                    try {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255,
                                255, 204, 51));
                        sp.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sp = new SpannableString(buildSvipHint());
                }
                rightKeyText.setText(sp);
            } else if (winMode == MODE_OTHER) {
                if (isLoginSkip) {
                    sp = new SpannableString(LOGIN_CLOSE_TEXT);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255,
                            204, 51));
                    sp.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sp = new SpannableString(buildSvipHint());
                }
                rightKeyText.setText(sp);
            }
        } else {
            rightKeyText.setText(REMAIN_PREFIX);
        }

    }

    /**
     * Toasts appear only with the full bind view and a non-empty message; button-only and unbound
     * pushes stay silent.
     */
    private void showToast(String msg) {
        if (bindShown && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    /**
     * Must run before resize, because resize only sizes views that already exist; the strip is
     * built before the marquee so the marquee can anchor to it.
     */
    public void createUI(boolean needShow, boolean needWannerToast) {
        AdCoreLog.v(TAG, "createUI: trueView=" + trueView + ",isvip=" + isVip);
        if (needShow) {
            createLayout(needWannerToast);
        }
        if (needWannerToast) {
            createMarqueeLayout();
            AdCoreLog.d(TAG, "addWannerToast");
        }
    }

    /**
     * Only views added directly to this layout carry RelativeLayout params; any other view is left
     * unstyled. The size, margin and corner radius are all scaled from the width.
     */
    private void styleTrueView(TextView v, int width, float fontSize, int radius) {
        if (v != null) {
            if (v.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = ((LayoutParams) v.getLayoutParams());
                lp.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
                lp.width = AdCoreUtils.getValueRelativeTo1080P(width, 343);
                lp.rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 30);
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                GradientDrawable rightBoundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{0xffff8240, 0xffff4d3d});
                rightBoundDrawable.setSize(lp.width, lp.height);
                Drawable drawable = RoundedDrawable.fromDrawable(rightBoundDrawable);
                // The rounded background is applied only when the helper returns a
                // RoundedDrawable; otherwise the old background stays.
                if (drawable instanceof RoundedDrawable) {
                    ((RoundedDrawable) drawable).setCornerRadius((float) radius);
                    v.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    public void setCanSkipByRightKey(boolean can) {
        this.canSkipByRightKey = can;
    }

    /**
     * Re-lays out every part for a window mode and stores it in mode for later countdown updates;
     * nothing happens until this view has a parent and grandparent, since the width is derived
     * from the grandparent's height.
     */
    public void resize(int winMode) {
        if (getParent() == null || getParent().getParent() == null) {
            AdCoreLog.i(TAG, "resize: no parent");
            return;
        }
        this.mode = winMode;
        int width = computeAdWidth(winMode);
        float fontSize = AdCoreUtils.getValueRelativeTo1080P(width, 36);
        int radius = AdCoreUtils.getValueRelativeTo1080P(width, 40);
        AdCoreLog.d(TAG, "resize: " + fontSize + ",round=" + radius);
        if (countdownText != null) {
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        if (trueViewLayout != null && trueViewLayout.getLayoutParams() instanceof LayoutParams) {
            LayoutParams stubLp = (LayoutParams) trueViewLayout.getLayoutParams();
            stubLp.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
            trueViewLayout.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0x88000000, radius));
            int padding = AdCoreUtils.getValueRelativeTo1080P(width, 30);
            int top = trueViewLayout.getPaddingTop();
            int bottom = trueViewLayout.getPaddingBottom();
            trueViewLayout.setPadding(padding, top, padding, bottom);
            // The strip is pinned to the top-right corner of this layout.
            stubLp.addRule(ALIGN_PARENT_RIGHT);
            stubLp.addRule(ALIGN_PARENT_TOP);
        }
        updateBindView(bindView, winMode, width);

        // Loaded once and before the hint updates below, which place it in their image spans; the
        // size uses screenWidth, which computeAdWidth has just filled.
        if (arrowDrawable == null) {
            arrowDrawable = AdCoreUtils.drawableFromAssets("images/ad_right_normal.png", 1.0f, false);
            int arrowSize = (int) (AdCoreUtils.getValueRelativeTo1080P(screenWidth, 36)* 1.3f);
            if (arrowDrawable != null) {
                arrowDrawable.setBounds(0, 0, arrowSize, arrowSize);
            }
        }
        if (trueViewText != null) {
            trueViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            updateTrueView();
        }

        if (rightKeyText != null) {
            rightKeyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // While a skip timer runs, the hint starts from the full wait; updateCountDown then
            // narrows it on each tick.
            if (canSkipByRightKey) {
                updateRightKeyHint(skipWaitTime);
            } else {
                updateRightKeyText(winMode);
            }
        }

        if (separatorView != null && separatorView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams separatorParams
                    = (LinearLayout.LayoutParams) separatorView.getLayoutParams();
            int margin = AdCoreUtils.getValueRelativeTo1080P(width, 12);
            separatorParams.rightMargin = separatorParams.leftMargin = margin;
            separatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        if (marqueeText != null) {
            marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            ViewGroup.LayoutParams params = marqueeText.getLayoutParams();
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                lp.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
            }
        }
        // Only a FrameLayout parent gets the margins: safe-area margins in true-view mode and a
        // fixed scaled inset in the other two modes, applied to the left and right edges alike.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams baseParam =
                    (FrameLayout.LayoutParams) getLayoutParams();
            int topMargin = 0;
            int rightMargin = 0;
            if (winMode == MODE_TRUE_VIEW) {
                topMargin = AdCoreUtils.getVerticalSafeMargin(width);
                rightMargin = AdCoreUtils.getHorizontalSafeMargin(width);
            } else if (winMode == MODE_FULLSCREEN) {
                topMargin = AdCoreUtils.getValueRelativeTo1080P(width, 20);
                rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 20);
            } else if (winMode == MODE_OTHER) {
                topMargin = AdCoreUtils.getValueRelativeTo1080P(width, 18);
                rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 18);
            }
            baseParam.topMargin = Math.round(topMargin);
            baseParam.rightMargin = Math.round(rightMargin);
            baseParam.leftMargin = Math.round(rightMargin);
        }
    }
}
