/*
 * Builds the slot part of a splash ad request and handles its response in one of two modes chosen
 * by the constructor's type. With type 2, createSlotJsonArray sends the order ids already cached
 * for each channel. After the response, cacheSplashOrders marks the orders, saves a new
 * TadCacheSplash and starts image, video and extra material downloads. With type 3,
 * createSlotJsonArray sends today's cached uoids and order ids, and the response picks one order
 * for a SplashAdLoader that is still waiting. That pick uses either the first returned uoid or,
 * when global optimal is supported, a ranking of global optimal, realtime, local and empty
 * candidates. The cacheSplash field is loaded while building the slot and read by the hit methods,
 * so the slot must be built before the response is handled, and type 3 needs setAdLoader before
 * onFinish or the response.
 */
package com.tencent.tads.lview;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreService2;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.tads.cache.OrderCache;
import com.tencent.tads.cache.SplashCache;
import com.tencent.tads.data.SplashAdItem;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.fodder.ExtraFodderManager;
import com.tencent.tads.fodder.FodderIndex;
import com.tencent.tads.fodder.ImageFodderManager;
import com.tencent.tads.fodder.VideoFodderManager;
import com.tencent.tads.http.ResourceLoader;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.OrderExtraLoader;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.service.SplashConfig;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.SplashTimeStats;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides OfflineParams hooks; requestId, type, startTime, networkType, orderMap, adItemMap,
 * pending, runnables and TAG are inherited rather than declared here.
 */
public class SplashLview extends OfflineParams {

    /**
     * SplashAdLoader的引用
     */
    private SplashAdLoader adLoader;

    /**
     * Snapshot taken by createSlotJsonArray through TadCacheSplash.get(); the hit methods look
     * orders up in it and fail early while it is still null.
     */
    private TadCacheSplash cacheSplash;

    /**
     * Set only for type 3 in the constructor and false otherwise, so onAdHit then takes
     * doRealtimeAdHit and getExtraJson leaves out version_info.
     */
    private boolean globalOptimalSupported;

    /**
     * Candidate slots filled by doGlobalOptimalAdHit; they are tried in the order global optimal,
     * realtime, local, empty, and fillRealtimeRequestSuccess reports the same ranking as custom 1
     * to 4.
     */
    private TadOrder globalOptimalOrder;

    /**
     * Order flagged useRealtimeOrderInfo; it is shown from disk when its material is already
     * present, otherwise downloaded within the time budget.
     */
    private TadOrder realtimeOrder;

    /**
     * Last resort; it is used only when none of the three TadOrder slots is set, by handing it to
     * adLoader.emptyItem.
     */
    private TadEmptyItem emptyOrder;

    /**
     * Order set without any download; useRealtimeOrder and downloadRealtimeMaterial fall back to
     * it when their own order is missing, too late or fails to load.
     */
    private TadOrder localOrder;

    /**
     * Channel sent with report events; the TadLocItem itself is picked by adLoader.channel, not by
     * this value.
     */
    private String channelName;

    /**
     * Only type 3 marks the lv-sp stage and reads the global optimal switch, so other types keep
     * globalOptimalSupported false.
     */
    public SplashLview(String requestId, int type, String channelName) {
        super(requestId);
        this.type = type;
        this.channelName = channelName;
        if (type == 3) {
            markStage("lv-sp");
            globalOptimalSupported = TadUtil.isSupportSplashGlobalOptimal();
        }
    }

    /**
     * Maps each channel key to its TadLocItem order array, skipping null entries and null items;
     * null or empty input gives null rather than an empty map, which mergeOrderArrayMaps replaces
     * with a new map.
     */
    private HashMap<String, String[]> toOrderArrayMap(HashMap<String, TadLocItem> orderMap) {
        if (AdCoreUtils.isEmpty(orderMap)) {
            return null;
        }
        HashMap<String, String[]> mergedOI = new HashMap<>();
        for (Map.Entry<String, TadLocItem> entry : orderMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            TadLocItem item = entry.getValue();
            if (item == null) {
                continue;
            }
            String[] oi = item.getOrderArray();
            mergedOI.put(entry.getKey(), oi);
        }
        return mergedOI;
    }

    /**
     * Ready means the image for resourceUrl0 exists at the path ImageFodderManager gives for it
     * and, for subType 1, the playVid video is also ready; a null order or empty URL is not ready.
     */
    private boolean isResourceReady(TadOrder order) {
        if (order == null) {
            return false;
        }
        String resourceUrl = order.resourceUrl0;
        if (TextUtils.isEmpty(resourceUrl)) {
            return false;
        }
        boolean ready = TadUtil
                .isFileExist(ImageFodderManager.getInstance().getFilePath(resourceUrl));
        if (ready && order.subType == 1) {
            ready = ready && VideoFodderManager.getInstance().isVideoReady(order.playVid);
        }
        return ready;
    }

