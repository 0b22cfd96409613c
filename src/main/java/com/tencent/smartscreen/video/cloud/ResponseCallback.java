/*
 * Receives the final success or failure of a cloud request.
 */
package com.tencent.smartscreen.video.cloud;

public interface ResponseCallback<T> {
    // 成功获取应答数据
    void onSuccess(SuccessInfo<T> successInfo);

    // 获取应答数据失败
    void onFailure(FailureInfo failureInfo);
}
