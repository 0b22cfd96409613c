/*
 * Sets up CKey separately from full SDK initialization. initCKeyOnly splits a bar-separated app
 * key, stores qua and the async flag, then passes the first segment to the app-key manager and the
 * second to the CKey initializer. isCKeyInit forwards to the same wrapper.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.tools.auth.TVKAppKeyManager;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * CKey计算
 */
public class TVKCKeyHelper {

    private static final String TAG = "TVKCKeyHelper";
    // CKey计算用appKey的索引
    private static final int VS_APP_KEY_INDEX = 1;
    // AppKey长度
    private static final int APP_KEY_LENGTH = 2;
    // AppKey分割符
    private static final String APP_KEY_SPLIT = "\\|";

    public static boolean isCKeyInit() {
        return TVKSDKMgrWrapper.isCKeyInit();
    }

    /**
     * 初始化CKey（独立于SDK初始化之外）
     * @param qua 应用qua
     * @param tvkAppKey 以"|"分隔的appKey，第二段用于CKey计算
     * @param isInitCKeyAsync 是否异步计算CKey
     */
    public static void initCKeyOnly(Context context, String qua, String tvkAppKey,
                                    boolean isInitCKeyAsync) {
        if (TextUtils.isEmpty(tvkAppKey)) {
            TVKLogger.w(TAG, "tvkAppKey is empty");
            return;
        }
        // split takes a regex, hence the escaped bar; trailing empty parts are dropped, so "k1|"
        // gives one part and is rejected, while "k1|k2|k3" passes with k3 ignored.
        String[] appKeys = tvkAppKey.split(APP_KEY_SPLIT);
        if (appKeys.length < APP_KEY_LENGTH) {
            TVKLogger.w(TAG, "tvkAppKey is invalid");
            return;
        }
        // Reached only after both checks pass, so a rejected key leaves the stored qua and async
        // flag unchanged.
        TVKCommParams.setQUA(qua);
        TVKCommParams.setIsInitCKeyAsync(isInitCKeyAsync);
        TVKAppKeyManager.init(context, appKeys[0]);
        TVKSDKMgrWrapper.initCKey(context, appKeys[VS_APP_KEY_INDEX]);
    }

}
