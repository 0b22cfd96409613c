/*
 * Answers method calls from the dynamic ad engine by reading or driving a VideoAdView. invoke
 * matches the method name, replies through the callback and returns whether the call was handled.
 * An unknown name, a null view, missing data or a missing service handler all lead to onFailure
 * and false.
 */
package com.tencent.tads.dynamic.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

import org.json.JSONObject;

public class DynamicVideoAdMethodHandler implements DKMethodHandler {

    private static final String TAG = "DynamicVideoAdMethodHandler";

    /**
     * Every branch except requestBindPhone needs this view; when it is null only requestBindPhone
     * can succeed.
     */
    private final VideoAdView mAdView;

    private DynamicViewReporter mReporter;

    public DynamicVideoAdMethodHandler(VideoAdView adView) {
        this.mAdView = adView;
    }

    @Override
    public boolean invoke(DKEngine engine, String method, JSONObject data, Callback callback) {
        // Without a callback nothing can be answered, so this returns false without calling
        // onFailure.
        if (callback == null) {
            return false;
        }
        boolean result = false;

        if ("isVipMidRoll".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.isSuperMidroll());
            }

        } else if ("isCurAdTrueView".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.isTrueView());
            }

        } else if ("getAdType".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.getAdType());
            }

        } else if ("getCTrueViewSkipPos".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.getTrueViewSkipSecond());
            }

        } else if ("isVip".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.isVipAd());
            }

        } else if ("isEnableVipCountdown".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.isEnableVipCountdown());
            }

        } else if ("isLogin".equals(method)) {
            if (mAdView != null) {
                result = true;
                callback.onResult(mAdView.isWarnerAd());
            }

        } else if ("getWindowMode".equals(method)) {
            if (mAdView != null && data != null) {
                result = true;
                // optInt returns 0 for a missing key, so an absent size becomes 0 before it is
                // converted to pixels.
                int width = data.optInt("width");
                int height = data.optInt("height");
                width = Utils.dip2px(width);
                height = Utils.dip2px(height);
                callback.onResult(AdCoreUtils.getWindowMode(width, height));
            }

        } else if ("getParentWidth".equals(method)) {
            // The instanceof check also rejects a null parent, so a detached view gets the failure
            // reply.
            if (mAdView != null && mAdView.getParent() instanceof View) {
                result = true;
                callback.onResult(((View) mAdView.getParent()).getWidth());
            }

        } else if ("setUpDynamicViewWhenInformAd".equals(method)) {
            if (mAdView != null && data != null) {
                result = true;
                // When missing, index defaults to 0 and visible to false.
                int type = data.optInt("index");
                boolean visible = data.optBoolean("visible");
                mAdView.setDynamicVisible(type, visible);
                callback.onResult(Boolean.TRUE);
            }

        } else if ("pauseAd".equals(method)) {
            if (mAdView != null) {
                result = true;
                mAdView.pause();
                callback.onResult(Boolean.TRUE);
            }

        } else if ("resumeAd".equals(method)) {
            if (mAdView != null) {
                result = true;
                mAdView.resume();
                callback.onResult(Boolean.TRUE);
            }

        } else if ("requestBindPhone".equals(method)) {
            // This branch does not depend on mAdView; it uses the app-wide service handler
            // instead.
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler != null) {
                result = true;
                // The reply is sent later from the handler's callback, yet invoke returns true at
                // once. If building the JSON throws, the error is only logged and no reply is
                // sent.
                adServiceHandler.requestBindPhone((code, userInfo) -> {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", code);
                        if (userInfo != null) {
                            JSONObject infoJson = new JSONObject();
                            // The nested object is attached before it is filled; JSONObject keeps
                            // it by reference, so the later puts still appear in the reply.
                            json.put("phoneUserInfo", infoJson);
                            infoJson.put("nick", userInfo.nick);
                            infoJson.put("avatar", userInfo.avatar);
                            String uuid = AdCoreUtils.getUUID();
                            // The logo itself is not sent. It is cached in the image loader under
                            // a fresh UUID, and the script receives only that UUID to look it up.
                            DynamicViewImageLoader.getInstance().putCache(uuid, userInfo.loginTypeLogo);
                            infoJson.put("loginTypeLogo", uuid);
                        }
                        callback.onResult(json);
                    } catch (Exception e) {
                        AdCoreLog.e(TAG, "requestBindPhone", e);
                    }
                });
            }
        }

        // Error code 0 is used for every unmatched or unavailable case.
        if (!result) {
            callback.onFailure(0, "method does not match");
        }
        return result;
    }

    @Override
    public String getModuleId() {
        return "VideoAd";
    }

    public void setReporter(DynamicViewReporter reporter) {
        mReporter = reporter;
    }
}
