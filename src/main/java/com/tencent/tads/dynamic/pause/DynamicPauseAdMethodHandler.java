/*
 * Answers calls from the front-end "PauseAd" module by method name. Action calls are forwarded to
 * the PauseAdView and queries are answered through the callback. invoke returns true when it
 * handles a name. It returns false for unknown names, and also for getPauseAdUiSpec when no spec
 * exists; in both cases the callback is not called. Most branches skip the view action when the
 * view is null but still reply. The reporter is optional and is set after construction.
 */
package com.tencent.tads.dynamic.pause;

import android.graphics.Rect;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.VideoAdConfig;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.main.AppAdConfig;

import org.json.JSONObject;

/**
 * 处理视频暂停广告与前端交互方法
 */
public class DynamicPauseAdMethodHandler implements DKMethodHandler {
    private final PauseAdView mAdView;
    private final AdItem mAdItem;
    //非必传
    private DynamicViewReporter mReporter;

    public DynamicPauseAdMethodHandler(PauseAdView adView, AdItem adItem) {
        mAdView = adView;
        mAdItem = adItem;
    }

    @Override
    public String getModuleId() {
        // The engine routes calls for this module id to invoke.
        return "PauseAd";
    }

    @Override
    public boolean invoke(DKEngine dkEngine, String methodName, JSONObject data, Callback callback) {
        if ("showDefault".equals(methodName)) {
            if (mAdView != null) {
                mAdView.showDefaultWhenDynamicError(mAdItem);
            }
            callback.onResult(null);
            return true;
        } else if ("getPauseAdUiSpec".equals(methodName)) {
            //优先使用云控下发的配置
            int[] sizes = VideoAdConfig.getInstance().getPauseSpec();
            // The app config is used only when the remote spec is null; an empty remote array is
            // kept and leads to a false return below.
            if (sizes == null) {
                sizes = AppAdConfig.getInstance().getPauseAdUiSpec();
            }
            // Joins the sizes with commas, e.g. {300, 200} gives "300,200"; with no sizes, no
            // reply is sent and the method returns false.
            if (sizes != null && sizes.length > 0) {
                int endIndex = sizes.length - 1;
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i <= endIndex; i++) {
                    sBuilder.append(sizes[i]);
                    if (i == endIndex) {
                        break;
                    }
                    sBuilder.append(",");
                }
                callback.onResult(sBuilder.toString());
                return true;
            }
        } else if ("isSmallPause".equals(methodName)) {
            //视频暂停页是否是小样式
            callback.onResult(mAdView != null ? mAdView.isSmallPause() : false);
            return true;
        } else if ("onRenderFinish".equals(methodName)) {
            // Render finish triggers the ad ping on the view and, if a reporter was set, a
            // render-finish report.
            if (mAdView != null) {
                mAdView.pingAd(mAdItem);
            }
            if (mReporter != null) {
                mReporter.reportViewRenderFinish();
            }
            // Logs the "coast" field from data, or an empty string when data is null.
            AdCoreLog.i("onRenderFinish " + ("coast:" + (data != null ? data.optString("coast") : "")));
            callback.onResult(null);
            return true;
        } else if ("needShowPauseTip".equals(methodName)) {
            callback.onResult(mAdView != null ? mAdView.isPauseTipShown() : false);
            return true;
        } else if ("onReturnClicked".equals(methodName)) {
            if (mAdView != null) {
                mAdView.handleReturnClick();
            }
            callback.onResult(null);
            return true;
        } else if ("setNoNeedDisPatchEvent".equals(methodName)) {
            if (mAdView != null) {
                mAdView.skipKeyDispatch();
            }
            callback.onResult(null);
            return true;
        } else if ("setVideoLocationWhenFullScreenAd".equals(methodName)) {
            // The rect is applied only when all four edges are present; a missing key defaults to
            // -1, so an edge sent as -1 also cancels it, e.g. left, top and right without bottom
            // is ignored.
            if (data != null) {
                int left = data.optInt("left", -1);
                int right = data.optInt("right", -1);
                int top = data.optInt("top", -1);
                int bottom = data.optInt("bottom", -1);
                if (left != -1 && right != -1 && top != -1 && bottom != -1) {
                    if (mAdView != null) {
                        mAdView.setVideoLocationWhenFullScreenAd(new Rect(left, top, right, bottom));
                    }
                }
            }
            callback.onResult(null);
            return true;
        } else if ("setResumeAppVideo".equals(methodName)) {
            if (data != null && mAdView != null) {
                // optBoolean yields false when the key is missing.
                boolean resumeVideo = data.optBoolean("resumeAppVideo");
                mAdView.setResumeAppVideo(resumeVideo);
            }
            callback.onResult(null);
            return true;
        } else if ("setPauseAdType".equals(methodName)) {
            if (data != null && mAdView != null) {
                // optInt yields 0 when the key is missing.
                int type = data.optInt("pauseAdType");
                mAdView.setPauseAdType(type);
            }
            callback.onResult(null);
            return true;
        } else if ("isAdClicked".equals(methodName)) {
            callback.onResult(mAdView != null ? mAdView.checkAdClicked() : false);
            return true;
        } else if ("clickAd".equals(methodName)) {
            if (mAdView != null) {
                mAdView.onAdClick();
            }
            callback.onResult(null);
            return true;
        }
        // Unknown method names return false without calling the callback.
        return false;
    }

    public void setReporter(DynamicViewReporter reporter) {
        mReporter = reporter;
    }
}
