/*
 * MidrollAd is a midroll video ad built on VideoAdView, with two request paths. Trigger type 0
 * with anchor joining enabled loads through AnchorAdHelper, and every other request uses the
 * parent's live request with midroll parameters added. Each response marks loading as finished and
 * may build a QR ticker. That ticker comes either from the response's ticker info or from the
 * first anchor binding's QR config. The ping handlers add report items from the creative picked
 * through the anchor binding. On destroy, canShowGoOnQr (reset at each ad start by
 * GoOnQrStrategyTask) picks between attaching a QR view and broadcasting a show-QR intent.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.common.dataservice.lives.LivesResponse;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdTickerInfo.AdQRConfig;
import com.tencent.ads.data.AdTickerInfo.AdQRTicker;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.VideoAdConfig;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.videoad.VideoAd;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中插广告类，广告流程、回调、打点都在这里处理
 */
public class MidrollAd extends VideoAdView implements MidrollAdContract {

    static final String TAG = MidrollAd.class.getSimpleName();

    /**
     * Sent as realtime_mid in every non-anchor midroll live request.
     */
    private static final String REALTIME_FLAG = "1";

    /**
     * Set by applyAnchorResponse or createDynamicQrTicker, and read by GoOnQrStrategyTask and
     * QrCodeAttachTask. A response that yields no ticker leaves the previous value in place, and
     * null means no QR work.
     */
    AdQRTicker qrTicker;


    /**
     * The first anchor binding of the last anchor response that had bindings. Its items are
     * indexed like the ads, and each item's title selects the creative whose pings are added.
     */
    private NewAnchorBindingItem anchorBindingItem;

    /**
     * Starts true, so doDestroy attaches the QR view unless GoOnQrStrategyTask has turned this
     * off.
     */
    boolean canShowGoOnQr = true; //是否可以展示mini二维码

    public MidrollAd(Context context, int adType) {
        super(context, adType);
    }

    /**
     * 获取广告前置触发的类型
     *
     * @return 默认是0，1 mini模式
     */
    private int getTriggerAdType(AdRequest adRequest) {
        // A null request keeps the default of 0, which isAnchorAdRequest treats as a candidate for
        // the anchor path.
        int triggerAdType = 0;
        if (adRequest != null) {
            triggerAdType = TadUtil.parseInt(adRequest.getSingleRequestInfo("trigger_ad_type"), 0);
        }
        return triggerAdType;
    }

    /**
     * 增加renderTye参数，告诉广告中插可以支持mini模式
     */
    @Override
    protected LivesRequest createLivesRequest(AdRequest adRequest) {
        // The parent builds the base request, and a null result is returned unchanged.
        LivesRequest livesRequest = super.createLivesRequest(adRequest);
        if (livesRequest != null) {
            // 获取live的params信息
            Map<String, String> information = livesRequest.getParams();
            // Anchor-path requests get none of the midroll-only parameters.
            if (information != null && !isAnchorAdRequest(adRequest)) {
                // 中插需要加上mini模式
                information.put("supported_render_types", "1_2");
                information.put("supported_display_types", String.valueOf(1));

                information.put("realtime_mid", REALTIME_FLAG);

                CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                if (adServiceHandler != null) {
                    // HEVC硬解能力
                    int videoHevcCap = adServiceHandler.getVideoHevcCap();
                    // The HEVC key is only added for a positive capability, so 0 or a negative
                    // value leaves it out.
                    if (videoHevcCap > 0) {
                        information.put("s_hevc", String.valueOf(videoHevcCap));
                    }
                }
            }
        }
        return livesRequest;
    }

