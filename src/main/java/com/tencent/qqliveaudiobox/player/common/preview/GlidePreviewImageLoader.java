/*
 * Adapts Glide to the preview SDK's image-loader interface. getInstance builds, once, the SDK's
 * preview image loader around a new GlidePreviewImageLoader, and VideoPreviewView draws thumbnails
 * through that shared instance. Each loadBitmap call submits a background Glide bitmap request and
 * logs failures. It delivers the bitmap to the listener on the main thread and returns a
 * disposable that cancels the request.
 */
package com.tencent.qqliveaudiobox.player.common.preview;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.preview.imageloader.IKTDisposable;
import com.tencent.ktsdk.ktplayerkit.api.preview.imageloader.IKTImageLoader;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class GlidePreviewImageLoader implements IKTImageLoader {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built loader to
     * other threads.
     */
    private static volatile IKTPreviewImageLoader instance;

    public static IKTPreviewImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlidePreviewImageLoader.class) {
                if (instance == null) {
                    // The factory is handed a new GlidePreviewImageLoader as its bitmap source;
                    // whatever the factory returns is what gets cached.
                    instance = VideoServiceLocator.getInstance().getPreviewFactory().createImageLoader(new GlidePreviewImageLoader());
                }
            }
        }
        return instance;
    }

    public static class GlideRequestDisposable implements IKTDisposable {
        FutureTarget request;

        public GlideRequestDisposable(FutureTarget request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            // Passing false asks the future not to interrupt a load that is already running.
            request.cancel(false);
        }
    }

    @Override
    public IKTDisposable loadBitmap(Context context, String url, final IImageLoadListener listener) {
        FutureTarget<Bitmap> request = GlideServiceHelper.getGlideService()
                .with(context)
                .asBitmap()
                .load(new GlideUrl(url, new LazyHeaders.Builder().build()))
                .apply(new CustomRequestOptions())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        TvLog.error("VideoPreviewImageLoader", "[loadBitmap][onLoadFailed] e=" + e);
                        // Returning false leaves Glide's normal failure handling in place; the
                        // caller's listener is not told about the failure, and only the log
                        // records it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap bitmap,
                                     Object model,
                                     Target<Bitmap> target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        // On the main thread the bitmap is handed over directly; from any other
                        // thread, or when there is no listener, a runnable is posted so the
                        // callback still runs on the main thread.
                        if (HandlerUtils.isMainThread() && listener != null) {
                            listener.onResourceReady(bitmap);
                            return false;
                        }
                        HandlerUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResourceReady(bitmap);
                                }
                            }
                        });
                        return false;
                    }
                }).submit();
        // submit() starts the load without a view target; the returned disposable is the caller's
        // only way to cancel it.
        return new GlideRequestDisposable(request);
    }
}
