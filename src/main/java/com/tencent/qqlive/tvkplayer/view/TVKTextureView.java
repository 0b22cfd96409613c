/*
 * Shows video on a TextureView, sizes the view to the video and can rotate the picture. The same
 * setters as the SurfaceView variant feed onMeasure with source size, mode and multiplier.
 * setDegree adds a rotation that onMeasure compensates for at 90 and 270 degrees. The view starts
 * transparent until setOpaqueInfo(true). SurfaceTexture events reach the ViewCallback through
 * surfaceListener, and every instance is added to a static list of weak references.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 承载播放画面的{@link TextureView}。
 */
public class TVKTextureView extends TextureView implements VideoViewControl {

    private ViewCallback viewCallBack;
    /**
     * Last value from setDegree; only exactly 90 or 270 change onMeasure, so -90 or 450 measure as
     * unrotated.
     */
    private int degree = 0;
    /**
     * Layout mode with the same branches as the SurfaceView variant; setScaleParam resets it to 0
     * and setXYaxis resets scale to 1.
     */
    private int type = 0;
    private float scale = 1.0f;
    private int videoWidth;
    private int videoHeight;

    public TVKTextureView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Non-opaque with alpha 0, so nothing shows until setOpaqueInfo(true).
        setOpaque(false);
        setAlpha(0);
        setScaleX(1.0001f);
        setScaleY(1.0001f);
        setSurfaceTextureListener(surfaceListener);
        // Instance field initializers run before the constructor body, so surfaceListener is
        // already set when it is registered above.
        registerView(this);
    }

    @Override
    public void clearScreen() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            // For UNSPECIFIED specs the fallback is the current laid-out size, not the video size.
            int width = getDefaultSize(getWidth(), widthMeasureSpec);
            int height = getDefaultSize(getHeight(), heightMeasureSpec);
            float vScale = 1;
            ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams) getLayoutParams()).bottomMargin = 0;
            if (type == 2)
            {
                // Fill mode enlarges the short side so the video covers and overflows the view.
                if (videoWidth * height > width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height < width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (type == 1) {
                // 拉伸铺满，保持默认尺寸
            } else if (type == 6)
            {
                // Fits by height when the video is wider than the view. When it is narrower, the
                // box is fitted by width and vScale is set to videoHeight/videoWidth, which
                // enlarges the box past the view's height.
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                    vScale = height / ((float) videoWidth / videoHeight * height);
                }
            } else {
                // Fits the video into fitWidth x fitHeight, kept apart from width and height so
                // the rotation test below still compares against the view's full size.
                int fitWidth = width;
                int fitHeight = height;
                if (videoWidth * height > width * videoHeight) {
                    fitHeight = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    fitWidth = height * videoWidth / videoHeight;
                }
                // At 90 or 270 degrees the fitted box is turned sideways, so vScale enlarges it to
                // fill the view. The ratio test compares float ratios, so the smaller scale is
                // chosen. Example: view 1080x1920, video 1920x1080 gives a fit of 1080x607. The
                // test 1.779 < 1.778 fails, so vScale = 1920/1080 = 1.778, giving 1920x1079, which
                // covers the view once rotated.
                if (degree == 90 || degree == 270) {
                    if (fitHeight > 0 && fitWidth > 0)
                        if ((float) width / fitHeight < (float) height / fitWidth) {
                            vScale = (float) width / fitHeight;
                        } else {
                            vScale = (float) height / fitWidth;
                        }
                }
                width = fitWidth;
                height = fitHeight;
            }
            TVKLogger.info("TVKPlayer[QQLiveTextureView_N.java]", "TVKTextureView onMeasure width=" + width
                    + "height=" + height + "mScale=" + scale + "vScale=" + vScale);
            // Both multipliers apply to both sides; the result may exceed the spec, and the int
            // cast truncates.
            setMeasuredDimension((int) (width * scale * vScale), (int) (height * scale * vScale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean setDegree(int degree) {
        // Rotates the whole view around its pivot and keeps the angle for onMeasure; true reports
        // that rotation is supported.
        setRotation((float) degree);
        this.degree = degree;
        return true;
    }

    @Override
    public void setOpaqueInfo(boolean isOpaque) {
        // The opaque flag and alpha change together, so true makes the view visible and false
        // hides it.
        if (isOpaque) {
            setOpaque(true);
            setAlpha((float) 1.0);
        } else {
            setOpaque(false);
            setAlpha((float) 0.0);
        }
    }

    @Override
    public void setScaleParam(float scale) {
        // Ignores zero or negative values; a positive scale also resets the mode to 0.
        if (scale > 0.0f) {
            this.type = 0;
            this.scale = scale;
        }
    }

    @Override
    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public void setViewCallBack(ViewCallback callBack) {
        this.viewCallBack = callBack;
    }

    @Override
    public void setXYaxis(int xyaxis) {
        this.type = xyaxis;
        this.scale = 1.0f;
    }

    /**
     * Each constructed view appends one weak reference, so the list does not keep views from being
     * collected. A collected view's entry then returns null from get().
     */
    public static List<WeakReference<TextureView>> textureRefs = new ArrayList<WeakReference<TextureView>>();

    public static void registerView(TextureView textureView) {
        WeakReference<TextureView> refView = new WeakReference<TextureView>(textureView);
        textureRefs.add(refView);
    }

    private SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int w, int h) {
            if (viewCallBack != null)
                viewCallBack.onViewCreated(surfacetexture, w, h);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
            // The return value tells TextureView whether it may release the SurfaceTexture; with
            // no callback set it returns true, so the texture is released.
            return viewCallBack == null ? true : viewCallBack.onViewDestroyed(surfacetexture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int w, int h) {
            if (viewCallBack != null)
                viewCallBack.onViewChanged(surfacetexture, w, h);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
            // Runs for every new frame, so the callback gets onViewChanged once per frame with the
            // view's laid-out size.
            if (viewCallBack != null)
                viewCallBack.onViewChanged(surfacetexture, getWidth(), getHeight());
        }
    };
}
