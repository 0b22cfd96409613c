/*
 * Shows video on a SurfaceView and sizes the view to the video. setVideoWidthAndHeight, setXYaxis
 * and setScaleParam store the source size, layout mode and multiplier, and onMeasure reads them to
 * fit, fill or scale the view within its measure specs. Surface lifecycle events reach the
 * registered ViewCallback through mSurfaceCallback, alongside the logging done by the base class.
 * clearScreen paints the surface black with a short-lived EGL context. setSecure forwards only
 * changes of the secure flag.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * 承载播放画面的{@link SurfaceView}。
 */
public class TVKSurfaceView extends TVKSurfaceViewBase implements VideoViewControl {
    private static final String TAG = "TVKPlayer[QQLiveSurfaceView.java]";

    private VideoViewControl.ViewCallback mViewCallBack;
    /**
     * Layout mode read by onMeasure: 1 keeps the measured size, 2 and 6 take their own branches,
     * and any other value fits the video inside the view; setScaleParam resets it to 0.
     */
    private int mType = 0;
    /**
     * Multiplier applied to both measured sides; setXYaxis resets it to 1, so whichever of the two
     * setters runs last decides the layout.
     */
    private float mScale = 1.0F;
    /**
     * Source video size; while either side is zero or less, onMeasure defers to SurfaceView's own
     * measuring.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Last value passed through setSecure, so repeated calls with the same flag skip the
     * SurfaceView call.
     */
    private boolean mLastSecureState = false;

    public TVKSurfaceView(Context context) {
        super(context);
        initView();
    }

    public TVKSurfaceView(Context context, boolean onTop, boolean mediaOverlay) {
        super(context);
        // Only a true flag is forwarded, so false leaves SurfaceView's default z-order.
        if (onTop)
            setZOrderOnTop(onTop);
        if (mediaOverlay)
            setZOrderMediaOverlay(mediaOverlay);
        initView();
    }

    private void initView() {
        mScale = 1.0F;
        mType = 0;
        // mSurfaceCallback is an instance field initializer, which runs before this constructor
        // body, so it is already non-null here; it is added next to the base class's own callback,
        // and both receive every event.
        getHolder().addCallback(mSurfaceCallback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void clearScreen() {
        // 仅支持4.2及以上版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        Surface surface = getHolder().getSurface();
        // Without a valid Surface there is nothing for eglCreateWindowSurface to attach to, so the
        // call only logs and returns.
        if (surface == null || !surface.isValid()) {
            TVKLogger.info(TAG, "clearScreen: isValid = " + (surface != null ? surface.isValid() : "null"));
            return;
        }
        // Sets up a temporary EGL 1.4 connection: the default display, an RGBA 8888 config that
        // supports OpenGL ES 2, a client-version-2 context, and a window surface on this view's
        // Surface.
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] vers = new int[2];
        EGL14.eglInitialize(dpy, vers, 0, vers, 1);
        int[] configAttribs =
                {
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_NONE, 0,
                        EGL14.EGL_NONE
                };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(dpy, configAttribs, 0, configs, 0, configs.length,
                numConfigs, 0);
        EGLConfig config = configs[0];
        int[] context_attribs =
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };
        EGLContext ctx = EGL14.eglCreateContext(dpy, config, EGL14.EGL_NO_CONTEXT, context_attribs, 0);
        int[] surfaceAttribs =
                {
                        EGL14.EGL_NONE
                };
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(dpy, config, surface, surfaceAttribs, 0);
        EGL14.eglMakeCurrent(dpy, eglSurface, eglSurface, ctx);

        // Clears to opaque black and swaps once so the black frame is posted, then destroys the
        // EGL surface, unbinds, destroys the context and terminates the display, so no EGL objects
        // stay attached to the Surface.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGL14.eglSwapBuffers(dpy, eglSurface);
        EGL14.eglDestroySurface(dpy, eglSurface);
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(dpy, ctx);
        EGL14.eglTerminate(dpy);
    }

    @Override
    public boolean setDegree(int degree) {
        // SurfaceView content is not rotated here; false reports that rotation is unsupported.
        return false;
    }

