package com.tencent.qqlive.tvkplayer.view;

/**
 * VideoViewControl 是 View 的控制接口，一般用来封装 SurfaceView，TextureView等。
 */
public interface VideoViewControl {

    /**
     * TVKSurfaceView passes its SurfaceHolder and view size and ignores the result of
     * onViewDestroyed. TVKTextureView passes its SurfaceTexture, calls onViewChanged on every
     * frame, and hands the destroy result to the framework. setXYaxis modes: 1 stretches, 2 fills
     * and crops, 6 scales narrow video, and any other value fits.
     */
    public interface ViewCallback {
        /**
         * 当View的状态发生变化时，该方法被调用
         * @param holder SurfaceHolder或者surfaceTexture
         * @param width surface的宽
         * @param height surface的高
         */
        void onViewChanged(Object holder, int width, int height);

        /**
         * 当View创建时，该方法被调用
         * @param holder SurfaceHolder或者surfaceTexture
         * @param width surface的宽
         * @param height surface的高
         */
        void onViewCreated(Object holder, int width, int height);

        /**
         * 当View销毁时，该方法被调用
         * @param holder SurfaceHolder或者surfaceTexture
         * @return 对于surfaceTexture，是否可以将其释放。
         */
        boolean onViewDestroyed(Object holder);

    }

    /**
     * 清理屏幕。
     */
    void clearScreen();

    /**
     * 设置画面旋转角度。只有TextureView可以实现画面旋转。
     * @param degree Degree值。
     * @return 是否支持旋转，TextureView返回true。
     */
    boolean setDegree(int degree);

    /**
     * 设置画面透明度信息。
     * @param isOpaque 是否不透明。
     */
    void setOpaqueInfo(boolean isOpaque);


    /**
     * 设置画面缩放系数。
     * @param scale 缩放比例。
     */
    void setScaleParam(float scale);

    /**
     * 设置画面ViewCallback。
     * @param callback 回调接口。
     */
    void setViewCallBack(ViewCallback callback);

    /**
     * 设置画面的比例类型。
     * @param mxyaxis 比例类型。
     */
    void setXYaxis(int mxyaxis);

    /**
     * 设置视频原始分辨率，用于控制surface和模式的缩放。
     * @param videoWidth 视频原始宽
     * @param videoHeight 视频原始高
     */
    void setVideoWidthAndHeight(int videoWidth, int videoHeight);

}
