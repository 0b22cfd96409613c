/*
 * ImageView that applies a bitmap on the main thread when a load result message arrives. A Handler
 * on the main looper takes what == 0 messages that carry a LoadResult. When the result's url
 * equals pendingUrl, pendingBitmap is shown and pendingUrl is cleared, so results for a URL that
 * is no longer pending are dropped. A null or recycled bitmap clears the image.
 */
package com.tencent.qqlive.viewframe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ViewFrameImageView extends ImageView {
    private ImageLoadListener listener;
    /**
     * URL whose load result is awaited; null when nothing is pending.
     */
    private String pendingUrl;
    /**
     * Bitmap shown when the result for pendingUrl arrives.
     */
    private Bitmap pendingBitmap;
    private Handler handler;
    private ImageSource imageSource;

    public ViewFrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initHandler();
    }

    private void initHandler() {
        // Bound to the main looper, so handleMessage always runs on the UI thread, whichever
        // thread sent the message.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        ViewFrameImageView.LoadResult loadResult = (ViewFrameImageView.LoadResult)msg.obj;
                        if (loadResult.url.equals(ViewFrameImageView.this.pendingUrl)) {
                            ViewFrameImageView.this.setImageWithBitmap(ViewFrameImageView.this.pendingBitmap);
                            // Clearing pendingUrl makes any later result for the same URL a no-op.
                            ViewFrameImageView.this.pendingUrl = null;
                        }
                    default:
                }
            }
        };
    }

    private void setImageWithBitmap(Bitmap bitmap) {
        if (this.isValidBitmap(bitmap)) {
            if (this.imageSource != null) {
                throw null;
            }

            this.setImageBitmap(bitmap);
        } else {
            // Passing null removes the current drawable rather than drawing a recycled bitmap.
            this.setImageBitmap((Bitmap)null);
        }

    }

    /**
     * Final, so subclasses can call this check but cannot change it.
     */
    protected final boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    private static class LoadResult {
        String url;

        private LoadResult() {
        }
    }

    public static class ImageSource {
    }
}
