/*
 * Header loading layout that switches between a text label with a rotating arrow and a looping dot
 * loader. The pull gesture drives it through three calls: startAnimation shows the pull label and
 * turns the arrow back down, onRelease shows the release label and flips the arrow up, and
 * stopAnimation hides both and starts the loader loop. onReset then picks the showLoading,
 * showNoData or showPageOver resting state from the hasMore and hasData flags. stopAnimation sets
 * autoStartAnimation on and each resting state sets it off; in modes 20 and 36 the layout starts
 * with only the loader visible.
 */
package com.tencent.qqlive.pulltorefreshx;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.pulltorefreshx.base.BaseLoadingLayout;

public class TextArrowLoadingLayout extends BaseLoadingLayout {
    private TextView labelView;
    private ImageView arrowView;
    private String pullLabel;
    private String pageOverLabel;
    private String releaseLabel;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /**
     * Holds the no-more-data string, which showNoData displays.
     */
    private String refreshingLabel;

    public TextArrowLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String pageOverLabel) {
        super(context);

        this.mode = mode;

        View content = LayoutInflater.from(context).inflate(LayoutRes.LAYOUT_HEADER, this, true);
        labelView = content.findViewById(IdRes.HEADER_LABEL);
        arrowView = content.findViewById(IdRes.HEADER_ARROW);
        loadingView = content.findViewById(IdRes.HEADER_LOADING);

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Flips the arrow from 0 to -180 degrees about its center in 300 ms; fillAfter keeps it
        // flipped after the animation ends, until clearAnimation runs.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateUpAnimation.setInterpolator(linearInterpolator);
        rotateUpAnimation.setDuration(300);
        rotateUpAnimation.setFillAfter(true);

        // The reverse flip, from -180 back to 0, so the pair toggles the arrow without a jump.
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateDownAnimation.setInterpolator(linearInterpolator);
        rotateDownAnimation.setDuration(300);
        rotateDownAnimation.setFillAfter(true);

        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.pageOverLabel = pageOverLabel;
        refreshingLabel = context.getResources().getString(StringRes.STRING_NO_MORE_DATA);

        if (mode == 20 || mode == 36) {
            labelView.setVisibility(GONE);
            arrowView.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public BaseLoadingLayout duplicate() {
        // Copies the mode and the current labels, so earlier setter calls carry over; text color
        // and size are not copied.
        return new TextArrowLoadingLayout(getContext(), mode, releaseLabel, pullLabel, pageOverLabel);
    }

    public void setLoadingTextColor(int color) {
        if (labelView != null) {
            labelView.setTextColor(color);
        }
    }

    /**
     * The value goes to TextView.setTextSize(float), which reads it as scaled pixels; the call
     * does nothing if the label was not found.
     */
    public void setLoadingTextSize(float textSizeDb) {
        if (labelView != null) {
            labelView.setTextSize(textSizeDb);
        }
    }

    @Override
    public void startAnimation() {
        labelView.setVisibility(VISIBLE);
        labelView.setText(pullLabel);
        // Clearing first drops a rotation that is still running, so the new one starts from its
        // own first frame.
        arrowView.clearAnimation();
        arrowView.startAnimation(rotateDownAnimation);
    }

    @Override
    public void stopAnimation() {
        // This is the only state that sets autoStartAnimation to true; it hides the label and
        // arrow and starts the loader.
        autoStartAnimation = true;
        labelView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.startLoop();
    }

    @Override
    public void onRelease() {
        labelView.setVisibility(VISIBLE);
        labelView.setText(releaseLabel);
        arrowView.clearAnimation();
        arrowView.startAnimation(rotateUpAnimation);
    }

    @Override
    public void onReset(boolean hasMore, boolean hasData) {
        // hasMore is checked first, so hasMore false shows page-over even when hasData is also
        // false. With (true, true) the pull label is shown, except in mode 20, which keeps
        // whatever state is already on screen.
        if (!hasMore) {
            showPageOver();
        } else if (!hasData) {
            showNoData();
        } else {
            if (mode == 20) {
                return;
            }
            showLoading();
        }
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        autoStartAnimation = false;
        labelView.setVisibility(VISIBLE);
        labelView.setText(pullLabel);
        arrowView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoop();
    }

    /**
     * 显示'没有可用分页内容'状态
     */
    public void showNoData() {
        autoStartAnimation = false;
        labelView.setVisibility(VISIBLE);
        labelView.setText(refreshingLabel);
        arrowView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoop();
    }

    /**
     * 显示'到底'状态
     */
    public void showPageOver() {
        autoStartAnimation = false;
        // TextUtils.isEmpty is true for null and for an empty label; in either case the label is
        // hidden instead of shown blank.
        if (TextUtils.isEmpty(pageOverLabel)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(pageOverLabel);
        }
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoop();
    }

    /**
     * Shows any text in place of the pull label, hiding the arrow and stopping the loader; onReset
     * or showLoading brings back the normal labels.
     */
    public void setLoadingText(String text) {
        labelView.setText(text);
        labelView.setVisibility(View.VISIBLE);
        autoStartAnimation = false;
        arrowView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoop();
    }

    /**
     * The setters only store the label; it appears the next time the matching state is entered,
     * and duplicate copies it.
     */
    public void setPageOverLabel(String pageOverLabel) {
        this.pageOverLabel = pageOverLabel;
    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the layout as GONE turns autoStartAnimation off; other visibilities leave it as
        // it is.
        if (visibility == GONE) {
            autoStartAnimation = false;
        }
        super.setVisibility(visibility);
    }

    /**
     * The pull distance does not change this layout.
     */
    @Override
    public void setPullProgress(int offset) {
    }
}
