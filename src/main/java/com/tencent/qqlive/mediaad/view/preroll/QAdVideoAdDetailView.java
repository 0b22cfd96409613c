/*
 * Shows a preroll ad call-to-action strip in one of three looks, chosen by the poster's action
 * button type: a VIP recommendation image, a fullscreen style with icon and text that later
 * shrinks from full to short title, or a centered detail text. show() stores the poster and order,
 * picks titles by whether the app is installed, sets the icon and calls refreshLayout.
 * refreshLayout applies the chosen style, fades the view in and installs a touch listener that
 * recolors the background while pressed. updateForState rewrites the titles for download progress
 * and refreshes again. The hide runnable and the two width fields are shared between refreshLayout
 * and the shrink animation.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.adui.detail.DrawableRes;
import com.tencent.qqlive.image.asset.DisplayUtil;
import com.tencent.qqlive.mediaad.res.AdDrawableRes;
import com.tencent.qqlive.mediaad.res.IdRes;
import com.tencent.qqlive.mediaad.res.LayoutRes;
import com.tencent.qqlive.log.LogUtil;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.order.AdOrderUtil;
import com.tencent.qqlive.qadcore.device.QAdCoreDimens;
import com.tencent.qqlive.utils.UIUtils;

public class QAdVideoAdDetailView extends LinearLayout {
    private static final String TAG = "QAdVideoAdDetailView";
    /**
     * Delay in milliseconds before the fullscreen text shrinks; being static, it is shared by
     * every instance.
     */
    private static long hideDelay = 5000;
    /**
     * Set back to true whenever the fullscreen style is applied, and cleared once the automatic
     * shrink has run.
     */
    private boolean autoHideEnabled = true;
    private ImageView imgDetail;
    private ImageView imgVipRecommend;
    private TextView txtDetail;
    private ViewGroup commonDetailLayout;
    /**
     * Pixel widths measured in refreshLayout for the fullscreen style; the shrink animation
     * interpolates between these two values.
     */
    private int shortTextWidth;
    private int fullTextWidth;
    private AdInsideVideoPoster poster;
    private AdOrderItem orderItem;
    private boolean isDownload;
    private String shortText;
    private String fullText;
    /**
     * Copied from the poster in show(); a poster whose type is 0 makes show() hide the view
     * instead.
     */
    private int actionButtonType = 0;
    private boolean fullscreen;
    private View.OnTouchListener outerTouchListener;
    /**
     * Posted on txtDetail with hideDelay by refreshLayout; it does nothing if the text view itself
     * is not visible at that moment.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (txtDetail.getVisibility() != View.VISIBLE) {
                return;
            }
            animateTextToShort();
            autoHideEnabled = false;
        }
    };
    /**
     * Cached after the first VIP-style refresh so the asset is decoded only once per view.
     */
    private Drawable recommendDrawable;

    public QAdVideoAdDetailView(Context context) {
        super(context);
        initView(context);
    }

    public QAdVideoAdDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view with a fixed 80dp height and 24dp side padding. The child
     * lookups must follow the inflate, and later methods use commonDetailLayout, txtDetail and
     * imgVipRecommend without null checks.
     */
    private void initView(Context context) {
        inflate(context, LayoutRes.preroll_detail_view, this);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                UIUtils.dpToPx(80.0f));
        setLayoutParams(rootParams);
        setPadding(UIUtils.dpToPx(24.0f), 0, UIUtils.dpToPx(24.0f), 0);
        imgDetail = (ImageView) findViewById(IdRes.img_detail);
        imgVipRecommend = (ImageView) findViewById(IdRes.img_vip_recommend);
        txtDetail = (TextView) findViewById(IdRes.txt_detail);
        commonDetailLayout = (ViewGroup) findViewById(IdRes.common_detail_layout);
        commonDetailLayout.setBackgroundResource(DrawableRes.detailBackground);
    }

    public void setOuterTouchListener(OnTouchListener listener) {
        this.outerTouchListener = listener;
    }

    public void show(AdInsideVideoPoster poster, final AdOrderItem orderItem) {
        // A missing poster or order, type 0 or no title at all hides the view and forgets the
        // stored pair, so the next show() with valid data is never skipped as a repeat.
        if (poster == null || orderItem == null || poster.actionButtonType == 0 || !hasTitle(poster)) {
            setVisibility(View.GONE);
            this.poster = null;
            this.orderItem = null;
        } else {
            // The same pair, compared by reference, returns early so a repeated call does not
            // restart the fade or the hide timer.
            if (poster == this.poster && orderItem == this.orderItem) {
                return;
            }
            this.poster = poster;
            this.orderItem = orderItem;
            actionButtonType = poster.actionButtonType;
            isDownload = AdOrderUtil.isDownloadType(orderItem);
            updateTitles(poster, orderItem);
            updateIcon();
            LogUtil.i(TAG, "[DetailView] SHOWN");
            refreshLayout();
        }
    }

    private void updateIcon() {
        if (imgDetail == null) {
            return;
        }
        imgDetail.setImageResource(isDownload ? AdDrawableRes.ad_img_preroll_detail_icon_download : AdDrawableRes.ad_img_preroll_detail_icon_go);
    }

    // state: 1 downloading, 2 downloaded, 3 installed
    public void updateForState(int state) {
        // Example: state 2 with type 2 sets distinct full and short texts, while type 1 changes
        // only the full text and keeps the previous short one. State 3 recomputes the titles
        // exactly as show() does, and refreshLayout runs for every state, including unknown ones.
        switch (state) {
            case 1:
                fullText = "下载中...";
                shortText = fullText;
                break;
            case 2:
                if (poster == null) {
                    break;
                }
                if (poster.actionButtonType == 2) {
                    fullText = "轻触视频，安装应用";
                    shortText = "安装应用";
                    break;
                }
                if (poster.actionButtonType == 1) {
                    fullText = "安装应用";
                }
                break;
            case 3:
                updateTitles(poster, orderItem);
                break;
            default:
                break;
        }
        refreshLayout();
    }

    /**
     * When the app is installed, the installed titles are preferred and the uninstall titles fill
     * in any empty field; otherwise the reverse. Example: installed, fullTitle empty,
     * fullUnInstallTitle "X" gives fullText "X". A null poster or titleInfo yields empty strings.
     */
    private void updateTitles(AdInsideVideoPoster poster, AdOrderItem orderItem) {
        if (poster == null || poster.titleInfo == null) {
            fullText = "";
            shortText = "";
        } else {
            if (AdOrderUtil.isAppInstalled(getContext(), orderItem)) {
                fullText = poster.titleInfo.fullTitle;
                shortText = poster.titleInfo.shortTitle;
                if (TextUtils.isEmpty(fullText)) {
                    fullText = poster.titleInfo.fullUnInstallTitle;
                }
                if (TextUtils.isEmpty(shortText)) {
                    shortText = poster.titleInfo.shortUnInstallTitle;
                }
            } else {
                fullText = poster.titleInfo.fullUnInstallTitle;
                shortText = poster.titleInfo.shortUnInstallTitle;
                if (TextUtils.isEmpty(fullText)) {
                    fullText = poster.titleInfo.fullTitle;
                }
                if (TextUtils.isEmpty(shortText)) {
                    shortText = poster.titleInfo.shortTitle;
                }
            }
        }
    }

    /**
     * True if any of the four titles is non-empty, so show() never displays a strip with nothing
     * to say.
     */
    private boolean hasTitle(AdInsideVideoPoster poster) {
        return poster != null && poster.titleInfo != null && (
                !TextUtils.isEmpty(poster.titleInfo.fullTitle) ||
                        !TextUtils.isEmpty(poster.titleInfo.fullUnInstallTitle) ||
                        !TextUtils.isEmpty(poster.titleInfo.shortTitle) ||
                        !TextUtils.isEmpty(poster.titleInfo.shortUnInstallTitle));
    }

    private void animateTextToShort() {
        // Cancels any running shrink first so two animations never drive the width together.
        txtDetail.clearAnimation();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                MarginLayoutParams params = (MarginLayoutParams) txtDetail.getLayoutParams();
                // Example: full 300, short 100; at time 0.5 the width is 100 + 200 * 0.5 = 200,
                // and at time 1 it is 100.
                params.width = shortTextWidth +
                        (int) ((fullTextWidth - shortTextWidth) * (1 - interpolatedTime));
                // An empty short text measures 0, so at the end the text and icon margins are
                // zeroed and only the icon remains.
                if (interpolatedTime == 1 && shortTextWidth <= 0) {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    MarginLayoutParams imgParams = (MarginLayoutParams) imgDetail.getLayoutParams();
                    imgParams.leftMargin = 0;
                    imgDetail.setLayoutParams(imgParams);
                }
                txtDetail.setLayoutParams(params);

                if (interpolatedTime == 1) {
                    // The text switches to the short title only at the last frame; until then the
                    // full title shows in the narrowing box.
                    txtDetail.setText(shortText);
                }
            }
        };
        animation.setDuration(500);
        txtDetail.startAnimation(animation);
    }

    public void setDetailPressed(boolean pressed) {
        if (imgDetail == null) {
            return;
        }
        imgDetail.setPressed(pressed);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    // action button type: 3 vip recommend, 2 fullscreen, otherwise detail
    public void refreshLayout() {
        // The VIP style shows only the recommendation image and installs no touch listener here.
        if (actionButtonType == 3) {
            LogUtil.i(TAG, "[DetailView] [Type] Vip推荐点击样式");
            Animation animation = new AlphaAnimation(0.0f, 0.9f);
            animation.setDuration(500);
            startAnimation(animation);
            setVisibility(VISIBLE);
            loadRecommendDrawable();
            imgVipRecommend.setVisibility(View.VISIBLE);
            commonDetailLayout.setVisibility(View.GONE);
        } else {
            // Cancels a pending shrink and any running width animation so each refresh starts
            // again from the full text.
            txtDetail.removeCallbacks(hideRunnable);
            txtDetail.clearAnimation();
            if (actionButtonType == 2) {
                LogUtil.i(TAG, "[DetailView] [Type] 全屏点击样式");
                autoHideEnabled = true;
                applyFullscreenStyle();
                setDetailPressed(false);

                // measure(0, 0) passes UNSPECIFIED for both sides, giving the natural width of the
                // full text set just before by applyFullscreenStyle. The short width comes from
                // the paint alone, without padding.
                txtDetail.measure(0, 0);
                fullTextWidth = txtDetail.getMeasuredWidth();
                shortTextWidth = measureTextWidth(shortText);
                txtDetail.postDelayed(hideRunnable, hideDelay);
            } else {
                LogUtil.i(TAG, "[DetailView] [Type] 详情点击样式");
                applyDetailStyle();
            }
            // Fades in to 0.9 alpha over 500 ms on every refresh, including the one triggered by
            // updateForState.
            Animation animation = new AlphaAnimation(0.0f, 0.9f);
            animation.setDuration(500);
            startAnimation(animation);
            setVisibility(VISIBLE);

            commonDetailLayout.setVisibility(View.VISIBLE);
            imgVipRecommend.setVisibility(View.GONE);

            // A new listener replaces the previous one on each refresh.
            initTouchListener();
        }

    }

    /**
     * Forwards every event to the outer listener first, then recolors. The fullscreen flag is read
     * when the event arrives, not when the listener is created. Returning false leaves the event
     * to the view's normal touch handling.
     */
    private void initTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (outerTouchListener != null) {
                    outerTouchListener.onTouch(v, event);
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (commonDetailLayout != null && commonDetailLayout.getVisibility() == View.VISIBLE) {
                            if (!fullscreen) {
                                setCommonDetailLayoutBgColor(DrawableRes.detailPressedBgColor);
                                txtDetail.setTextColor(DrawableRes.detailPressedTextColor);
                            } else {
                                setCommonDetailLayoutBgColor(DrawableRes.fullscreenPressedBgColor);
                                txtDetail.setTextColor(DrawableRes.fullscreenTextColor);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // The release colors are restored without checking whether the common layout
                    // is visible.
                    case MotionEvent.ACTION_CANCEL:
                        if (!fullscreen) {
                            setCommonDetailLayoutBgColor(DrawableRes.detailBgColor);
                            txtDetail.setTextColor(DrawableRes.detailTextColor);
                        } else {
                            setCommonDetailLayoutBgColor(DrawableRes.fullscreenBgColor);
                            txtDetail.setTextColor(DrawableRes.fullscreenTextColor);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Fresh WRAP_CONTENT params discard any width left over from a previous shrink, and right
     * gravity keeps the text aligned to the right edge.
     */
    private void applyFullscreenStyle() {
        setCommonDetailLayoutBgColor(DrawableRes.fullscreenBgColor);
        imgDetail.setVisibility(VISIBLE);

        txtDetail.clearAnimation();
        txtDetail.setText(fullText);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = DrawableRes.iconTextMargin;
        txtParams.rightMargin = DrawableRes.textMargin;
        txtDetail.setGravity(Gravity.RIGHT);
        txtDetail.setLayoutParams(txtParams);
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imgDetail.getLayoutParams();
        // A plain pixel value, not converted from dp.
        imgParams.leftMargin = 12;
        imgDetail.setLayoutParams(imgParams);
    }

    /**
     * mutate() gives this view its own drawable state, so recoloring does not change other views
     * sharing the same background resource. Backgrounds that are not a GradientDrawable are left
     * unchanged.
     */
    private void setCommonDetailLayoutBgColor(int ColorRes){
        Drawable background = commonDetailLayout.getBackground();
        if(background instanceof GradientDrawable){
            GradientDrawable drawable = (GradientDrawable) background.mutate();
            drawable.setColor(ColorRes);
        }
    }

    /**
     * Hides the icon and centers the full text with equal margins; no hide timer is posted, so the
     * text stays full.
     */
    private void applyDetailStyle() {
        setCommonDetailLayoutBgColor(DrawableRes.detailBgColor);
        imgDetail.setVisibility(GONE);

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = DrawableRes.textMargin;
        txtParams.rightMargin = DrawableRes.textMargin;
        txtDetail.setLayoutParams(txtParams);
        txtDetail.setGravity(Gravity.CENTER);
        txtDetail.setText(fullText);
    }

    /**
     * Returns 0 for empty text, which animateTextToShort treats as collapsing the text entirely.
     */
    public int measureTextWidth(String text) {
        if (txtDetail == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint paint = txtDetail.getPaint();
        if (paint == null) {
            return 0;
        }
        return (int) paint.measureText(text);
    }

    /**
     * Loads only while the image view has no drawable. The asset scale is density / 3.0, which is
     * 1.0 on a density-3 screen.
     */
    public void loadRecommendDrawable() {
        if(imgVipRecommend == null){
            return;
        }
        if(imgVipRecommend.getDrawable() == null){
            if(recommendDrawable == null) {
                recommendDrawable = DisplayUtil.getAssetDrawable("images/ad_recommendation.png", QAdCoreDimens.density / 3.0f);
            }
            imgVipRecommend.setImageDrawable(recommendDrawable);
        }
    }
}
