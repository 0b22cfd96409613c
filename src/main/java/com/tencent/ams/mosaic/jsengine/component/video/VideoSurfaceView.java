/*
 * A SurfaceView that sizes itself from the video's aspect ratio and a scale mode once a nonzero
 * video size and a nonempty mode are set; otherwise it measures like a plain SurfaceView. The
 * setters only store values, which are read on the next measure pass.
 */
package com.tencent.ams.mosaic.jsengine.component.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.ams.mosaic.utils.MosaicUtils;

/**
 * Desc: 视频的Surface宽高变化
 */
public class VideoSurfaceView extends SurfaceView {

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Defaults to centerCrop; a null or empty mode falls back to default measuring.
     */
    private String mScaleType = "centerCrop";

    public VideoSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth != 0 && mVideoHeight != 0 && !TextUtils.isEmpty(mScaleType)) {
            // 去除上下margin
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = 0;
            }

            // getDefaultSize gives the spec size for EXACTLY or AT_MOST and the video size only
            // when the spec is UNSPECIFIED.
            int videoWidth = getDefaultSize(mVideoWidth, widthMeasureSpec);
            int videoHeight = getDefaultSize(mVideoHeight, heightMeasureSpec);

            // 根据缩放模式调整宽高
            switch (mScaleType) {
                // 填充满窗口，宽高比可能改变
                case "fitXY":
                    break;
                // 宽度填满窗口，高度可能超出窗口被裁剪，宽高比保持不变
                case "fitWidth":
                    videoHeight = mVideoHeight * videoWidth / mVideoWidth;
                    break;
                // 高度填满窗口，宽度可能超出窗口被裁剪，宽高比保持不变
                case "fitHeight":
                    videoWidth = mVideoWidth * videoHeight / mVideoHeight;
                    break;
                case "centerCrop":

                    // Compares aspect ratios by cross-multiplying and widens one side so the video
                    // covers the box. For a 1920x1080 video in 1000x1000: 1920*1000 > 1000*1080,
                    // so the width becomes 1920*1000/1080 = 1777.
                    if (mVideoWidth * videoHeight > videoWidth * mVideoHeight) {
                        videoWidth = mVideoWidth * videoHeight / mVideoHeight;
                    } else if (mVideoWidth * videoHeight < videoWidth * mVideoHeight) {
                        videoHeight = mVideoHeight * videoWidth / mVideoWidth;
                    }
                    break;
                // Any other mode fits the video inside the box by shrinking one side. In the same
                // case the height becomes 1080*1000/1920 = 562.
                default:

                    if (mVideoWidth * videoHeight > videoWidth * mVideoHeight) {
                        videoHeight = mVideoHeight * videoWidth / mVideoWidth;
                    } else if (mVideoWidth * videoHeight < videoWidth * mVideoHeight) {
                        videoWidth = mVideoWidth * videoHeight / mVideoHeight;
                    }

                    break;

            }

            // The result may exceed the spec, so the parent can clip the surface.
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setKeepScreenOn(final boolean keepScreenOn) {
        // Below Android O, the call is posted through MosaicUtils.runOnUiThread. From O on, it
        // runs on the caller's thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            MosaicUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoSurfaceView.super.setKeepScreenOn(keepScreenOn);
                }
            });
        } else {
            super.setKeepScreenOn(keepScreenOn);
        }
    }

    public void setScaleType(String scaleType) {
        mScaleType = scaleType;
    }

    /**
     * Nothing is re-laid out here. If either value is zero, default measuring is used.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

}
