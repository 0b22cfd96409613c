package com.tencent.qqlive.tvkplayer.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * 播放器的视频视图: the view that shows a player's picture.
 */
public interface ITVKVideoViewBase {

    /**
     * Surface events of the view; the argument is the SurfaceHolder or SurfaceTexture.
     */
    interface IVideoViewCallBack {
        void onSurfaceCreated(Object holder);

        void onSurfaceChanged(Object holder);

        void onSurfaceDestroy(Object holder);
    }

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    void clearScreen();

    void resetView(boolean background);

    void setScaleParam(float scale);

    void setXYaxis(int xyAxis);

    ViewGroup getMidLayout();

    void setMidLayout(View view);

    boolean resumeSurfaceTexture();

    boolean storeSurfaceTexture();

    void releaseSurfaceTexture();
}
