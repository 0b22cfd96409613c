/*
 * Builds a countdown bar for in-video ads from an inflated layout: a warning area, a two-digit LCD
 * counter, a separator and a skip-tip text. bindPoster sets up the skip text and the warning area
 * for each new poster, according to the display mode. updateCountDown feeds the digits, and
 * onSecondTick drives the skip-text countdown in mode 0. The skip click listener is read when
 * bindPoster or updateSkipText applies it, so setSkipTipOnClickListener must be called first.
 * stopCountDown switches later skip-text updates to a fixed mini-screen string.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.common.res.DrawableRes;
import com.tencent.qqlive.mediaad.res.ColorRes;
import com.tencent.qqlive.mediaad.res.IdRes;
import com.tencent.qqlive.mediaad.res.LayoutRes;
import com.tencent.qqlive.mediaad.res.StringRes;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;
import com.tencent.qqlive.ui.display.DisplayUtil;
import com.tencent.qqlive.utils.ResUtil;
import com.tencent.qqliveaudiobox.basicapi.AppContext;
import com.tencent.qqliveaudiobox.util.DimenUtils;
import com.tencent.qqliveaudiobox.util.res.SizeRes;

public class QAdCountDownView extends LinearLayout {

    private int displayMode;

    private TextView separatorView;
    private FrameLayout warnerLayout;
    private LCDDigits countDownDigits;
    private TextView skipTipView;

    /**
     * Keeps the bound poster. Binding the same instance again is ignored.
     */
    private AdInsideVideoPoster poster;

    //是否停止倒计时
    protected boolean countDownStopped = false;
    //是否可以倒计时
    private boolean skipCountDownEnabled;
    //跳过提示点击事件
    private OnClickListener skipTipClickListener;
    //跳过广告的时长
    private int skipDuration = 0;
    //剩余时长
    private int remainingSeconds = Integer.MAX_VALUE;

    public QAdCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public QAdCountDownView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        inflate(context, LayoutRes.preroll_count_down_view, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //高度
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtils.getSizePx(AppContext.getContext(),
                        SizeRes.Size_Size_80));
        // Fixes the height to the Size_80 resource and wraps the width.
        setLayoutParams(layoutParams);
        setBackgroundResource(DrawableRes.countDownBackground);
        warnerLayout = (FrameLayout) findViewById(IdRes.warnertips_layout);
        countDownDigits = (LCDDigits) findViewById(IdRes.lcd_time);
        // Two digits gives the format "%02d", so 5 seconds shows as "05".
        countDownDigits.setDigitNum(2);
        separatorView = (TextView) findViewById(IdRes.tv_separator);
        skipTipView = (TextView) findViewById(IdRes.tv_skip_tips);
    }

    public void bindPoster(AdInsideVideoPoster poster, int adDisplayMode, boolean skipCountDownEnabled) {
        // A null or already-bound poster returns early, and then the mode and the skip flag passed
        // in are not applied either.
        if (poster != null && poster != this.poster) {
            this.poster = poster;
            // Resets the minimum-seconds tracker so that the new poster's countdown starts fresh.
            this.remainingSeconds = Integer.MAX_VALUE;
            this.skipCountDownEnabled = skipCountDownEnabled;
            this.displayMode = adDisplayMode;
            if (displayMode == 0) {//正常模式
                //跳过广告标题
                skipTipView.setEllipsize(TextUtils.TruncateAt.END);
                //判断是否需要展示,且文案不能为空
                if (!TextUtils.isEmpty(poster.skipAdtitle)) {
                    // skipDuration is updated only here. In custom modes, or when the title is
                    // empty, it keeps the previous poster's value.
                    skipDuration = poster.skipAdDuration;
                    //更新标题
                    updateSkipText(skipDuration);
                    //跳过标题文案.
                    skipTipView.setVisibility(VISIBLE);
                } else {
                    //跳过标题文案.不需要显示或者文案为空
                    skipTipView.setVisibility(GONE);
                }
                warnerLayout.setVisibility(View.GONE);

            } else {//定制样式
                //跳过广告标题
                String skipAdtitle = poster.skipAdtitle;
                // Custom modes render the title as HTML. The marquee scrolls only because the view
                // is also selected and single-line.
                skipTipView.setText(TextUtils.isEmpty(skipAdtitle) ? "" : Html.fromHtml(skipAdtitle));
                skipTipView.setSelected(true);
                skipTipView.setSingleLine();
                skipTipView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                switch (this.displayMode) {
                    case 1:
                        warnerLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Case 3 falls through into default, so it attaches the listener and also
                        // hides the warning area. Mode 1 shows the warning area; every other mode
                        // hides it.
                        skipTipView.setOnClickListener(skipTipClickListener);
                        //隐藏warn提示
                    default:
                        warnerLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    private void updateSkipText(int second) {
        // Without a skip title there is nothing to update, and the existing text and listener stay
        // as they are.
        if (poster == null || TextUtils.isEmpty(poster.skipAdtitle)){
            return;
        }

        String text = null;
        //需要跳过广告操作的
        if (skipDuration > 0) {
            //该行为需要倒计时
            final boolean skipEnable = second <= 0 || !skipCountDownEnabled;

            if (skipEnable) {//没有跳过倒计时
                //点击事件
                text = poster.skipAdSubtitle;
                skipTipView.setOnClickListener(skipTipClickListener);
                //小屏模式
                if (countDownStopped) {
                }
            } else {//跳过倒计时中(包括小屏)
                // remainingSeconds starts at Integer.MAX_VALUE and only falls until a new poster
                // resets it. Ticks 5, 4, 6 show 4.
                if (second < remainingSeconds) {
                    // 只保留最小的剩余秒数
                    remainingSeconds = second;
                }
                // The __second__ placeholder in the title is replaced by the smallest second count
                // seen so far.
                text = poster.skipAdtitle.replace("__second__", String.valueOf(remainingSeconds));
                //点击事件
                skipTipView.setOnClickListener(null);
            }
        } else {// 不需要跳过倒计时,点击立即跳过(包括小屏)
            // A skip duration of 0 or less means the tip is clickable right away and shows the
            // plain title.
            text = poster.skipAdtitle;
            //点击事件
            skipTipView.setOnClickListener(skipTipClickListener);
        }

        //小屏模式.立即跳过
        if (countDownStopped) {
            // In stopped mode a fixed string and colour replace the text, but the click listener
            // set above still applies.
            skipTipView.setTextColor(ResUtil.getColor(ColorRes.ad_mid_countdown_tip));
            skipTipView.setText(ResUtil.getString(StringRes.ad_skip_text_mini));
        } else {
            //更新标题
            skipTipView.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
        }
    }

    public void updateCountDown(int second) {
        if (countDownDigits != null) {
            // Values above 99 appear as three digits, because LCDDigits does not truncate.
            countDownDigits.setDigitValue(second);
            // Only INVISIBLE is undone here. A counter hidden with GONE by hideCountDown stays
            // hidden.
            if (countDownDigits.getVisibility() == View.INVISIBLE) {
                countDownDigits.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 更新进度文案
     */
    public void onSecondTick(int seconds) {
        // The skip text counts down only in mode 0, while not stopped and with the skip countdown
        // enabled. Negative ticks are clamped to 0, which makes skipping available.
        if (poster != null && !countDownStopped && this.displayMode == 0 && skipCountDownEnabled) {
            updateSkipText(seconds < 0 ? 0 : seconds);
        }
    }

    /**
     * 头部警告监听
     */
    public void setWarnerOnClickListener(OnClickListener listener) {
        if (warnerLayout != null) {
            warnerLayout.setOnClickListener(listener);
        }
    }

    /**
     * 点击跳过事件监听
     */
    public void setSkipTipOnClickListener(OnClickListener listener) {
        skipTipClickListener = listener;
    }

    /**
     * 设置是否显示跳过倒计时
     */
    public void setCanShowSkipCountDown(boolean skipCountDownEnabled) {
        this.skipCountDownEnabled = skipCountDownEnabled;
    }

    /**隐藏倒计时; forceUpdate 为 true 时强制隐藏*/
    public void hideCountDown(boolean forceUpdate) {
        //分隔符
        if (separatorView.isShown() || forceUpdate) {
            separatorView.setVisibility(GONE);
        }
        //时间图
        if (countDownDigits.isShown() || forceUpdate) {
            countDownDigits.setVisibility(GONE);
        }
        if (skipTipView != null) {
            // The tip's left margin is set to 8.5dp scaled by density. The cast expects
            // LinearLayout params on the tip view.
            LayoutParams layoutParams = (LayoutParams) skipTipView.getLayoutParams();
            layoutParams.leftMargin =(int)(8.5f * DisplayUtil.densityScale);
            skipTipView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置跳过的标题
     */
    public void setSkipTextViewTipText(String title) {
        // 小屏模式
        if (countDownStopped) {
            // In stopped mode, titles from outside are ignored.
            return;
        }
        // 更新标题
        if (!TextUtils.isEmpty(title)) {
            // An empty or null title leaves the current text unchanged.
            skipTipView.setText(title);
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // This only sets the flag; the text is not refreshed here. onSecondTick skips updates once
        // the flag is set, so the mini text appears only if bindPoster later runs updateSkipText
        // for a new mode-0 poster.
        countDownStopped = true;
    }

}
