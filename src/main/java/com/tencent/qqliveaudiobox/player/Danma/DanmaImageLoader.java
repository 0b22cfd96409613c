/*
 * Supplies the danmaku service with an image loader backed by Glide and a shared bitmap pool.
 * installGlobalLoader registers one instance with the player kit's danmaku service, and a static
 * flag makes repeated calls register nothing more. load turns a URL and options into a Glide
 * drawable request, circle-cropped when the option asks for it, and passes the outcome to the
 * caller's listener while returning the request's Future. getBitmapPool lazily creates one static
 * GlideBitmapPool that every instance hands out.
 */
package com.tencent.qqliveaudiobox.player.Danma;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.concurrent.Future;

public class DanmaImageLoader implements IKTDanmakuImageLoader {
    private static boolean installed = false;

    /**
     * 设置一个全局加载器
     */
    public static void installGlobalLoader() {
        if (!installed) {
            VideoServiceLocator.getPlayerKitService().getDanmakuService()
                    .setGlobalImageLoader(new DanmaImageLoader());
            installed = true;
        }
    }

    private static IKTDanmakuImageLoader.IKTDmBitmapPool bitmapPool;

    @Override
    public IKTDmBitmapPool getBitmapPool() {
        if (bitmapPool == null) {
            // Created on the first request and kept in a static field, so all loaders share it; 2
            // << 20 is 2,097,152, which is passed as the pool's maximum size.
            bitmapPool = new GlideBitmapPool(2 << 20);
        }
        return bitmapPool;
    }

    @Override
    public Future<Drawable> load(String url, KTDmImgOption option, final KTDmImgRequestListener requestListener) {
        // An empty or null URL starts no request and yields a null Future, so callers must handle
        // null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final RequestBuilder<Drawable> requestBuilder = Glide.with(AppContext.getContext())
                .asDrawable().load(url);
        if (option != null && option.isCircle) {
            requestBuilder.apply(new RequestOptions().circleCrop());
        }
        return requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                             boolean isFirstResource) {
                if (requestListener != null) {
                    requestListener.onLoadFailed();
                }
                // Returning true tells Glide this listener has handled the event; the caller
                // learns the outcome only through requestListener, which may be null.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
                if (requestListener != null) {
                    requestListener.onLoadSuccess(resource);
                }
                return true;
            }
        }).submit();
    }
}
