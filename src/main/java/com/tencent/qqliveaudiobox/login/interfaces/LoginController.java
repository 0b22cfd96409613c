package com.tencent.qqliveaudiobox.login.interfaces;

import android.app.Activity;

import com.tencent.qqliveaudiobox.layout.MiniPayLayout;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.PlaybackInfo;

/**
 * 登录模块接口，供其他模块调用。
 */
public abstract class LoginController {

    /**
     * Protected so only subclasses, such as the login implementation, can be created.
     */
    protected LoginController() {
    }

    /**
     * In the implementation, this re-announces an existing, unexpired login to listeners without
     * showing any login UI.
     */
    public abstract void notifyCurrentLogin();

    /**
     * 统一的登录接口
     *
     * @param activity 调用者上下文
     * @param reportId 页面id
     * @param mode     登录来源
     */
    public abstract void doLogin(Activity activity, String reportId, int mode);

    /**
     * 统一的登出接口
     */
    public abstract void doLogout();

    /**
     * <p>
     * 创建登录后的支付跳转页面。
     * </p>
     *
     * @param activity context
     * @param width    宽度
     * @param height   高度
     * @param position 位置
     * @param title    专辑或剧集标题
     * @param imageUrl 图片链接
     * @param payTabId 支付TabId
     */
    public abstract PayLayout createPayment(Activity activity, int width, final int height,
                                            int position, IKTLoginCallback callback, String title, String imageUrl, final String payTabId);

    /**
     * <p>
     * 创建登录后的支付跳转页面。
     * </p>
     *
     * @param activity context
     * @param width    宽度
     * @param height   高度
     * @param playbackInfo 播放信息
     */
    public abstract MiniPayLayout createWebPage(Activity activity, int width, final int height,
                                                PlaybackInfo playbackInfo, IKTLoginCallback callback);

    /**
     * <p>
     * 创建登录后的支付跳转页面。
     * </p>
     *
     * @param activity context
     * @param width    宽度
     * @param height   高度
     * @param position 位置
     * @param source   支付来源
     */
    public abstract PayLayout createSimplePayment(Activity activity, int width, final int height,
                                                  int position, IKTLoginCallback callback, String source);

    // 创建预授权后的支付跳转页面
    public abstract PayLayout createPreAuthPayment(Activity activity, int width,
                                                   final int height, IKTLoginCallback callback, KTPreAuthResult result, String title,
                                                   String imageUrl);

    /**
     * <p>
     * 是否已登录
     * </p>
     *
     * @return true 已登录，false 未登录
     */
    public abstract boolean isLoggedIn();

    /**
     * @param show 是否显示
     */
    public abstract void setProgressVisible(boolean show);

    /**
     * Listeners added here stay registered until removeLoginListener is called with the same
     * instance.
     */
    public abstract void addLoginListener(LoginListener listener);

    /**
     * Drops the held login dialog reference. Until the next doLogin, setProgressVisible does
     * nothing.
     */
    public abstract void releaseLoginDialog();

    public abstract void removeLoginListener(LoginListener listener);

    // Other modules call the operations above under these names.

    public void login(Activity activity, String reportId, int mode) {
        doLogin(activity, reportId, mode);
    }

    public void startLogin(Activity activity, String reportId, int mode) {
        doLogin(activity, reportId, mode);
    }

    public void logout() {
        doLogout();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void addListener(LoginListener listener) {
        addLoginListener(listener);
    }

    public void registerListener(LoginListener listener) {
        addLoginListener(listener);
    }

    public void registerLoginCallback(LoginListener listener) {
        addLoginListener(listener);
    }

    public void unregisterListener(LoginListener listener) {
        removeLoginListener(listener);
    }

    public void unregisterLoginCallback(LoginListener listener) {
        removeLoginListener(listener);
    }

    public PayLayout createPayView(Activity activity, int width, int height, int position,
                                   IKTLoginCallback callback, String title, String imageUrl, String payTabId) {
        return createPayment(activity, width, height, position, callback, title, imageUrl, payTabId);
    }

    public PayLayout createPayLayout(Activity activity, int width, int height, int position,
                                     IKTLoginCallback callback, String title, String imageUrl, String payTabId) {
        return createPayment(activity, width, height, position, callback, title, imageUrl, payTabId);
    }

    public PayLayout createPayLayout(Activity activity, int width, int height, int position,
                                     IKTLoginCallback callback, String source) {
        return createSimplePayment(activity, width, height, position, callback, source);
    }

    public MiniPayLayout createPlaybackLayout(Activity activity, int width, int height,
                                              PlaybackInfo playbackInfo, IKTLoginCallback callback) {
        return createWebPage(activity, width, height, playbackInfo, callback);
    }

    public MiniPayLayout createLayout(Activity activity, int width, int height,
                                      PlaybackInfo playbackInfo, IKTLoginCallback callback) {
        return createWebPage(activity, width, height, playbackInfo, callback);
    }

    /** The account service has started: a login it already holds is announced to the listeners. */
    public void onSdkInit() {
        notifyCurrentLogin();
    }

    public void onDialogDismissed() {
        releaseLoginDialog();
    }

    /** The login dialog reads night mode from the configuration each time it is built. */
    public void setNightMode(boolean nightMode) {
    }
}
