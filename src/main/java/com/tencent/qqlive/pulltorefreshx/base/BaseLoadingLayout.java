/*
 * Defines the base for loading indicator layouts: a FrameLayout holding an optional loadingView
 * whose animation starts on window attach only when that view is visible and autoStartAnimation is
 * set, and always stops on detach. Subclasses supply pull progress, release and reset callbacks,
 * plus duplicate() so a caller can get a fresh instance of the same mode.
 */
package com.tencent.qqlive.pulltorefreshx.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseLoadingLayout extends FrameLayout {

    /**
     * May stay null; both window hooks check for null before touching it.
     */
    protected BaseLoadingView loadingView;

    /**
     * Only read here through getMode; no code in this class writes it.
     */
    protected int mode;

    //默认不自动开始Loading动画
    protected boolean autoStartAnimation = false;

    public BaseLoadingLayout(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != loadingView && loadingView.getVisibility() == View.VISIBLE && autoStartAnimation) {
            loadingView.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != loadingView) {
            // Stopped before super detaches, whatever the visibility or autoStartAnimation, so the
            // animation does not keep running off-window.
            loadingView.stopAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 根据View的模式信息，来复制出一个相同模式的View。比如，某个地方需要使用多次，需要重新实例化对象时便可使用该接口。
     *
     * @return 根据当前View的模式信息，实例化另外一个相同模式的View对象。
     */
    public abstract BaseLoadingLayout duplicate();

    /**
     * 设置下拉的进度
     *
     * @param progress 进度百分比
     */
    public abstract void setPullProgress(int progress);

    /**
     * 开始Loading动画。
     */
    public abstract void startAnimation();

    /**
     * 停止Loading动画。
     */
    public abstract void stopAnimation();

    /**
     * 下拉到准备释放阶段的回调
     */
    public abstract void onRelease();

    /**
     * 回到基本阶段的回调，表示一次下拉刷新的流程已经走完，比如加载成功的View是加载完成，加载失败的View是失败后的View。
     */
    public abstract void onReset(boolean hasPull, boolean animation);

}
