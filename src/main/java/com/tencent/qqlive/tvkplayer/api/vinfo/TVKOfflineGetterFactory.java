/*
 * Lazily creates one factory instance under the class lock. createOfflineGetter then returns a new
 * OfflineVodInfoGetter built on the given context for each call.
 */
package com.tencent.qqlive.tvkplayer.api.vinfo;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.vinfo.vod.OfflineVodInfoGetter;

public class TVKOfflineGetterFactory {
    private TVKOfflineGetterFactory() {
    }

    private static TVKOfflineGetterFactory mInstance = null;

    /**
     * synchronized keeps two threads from each creating their own instance on first use.
     */
    public static synchronized TVKOfflineGetterFactory getInstance() {
        if (mInstance == null) {
            mInstance = new TVKOfflineGetterFactory();
        }
        return mInstance;
    }

    public ITVKVodInfoOfflineGetter createOfflineGetter(Context context) {
        return new OfflineVodInfoGetter(context);
    }
}
