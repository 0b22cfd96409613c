package com.tencent.qqliveaudiobox.loginimpl.ui;

/**
 * LoginDialog calls onCancel from its close button and onDestroy on dismiss.
 */
public interface LoginDialogCallback {

    /**
     * 登录弹窗开始显示
     */
    void onShowRequested();

    /**
     * 用户取消登录
     */
    void onCancel();

    /**
     * 弹窗销毁时通知presenter移除listener
     */
    void onDestroy();

    /**
     * 横竖屏切换时回调
     * @param isLandscape 是否横屏
     */
    void onOrientationChanged(boolean isLandscape);

    /**
     * 登录进度显隐
     * @param visible 是否显示
     */
    void onProgressVisible(boolean visible);
}
