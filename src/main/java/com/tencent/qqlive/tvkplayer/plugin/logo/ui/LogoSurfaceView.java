/*
 * A translucent SurfaceView for logo drawing that measures itself from the video size and a scale
 * mode, and records whether its surface exists. setVideoParams stores the three values and
 * requests layout, which reruns onMeasure. The constructor registers the view as its own holder
 * callback, so surfaceCreated and surfaceDestroyed keep surfaceReady current.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.view.TVKSurfaceViewBase;

public class LogoSurfaceView extends TVKSurfaceViewBase {
    /**
     * 视频宽度
     */
    private int videoWidth;

    /**
     * 视频高度
     */
    private int videoHeight;

    /**
     * 缩放类型
     */
    private int scaleMode;

    /**
     * surface状态
     */
    private boolean surfaceReady = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LogoSurfaceView(Context context) {
        super(context);
        initView();
        getHolder().addCallback(this);
    }

    /**
     * 初始化SurfaceView
     */
    private void initView() {
        getHolder().setFormat(PixelFormat.TRANSLUCENT);//半透明格式
        // On API 26 and above media-overlay Z order is turned off; below it, it is turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setZOrderMediaOverlay(false);
        } else {
            setZOrderMediaOverlay(true);
        }
    }

    /**
     * 设置视频缩放模式
     *
     * @param videoWidth 视频宽度
     * @param videoHeight 视频高度
     * @param mode 缩放类型
     */
    public void setVideoParams(int videoWidth, int videoHeight, int mode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaleMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            // getDefaultSize returns the spec size for exact or at-most specs, and the video size
            // only when the spec is unspecified.
            int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
            int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
            //视频宽高数据有效，根据模式设置初始窗口大小
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            // For modes 2 and 1, super.onMeasure runs, but the setMeasuredDimension at the end
            // still overrides it with the unadjusted width and height.
            if (this.scaleMode == 2) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (this.scaleMode == 6) {
                // Cross-multiplying compares aspect ratios without division. For a 1920x1080 video
                // in 1000x1000: 1,920,000 > 1,080,000, so height becomes 1,080,000 / 1920 = 562,
                // giving 1000x562.
                int playerWidth = this.videoWidth * height;
                int boundsWidth = width * this.videoHeight;
                if (playerWidth > boundsWidth) {
                    //左右贴边
                    height = boundsWidth / this.videoWidth;
                } else if (playerWidth < boundsWidth) {
                    //上下贴边，并按视频宽高比整体缩放
                    width = playerWidth / this.videoHeight;
                    // The factor reduces to videoHeight / videoWidth. A 1080x1920 video in
                    // 1000x1000 gives width 562 and scale 1000 / 562.5 ≈ 1.778, so it measures
                    // 999x1777, past the bounds in both directions.
                    scaleX = scaleY = (float) height / ((float) this.videoWidth / this.videoHeight * height);
                }
            } else if (this.scaleMode == 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                //取视频宽高比和窗口宽高比中较小的那个作为缩放比例，使得视频区域周围一边可能会有黑边
                int playerWidth = this.videoWidth * height;
                int boundsWidth = width * this.videoHeight;
                if (playerWidth > boundsWidth) {
                    //左右贴边
                    height = boundsWidth / this.videoWidth;
                } else if (playerWidth < boundsWidth) {
                    //上下贴边
                    width = playerWidth / this.videoHeight;
                }
            }
            //视频窗口的宽高, 单位是像素
            setMeasuredDimension((int) (1 * width * scaleX), (int) (1 * height * scaleY));
        } else {
            //视频宽高无效，利用默认宽高计算布局大小
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Surface可用
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * 检测surface是否可用
     *
     * @return 状态
     */
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

}
