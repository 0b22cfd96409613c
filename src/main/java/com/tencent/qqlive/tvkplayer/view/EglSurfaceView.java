/*
 * Sizes an OES-texture SurfaceView to the video's aspect ratio and forwards surface lifecycle
 * events to one registered callback. setVideoWidthAndHeight, setXYaxis and setScaleParam only
 * store values, and onMeasure reads them on the next layout pass. setXYaxis resets the scale to 1
 * and a positive setScaleParam resets the mode to 0, so the last of these two calls decides the
 * result. Each time the surface is created the texture-ready flag is cleared, so the view waits
 * for a new frame. Some interface methods do nothing.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.tools.gles.OESTextureSurfaceView;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

public class EglSurfaceView extends OESTextureSurfaceView implements VideoViewControl {
    private ViewCallback viewCallBack;

    /**
     * Layout mode read by onMeasure: 2 fills the view and crops one side, 6 fits or widens and
     * then rescales, 1 keeps the measured size, and any other value fits the video inside the
     * view.
     */
    private int xyAxis = 0;
    /**
     * Extra multiplier applied to both measured sides; only positive values are accepted by
     * setScaleParam.
     */
    private float scaleParam = 1.0f;
    private boolean secure = false;
    private int videoWidth;
    private int videoHeight;

    /**
     * Z-order flags are applied before init() adds the surface callback.
     */
    public EglSurfaceView(Context context, boolean onTop, boolean mediaOverlay) {
        super(context);
        if (onTop) {
            setZOrderOnTop(true);
        }
        if (mediaOverlay) {
            setZOrderMediaOverlay(true);
        }
        init();
    }

    private void init() {
        scaleParam = 1.0F;
        xyAxis = 0;
        getHolder().addCallback(surfaceCallback);
    }

    public boolean getLastSecureState() {
        return this.secure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size only for an UNSPECIFIED spec, otherwise the spec
        // size.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        // Until both video dimensions are known (positive), default measuring is used, which also
        // keeps the divisions below away from zero.
        if ((this.videoWidth <= 0) || (this.videoHeight <= 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // If the layout params are null or not FrameLayout.LayoutParams, the cast throws and the
        // catch falls back to default measuring.
        try {
            ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams) getLayoutParams()).bottomMargin = 0;
            float wh = (float) videoWidth / videoHeight;

            float scale = 1.0f;
            // Example with video 1920x1080 in 1000x1000: 1920*1000 > 1000*1080, so width becomes
            // 1920*1000/1080 = 1777, wider than the view.
            if (xyAxis == 2) { // 全屏充满不留黑边,宽高可能有一边被截掉
                if (videoWidth * height > width * videoHeight) { // 宽太大
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height < width * videoHeight) {// 高太大
                    height = videoHeight * width / videoWidth;
                }
            } else if (xyAxis == 6) {
                if (videoWidth * height > width * videoHeight) { // 宽太大
                    height = videoHeight * width / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {// 高太大
                    width = videoWidth * height / videoHeight;
                    scale = height / (height * wh);
                }
            } else if (xyAxis != 1) { // 按比例适配; mode 1 keeps the measured size
                if (videoWidth * height > width * videoHeight) { // 宽太大
                    height = videoHeight * width / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {// 高太大
                    width = videoWidth * height / videoHeight;
                }
            }
            TVKLogger.info(
                    "TVKPlayer[TVKGLSurfaceView.java]",
                    ("TVKSurfaceView onMeasure width=" + width + "height=" + height + "mScale=" + this.scaleParam
                            + "scale=" + scale));
            // Both scale factors multiply each side and the result is truncated to int.
            this.setMeasuredDimension(
                    (int) (width * this.scaleParam * scale), (int) (height * this.scaleParam * scale));
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setScaleParam(float scale) {
        // Zero or negative scales are ignored and leave both the mode and the scale unchanged.
        if (scale > 0) {
            this.xyAxis = 0;
            this.scaleParam = scale;
        }
    }

    @Override
    public void clearScreen() {
    }

    @Override
    public boolean setDegree(int degree) {
        return false;
    }

    @Override
    public void setSecure(boolean secure) {
        // super.setSecure is only called when the flag actually changes; getLastSecureState
        // returns the stored value.
        if (this.secure == secure) {
            return;
        }
        this.secure = secure;
        super.setSecure(secure);
    }

    @Override
    public void setOpaqueInfo(boolean opaque) {
    }

    @Override
    public void setVideoWidthAndHeight(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    public void setViewCallBack(ViewCallback cb) {
        this.viewCallBack = cb;
    }

    @Override
    public void setXYaxis(int xy) {
        this.xyAxis = xy;
        // Selecting a mode drops any earlier custom scale.
        this.scaleParam = 1.0f;
    }

    private SurfaceHolder.Callback surfaceCallback =
            new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    if (viewCallBack != null) {
                        // Reports the view's current size, not the width and height passed by the
                        // holder.
                        viewCallBack.onViewChanged(holder, getWidth(), getHeight());
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (viewCallBack != null) {
                        viewCallBack.onViewCreated(holder, getWidth(), getHeight());
                    }
                    // Runs after the callback, marking the texture not ready until a
                    // frame-available listener sets it again.
                    setOESTextureReady(false);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (viewCallBack != null) {
                        viewCallBack.onViewDestroyed(holder);
                    }
                }
            };
}