    @Override
    public void setOpaqueInfo(boolean isOpaque) {

    }

    @Override
    public void setScaleParam(float scale) {
        // Zero or negative values are ignored; a positive one also switches the mode back to 0, so
        // onMeasure fits the video and then multiplies both sides. Nothing here requests layout,
        // so the values apply on the next measure pass.
        if (scale > 0.0F) {
            mType = 0;
            mScale = scale;
        }
    }

    @Override
    public void setViewCallBack(ViewCallback callBack) {
        mViewCallBack = callBack;
    }

    public boolean getLastSecureState() {
        return mLastSecureState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the video size only for
        // UNSPECIFIED, so width and height start as the space the parent offers.
        int width = SurfaceView.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = SurfaceView.getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // The casts assume FrameLayout.LayoutParams; a ClassCastException or any other
            // exception in this block falls back to SurfaceView's measuring.
            try {
                float vScale = 1;
                ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = 0;
                ((FrameLayout.LayoutParams) getLayoutParams()).bottomMargin = 0;
                if (mType == 2)
                {
                    // Fill mode enlarges the side that is too short for the video's ratio, so the
                    // video covers the view and overflows it. Example: view 1080x1920 and video
                    // 1920x1080 give 1920*1920 > 1080*1080, so width = 1920*1920/1080 = 3413 and
                    // the size is 3413x1920.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        width = height * mVideoWidth / mVideoHeight;
                    } else if (mVideoWidth * height < width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    }

                } else if (mType == 1) {
                    // 拉伸铺满，保持默认尺寸
                } else if (mType == 6)
                {
                    // A video wider than the view is fitted by height as in the default branch. A
                    // narrower one is fitted by width and vScale becomes videoHeight/videoWidth.
                    // Example: view 1920x1080 and video 1080x1920 give width = 1080*1080/1920 =
                    // 607 and vScale = 1080/607.5 = 1.778, for about 1079x1920.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else if (mVideoWidth * height < width * mVideoHeight) {
                        width = height * mVideoWidth / mVideoHeight;
                        vScale = height / ((float) mVideoWidth / mVideoHeight * height);
                    }
                } else {
                    // 原始比例
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else if (mVideoWidth * height < width * mVideoHeight) {
                        width = height * mVideoWidth / mVideoHeight;
                    }
                }

                TVKLogger.info(TAG, "TVKSurfaceView onMeasure width=" + width + "height=" + height + "mScale=" + mScale + "scale=" + vScale);
                // Both multipliers apply to both sides, so the result may exceed the parent's
                // spec; the int cast truncates.
                setMeasuredDimension((int) ((float) width * mScale * vScale), (int) ((float) height * mScale * vScale));
            } catch (Exception e) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setSecure(boolean secure) {
        if (mLastSecureState == secure) {
            return;
        }

        mLastSecureState = secure;
        super.setSecure(secure);
    }

    @Override
    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    @Override
    public void setXYaxis(int xyaxis) {
        mType = xyaxis;
        mScale = 1.0F;
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            // Reports the view's laid-out size rather than the surface size passed in. The
            // callback is null until setViewCallBack, and events before then are dropped.
            if (mViewCallBack != null)
                mViewCallBack.onViewChanged(surfaceholder, getWidth(), getHeight());
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            if (mViewCallBack != null)
                mViewCallBack.onViewCreated(surfaceholder, getWidth(), getHeight());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            if (mViewCallBack != null) {
                // Times the callback's teardown and logs the elapsed milliseconds together with
                // the configured surface_destroy_opt_strategy value.
                long time = SystemClock.elapsedRealtime();
                mViewCallBack.onViewDestroyed(surfaceholder);
                TVKLogger.info(TAG, "surfaceDestroyed() finish : surface_destroy_opt_strategy = ["
                        + TVKMediaPlayerConfig.PlayerConfig.surface_destroy_opt_strategy.getValue()
                        + "] , cost = [" + (SystemClock.elapsedRealtime() - time)
                        + "]");
            }
        }
    };

}
