/*
 * Shows a rounded tip bar over an ad, or a single recommendation image when the ad item is
 * skippable. In button mode the bar holds an icon and a one-line text. ExpandAnimation and
 * CollapseAnimation animate the text's width, reading textWidth, iconMargin and edgeMargin
 * directly from this view. fadeIn sets the starting state, measures the text and posts
 * HideTextRunnable, so an expanded tip collapses after hideDelay. Clicks go through
 * TipClickListener, which toggles expansion when expandable is set and otherwise forwards them to
 * the listener given to setOnClickListener.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.Utils;

public class AdTipView extends LinearLayout {

    private static final String TAG = AdTipView.class.getSimpleName();

    /**
     * Bare action labels; when the view is expandable, setTipText and showExpandedState swap
     * LABEL_DOWNLOAD and LABEL_OPEN_APP for the longer downloadTip and openAppTip sentences.
     */
    public static final String LABEL_DETAIL_CLICK = "详情点击";
    public static final String LABEL_DOWNLOAD = "下载应用";
    public static final String LABEL_LAUNCH = "启动应用";
    public static final String LABEL_INSTALL = "安装应用";
    public static final String LABEL_DOWNLOADING = "下载中...";
    public static final String LABEL_OPEN_APP = "打开APP";

    /**
     * Chosen in initViews: recommendation mode when the ad is skippable, button mode otherwise;
     * setTipText and fadeIn behave differently in recommendation mode.
     */
    private static final int MODE_BUTTON = 0;
    private static final int MODE_RECOMMENDATION = 1;

    private AdItem adItem;
    /**
     * 提示文字是否可以展开折叠
     */
    boolean expandable;
    @SuppressWarnings("WeakerAccess")
    boolean expanded = true;

    /**
     * Installed as the click listener Android actually calls, so a click can toggle expansion
     * instead of reaching userClickListener.
     */
    private View.OnClickListener innerClickListener;
    @SuppressWarnings("WeakerAccess")
    View.OnClickListener userClickListener;
    @SuppressWarnings("WeakerAccess")
    ImageView tipImageView;
    @SuppressWarnings("WeakerAccess")
    TextView tipTextView;
    /**
     * Fill of the pill container, created only in button mode; expanded and collapsed states
     * change only its paint colour.
     */
    ShapeDrawable backgroundDrawable;
    int mode;   //展示模式，默认为0，即在点击链接的情况下，移动广告中间会显示一层半透明的提示语，比如下载应用，打开APP等。1代表广告为拓展建议，显示提示+推荐语

    @SuppressWarnings("WeakerAccess")
    String defaultTip = "轻触视频，了解更多";
    @SuppressWarnings("WeakerAccess")
    String downloadTip = "轻触视频，下载APP";
    @SuppressWarnings("WeakerAccess")
    String openAppTip = "轻触视频，打开APP";

    /**
     * Full measured text width in pixels; both animations scale it by interpolated time, so fadeIn
     * or setTipText must measure it before expanding.
     */
    int textWidth;
    /**
     * Milliseconds an expanded tip stays before HideTextRunnable collapses it.
     */
    long hideDelay = 5000;
    @SuppressWarnings("WeakerAccess")
    int textHorizontalMargin  =   (int) (AdCoreUtils.sDensity * 14);
    @SuppressWarnings("WeakerAccess")
    int edgeMargin  = (int) (AdCoreUtils.sDensity * 14);
    @SuppressWarnings("WeakerAccess")
    int iconMargin  =   (int) (AdCoreUtils.sDensity * 5); // icon左侧间距
    @SuppressWarnings("WeakerAccess")
    int barHeight  =    (int) (AdCoreUtils.sDensity * 36);
    @SuppressWarnings("WeakerAccess")
    int iconHeight  =    (int) (AdCoreUtils.sDensity * 30);

    @SuppressWarnings("WeakerAccess")
    Runnable hideRunnable = new HideTextRunnable(this);

    public AdTipView(Context context, AdItem ad) {
        super(context);
        innerClickListener = new TipClickListener(this);
        this.adItem = ad;
        initViews(context, ad);
    }

    private void showExpandedState() {
        // Half-transparent black, the same as the initial fill set in initViews.
        backgroundDrawable.getPaint().setColor(0x80000000);
        tipImageView.setVisibility(View.VISIBLE);
        tipTextView.clearAnimation();
        String oldTip = tipTextView.getText().toString();
        // Keeps the download or open-app wording only when the ad supports that action and the
        // current text is already its label or long tip. Anything else falls back to defaultTip;
        // for example, a download ad showing LABEL_DOWNLOAD gets downloadTip.
        if (adItem != null && adItem.isDownloadAd()
                && (LABEL_DOWNLOAD.equals(oldTip) || downloadTip
                .equals(oldTip))) {
            setTipText(downloadTip);
        } else if (adItem != null && adItem.isOpenAppEnable()
                && (LABEL_OPEN_APP.equals(oldTip) || openAppTip
                .equals(oldTip))) {
            setTipText(openAppTip);
        } else {
            setTipText(defaultTip);
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, barHeight);
        // No left gap, so the text sits right after the icon, which keeps its own iconMargin.
        textParams.leftMargin = 0;
        textParams.rightMargin = edgeMargin;
        tipTextView.setGravity(Gravity.CENTER);
        tipTextView.setLayoutParams(textParams);

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) tipImageView
                .getLayoutParams();
        imageParams.leftMargin = iconMargin;
        tipImageView.setLayoutParams(imageParams);
        invalidate();
    }

    private void showCollapsedState() {
        // Semi-opaque orange marks the non-expandable state; the icon is hidden and the text gets
        // equal edge margins on both sides.
        backgroundDrawable.getPaint().setColor(0xbfff7000);
        tipImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, barHeight);
        textParams.rightMargin = textParams.leftMargin = edgeMargin;
        tipTextView.setLayoutParams(textParams);
        tipTextView.setGravity(Gravity.CENTER);
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Null removes click handling; otherwise the user listener is stored and the inner
        // listener stays the one Android calls.
        if (l != null) {
            super.setOnClickListener(innerClickListener);
            userClickListener = l;
        } else {
            super.setOnClickListener(null);
        }
    }

    final void collapseText() {
        // Cancels any running animation first, so two width animations never write the same layout
        // params at once.
        tipTextView.clearAnimation();
        Animation anim = new CollapseAnimation(this);
        anim.setDuration(500);
        tipTextView.startAnimation(anim);
    }

    final void expandText() {
        tipTextView.clearAnimation();
        Animation anim = new ExpandAnimation(this);
        anim.setDuration(500);
        tipTextView.startAnimation(anim);
        // Each expand re-arms the auto-collapse timer; callers remove the earlier post first.
        tipTextView.postDelayed(hideRunnable, hideDelay);
    }

    public void updateItem(AdItem ad) {
        // Rebuilds the children for the new item, recomputing the mode.
        this.removeAllViews();
        initViews(this.getContext(), ad);
    }

    public void setExpandable(boolean flag) {
        this.expandable = flag;
    }

    public void fadeIn() {
        // Recommendation mode has no text to lay out; it only fades in to 0.9 alpha.
        if (mode == MODE_RECOMMENDATION) {
            Animation anim = new AlphaAnimation(0, 0.9f);
            anim.setDuration(500);
            this.startAnimation(anim);
            setVisibility(View.VISIBLE);
        } else {
            // Cancels a leftover auto-collapse from an earlier showing before resetting state.
            tipTextView.removeCallbacks(hideRunnable);
            tipTextView.clearAnimation();
            if (this.expandable) {
                this.expanded = true;
                showExpandedState();

                // Unbounded measure so textWidth matches the full tip chosen by showExpandedState,
                // giving ExpandAnimation its target width.
                tipTextView.measure(MeasureSpec.UNSPECIFIED,
                        MeasureSpec.UNSPECIFIED);
                textWidth = tipTextView.getMeasuredWidth();
                tipTextView.postDelayed(hideRunnable, hideDelay);
            } else {
                showCollapsedState();
            }
            Animation anim = new AlphaAnimation(0, 0.9f);
            anim.setDuration(500);
            this.startAnimation(anim);
            setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Context context, AdItem ad) {
        this.adItem = ad;
        //展现模式，如果是建议性广告，展现的是推荐语和提示语，其他情况参照一般的情况。
        if (ad != null && ad.isSkippable()) {
            ImageView imageView = new ImageView(context);
            Drawable drawable = AdCoreUtils.drawableFromAssets(
                    "images/ad_recommendation.png", AdCoreUtils.sDensity / 3, false);
            imageView.setImageDrawable(drawable);
            this.addView(imageView);
            mode = MODE_RECOMMENDATION;
        } else {
            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.HORIZONTAL);

            // Eight radii, an x and a y value for each of the four corners, all set to barHeight
            // to round the ends.
            float[] outerRadii = new float[] { barHeight, barHeight,
                    barHeight, barHeight, barHeight, barHeight, barHeight,
                    barHeight };

            RoundRectShape s = new RoundRectShape(outerRadii, null, null);
            backgroundDrawable = new ShapeDrawable(s);
            backgroundDrawable.getPaint().setColor(0x80000000);
            backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
            container.setBackgroundDrawable(backgroundDrawable);

            tipImageView = new ImageView(context);
            // Hidden until showExpandedState; setIconPressed loads the unpressed image now.
            tipImageView.setVisibility(View.GONE);
            setIconPressed(false);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    barHeight, iconHeight);
            iconParams.leftMargin = iconMargin;
            container.addView(tipImageView, iconParams);
            // If creating or styling the text view throws, the error is logged and the bar is
            // still added, so tipTextView may be null or unattached.
            try {
                tipTextView = new TextView(context);
                tipTextView.setTextColor(Color.WHITE);
                tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tipTextView.setSingleLine();
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = textParams.rightMargin = textHorizontalMargin;

                container.addView(tipTextView, textParams);
            } catch (Throwable e) {
                AdCoreLog.e(TAG, e);
            }

            this.addView(container);
            mode = MODE_BUTTON;
        }
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Only the button bar reacts to touch, through TipTouchListener.
        if (mode == MODE_BUTTON) {
            this.setOnTouchListener(new TipTouchListener(this));
        }
    }

    public void setIconPressed(boolean bPressed) {
        // tipImageView exists only after a button-mode initViews; before that, this call does
        // nothing.
        if (tipImageView == null) {
            return;
        }
        if (bPressed) {
            Drawable drawable = AdCoreUtils.drawableFromAssets(
                    "images/ad_click_tips_pressed.png", AdCoreUtils.sDensity / 3, false);
            tipImageView.setImageDrawable(drawable);
        } else {
            Drawable drawable = AdCoreUtils.drawableFromAssets(
                    "images/ad_click_tips.png", AdCoreUtils.sDensity / 3, false);
            tipImageView.setImageDrawable(drawable);
        }
    }

    public void setTipText(String text) {
        // Recommendation mode shows only an image, so text changes are ignored.
        if (mode == MODE_RECOMMENDATION) {
            return;
        }
        // Expandable tips replace bare action labels with their full sentences; for example,
        // LABEL_OPEN_APP becomes openAppTip.
        if (this.expandable) {
            if (LABEL_DOWNLOAD.equals(text)) {
                text = downloadTip;
            } else if (LABEL_OPEN_APP.equals(text)) {
                text = openAppTip;
            }
        }
        tipTextView.setText(text);
        if (this.expandable) {
            //noinspection ResourceType
            tipTextView.measure(MeasureSpec.UNSPECIFIED,
                    MeasureSpec.makeMeasureSpec(barHeight,
                            MeasureSpec.EXACTLY));
            tipTextView.setGravity(Gravity.CENTER);
            textWidth = tipTextView.getMeasuredWidth();
        }
        invalidate();
    }

    public void toggleExpand() {
        // Cancels the pending auto-collapse so it cannot undo this manual toggle.
        tipTextView.removeCallbacks(hideRunnable);
        if (expanded) {
            collapseText();
            expanded = false;
        } else {
            expandText();
            expanded = true;
        }
    }
}