    /**
     * 未加载完成时按请求超时跳过，加载完成后处理特殊错误码
     */
    @Override
    public void informVideoFinished() {
        super.informVideoFinished();
        if (!isAdLoadingFinished) {
            // 广告请求超时
            handleAdSkipped(VideoAd.SkipCause.REQUEST_TIMEOUT);
        } else {
            // after loaded, if response special error code
            if (mErrorCode != null && mErrorCode.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    /**
     * 请求失败对于广告事件的处理
     */
    @Override
    public void fireFailedEvent(final ErrorCode error) {
        // The parent handles the failure first, and the midroll branching runs afterwards.
        super.fireFailedEvent(error);
        // This branches the same way as informVideoFinished. A failure before loading also uses
        // REQUEST_TIMEOUT as the skip cause.
        if (!isAdLoadingFinished) {
            handleAdSkipped(VideoAd.SkipCause.REQUEST_TIMEOUT);
        } else {
            if (mErrorCode != null && mErrorCode.getCode() == 101) {
                doEmptyPing(true);
                destroy();
            }
        }
    }

    /**
     * @param customReportItems 点击打点时追加creative里面的clickPing
     */
    @Override
    protected void handleClickPing(ReportClickItem[] customReportItems) {

        // Binding items are indexed like the ad list. The item at currentAdIndex selects a
        // creative of the current ad by its title.
        if (anchorBindingItem != null && anchorBindingItem.getItems() != null
                && anchorBindingItem.getItems().length > currentAdIndex) {
            NewAnchorBindingItem.AnchorItem anchorItem = anchorBindingItem.getItems()[currentAdIndex];
            AdItem adItem = getCurrentAdItem();
            if (anchorItem != null && adItem != null) {
                CreativeItem creativeItem = adItem.findCreative(anchorItem.getTitle());
                if (creativeItem != null) {
                    // Custom items come first, then the creative's click items, and a null array
                    // on either side is skipped. For example, 2 custom items plus 1 creative item
                    // give a 3-item array.
                    List<ReportClickItem> clickItemList = new ArrayList<>();
                    if (customReportItems != null) {
                        for (ReportClickItem customReportItem : customReportItems) {
                            clickItemList.add(customReportItem);
                        }
                    }
                    if (creativeItem.getClickReportItems() != null) {
                        for (ReportClickItem item : creativeItem.getClickReportItems()) {
                            clickItemList.add(item);
                        }
                    }
                    super.handleClickPing(clickItemList.toArray(new ReportClickItem[0]));
                    // Returning here keeps the parent from being called a second time with only
                    // the custom items.
                    return;
                }
            }
        }
        // Used when there is no binding item, no current ad item or no matching creative, so only
        // the caller's items are pinged.
        super.handleClickPing(customReportItems);
    }

    @Override
    protected void handlePing(AdRequest adRequestInfo, int index, int type, boolean appendAdType, boolean append) {
        // The parent's ping always runs first, and the creative's pings are only added on top.
        super.handlePing(adRequestInfo, index, type, appendAdType, append);
        // The binding item is picked by the index argument, while the creative is looked up in the
        // current ad item.
        if (anchorBindingItem != null && anchorBindingItem.getItems() != null
                && anchorBindingItem.getItems().length > index) {
            NewAnchorBindingItem.AnchorItem anchorItem = anchorBindingItem.getItems()[index];
            AdItem adItem = getCurrentAdItem();
            if (anchorItem != null && adItem != null) {
                CreativeItem creativeItem = adItem.findCreative(anchorItem.getTitle());
                if (creativeItem != null) {
                    // 中插3方打点
                    if (creativeItem.getThirdPartyReportItems() != null) {
                        for (ReportItem thirdReportItem : creativeItem.getThirdPartyReportItems()) {
                            // Each third-party item gets the request id as its title and the ad
                            // type as its extra before it is pinged.
                            thirdReportItem.setTitle(adRequestInfo.getRequestId());
                            thirdReportItem.setExtra(Utils.getAdType(adRequestInfo.getAdType()));
                            PingReporter.doThirdPing(thirdReportItem, type, append);
                        }
                    }
                    // 普通打点
                    if (creativeItem.getReportItems() != null) {
                        for (ReportItem reportItem : creativeItem.getReportItems()) {
                            PingReporter.pingReportItemIfDue(reportItem, type, append);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理广告返回，先创建二维码信息再交给父类处理
     */
    @Override
    public void handlerAdResponse(AdResponse response) {
        // Set before anything else, so failure or finish handling that runs later takes the loaded
        // branch.
        isAdLoadingFinished = true;
        // 创建中二维码信息
        createDynamicQrTicker(response);
        // qrTicker is already updated by the time the parent processes the response.
        super.handlerAdResponse(response);
    }

    /**
     * 请求广告数据
     */
    @Override
    public void requestAd(AdRequest adRequest) {
        // On the anchor path the result arrives through AnchorAdCallback, either as
        // applyAnchorResponse or as fireFailedEvent.
        if (isAnchorAdRequest(adRequest)) {
            AdCoreLog.d(TAG, "requestAd -> join anchor ad");
            loadPreloadedAd(adRequest);
        } else {
            super.requestAd(adRequest);
        }
    }

    /**
     * 请求失败时也回调下次请求间隔
     */
    @Override
    public void onRequestFailed(LivesRequest request, LivesResponse error) {
        // A null response reports -1 to the interval callback and leaves qrTicker unchanged.
        createDynamicQrTicker(null);
        super.onRequestFailed(request, error);
    }

    private boolean isAnchorAdRequest(AdRequest adRequest) {
        // Trigger type 1 (mini) never takes the anchor path. Type 0, including a null request,
        // takes it only when the config enables joining anchor ads.
        return getTriggerAdType(adRequest) == 0 && AdConfig.getInstance().isMidrollJoinAnchorEnabled();
    }

    /**
     * 增加中二维码功能, Tip: 不要随意修改本方法, 检查是否影响到锚点广告
     *
     * @param fromAnchorAd 是否来自锚点广告
     */
    public void applyAnchorResponse(AdResponse response, boolean fromAnchorAd) {
        // This calls the parent directly rather than this class's handlerAdResponse, so
        // createDynamicQrTicker does not run and isAdLoadingFinished is not set here.
        // AnchorAdCallback sets that flag before calling in.
        super.handlerAdResponse(response);
        if (fromAnchorAd && response != null) {
            NewAnchorBindingItem[] newAnchorBindingItems = response.getAnchorBindings();
            // With no bindings, anchorBindingItem and qrTicker keep their earlier values.
            if (newAnchorBindingItems == null || newAnchorBindingItems.length == 0) {
                return;
            }
            // Only the first binding is used, for both the pings and the QR ticker.
            anchorBindingItem = newAnchorBindingItems[0];
            if (anchorBindingItem != null && anchorBindingItem.getQrConfig() != null
                    && anchorBindingItem.getQrConfig().enable) {
                AdQRConfig qrConfig = anchorBindingItem.getQrConfig();
                // 获取广告的oid列表
                String oidList = isTrueViewAllowed(response.getAdItems());
                AdQRTicker adQRTicker = new AdQRTicker();
                adQRTicker.qrConfig = qrConfig;
                adQRTicker.oidList = oidList;
                // The display interval comes from the global VideoAdConfig, not from the binding's
                // QR config.
                adQRTicker.interval = VideoAdConfig.getInstance().getQRCodeDuration();
                adQRTicker.displayId = 3;
                qrTicker = adQRTicker;
                AdCoreLog.d(TAG, "create adQRTicker: " + qrTicker.oidList);
            }
        }
    }

    /**
     * 通过锚点广告加载中插广告
     */
    protected void loadPreloadedAd(AdRequest adRequest) {
        // A new callback is made for each load and keeps a reference to this ad until the helper
        // calls back.
        AnchorAdHelper.loadAd(adRequest, new AnchorAdCallback(this));
        AdCoreLog.d(TAG, "handlerAnchorAdResponse -> handlerAdResponse");
    }

    // 获取广告的oid列表，可跳过的广告取消看完标记
    private String isTrueViewAllowed(AdItem[] adList) {
        // An empty ad list gives an empty oid list, and no trueview flags are touched.
        if (Utils.isEmpty(adList)) {
            return "";
        }
        StringBuffer oidList = new StringBuffer();
        boolean appended = false;
        for (AdItem adItem : adList) {
            // Ads with oid 1 are left out of the list. For example, oids 5, 1, 7 give "5,7".
            if (adItem != null && adItem.getOid() != 1L) {
                oidList.append(adItem.getOid());
                oidList.append(",");
                appended = true;
            }
            // This check runs even for ads left out of the oid list.
            if (adItem != null && adItem.isTrueview() && adItem.isSkippable()) {
                // 如果广告是可跳过，就不要选项看完
                adItem.setTrueview(false);
            }
        }
        // The trailing comma is dropped only if something was appended. For example, "5,7,"
        // becomes "5,7", while nothing appended gives "".
        if (appended) {
            oidList.deleteCharAt(oidList.length() - 1);
        }
        return oidList.toString();
    }

    /**
     * 创建广告二维码信息
     *
     * @param response 广告响应信息
     */
    private void createDynamicQrTicker(AdResponse response) {
        // Stays -1 when there is no response, as when a request fails.
        int advertisementType = -1;
        if (response != null) {
            advertisementType = response.getBannerType();
        }
        // mini模式下回调下次请求间隔
        if (getTriggerAdType(mAdRequest) == 1
                && mAdListener != null && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TZC)) {
            mAdListener.onGetNextRequestInterval(advertisementType);
        }

        // 同一广告二维码信息
        Object adQRTicker = response == null ? null : response.getCurrentTickerInfo();
        if (adQRTicker != null) {
            adQRTicker = ((AdTickerInfo) adQRTicker).getKey();
            // Only an AdQRTicker key produces a new ticker, and any other key leaves qrTicker
            // unchanged. The config and oid list are copied, but the interval and display id are
            // set the same way as in applyAnchorResponse.
            if (adQRTicker instanceof AdQRTicker) {
                AdQRTicker qrTicker = new AdQRTicker();
                qrTicker.qrConfig = ((AdQRTicker) adQRTicker).qrConfig;
                qrTicker.oidList = ((AdQRTicker) adQRTicker).oidList;
                qrTicker.interval = VideoAdConfig.getInstance().getQRCodeDuration();
                qrTicker.displayId = 3;
                this.qrTicker = qrTicker;

                AdCoreLog.d(TAG, "dynamic midroll, create adQRTicker: " + qrTicker.oidList);
            }
        }
    }

    /**
     * 广告被销毁的时候，如果有二维码的可以显示
     */
    @Override
    protected void doDestroy() {
        // The context and the container are read before super.doDestroy, so the posted tasks get
        // their values from before destruction.
        Context context = mContext;
        AdCoreLog.i(TAG, "doDestroy, context: " + context);
        // The container is the anchor view's parent, or null when there is no anchor. In that case
        // QrCodeAttachTask does nothing.
        ViewGroup adContainer = mAnchor != null ? (ViewGroup) mAnchor.getParent() : null;
        super.doDestroy();
        if (canShowGoOnQr) {
            AdTaskMgr.runOnUIThread(new QrCodeAttachTask(this, adContainer), 0);
        } else {
            AdTaskMgr.runOnUIThread(new QrShowBroadcastTask(this, context), 0);
        }
    }

    /**
     * 展示二维码策略
     */
    @Override
    protected void onStartAd(int index) {
        super.onStartAd(index);
        // Posted after the parent's start handling, so canShowGoOnQr is worked out again for each
        // ad that starts.
        AdTaskMgr.runOnUIThread(new GoOnQrStrategyTask(this), 0L);
    }
}
