/*
 * Turns one head-banner ad JSON object into a TadHeadBannerOrder, but only when the HeadLoopBanner
 * feature was enabled at construction time. parse reads the carousel items from
 * display_info.container_ad_item and the loop timing from extra_display_info. It then reads the
 * landing target, the exposure and click URLs, the third-party monitor lists, the order id, and
 * the template params with their share info. Any Throwable raised along the way is logged.
 * Whatever has been built by then is returned: null if the failure came before the order was
 * created, otherwise a partly filled order.
 */
package com.tencent.tads.stream.impl;

import android.text.TextUtils;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.tads.data.TadHeadBannerItem;
import com.tencent.tads.data.TadHeadBannerOrder;
import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.stream.interfaces.IStreamAdParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadBannerAdParser
        implements IStreamAdParser {
    private static final String TAG = "HeadBannerAdParser";
    /**
     * Read once in the constructor and final, so a later change to the strategy does not affect
     * this instance.
     */
    private final boolean mEnableParseHeadBanner;

    /**
     * Package-private, so instances can only be created from within com.tencent.tads.stream.impl.
     */
    HeadBannerAdParser() {
        this.mEnableParseHeadBanner = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.HeadLoopBanner);
    }

    /**
     * is_custom must equal "Y" exactly, with case mattering, unlike the case-insensitive check in
     * optSafeInterface. optString returns "" for a missing key, so any absent field among logo,
     * title, abstract and url makes the result null, just like an empty one.
     */
    private static AdShareInfo optAdShareInfo(JSONObject templateAdInfo) {
        if (templateAdInfo == null) {
            return null;
        }
        JSONObject shareLandingPage = templateAdInfo.optJSONObject("share_landing_page");
        AdShareInfo shareInfo = null;
        if ((shareLandingPage != null) && ("Y".equals(shareLandingPage.optString("is_custom")))) {
            String logo = shareLandingPage.optString("logo");
            String title = shareLandingPage.optString("title");
            String abstractText = shareLandingPage.optString("abstract");
            String url = shareLandingPage.optString("url");
            if ((TextUtils.isEmpty(logo)) || (TextUtils.isEmpty(title)) || (TextUtils.isEmpty(abstractText)) || (TextUtils.isEmpty(url))) {
                return null;
            }
            shareInfo = new AdShareInfo(logo, title, abstractText, url);
        }
        return shareInfo;
    }

    /**
     * params is parsed as JSON text, and true comes back only when safeInterface equals "Y" in any
     * case. Text that is absent or does not parse is logged and yields false.
     */
    private static boolean optSafeInterface(String params) {
        boolean safeInterface = false;
        try {
            if ("Y".equalsIgnoreCase(new JSONObject(params).optString("safeInterface"))) {
                safeInterface = true;
            }
            return safeInterface;
        } catch (Exception e) {
            AdCoreLog.e("HeadBannerAdParser", "optSafeInterface", e);
        }
        return false;
    }

    /**
     * Appends rather than replaces, so repeated calls on the same list accumulate entries. Array
     * elements that are not objects are skipped. An object without url still adds an item, with an
     * empty url. Nothing is added when monitors or items is null, key is empty, or the key holds
     * no array.
     */
    private static void parseThirdPartyMonitors(JSONObject monitors, String key, int reportType, List<OutPlayerReportItem> items) {
        if ((monitors == null) || (items == null) || (TextUtils.isEmpty(key))) {
            return;
        }
        JSONArray monitorArray = monitors.optJSONArray(key);
        if (monitorArray == null) {
            return;
        }
        int i = 0;
        while (i < monitorArray.length()) {
            JSONObject monitor = monitorArray.optJSONObject(i);
            if (monitor != null) {
                items.add(new OutPlayerReportItem(monitor.optString("url"), reportType));
            }
            i += 1;
        }
    }

    @Override
    public ITadHeadBannerOrder parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        if (!this.mEnableParseHeadBanner) {
            return null;
        }
        TadHeadBannerOrder order = null;
        try
        {
            String title = json.optString("title");
            String desc = json.optString("description");
            JSONObject displayInfo = json.optJSONObject("display_info");
            List<ITadHeadBannerOrder.ITadHeadBannerItem> itemList = null;
            // Defaults kept when display_info or extra_display_info is missing, or when the show
            // duration is not positive.
            long loopInterval = 5000L;
            boolean useVideoDuration = true;
            if (displayInfo != null)
            {
                JSONArray adItems = displayInfo.optJSONArray("container_ad_item");
                if (adItems != null && adItems.length() > 0)
                {
                    int count = adItems.length();
                    // Sized to the array length, but non-object entries are skipped, so the list
                    // can end up shorter or even empty. A missing or empty array instead leaves
                    // itemList null.
                    itemList = new ArrayList<>(count);
                    for (int i = 0; i < count; i++)
                    {
                        JSONObject adItem = adItems.optJSONObject(i);
                        if (adItem == null) {
                            continue;
                        }
                        String vid = adItem.optString("vid");
                        String imgUrl = adItem.optString("img_url");
                        JSONObject colorInfo = adItem.optJSONObject("color_info");
                        // Stays null without color_info, but becomes "" when color_info exists and
                        // lacks baseboard_color.
                        String borderColor = null;
                        if (colorInfo != null) {
                            borderColor = colorInfo.optString("baseboard_color");
                        }
                        // Multiplied by 1000 before it is stored, so 15 becomes 15000. A missing
                        // value gives 0.
                        long videoDuration = adItem.optLong("video_duration");
                        TadHeadBannerItem item = new TadHeadBannerItem();
                        itemList.add(item);
                        // Every item repeats the order-level title and description; per-item data
                        // is only the image, color, vid, duration and report fields.
                        item.setTitle(title);
                        item.setDesc(desc);
                        item.setImgUrl(imgUrl);
                        item.setBorderColor(borderColor);
                        item.setVid(vid);
                        item.setVideoDuration(videoDuration * 1000L);
                        item.setReportViewId(adItem.optString("view_id"));
                        item.setReportInteractiveUrl(adItem.optString("interactive_url"));
                    }
                }
                JSONObject extraDisplayInfo = displayInfo.optJSONObject("extra_display_info");
                if (extraDisplayInfo != null)
                {
                    long showDuration = extraDisplayInfo.optLong("carousel_card_show_duration", -1L);
                    // a missing or non-positive duration keeps the defaults
                    if (showDuration > 0L) {
                        loopInterval = showDuration;
                        // This flag is read only when a positive duration was given, and anything
                        // but 1 gives false. Example: duration 3000 with the flag absent gives
                        // loopInterval 3000 and useVideoDuration false, even though the default is
                        // true.
                        useVideoDuration = extraDisplayInfo.optInt("is_use_video_duration_on_focus") == 1;
                    }
                }
            }
            // The order exists only from here on, so an exception thrown earlier makes parse
            // return null.
            order = new TadHeadBannerOrder();
            order.setTadBannerItemList(itemList);
            order.setLoopInterval(loopInterval);
            order.setUseVideoDurationLoopWhenFocusVideo(useVideoDuration);
            JSONObject extInfo = json.optJSONObject("ext_info");
            if (extInfo != null) {
                order.setSdtFrom(extInfo.optString("sdtfrom"));
            }
            JSONObject landingPageInfo = json.optJSONObject("landing_page_info");
            boolean nativeLinkEnabled = false;
            String jumpUrl = null;
            if (landingPageInfo != null)
            {
                // dest_url is the fallback target. When native_link_info.enable is true, its link
                // replaces dest_url even if that link is empty.
                jumpUrl = landingPageInfo.optString("dest_url");
                JSONObject nativeLinkInfo = landingPageInfo.optJSONObject("native_link_info");
                if (nativeLinkInfo != null)
                {
                    nativeLinkEnabled = nativeLinkInfo.optBoolean("enable");
                    if (nativeLinkEnabled) {
                        jumpUrl = nativeLinkInfo.optString("link");
                    }
                }
            }
            order.setJumpInfo(nativeLinkEnabled, jumpUrl);
            order.setExposureUrl(json.optString("exposure_url"));
            order.setClickReportUrl(json.optString("click_url"));
            ArrayList<OutPlayerReportItem> exposureItems = new ArrayList<>();
            order.setExposureOutPlayerReportItems(exposureItems);
            ArrayList<OutPlayerReportItem> clickItems = new ArrayList<>();
            order.setClickOutPlayerReportItems(clickItems);
            JSONObject monitors = json.optJSONObject("thirdparty_monitors");
            // Exposure items receive the api entries first, tagged 1, then the sdk entries, tagged
            // 2; the click list below follows the same order.
            parseThirdPartyMonitors(monitors, "api_exposure_monitor_item", 1, exposureItems);
            parseThirdPartyMonitors(monitors, "sdk_exposure_monitor_item", 2, exposureItems);
            parseThirdPartyMonitors(monitors, "api_click_monitor_item", 1, clickItems);
            parseThirdPartyMonitors(monitors, "sdk_click_monitor_item", 2, clickItems);
            order.setOid(json.optString("long_aid"));
            JSONObject outplayerResponse = json.optJSONObject("outplayer_response");
            if (outplayerResponse != null)
            {
                JSONObject templateAdInfo = outplayerResponse.optJSONObject("template_ad_info");
                if (templateAdInfo != null)
                {
                    // Stored as the raw string and also parsed separately to derive the
                    // safe-interface flag.
                    String params = templateAdInfo.optString("params");
                    order.setAdParams(params);
                    order.setUseSafeInterface(optSafeInterface(params));
                    order.setShareInfo(optAdShareInfo(templateAdInfo));
                }
            }
        }
        catch (Throwable e)
        {
            AdCoreLog.e("HeadBannerAdParser", "parseHeadBannerOrder", e);
        }
        return order;
    }
}
