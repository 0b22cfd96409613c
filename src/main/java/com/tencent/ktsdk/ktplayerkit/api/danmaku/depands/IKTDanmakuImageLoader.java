/*
 * Lets the danmaku component borrow the host's image loading. load takes a URL, a KTDmImgOption
 * and a listener, and returns a Future the caller can cancel. getBitmapPool exposes a
 * host-supplied pool for getting and returning bitmaps by size and config.
 */
package com.tencent.ktsdk.ktplayerkit.api.danmaku.depands;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Future;

/**
 * 用来加载弹幕图片，内部不实现，由调用方使用其他图片加载框架实现，如glide
 */
public interface IKTDanmakuImageLoader {

    /**
     * 加载图片
     *
     * @param url 图片地址
     * @param option 图片加载参数
     * @param requestListener 失败成功回调的监听
     * @return 返回一个Future，支持取消加载请求
     */
    Future<Drawable> load(String url, KTDmImgOption option, KTDmImgRequestListener requestListener);

    /**
     * 暴露一个Bitmap池，让调用方实现bitmap的缓存
     */
    IKTDmBitmapPool getBitmapPool();

    /**
     * Receives a load's outcome: the Drawable on success, or a call with no arguments on failure.
     */
    interface KTDmImgRequestListener {

        /**
         * 加载图片成功
         * 
         * @param result 返回图片加载成功的图
         */
        void onLoadSuccess(Drawable result);

        /**
         * 加载图片失败
         */
        void onLoadFailed();
    }

    interface IKTDmBitmapPool {

        /**
         * 根据宽高获取一个Bitmap
         */
        Bitmap get(int width, int height, Bitmap.Config config);

        /**
         * 把一个Bitmap回收到池子里
         */
        void put(Bitmap bitmap);


        void clearMemory();


    }

    class KTDmImgOption {
        // 加载的图片是否是圆图
        public boolean isCircle;

        /**
         * Returns this, so the option can be built inline inside a load call.
         */
        public KTDmImgOption setCircle(boolean circle) {
            isCircle = circle;
            return this;
        }

    }

}
