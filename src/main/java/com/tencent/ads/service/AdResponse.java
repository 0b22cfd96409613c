/*
 * Holds everything one ad request produced: the vid and cid copied from its AdRequest, ad and
 * order ids, the ad items, duration and count limits, flags, ticker ads and anchor data, filled in
 * through setters by AdResponseBuilder after construction. Setting the ad items also rebuilds a
 * parallel array of AdStats entries, one per item in the same order, which getAdEntry searches by
 * order id. The item and ticker getters replace null with stored empty containers, while the
 * anchor, entry and extra-info getters can return null. The static filterTickerInfos chooses which
 * ticker ads apply, either from configuration keys or from feature switches and toggles.
 */
package com.tencent.ads.service;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.main.AdToggle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AdResponse {
    /**
     * The request this response answers; getRequestId reads through it and yields null while it is
     * unset.
     */
    private AdRequest adRequest;

    private String vid;
    private String cid;
    private String aid;
    private String oid;
    /**
     * Kept in server order; setAdItems keeps adEntries the same length and order as this array.
     */
    private AdItem[] adItems;

    private int videoDuration;
    private int adType;

    private boolean offline;
    /**
     * Set to true by PreLoadCallback when the response came back from a preload that was not
     * cancelled.
     */
    private boolean preloaded = false;
    private int durationLimit;
    private int maxAdCount;
    /**
     * Returned by getAdLimit only while login-free ads are enabled in AppAdConfig.
     */
    private int loginFreeAdLimit;
    private String trackingId; //追踪id
    private boolean showAds;   //广告有效的标识
    private List<AdTickerInfo>  tickerInfos; //跑马灯广告
    private AdStats[] adEntries;   //容器播放相关监测（包含了videoId）

    //锚点广告
    private AdTickerInfo currentTickerInfo;
    private AnchorRuleItem[] anchorRules;
    private  NewAnchorBindingItem[] anchorBindings;
    //触发广告类型
    private @VideoInfo.TriggerAdType int triggerAdType;
    //投放区域
    private int adSpaceType;

    /**
     * 点播的视频内广告类型
     */
    private int bannerType ;
    /** 0 for an ordinary video; 1 Warner and 2 HBO videos carry their own special ads. */
    private int specialVideoType;
    /**
     * Read by isVipAdFree, where null and an empty string both mean the video is not ad-free.
     */
    private String adFreeCode;
    private boolean receiveDisabled;
    private Object adExtraInfo;

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public String getRequestId(){
        if (adRequest != null) {
            return adRequest.getRequestId();
        }
        return null;
    }

    /**
     * vid and cid are copied once, and only from a non-null request; a null request leaves them
     * null until setVid or setCid. Later changes to the request's vid, such as the one
     * AdResponseBuilder makes after construction, do not reach this copy.
     */
    public AdResponse(AdRequest request, String aid, String oid, int adType) {
        if (request != null) {
            this.vid = request.getVid();
            this.cid = request.getCid();
        }
        this.aid = aid;
        this.oid = oid;
        this.adType = adType;
        this.adRequest = request;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public String getAid() {
        return aid;
    }

    public String getOid() {
        return oid;
    }

    /**
     * A null array is replaced by a stored empty one, so repeated calls return the same instance;
     * this path leaves adEntries untouched, so it can stay null.
     */
    public AdItem[] getAdItems() {
        if (adItems == null) {
            adItems = new AdItem[0];
        }
        return adItems;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public int getDurationLimit() {
        return durationLimit;
    }

    public int getMaxAdCount() {
        return maxAdCount;
    }

    /**
     * 获取一次播放过程所能播出的最大广告数
     * @return 最大广告数
     */
    public int getAdLimit() {
        // Example: with login-free ads enabled and a limit of 3 set through setLoginFreeAdLimit,
        // this returns 3; with them disabled it returns 1 regardless of the stored value.
        if (com.tencent.tads.main.AppAdConfig.getInstance().isEnableLoginFreeAd()) {
            return loginFreeAdLimit;
        }
        return 1;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public List<AdTickerInfo> getTickerInfos() {
        // The new list is stored, so items a caller adds to the returned list stay in this
        // response.
        if(tickerInfos == null){
            tickerInfos = new ArrayList<AdTickerInfo>();
        }
        return tickerInfos;
    }

    public AdStats[] getAdEntries() {
        return adEntries;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public AdTickerInfo getCurrentTickerInfo() {
        return currentTickerInfo;
    }


    public AnchorRuleItem[] getAnchorRules() {
        return anchorRules;
    }


    public NewAnchorBindingItem[] getAnchorBindings(){
        return this.anchorBindings;
    }


    public int getTriggerAdType(){
        return this.triggerAdType;
    }

    public int getAdSpaceType() {
        return adSpaceType;
    }

    /** Whether the user's VIP status frees this video of ads (getAdFreeCode says why). */
    public boolean isVipAdFree() {
        return adFreeCode != null && !adFreeCode.isEmpty();
    }

    public String getAdFreeCode() {
        return adFreeCode;
    }

    /** Whether the host is not to be handed the ad videos (the server plays them itself). */
    public boolean isReceiveDisabled() {
        return receiveDisabled;
    }

    /** Extra data for the host with the ad videos, or null. */
    public Object getAdExtraInfo() {
        return adExtraInfo;
    }

    public int getSpecialVideoType() {
        return specialVideoType;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setLoginFreeAdLimit(int limit) {
        this.loginFreeAdLimit = limit;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdSpaceType(int adSpaceType) {
        this.adSpaceType = adSpaceType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public void setMaxAdCount(int maxAdCount) {
        this.maxAdCount = maxAdCount;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public void setTriggerAdType(int triggerAdType){
        this.triggerAdType = triggerAdType;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Unlike getAdItems this returns null when no items were set; with items set but none matching
     * it returns an empty array. Each item's own type is normalized through Utils.getAdType before
     * it is compared, and every element must be non-null.
     */
    public AdItem[] getAdItemsByType(int adType) {
        if (adItems == null) {
            return null;
        }
        List<AdItem> bannerAds = new ArrayList<AdItem>();
        for(AdItem item : adItems){
            if(adType == Utils.getAdType(item.getAdType())){
                bannerAds.add(item);
            }
        }
        AdItem[] items = new AdItem[bannerAds.size()];
        bannerAds.toArray(items);
        return items;
    }

    public void setAdItems(AdItem[] adItems) {
        this.adItems = adItems;
        // Builds one AdStats per item from its video id, order id and host, at the same index; a
        // null or empty array sets adEntries to null. Example: three items give three entries, and
        // adEntries[1] tracks adItems[1]. Every element must be non-null.
        if (adItems != null && adItems.length > 0) {
            this.adEntries = new AdStats[adItems.length];
            int i = 0;
            for (AdItem item : adItems) {
                adEntries[i++] = new AdStats(item.getVideoId(), item.getOid(), item.getHost());
            }
        } else {
            this.adEntries = null;
        }
    }

    public void setTickerInfos(List<AdTickerInfo> tickerInfos) {
        this.tickerInfos = tickerInfos;
    }

    //内部解析使用
    public AdStats getAdEntry(long oid) {
        // Linear search returning the first entry whose order id matches, so with duplicate ids
        // the later entries are never returned; null when no items were set or nothing matches.
        if (adEntries == null) {
            return null;
        }
        for (AdStats ae : adEntries) {
            if (ae.getOid() == oid) {
                return ae;
            }
        }
        return null;
    }

    /**
     * 过滤tickerInfos,只返回符合当前情况的
     */
    public static ArrayList<AdTickerInfo> filterTickerInfos(List<AdTickerInfo> tickerInfos, boolean isFromConfig){
        // Always returns a new list, possibly empty. With isFromConfig the tickerInfos argument is
        // not read and entries are built from AdConfig's ticker keys; otherwise each given entry
        // is kept only when its type's switches are all on, and tickerInfos must then be non-null.
        ArrayList<AdTickerInfo> filterInfos = new ArrayList<AdTickerInfo>();
        //如果是从配置中构建AD
        if(isFromConfig){
            Set<String> tickError = AdConfig.getInstance().getTickerKeys();
            if(tickError != null && tickError.size() > 0){
                for(String adstring : tickError){
                    // Only keys starting with "L" are considered; a key whose Utils.getAdType
                    // result is 0, or whose ticker is disabled in config, is skipped.
                    if(adstring.startsWith("L")){
                        int adType = Utils.getAdType(adstring);
                        if(adType != 0 && AdConfig.getInstance().isTickerEnabled(adstring)){
                            // Both config values are multiplied by 1000; example: frequency 30 and
                            // show time 5 give an AdTickerInfo with 30000 and 5000, while a zero
                            // or negative value for either drops the key.
                            int freq = AdConfig.getInstance().getTickerFrequency(adstring)*1000;
                            int showtime = AdConfig.getInstance().getTickerShowTime(adstring)*1000;
                            if(freq > 0 && showtime > 0){
                                AdTickerInfo info = new AdTickerInfo(adType, freq, showtime);
                                filterInfos.add(info);
                            }
                        }
                    }
                }
            }
        } else {
            // Read once before the loop because types 5, 6 and 8 each need it in addition to their
            // own feature switch and toggle.
            boolean isFeatureHap5Enable = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TH5);
            for (AdTickerInfo adtickerInfo : tickerInfos) {
                // Ticker types other than 4, 5, 6, 8, 9 and 14 match no case and are dropped.
                switch (adtickerInfo.getAdType()) {
                    case 4:
                        if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TZC)) {
                            // Type 4 entries are changed in place before being kept: the play mode
                            // becomes the ordinal of the default TZC decode, so the caller's
                            // object is modified too.
                            adtickerInfo.setPlaymode(AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal());
                            filterInfos.add(adtickerInfo);
                        }
                        break;
                    case 14:
                        if (AdToggle.getInstance().isBarcodeAdEnable()) {
                            filterInfos.add(adtickerInfo);
                        }
                        break;
                    case 9:
                        if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TSJ)) {
                            filterInfos.add(adtickerInfo);
                        }
                        break;
                    case 5:
                        if (isFeatureHap5Enable && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TI) && AdToggle.getInstance().isIvbAdEnable()) {
                            filterInfos.add(adtickerInfo);
                        }
                        break;
                    case 6:
                        if (isFeatureHap5Enable && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TJ) && AdToggle.getInstance().isCornerSignAdEnable()) {
                            // 只有支持H5TAB的时候才添加
                            filterInfos.add(adtickerInfo);
                        }
                        break;
                    case 8:
                        if (isFeatureHap5Enable && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TM) && AdToggle.getInstance().isClickBuyEnable()) {
                            filterInfos.add(adtickerInfo);
                        }
                        break;
                }
            }
        }

        return filterInfos;
    }


    public AdTickerInfo setCurrentTickerInfo(AdTickerInfo currentTickerInfo) {
        // Returns its argument, so a caller can set and use the value in one expression.
        this.currentTickerInfo = currentTickerInfo;
        return currentTickerInfo;
    }

    public void setAnchorRules(AnchorRuleItem[] items) {
        this.anchorRules = items;
    }

    public void setAnchorBindings(NewAnchorBindingItem[] anchorBindings){
        this.anchorBindings = anchorBindings;
    }
}