    /**
     * Marks lv-spot only for type 3 once a loader is set and no longer waiting; onFinish,
     * cacheSplashOrders and onRequestEnd each call it.
     */
    private void startSpotLoad() {
        if ((type == 3) && adLoader != null && !adLoader.isWaiting) {
            markStage("lv-spot");
        }
    }

    // region 核心逻辑

    private boolean useGlobalOptimalOrder() {
        // Without a global optimal order the realtime path decides; with one, that order is always
        // downloaded, and a late or failed download falls straight to the local order, skipping
        // the realtime one.
        if (globalOptimalOrder == null) {
            return useRealtimeOrder();
        } else {
            boolean ok = downloadRealtimeMaterial(globalOptimalOrder);
            return ok;
        }
    }

    /**
     * A missing realtime order falls back to the local one; a ready one is reported with event
     * 1168 and set on the loader directly, while one that is not ready goes through the timed
     * download.
     */
    private boolean useRealtimeOrder() {
        if (realtimeOrder == null) {
            return useLocalOrder();
        } else {
            // 检测一下是否有缓存资源
            boolean isResourceReady = isResourceReady(realtimeOrder);
            if (isResourceReady) {
                AdCoreLog.i(TAG, "resource ready, use cache resource.");
                // 如果有缓存，直接用缓存即可
                ReportCenter.getInstance().reportOrderEvent(realtimeOrder, 1168, new String[0], new String[0]);
                adLoader.setOrder(realtimeOrder, realtimeOrder.subType);
                return true;
            } else {
                // 下载实时资源
                boolean ok = downloadRealtimeMaterial(realtimeOrder);
                return ok;
            }
        }
    }

    /**
     * Returns false only when no local order was found, leaving the loader without an order; every
     * caller is reached after onAdHit has checked that adLoader is non-null.
     */
    private boolean useLocalOrder() {
        AdCoreLog.d(TAG, "useLocalOrder, order: " + localOrder);
        if (localOrder == null) {
            return false;
        } else {
            adLoader.setOrder(localOrder, localOrder.subType);
            return true;
        }
    }

