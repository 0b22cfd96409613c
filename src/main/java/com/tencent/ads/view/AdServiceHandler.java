package com.tencent.ads.view;

import android.content.Context;
import android.view.View;

import com.tencent.adcore.view.AdCoreServiceHandler;

/**
 * 广告业务对外服务接口。
 *
 * @see AdCoreServiceHandler
 */
public interface AdServiceHandler extends AdCoreServiceHandler {

    /**
     * The constant names are lowercase, so name() and toString() return "action" and "scanUri"
     * exactly as written.
     */
    enum Data {
        action,
        scanUri
    }

    /**
     * 广告控件的回调接口。
     */
    interface ViewCallback  {
        /**
         * 创建广告控件。
         *
         * @param context 上下文
         * @return 广告 {@link View} 对象。
         */
        View createView(Context context);

        void onShow();

        void onHide();
    }

    /**
     * 根据视频 vid 创建 uri 字符串。
     *
     * @param vid 视频 vid。
     * @return uri 字符串。
     */
    @Override
    String createUriFromVid(String vid);

    /**
     * 获取广告控件的回调对象。
     *
     * @return 回调对象。
     */
    ViewCallback getCallback();
}
