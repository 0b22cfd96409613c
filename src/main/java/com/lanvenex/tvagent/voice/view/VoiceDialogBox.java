/*
 * Framed dialog box with a title, a content container and an optional subtitle, whose child views
 * are found once layout inflation finishes. Until then the setters do nothing, guarded by the
 * inflated flag. show reveals the box with its style animation. When another box is passed and
 * visible, show also measures this box and animates that other box's height from zero up to the
 * measured height plus a fixed extra.
 */
package com.lanvenex.tvagent.voice.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.animation.ViewAnimationChain;
import com.lanvenex.tvagent.AttrIds;
import com.lanvenex.tvagent.DimenIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.voice.view.utils.ViewSizeUtils;

/**
 * 带文字提示的提示框
 */

public class VoiceDialogBox extends LinearLayout {
    /**
     * Set only in onFinishInflate; while it is false the child view fields are null, so the
     * setters return early instead of dereferencing them.
     */
    private boolean inflated;

    private TextView titleView;
    private FrameLayout contentContainer;
    private TextView subtitleView;

    public VoiceDialogBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates this box from 0 to desireHeight over 160 ms, passing each frame's current value to
     * ViewSizeUtils.setSize.
     */
    public void animateHeight(int desireHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, desireHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int req = (Integer) animation.getAnimatedValue();
                ViewSizeUtils.setSize(VoiceDialogBox.this, 3, req, true);
            }
        });
        valueAnimator.setDuration(160);
        valueAnimator.start();
    }

    /**
     * Does nothing if this box is already visible, so repeated calls do not replay the entrance.
     */
    public void show(VoiceDialogBox targetBox) {
        if (getVisibility() != View.VISIBLE) {
            // Collapses this box to 0 before it is made visible.
            ViewSizeUtils.setSize(this, 3, 0, false);

            if (targetBox != null && targetBox.getVisibility() == View.VISIBLE) {
                int height = getMeasuredHeight();
                int width = getMeasuredWidth();
                Logger2.info("VoiceDialogBox", "width="+width + " height=" + height);

                // A box that has not been laid out yet reports zero size, so it is measured here
                // with unconstrained specs to get its natural size. For example, a measured height
                // of 120 px plus the extra dimen becomes the other box's final height.
                if (width == 0 || height == 0) {
                    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height =getMeasuredHeight();
                    width = getMeasuredWidth();

                    Logger2.info("VoiceDialogBox", "measure width="+width+" height="+ height);
                }

                height += getResources().getDimensionPixelSize(DimenIds.dialogBoxExtraHeight);
                // The height animation runs on the other box, not on this one.
                targetBox.animateHeight(height);
            }

            setVisibility(View.VISIBLE);
            ViewAnimationChain.create(this, AttrIds.attrStyle)
                    .playFromRoot();
        }
    }

    public void setSubtitle(String text) {
        if (!inflated) {
            return;
        }
        // Null or empty text hides the subtitle with GONE so it takes no space.
        if (!TextUtils.isEmpty(text)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(text);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 边框上的标题
        titleView = (TextView) findViewById(TagIds.dialogTitle);
        contentContainer = (FrameLayout) findViewById(TagIds.dialogContent);

        subtitleView = (TextView) findViewById(TagIds.dialogSubtitle);

        inflated = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Adds without removing earlier children, so repeated calls stack views in the container.
     */
    public void setContentView(View innerView) {
        if (!inflated) {
            return;
        }
        contentContainer.addView(innerView);
    }

    public void setTitle(CharSequence text) {
        if (!inflated) {
            return;
        }
        titleView.setText(text);
    }
}
