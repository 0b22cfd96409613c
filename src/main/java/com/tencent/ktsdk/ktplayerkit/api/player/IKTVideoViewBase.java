package com.tencent.ktsdk.ktplayerkit.api.player;

import android.view.View;

/**
 * video view 基类
 */
public interface IKTVideoViewBase {


    /**
     * 获取用于显示画面的View
     */
    public View translateView();

    /**
     * 添加surface改变的监听
     *
     * @param callBack surface 的状态回调
     */
    public void addViewCallBack(IVideoViewCallBack callBack);

    /**
     * 移除surface改变的监听
     *
     * @param callBack surface 的状态回调
     */
    public void removeViewCallBack(IVideoViewCallBack callBack);

    /**
     * The surface argument is typed Object, so receivers cast it to the surface type in use.
     * Callbacks are added and removed by instance, so keep the same reference for
     * removeViewCallBack.
     */
    public interface IVideoViewCallBack {

        /**
         * surface 创建
         */
        public void onSurfaceCreated(Object object);

        /**
         * surface 发生变化
         */
        public void onSurfaceChanged(Object object);

        /**
         * surface 被销毁
         */
        public void onSurfaceDestroy(Object object);
    }
}