    /**
     * Must be called before a type 3 request finishes or responds, because onFinish and
     * cacheSplashOrders write to the loader for type 3.
     */
    public void setAdLoader(SplashAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    /**
     * For type 3 the loader is marked unsuccessful before onLviewFinished, and event 1152 carries
     * the time since startTime; type 2 only reports event 1051, without a channel. startSpotLoad
     * runs before the superclass finish.
     */
    @Override
    public void onFinish() {
        startSpotLoad();
        super.onFinish();
        if (type == 3) {
            adLoader.isLviewSuccess = false;
            ReportCenter.getInstance().reportLviewEvent(1152, requestId,
                    System.currentTimeMillis() - startTime, networkType, channelName);
            adLoader.onLviewFinished();
        } else if (type == 2) {
            ReportCenter.getInstance().reportLviewEventNoChannel(1051, requestId, System.currentTimeMillis() - startTime,
                    networkType);
        }
    }

    /**
     * Builds a one-element array holding a single slot object; any exception is logged and gives
     * null instead of a partial array.
     */
    @Override
    public JSONArray createSlotJsonArray() {
        try {
            JSONArray array = new JSONArray();
            JSONObject slotJson = new JSONObject();
            // loid is always 0, matching the loid 0 that the hit methods set on each picked order.
            slotJson.put("loid", String.valueOf(0));
            slotJson.put("posw", AdCoreUtils.sHeight);
            slotJson.put("posh", AdCoreUtils.sWidth);
            int playRound = TadManager.getInstance().getPlayRound();
            AdCoreLog.d(TAG, "splash: " + playRound);
            slotJson.put("playround", String.valueOf(playRound));

            if (type == 3) {
                // Defaults sent when the cache has nothing for today; getOrderByUoid and
                // doRealtimeAdHit treat this same uoid as the empty order and give it oid 55.
                String REQ_UOID_DEFAULT = "NwAAAAAAAAA="; // empty order
                String REQ_SOID_DEFAULT = "55"; // empty order
                String date = TadUtil.getTodayDate();
                cacheSplash = TadCacheSplash.get();
                String uoidArr = REQ_UOID_DEFAULT;
                String todayOids = REQ_SOID_DEFAULT;
                slotJson.put("date", date);

                AdCoreLog.d(TAG, "createSlotJsonArray, date: " + date + " isHot:"
                        + SplashManager.isHotStart());
                Map<String, ArrayList<String>> uoidAndSoidMap = null;
                if (cacheSplash != null) {
                    // Hot and cold starts ask the cache for different lists for the date; the
                    // map's uoids list becomes uoid and its oids list becomes rot, each
                    // comma-joined, so [a, b] gives "a,b", while a missing or empty list keeps the
                    // default.
                    uoidAndSoidMap =
                            SplashManager.isHotStart() ? cacheSplash.getCachedOrderForHotRealTimeRequest(date) :
                                    cacheSplash.getCachedOrderForColdRealTimeRequest(date);
                    AdCoreLog.d(TAG, "createSlotJsonArray, map: " + uoidAndSoidMap);
                    if (!AdCoreUtils.isEmpty(uoidAndSoidMap)) {
                        ArrayList<String> uoids = uoidAndSoidMap.get("uoids");
                        if (!AdCoreUtils.isEmpty(uoids)) {
                            uoidArr = TextUtils.join(",", uoids);
                        }
                        ArrayList<String> ooids = uoidAndSoidMap.get("oids");
                        if (!AdCoreUtils.isEmpty(ooids)) {
                            todayOids = TextUtils.join(",", ooids);
                        }
                    }
                }
                slotJson.put("uoid", uoidArr);
                slotJson.put("rot", todayOids);
            } else if (type == 2) {
                cacheSplash = TadCacheSplash.get();
                if (cacheSplash != null) {
                    // Sends one index entry per channel with at least one order id: rot is the
                    // comma-joined order array and uoid the comma-joined uoid array, or an empty
                    // string when that array is null. For example, orders [1, 2] and uoids [u1]
                    // give rot "1,2" and uoid "u1".
                    HashMap<String, TadLocItem> localInfo = cacheSplash.getSplashAdMap();
                    if (localInfo != null && localInfo.size() > 0) {
                        JSONArray array1 = new JSONArray();
                        for (Map.Entry<String, TadLocItem> entry : localInfo.entrySet()) {
                            TadLocItem item = entry.getValue();
                            if (item == null) {
                                continue;
                            }
                            String[] oi = item.getOrderArray();
                            String[] ui = item.getUoidArray();
                            if (oi == null || (oi.length <= 0)) {
                                continue;
                            }
                            JSONObject object = new JSONObject();
                            StringBuffer sb = new StringBuffer();
                            // A comma is appended after every element except the last, so there is
                            // no trailing separator.
                            for (int j = 0, length = oi.length; j < length; j++) {
                                sb.append(oi[j]);
                                if (j != length - 1) {
                                    sb.append(",");
                                }
                            }
                            StringBuffer usb = new StringBuffer();
                            if (ui != null) {
                                for (int j = 0, length = ui.length; j < length; j++) {
                                    usb.append(ui[j]);
                                    if (j != length - 1) {
                                        usb.append(",");
                                    }
                                }
                            }
                            object.put("channel", entry.getKey());
                            object.put("rot", sb.toString());
                            object.put("uoid", usb.toString());
                            array1.put(object);
                        }
                        // index is left out entirely when every channel was skipped.
                        if (array1.length() > 0) {
                            slotJson.put("index", array1);
                        }
                    }
                }
            }
            array.put(slotJson);
            return array;
        } catch (Throwable tr) {
            AdCoreLog.e(TAG, "createSlotJsonArray error.", tr);
        }
        return null;
    }

    /**
     * Never true for type 3; for other types it follows the remote perf-optimization switch, and
     * cacheAndDownload passes the result to each fodder manager's loadResource.
     */
    @Override
    protected boolean isServiceAvailable() {
        return type != 3 && RemoteConfigManager.getInstance().isEnablePerfOptimization();
    }

    @Override
    public void cacheSplashOrders() {
        // Requires a non-null orderMap, which onRequestEnd checks before calling. SplashAdItem
        // values with a channel fill a cold map from getSplashAd and a hot map from
        // getHotSplashAd; other values and items without a channel are ignored.
        ArrayList<TadOrder> orderList = new ArrayList<>(orderMap.values());
        HashMap<String, TadLocItem> splashMap = new HashMap<>();
        HashMap<String, TadLocItem> hotSplashMap = new HashMap<>();
        for (Object adsItem : adItemMap.values()) {
            if (adsItem instanceof SplashAdItem) {
                SplashAdItem adItem = (SplashAdItem) adsItem;
                if (!TextUtils.isEmpty(adItem.getChannel())) {
                    if (adItem.getSplashAd() != null) {
                        splashMap.put(adItem.getChannel(), adItem.getSplashAd());
                    }
                    if (adItem.getHotSplashAd() != null) {
                        hotSplashMap.put(adItem.getChannel(), adItem.getHotSplashAd());
                    }
                }
            }
        }
        // Every order with an oid is marked in OrderCache before the preload result is reported
        // and the cache is rewritten.
        if (type == 2) {
            for (TadOrder order : orderList) {
                if (order == null || TextUtils.isEmpty(order.oid)) {
                    continue;
                }
                OrderCache.getInstance().markOrder(order.oid);
            }
            ReportCenter.getInstance().reportPreloadResult(requestId, System.currentTimeMillis() - startTime,
                    networkType, splashMap);
            cacheAndDownload(splashMap, hotSplashMap, orderList);
        } else if (type == 3) {
            SplashTimeStats.hitStartTime = System.currentTimeMillis();
            // The hit result becomes the loader's success flag and is set before onLviewFinished,
            // matching onFinish, which sets false before the same call; SplashTimeStats brackets
            // the whole selection.
            adLoader.isLviewSuccess = onAdHit(splashMap, channelName);
            adLoader.onLviewFinished();
            startSpotLoad();
            SplashTimeStats.hitEndTime = System.currentTimeMillis();
        }
    }

    @Override
    public JSONObject getExtraJson() {
        // Only type 3 with a non-null base object is changed: splash_launch_type is 2 for a hot
        // and 1 for a cold start, and version_info is added when global optimal is supported; a
        // JSON error keeps whatever was already added.
        JSONObject object = super.getExtraJson();
        try {
            if (type == 3 && object != null) {
                object.put("splash_launch_type", SplashManager.isHotStart() ? 2 : 1);

                if (globalOptimalSupported) {
                    AdCoreLog.i(TAG, "support optimal splash.");
                    JSONObject versionInfo = new JSONObject();
                    versionInfo.put("support_splash_global_optimal_contract_ad", 1);
                    object.put("version_info", versionInfo);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onRequestEnd(String newRsp) {
        // Hands the response and this object to LviewResponseParser. When orderMap is still null
        // or adItemMap is empty, only the spot stage is marked; otherwise the orders are cached or
        // selected and pending work and runnables are cleared.
        super.onRequestEnd(newRsp);
        LviewResponseParser.parse(newRsp, this);
        if (orderMap == null || AdCoreUtils.isEmpty(adItemMap)) {
            startSpotLoad();
        } else {
            cacheSplashOrders();
            pending.clear();
            if (runnables != null) {
                runnables.clear();
            }
        }
    }

    /**
     * Downloads only when the remaining time meets the remote threshold, flagging the loader for
     * realtime download first and passing ResourceLoader the remaining time less 20. For example,
     * 3000 total, 1200 spent and 0 extra gives 1800, and with a threshold of 1000 the loader gets
     * 1780. Success sets this order; a failed or skipped download falls back to the local order,
     * with 1161 or 1167 reported with the order level.
     */
    private boolean downloadRealtimeMaterial(TadOrder order) {
        AdCoreLog.i(TAG, "downloadRealtimeMaterial, order: " + order);
        int orderType = TadUtil.getOrderLevel(order);
        boolean hasEnoughTimeForRequest = isTimeEnoughForDownload(order);
        if (hasEnoughTimeForRequest) {
            AdCoreLog.i(TAG, "has enough time to download.");
            ReportCenter.getInstance().reportOrderEvent(order, 1161, new String[]{"orderType"},
                    new String[]{String.valueOf(orderType)});
            adLoader.setRealtimeDownload(true);
            boolean ok = new ResourceLoader().loadResource(order, getRemainingTime(order) - 20);
            if (ok) {
                AdCoreLog.i(TAG, "real time source download success.");
                adLoader.setOrder(order, order.subType);
                return true;
            } else {
                AdCoreLog.i(TAG, "real time resource download failed.");
                boolean localOrderSuccess = useLocalOrder();
                return localOrderSuccess;
            }
        } else {
            AdCoreLog.i(TAG, "not enough time to download.");
            ReportCenter.getInstance().reportOrderEvent(order, 1167, new String[]{"orderType"},
                    new String[]{String.valueOf(orderType)});
            boolean localOrderSuccess = useLocalOrder();
            return localOrderSuccess;
        }
    }

    private void cacheAndDownload(HashMap<String, TadLocItem> splashMap, HashMap<String, TadLocItem> hotSplashMap,
                                  ArrayList<TadOrder> orderList) {
        AdCoreLog.d(TAG, "cacheAndDownload");
        // The new cache is saved with expired orders removed and the fodder managers are prepared
        // before the empty-list return, so an empty order list still saves the cache. Only a
        // non-empty list notifies the host handler, updates FodderIndex with the merged cold and
        // hot arrays and starts the image, video (when splash video can play), extra and optional
        // order-extra loads.
        TadCacheSplash splash = new TadCacheSplash();
        splash.setSplashAdMap(splashMap);
        splash.setHotSplashAdMap(hotSplashMap);
        splash.setOrderMap(orderMap);
        splash.removeExpiredOrder();
        SplashCache.save(splash);
        if (Build.VERSION.SDK_INT >= 9) {
            AdCoreService2.getInstance().refresh();
        }
        ImageFodderManager.getInstance().prepare();
        VideoFodderManager.getInstance().prepare();
        ExtraFodderManager.getInstance().prepare();
        if (AdCoreUtils.isEmpty(orderList)) {
            AdCoreLog.d(TAG, "cacheAndDownload, orderList is empty, return.");
            return;
        }
        CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (adServiceHandler != null) {
            adServiceHandler.notifyAdLoaded();
        }
        AdCoreLog.d(TAG, "try to load:" + orderList);
        FodderIndex.update(mergeOrderArrayMaps(splashMap, hotSplashMap), orderList);
        boolean serviceAvailable = isServiceAvailable();
        ImageFodderManager.getInstance().loadResource(orderList, serviceAvailable);
        if (VideoFodderManager.getInstance().canPlaySplashVideo()) {
            VideoFodderManager.getInstance().loadResource(orderList, serviceAvailable);
        } else {
            AdCoreLog.d(TAG, "donot loadResource, can not play splash video.");
        }
        ExtraFodderManager.getInstance().loadResource(orderList, serviceAvailable);
        if (SplashConfig.getInstance().isExtraLoadEnabled()) {
            OrderExtraLoader.getInstance().load(orderList);
        }
    }

    private HashMap<String, String[]> mergeOrderArrayMaps(HashMap<String, TadLocItem> splashMap,
                                                          HashMap<String, TadLocItem> hotSplashMap) {
        // When either map is empty, the other is converted alone. Otherwise each hot channel's
        // orders are appended to that channel's cold ones without repeats, so cold [a, b] and hot
        // [b, c] give [a, b, c], and a channel found only in the hot map keeps its hot array.
        if (AdCoreUtils.isEmpty(splashMap)) {
            return toOrderArrayMap(hotSplashMap);
        }
        if (AdCoreUtils.isEmpty(hotSplashMap)) {
            return toOrderArrayMap(splashMap);
        }
        HashMap<String, String[]> merged = toOrderArrayMap(splashMap);
        if (merged == null) {
            merged = new HashMap<>();
        }
        for (Map.Entry<String, TadLocItem> entry : hotSplashMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            TadLocItem item = entry.getValue();
            if (item == null) {
                continue;
            }
            String[] existing = merged.get(entry.getKey());
            String[] oi = item.getOrderArray();
            if (AdCoreUtils.isEmpty(existing)) {
                merged.put(entry.getKey(), oi);
                continue;
            }
            merged.put(entry.getKey(), mergeArrays(existing, oi));
        }
        return merged;
    }

    // merges both arrays keeping order and dropping duplicates
    private String[] mergeArrays(String[] first, String[] second) {
        // When AdCoreUtils reports one side empty, the other array is returned as is, repeats
        // included, so [x, x] with [] stays [x, x]; only when both sides have entries does the
        // LinkedHashSet keep the first-seen order and drop repeats.
        if (AdCoreUtils.isEmpty(first)) {
            return second;
        }
        if (AdCoreUtils.isEmpty(second)) {
            return first;
        }
        Set<String> set = new LinkedHashSet<>();
        set.addAll(Arrays.asList(first));
        set.addAll(Arrays.asList(second));
        return set.toArray(new String[0]);
    }

    /**
     * 判断广告是否符合要求
     *
     * @param splashMap 本地所有广告数据
     * @param channel   通道
     * @return 广告是否符合要求
     */
    private boolean onAdHit(HashMap<String, TadLocItem> splashMap, String channel) {
        AdCoreLog.d(TAG, "onAdHit: " + splashMap);
        // Acts only while the loader is still waiting; a response arriving after that returns
        // false without reporting.
        if (adLoader == null || !adLoader.isWaiting) {
            return false;
        }

        if (AdCoreUtils.isEmpty(splashMap)) {
            AdCoreLog.d(TAG, "onAdHit, splashMap is empty.");
            ReportCenter.getInstance().reportLviewEvent(1154, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channel);
            return false;
        }

        // The TadLocItem is picked by the loader's channel, while reports carry the channel
        // argument; a missing map, item or uoid list each reports event 1154 and fails.
        TadLocItem today = splashMap.get(adLoader.channel);
        if (today == null) {
            AdCoreLog.d(TAG, "onAdHit, today == null.");
            ReportCenter.getInstance().reportLviewEvent(1154, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channel);
            return false;
        }
        String[] uoidArr = today.getUoidArray();
        if (AdCoreUtils.isEmpty(uoidArr)) {
            AdCoreLog.d(TAG, "onAdHit, uoidArr is empty.");
            ReportCenter.getInstance().reportLviewEvent(1154, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channel);
            return false;
        }

        // With global optimal support every returned uoid is ranked; without it, only the first
        // uoid is used.
        if (globalOptimalSupported) {
            return doGlobalOptimalAdHit(today, uoidArr, channel);
        } else {
            return doRealtimeAdHit(today, uoidArr, channel);
        }
    }

    private boolean doRealtimeAdHit(TadLocItem today, String[] uoidArr, String channel) {
        AdCoreLog.i(TAG, "doRealtimeAdHit");
        // Uses only uoidArr[0]. A match in the cached order map is cloned, stamped with loader,
        // location and request details and set with its subType. The empty-order uoid instead puts
        // a TadEmptyItem on adLoader.emptyItem and still returns true, and any other uoid reports
        // 1154.
        if (AdCoreUtils.isEmpty(uoidArr) || today == null || cacheSplash == null) {
            AdCoreLog.d(TAG, "doRealtimeAdHit, uoidArr or today or cache is empty.");
            return false;
        }
        String uoid = uoidArr[0];
        AdCoreLog.d(TAG, "onAdHit, uoid: " + uoid);
        if (AdCoreUtils.isEmpty(cacheSplash.getOrderMap())) {
            AdCoreLog.d(TAG, "onAdHit, mCacheData.getOrderMap() is empty.");
            ReportCenter.getInstance().reportLviewEvent(1157, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channel);
            return false;
        }
        TadOrder original = null;
        if (!TextUtils.isEmpty(uoid)) {
            original = cacheSplash.getOrderMap().get(uoid);
        }
        AdCoreLog.d(TAG, "onAdHit, original: " + original);
        if (original != null) {
            // 找到uoid对应的order
            TadOrder copy = original.clone();
            copy.channel = adLoader.channel;
            copy.loc = today.getLoc();
            copy.requestId = requestId;
            copy.loadId = adLoader.loadId;
            copy.loid = 0;
            // The order's serverData comes from TadManager, keyed by loader and uoid, whereas the
            // empty item below takes today's first server data entry.
            copy.serverData = TadManager.getInstance().getServerData(adLoader, copy.uoid);
            AdCoreLog.d(TAG, "onAdHit, serverData = " + copy.serverData);
            adLoader.setOrder(copy, copy.subType);
            ReportCenter.getInstance().reportLviewHit(1151, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, TadManager.getInstance().getPlayRound(), channel);
            return true;
        } else {
            if ("NwAAAAAAAAA=".equalsIgnoreCase(uoid)) {
                AdCoreLog.d(TAG, "onAdHit, empty order.");
                TadEmptyItem emptyItem = new TadEmptyItem();
                emptyItem.oid = "55";
                emptyItem.channel = adLoader.channel;
                emptyItem.serverData = today.getServerData(0);
                emptyItem.loid = 0;
                emptyItem.loc = today.getLoc();
                emptyItem.requestId = requestId;
                emptyItem.loadId = adLoader.loadId;
                adLoader.emptyItem = emptyItem;
                ReportCenter.getInstance().reportLviewEvent(1153, requestId,
                        System.currentTimeMillis() - startTime,
                        networkType, channel);
                return true;
            }
            AdCoreLog.d(TAG, "onAdHit, no order found.");
            ReportCenter.getInstance().reportLviewEvent(1154, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channel);
            return false;

        }
    }

    private boolean doGlobalOptimalAdHit(TadLocItem today, String[] uoidArr, String channelName) {
        AdCoreLog.i(TAG, "doGlobalOptimalAdHit");
        // Walks the uoids in order and files each found item into a slot: an empty item, a global
        // optimal order, a realtime order, or a plain order as localOrder. For a realtime order, a
        // cached copy for the same uoid, if any, becomes localOrder with serverData from
        // TadManager. A later uoid of the same kind overwrites an earlier one. After reporting
        // which slot won, the first non-null of global optimal, realtime, local and empty is used.
        if (AdCoreUtils.isEmpty(uoidArr) || today == null || cacheSplash == null) {
            AdCoreLog.d(TAG, "doGlobalOptimalAdHit, uoidArr or today or cache is empty.");
            return false;
        }

        // 获取广告order, 可以根据uoid, 判断是普通订单还是实时请求的订单
        Map<String, TadOrder> cacheOrderMap =
                cacheSplash == null ? null : cacheSplash.getOrderMap();
        // The inherited orderMap is consulted before the cache, so a uoid present in both resolves
        // by getOrderByUoid's rules rather than by the cache alone.
        Map<String, TadOrder> realtimeOrderMap = globalOptimalSupported ? orderMap : null;
        // 没有实时订单列表时只使用第一个uoid
        if (realtimeOrderMap == null) {
            // Without a response map only the first uoid is tried, matching the non-global path.
            uoidArr = new String[]{uoidArr[0]};
        }
        if (AdCoreUtils.isEmpty(cacheOrderMap) && AdCoreUtils.isEmpty(realtimeOrderMap)) {
            AdCoreLog.i(TAG, "order cache and map is empty.");
            ReportCenter.getInstance().reportLviewEvent(1157, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channelName);
            return false;
        }

        // 遍历订单处理
        for (int i = 0; i < uoidArr.length; i++) {
            String uoid = uoidArr[i];
            TadPojo pojo = getOrderByUoid(uoid, realtimeOrderMap, cacheOrderMap);
            if (pojo != null) {
                // serverData is taken by position, so the i-th uoid gets today's i-th entry; plain
                // local orders then replace it with TadManager's value.
                String serverData = today.getServerData(i);
                fillPojo(pojo, today, serverData);
                if (pojo instanceof TadEmptyItem) {
                    emptyOrder = (TadEmptyItem) pojo;
                } else if (pojo instanceof TadOrder) {
                    TadOrder order = (TadOrder) pojo;
                    if (order.isGlobalOptimalAd) {
                        globalOptimalOrder = order;
                    } else if (order.useRealtimeOrderInfo) {
                        realtimeOrder = order;

                        if (cacheOrderMap != null) {
                            TadOrder cachedOrder = cacheOrderMap.get(uoid);
                            if (cachedOrder != null) {
                                localOrder = cachedOrder.clone();
                                fillPojo(localOrder, today, TadManager.getInstance().getServerData(adLoader, order.uoid));
                            }
                        }
                    } else {
                        localOrder = order;
                        localOrder.serverData = TadManager.getInstance().getServerData(adLoader, order.uoid);
                    }
                }
            }
        }

        // The pick is reported before any download starts, so custom reflects the slot chosen, not
        // whether its material loads.
        fillRealtimeRequestSuccess(requestId, System.currentTimeMillis() - startTime,
                networkType, channelName);

        // 调用下载和上报
        if (globalOptimalOrder != null) {
            AdCoreLog.i(TAG, "use global optimal order");
            ReportCenter.getInstance().reportLviewHit(1151, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, TadManager.getInstance().getPlayRound(), channelName);
            boolean ok = useGlobalOptimalOrder();
            return ok;
        } else if (realtimeOrder != null) {
            AdCoreLog.i(TAG, "use real time order");
            ReportCenter.getInstance().reportLviewHit(1151, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, TadManager.getInstance().getPlayRound(), channelName);
            boolean ok = useRealtimeOrder();
            return ok;
        } else if (localOrder != null) {
            ReportCenter.getInstance().reportLviewHit(1151, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, TadManager.getInstance().getPlayRound(), channelName);
            boolean ok = useLocalOrder();
            return ok;
        } else if (emptyOrder != null) {
            AdCoreLog.i(TAG, "user empty order");
            adLoader.emptyItem = emptyOrder;
            ReportCenter.getInstance().reportLviewEvent(1153, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channelName);
            return true;
        } else {
            AdCoreLog.i(TAG, "not hit order");
            ReportCenter.getInstance().reportLviewEvent(1154, requestId,
                    System.currentTimeMillis() - startTime,
                    networkType, channelName);
            return false;
        }
    }

    private void fillPojo(TadPojo pojo, TadLocItem today, String serverData) {
        // A null pojo or item leaves everything unchanged; adLoader must already be non-null,
        // since its channel and loadId are read.
        if (pojo != null && today != null) {
            pojo.channel = adLoader.channel;
            pojo.loc = today.getLoc();
            pojo.requestId = requestId;
            pojo.loadId = adLoader.loadId;
            pojo.loid = 0;
            pojo.serverData = serverData;
        }
    }

    private TadPojo getOrderByUoid(String uoid, Map<String, TadOrder> realtimeOrderMap,
                                   Map<String, TadOrder> cacheOrderMap) {
        AdCoreLog.i(TAG, "getOrderByOrderMap, uoid: " + uoid
                + ", realOrderMap: " + realtimeOrderMap
                + ", cacheOrderMap: " + cacheOrderMap);
        // An empty uoid gives null, and the empty-order uoid gives a fresh TadEmptyItem with oid
        // 55. A response order is returned as is when it is global optimal or flagged
        // useRealtimeOrderInfo. Any other case, including a plain response order, is replaced by a
        // clone of the cached order for the uoid, or by null when a non-empty cache lacks it. Only
        // when the cache map is empty is a plain response order returned.
        if (TextUtils.isEmpty(uoid)) {
            return null;
        }
        if ("NwAAAAAAAAA=".equalsIgnoreCase(uoid)) {
            TadEmptyItem emptyOrder = new TadEmptyItem();
            emptyOrder.oid = "55";
            return emptyOrder;
        } else {
            TadOrder order = null;
            if (!AdCoreUtils.isEmpty(realtimeOrderMap)) {
                order = realtimeOrderMap.get(uoid);
            }
            if (order != null && order.isGlobalOptimalAd) {
                return order;
            } else if (order == null || !order.useRealtimeOrderInfo) {
                if (!AdCoreUtils.isEmpty(cacheOrderMap)) {
                    order = cacheOrderMap.get(uoid);
                    if (order != null) {
                        order = order.clone();
                    }
                }
                return order;
            } else {
                return order;
            }
        }
    }
    // endregion

    // region 工具方法

    private boolean isTimeEnoughForDownload(TadOrder order) {
        // Enough means the remaining time is at least the remote threshold, equality included;
        // remaining 800 with a threshold of 800 downloads, while 799 does not.
        boolean timeEnough = false;
        if (order == null) {
            return false;
        }
        long timeThreshold = RemoteConfigManager.getInstance().getRealTimeDownloadThreshold();
        long leftTime = getRemainingTime(order);
        if (leftTime >= timeThreshold) {
            timeEnough = true;
        }

        AdCoreLog.i(TAG, "isTimeEnoughForDownload, leftTime: " + leftTime +
                ", timeThreshold: " + timeThreshold + ", result: " + timeEnough);
        return timeEnough;
    }

    private long getRemainingTime(TadOrder order) {
        // Remaining time is the total global optimal timeout minus the time already spent
        // selecting, plus the order's extra left time, so 3000 − 1200 + 500 = 2300; the int extra
        // time is widened to long before adding.
        long timeCost = SplashManager.getSelectOrderTimeCost();
        int leftTime = order.getExtraLeftTime();
        long totalTimeout = RemoteConfigManager.getInstance()
                .getTotalSplashGlobalOptimalTimeout();
        AdCoreLog.i(TAG,
                "isTimeEnoughForDownload, totalTimeout: " + totalTimeout +
                        ", extraLeftTime: " + leftTime
                        + ", timeCost: " + timeCost);
        // minus timeCost
        return totalTimeout - timeCost + (long) leftTime;
    }

    public void fillRealtimeRequestSuccess(String requestId, long reqTime, String netType,
                                           String channel) {
        // custom encodes the highest-ranked filled slot: 1 global optimal, 2 realtime, 3 local, 4
        // empty, 0 none. It is sent with event 1160 along with request id, duration, network type
        // and the play round read at call time.
        int custom = 0;
        if (globalOptimalOrder != null) {
            custom = 1;
        } else if (realtimeOrder != null) {
            custom = 2;
        } else if (localOrder != null) {
            custom = 3;
        } else if (emptyOrder != null) {
            custom = 4;
        }
        AdCoreLog.i(TAG, "fillRealtimeRequestSuccess, requestId: " + requestId
                + ", timeCost: " + reqTime
                + ", networkType: " + netType
                + ", selectId: " + channel
                + ", custom: " + custom);
        ReportCenter.getInstance().reportCustomEvent(1160,
                new String[]{"requestid", "duration", "networktype", "playround", "custom"},
                new String[]{requestId, String.valueOf(reqTime),
                        netType, String.valueOf(TadManager.getInstance().getPlayRound()),
                        String.valueOf(custom)}, channel);
    }
    // endregion
}
