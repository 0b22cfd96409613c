package com.tencent.smartscreen.video.api;

public interface IKTLoginCallback {


    /**
     * 登陆状态变化回调
     *
     * @param state
     */
    void onStateChanged(int state);

    /**
     * 取消
     */
    void onCancel();

    /**
     * 登陆成功
     */
    void onSuccess();

    /**
     * 登陆失败
     *
     * @param errCode 具体错误码
     * @param msg     错误信息
     */
    void onFailed(int errCode, String msg);

    /**
     * 超时
     */
    void onTimeout();

    void onDismiss();

    /**
     * 完成
     */
    void onComplete();

    /**
     * 二维码拉取失败
     *
     * @param errCode
     * @param msg
     */
    void onQrFailed(int errCode, String msg);
}
