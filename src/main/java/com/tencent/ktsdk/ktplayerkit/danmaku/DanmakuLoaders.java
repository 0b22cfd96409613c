/*
 * Process-wide holders for the image and data loaders used by danmaku code. Until a host sets its
 * own, both getters return fallbacks that report failure synchronously on the caller's thread.
 * Setters store the argument as given, with no null check.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import android.graphics.drawable.Drawable;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;

import java.util.concurrent.Future;

public final class DanmakuLoaders {

    /**
     * Static, so one loader pair serves every danmaku instance in the process.
     */
    private static IKTDanmakuImageLoader imageLoader = new EmptyImageLoader();
    private static IKTDanmakuDataLoader dataLoader = new EmptyDataLoader();

    public static void setImageLoader(IKTDanmakuImageLoader loader) {
        imageLoader = loader;
    }

    public static IKTDanmakuDataLoader getDataLoader() {
        return dataLoader;
    }

    public static IKTDanmakuImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setDataLoader(IKTDanmakuDataLoader loader) {
        dataLoader = loader;
    }

    static final class EmptyImageLoader implements IKTDanmakuImageLoader {

        private EmptyImageLoader() {
        }

        @Override
        public Future<Drawable> load(String url, KTDmImgOption option,
                                     KTDmImgRequestListener listener) {
            // Fails at once through the listener and returns a null Future, so callers must not
            // assume a Future comes back.
            listener.onLoadFailed();
            return null;
        }

        @Override
        public IKTDmBitmapPool getBitmapPool() {
            return null;
        }
    }

    static final class EmptyDataLoader implements IKTDanmakuDataLoader {

        private EmptyDataLoader() {
        }

        @Override
        public void loadCommentList(CommentListReqPara reqPara, IDataLoaderCallback callback) {
            // Reports failure synchronously with code 0; loadRegisterKey below does the same.
            callback.onFailed(new DanmakuDataLoaderError(0, "EmptyDanmakuDataLoader"));
        }

        @Override
        public void loadRegisterKey(RegisterKeyReqPara para, IDataLoaderCallback callback) {
            callback.onFailed(new DanmakuDataLoaderError(0, "EmptyDanmakuDataLoader"));
        }
    }
}
