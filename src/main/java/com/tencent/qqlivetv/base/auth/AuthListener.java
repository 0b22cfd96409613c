package com.tencent.qqlivetv.base.auth;

/**
 * 认证Token数据回调接口
 */
public interface AuthListener {

    /**
     * 请求认证数据成功
     */
    void onSuccess(boolean isRenewal, AuthData authData);

    /**
     * 请求认证数据失败
     */
    void onFailure(boolean isRenewal, int code, String msg);

    /**
     * 请求认证数据重试中
     * 备注：可以处理错误提示，重试过程中不需要
     */
    void onRetrying(boolean isRenewal, int code, String msg);
}
