package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * 资源加载结果回调接口
 * @param <R> 资源类型（如Drawable、Bitmap等）
 *
 * 用于接收Glide/图片加载请求的状态
 */
public interface ResourceCallback<R> {

    /**
     * 加载失败回调
     * @param errorPlaceHolder 错误占位图
     */
    void onLoadFailed(Drawable errorPlaceHolder);

    /**
     * 加载成功回调
     * @param resource 加载完成的资源
     * @param transition 资源过渡动画（Glide的Transition机制）
     */
    void onResourceReady( R resource, Transition<? super R> transition);

    /**
     * 加载清除回调
     * @param errorPlaceHolder 清除时使用的占位图
     */
    void onLoadCleared(Drawable errorPlaceHolder);

    /**
     * 加载开始回调
     * @param placeHolder 默认占位图
     */
    void onLoadStarted(Drawable placeHolder);

}
