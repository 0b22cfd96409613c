/*
 * Implements IAdUtil as a facade: most methods forward to ad managers, reporters and helpers, and
 * the rest look up orders and report events for them. Responses for several ad types are kept in
 * static per-type order caches shared by all instances. The poster and sponsored listeners refill
 * their caches on each response, and the exit and launch canvas wrappers cache their orders when
 * they hand them out. getOrderByOid searches TadManager and then these caches, and the click,
 * exposure, mind and report pings resolve an oid through it before calling AdReporter or
 * ReportCenter. The five channel-page ad requests (banner, detail banner, outer poster, poster,
 * sponsored) are dropped until AdManager has started.
 */
package com.tencent.tads.utilimpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.tads.base.AppUserInfo;
import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.ExitAdLoader;
import com.tencent.tads.data.LaunchCanvasAdLoader;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.dynamic.stream.DynamicNetMovieAdManager;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;
import com.tencent.tads.lview.AdRequest2;
import com.tencent.tads.lview.BannerAdRequest;
import com.tencent.tads.lview.DetailBannerAdRequest;
import com.tencent.tads.lview.OuterPosterAdRequest;
import com.tencent.tads.lview.PosterAdRequest;
import com.tencent.tads.lview.SponsoredAdRequest;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.main.IVMindParamFetcher;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.AdReportRecord;
import com.tencent.tads.report.AdReporter;
import com.tencent.tads.report.FocusLinkReportHelper;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.report.SplashLinkReporter;
import com.tencent.tads.service.AdTypeConfig;
import com.tencent.tads.splash.SplashAnimation;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.stream.impl.HeadBannerAdParser;
import com.tencent.tads.stream.impl.StreamAdParserFactory;
import com.tencent.tads.stream.interfaces.IStreamAdParser;
import com.tencent.tads.stream.utility.StreamAdReportUtil;
import com.tencent.tads.utility.AdActivityLauncher;
import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.utility.ChannelAdHelper;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class TadUtilImpl implements IAdUtil
{
    static String TAG = "TadUtilImpl";
    /**
     * Per-type order caches keyed by oid, left package-private so the response listeners in this
     * package can clear and refill them; being static, they are shared by every TadUtilImpl
     * instance.
     */
    static Hashtable<String, TadOrder> posterOrders = new Hashtable<String, TadOrder>();
    static Hashtable<String, TadOrder> bannerOrders = new Hashtable<String, TadOrder>();
    static Hashtable<String, TadOrder> detailBannerOrders = new Hashtable<String, TadOrder>();
    static Hashtable<String, TadOrder> outPasterOrders = new Hashtable<String, TadOrder>();
    static Hashtable<String, TadOrder> sponsoredOrders = new Hashtable<String, TadOrder>();
    /**
     * Filled only by getExitAdWrapper, keyed by the loader's getId() value rather than the order's
     * oid.
     */
    private static Hashtable<String, TadOrder> exitOrders = new Hashtable<String, TadOrder>();
    /**
     * Filled only by getLaunchCanvasAdWrapper, keyed by the loader's getId() value.
     */
    private static Hashtable<String, TadOrder> launchCanvasOrders = new Hashtable<String, TadOrder>();
    /**
     * Built lazily by getTHlsAdPass and reused for the life of this instance; it stays null if
     * building throws, so the next call tries again.
     */
    private String thlsAdPass;
    private static final String THLS_FIELDS = "thlsFields";
    /**
     * Set through setHasOneshot; while true, getLaunchCanvasAdWrapper withholds a launch canvas
     * loader that has an order.
     */
    private boolean hasOneShot = false;

    @Override
    public void addChannelAd(IChannelAdLoader channelAdLoader)
    {
        // The cast requires a ChannelAdLoader; any other IChannelAdLoader implementation throws
        // ClassCastException here.
        ChannelAdHelper.addChannelAd((ChannelAdLoader) channelAdLoader);
    }

    @Override
    public void addImpressionItem(View adcontainer, View videoview, Object listener, int delta)
    {
        ChannelAdHelper.getInstance().addImpressionItem(adcontainer, videoview, listener, delta);
    }

    @Override
    public void addReportItem(String oid, int errCode)
    {
        // Callers in this class return early on a null oid, because the Hashtable lookups in
        // getOrderByOid reject null keys.
        if (oid == null)
        {
            return;
        }
        // If the static lookup and the local caches all miss, the TadManager instance lookup is
        // tried as a second chance.
        ITadOrder order = getOrderByOid(oid);
        if (order == null)
        {
            order = TadManager.getInstance().getOrderByOid(oid);
        }
        // Empty items and orders that are not TadOrder are never reported, only logged as an
        // error.
        if (order != null && !order.isEmpty() && order instanceof TadOrder)
        {
            TadOrder tadorder = (TadOrder) order;
            AdCoreLog.i(getClass().getName(),
                "add reportitem with oid[" + oid + "]error[" + errCode + "]");
            AdReporter.sendOrderEvent(tadorder, errCode);
        } else
        {
            AdCoreLog.e(getClass().getName(),
                "cannot add reportitem find order with oid:" + oid);
        }
    }
    @Override
    public void addReportItem(int type, int errCode)
    {
        // The record carries no order fields, only the type, today's date, a fresh UUID and the
        // error code.
        AdReporter.sendEvent(new AdReportRecord(type, TadUtil.getTodayDate(), "", "",
                                 AdCoreUtils.getUUID(), "", errCode));
    }

    @Override
    public void changeAppStatus(Context context)
    {
        AppInfo.changeAppStatus(context);
    }

    @Override
    public int dip2px(int dip)
    {
        return AdCoreUtils.dip2px(dip);
    }

    @Override
    public void doChannelExposure(ITadOrder order)
    {

        if (order == null)
        {
            return;
        }
        AdCoreLog.i(getClass().getName(), "stream ad:pingAd with id - " + order.getId());
        // A TadOrder is reported as a real impression and a TadEmptyItem as an empty impression;
        // any other ITadOrder is logged above and otherwise ignored.
        if (order instanceof TadOrder)
        {
            TadOrder tadOrder = (TadOrder) order;
            AdReporter.reportOrder(tadOrder, true);
            return;
        }
        if (order instanceof TadEmptyItem)
        {
            TadEmptyItem item = (TadEmptyItem) order;
            AdReporter.reportEmptyItem(item, true);
            return;
        }

    }

    @Override
    public void doClickPing(String oid)
    {
        if (oid == null)
        {
            return;
        }
        ITadOrder order = getOrderByOid(oid);
        if (order == null)
        {
            order = TadManager.getInstance().getOrderByOid(oid);
        }
        if (order != null && !order.isEmpty() && order instanceof TadOrder)
        {
            TadOrder tadorder = (TadOrder) order;
            // A loid of 0 is the splash loid (requestTad sends loid 0 to requestSplash), so those
            // clicks go through ReportCenter's splash click report instead of the generic order
            // click.
            if (tadorder.loid == 0)
            {
                AdCoreLog.i(getClass().getName(), "doSplashClickPing oid[" + oid + "]");
                ReportCenter.getInstance().reportSplashClick(tadorder, true);
            } else
            {
                AdCoreLog.i(getClass().getName(), "doClickPing oid[" + oid + "]");
                AdReporter.reportOrderClick(tadorder);
            }
        } else
        {
            AdCoreLog.e(getClass().getName(),
                "cannot do clickping get specific with oid: " + oid);
        }
    }

    @Override
    public void doExposure(@ExposureType int exposureType, Map<String, String> reportParams)
    {
        AdCoreLog.i(TAG, "doExposure, exposureType:" + exposureType
                + " ,reportParams:" + reportParams);
        StreamAdReportUtil.doExposure(exposureType, reportParams);
    }

    @Override
    public void doExposurePing(String oid)
    {
        if (oid == null)
        {
            return;
        }
        // Unlike the click and mind pings, there is no fallback to the TadManager instance here,
        // so only orders found by getOrderByOid are reported.
        ITadOrder order = getOrderByOid(oid);
        if (order != null)
        {
            // A non-empty TadOrder gets a normal exposure and an empty TadEmptyItem an empty
            // exposure; any other combination is neither reported nor logged as an error.
            if (!order.isEmpty() && order instanceof TadOrder)
            {
                TadOrder tadorder = (TadOrder) order;
                AdCoreLog.i(getClass().getName(), "doExposurePing oid[" + oid + "]");
                AdReporter.reportOrder(tadorder, true);
            } else if (order.isEmpty() && order instanceof TadEmptyItem)
            {
                TadEmptyItem emptyorder = (TadEmptyItem) order;
                AdCoreLog.i(getClass().getName(), "doEmptyExposurePing oid[" + oid + "]");
                AdReporter.reportEmptyItem(emptyorder, true);
            }
        } else
        {
            AdCoreLog.e(getClass().getName(),
                "cannot do exposureping get specific with oid: " + oid);
        }
        // The flush runs on every path, including when no order was found.
        AdReporter.sendFlush();
    }

    @Override
    public void doMindPing(String oid, String mindPingStrId)
    {
        if (oid == null)
        {
            return;
        }
        ITadOrder order = getOrderByOid(oid);
        if (order == null)
        {
            order = TadManager.getInstance().getOrderByOid(oid);
        }
        if (order != null && !order.isEmpty() && order instanceof TadOrder)
        {
            TadOrder tadorder = (TadOrder) order;
            AdCoreLog.i(getClass().getName(), "doMindPing oid[" + oid + "]type[" +
                mindPingStrId + "]");
            // The mind ping id is sent as the report code; getLaunchCanvasAdWrapper uses this path
            // to report a withheld canvas ad.
            AdReporter.reportOrderWithCode(tadorder, mindPingStrId);
        } else
        {
            AdCoreLog.e(getClass().getName(),
                "cannot do mindping find order with oid:" + oid);
        }
    }

    @Override
    public void getChannelAd(IChannelAdLoader channelAdLoader)
    {
        AdCoreLog.i(getClass().getName(),
            "stream ad :refresh data: - " + channelAdLoader.getChannel());
        TadManager tadmanager = TadManager.getInstance();
        // The cast requires a ChannelAdLoader; the loader is registered with TadManager before the
        // request is sent for it.
        ChannelAdLoader cahloader = (ChannelAdLoader) channelAdLoader;
        tadmanager.addChannelAdLoader(cahloader);
        TadManager.getInstance().requestChannelAd(cahloader, null);
    }

    @Override
    public ITadWrapper getExitAdWrapper()
    {
        ExitAdLoader exitAdLoader;
        // When strategy switch 123 is off, no exit ad is returned and nothing is cached.
        boolean sw = AdStrategyManager.getInstance().checkSwitch(123, true);
        if (!sw)
        {
            return null;
        }

        exitAdLoader = TadManager.getExitAdLoader();
        if (exitAdLoader != null && exitAdLoader.getTadOrder() != null)
        {
            // Caching under the loader id lets getOrderByOid return this order when it is asked
            // for by that key.
            exitOrders.put(exitAdLoader.getId(), exitAdLoader.getTadOrder());
        }
        return exitAdLoader;
    }

    @Override
    public int getImpressionCount()
    {
        return AdTypeConfig.getInstance().getImpressionCount();
    }

    @Override
    public int getImpressionRatio()
    {
        return AdTypeConfig.getInstance().getImpressionRatio();
    }

    @Override
    public int getImpressionUnit()
    {
        return AdTypeConfig.getInstance().getImpressionUnit();
    }

    @Override
    public ITadWrapper getLaunchCanvasAdWrapper()
    {
        LaunchCanvasAdLoader launchCanvasAdLoader;

        boolean sw = AdStrategyManager.getInstance().checkSwitch(136, true);
        if (!sw)
        {
            return null;
        }

        launchCanvasAdLoader = TadManager.getLaunchCanvasAdLoader();
        AdCoreLog.d(TAG, "getLaunchCanvasAdWrapper, tadWrapper: " + launchCanvasAdLoader
                + ", hasOneShot: " + hasOneShot);
        // When the one-shot flag is set and the loader has an order, the canvas ad is withheld: a
        // mind ping is sent for the order, null is returned and nothing is cached. A loader
        // without an order falls through and is returned as is.
        if (hasOneShot && launchCanvasAdLoader != null)
        {
            TadPojo tadPojo = launchCanvasAdLoader.getTadOrder();
            if (tadPojo != null)
            {
                AdCoreLog.i(TAG, "getLaunchCanvasAdWrapper:" + hasOneShot + ",oid=" + tadPojo.getOid());
                doMindPing(tadPojo.getOid(), "1000069");
                return null;
            }
        }
        if (launchCanvasAdLoader != null && launchCanvasAdLoader.getTadOrder() != null)
        {
            launchCanvasOrders.put(launchCanvasAdLoader.getId(), launchCanvasAdLoader.getTadOrder());
        }
        return launchCanvasAdLoader;
    }

    @Override
    public String getMobStr()
    {
        // Returns an empty string, not null, both before AdManager has started and when encryption
        // throws.
        if (AdManager.getInstance().isStart())
        {
            String mobStr = "";
            try
            {
                mobStr = TadUtil.getEncryptDataStr();
            } catch (Exception e)
            {
                AdCoreLog.e("getMobStr", e);
            }

            return mobStr;
        }

        return "";
    }

    @Override
    public ITadOrder getOrder(String oid)
    {
        AdCoreLog.i(getClass().getName(),
            "stream get order by id: " + oid);
        // Only TadManager's lookup is used here, not the local per-type caches that getOrderByOid
        // also searches.
        return TadManager.getOrder(oid);
    }

    @Override
    public ITadOrder getOrderByOid(String oid)
    {
        // TadManager is searched first, then each local cache in a fixed order, and the first
        // non-null hit wins. An oid present in several caches resolves to the earliest one, and
        // null is returned when none has it.
        ITadOrder order = TadManager.getOrder(oid);
        if (order == null && posterOrders != null)
        {
            order = posterOrders.get(oid);
        }
        if (order == null && bannerOrders != null)
        {
            order = bannerOrders.get(oid);
        }
        if (order == null && detailBannerOrders != null)
        {
            order = detailBannerOrders.get(oid);
        }
        if (order == null && sponsoredOrders != null)
        {
            order = sponsoredOrders.get(oid);
        }
        if (order == null && exitOrders != null)
        {
            order = exitOrders.get(oid);
        }
        if (order == null && outPasterOrders != null)
        {
            order = outPasterOrders.get(oid);
        }
        if (order == null && launchCanvasOrders != null)
        {
            order = launchCanvasOrders.get(oid);
        }
        return order;
    }

    @Override
    public long getRequestSplashTimeout()
    {
        return RemoteConfigManager.getInstance().getTotalSplashGlobalOptimalTimeout();
    }

    @Override
    public float getSdensity()
    {
        return AdCoreUtils.sDensity;
    }

    @Override
    public int getSheight()
    {
        return AdCoreUtils.sHeight;
    }

    @Override
    public int getSwidth()
    {
        return AdCoreUtils.sWidth;
    }

    @Override
    public String getTHlsAdPass()
    {

        if (AdManager.getInstance().isStart())
        {
            // Built once: three device identifiers are encrypted together, wrapped in a JSON
            // object under the thlsFields key and URL-encoded, and the result is reused on later
            // calls.
            if (TextUtils.isEmpty(thlsAdPass))
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("openudid", DeviceUtils.getOpenUdid());
                map.put("macaddress", DeviceUtils.getMacAddress());
                map.put("androidid", DeviceUtils.getAndroidId());
                String encryptData = AdCoreUtils.getEncryptData(map);
                try
                {
                    JSONObject json = new JSONObject();
                    json.put(THLS_FIELDS, encryptData);
                    thlsAdPass = AdCoreUtils.urlEncode(json.toString());
                } catch (Exception e)
                {
                    AdCoreLog.e("getTHlsAdPass", e);
                }
            }

            // Can be null if the first build threw, whereas the not-started path returns an empty
            // string.
            return thlsAdPass;
        }

        return "";
    }

    @Override
    public void getVideoItemByVid(String vid, VideoUrlCallback videoUrlCallback)
    {
    }

    @Override
    public void getVideoUrlByVid(String vid, IVMindParamFetcher fetcher, VideoUrlCallback callback)
    {
        // A null fetcher sends an empty sdtFrom value instead of failing.
        TadUtil.getVideoItemByVid(vid, fetcher != null ? fetcher.getSdtFrom() : "", callback);
    }

    @Override
    public void interceptSplash()
    {
        SplashManager.interceptSplash();
    }

    @Override
    public boolean isOptimalOrder()
    {
        SplashAdLoader adLoader = SplashManager.getCurrentSplashAd();
        // True only when a current splash ad exists and is marked for real-time download.
        return adLoader != null && adLoader.isRealtimeDownload();
    }

    @Override
    public boolean isWifi()
    {
        return TadUtil.isWifi();
    }

    @Override
    public ITadHeadBannerOrder parseHeadBannerOrder(String headBannerOrder)
    {
        // Only the first element of the array is parsed. An empty array, a parser that is not a
        // HeadBannerAdParser, or any exception while parsing all give null.
        JSONArray jsonArray;
        try
        {
            jsonArray = new JSONArray(headBannerOrder);
            if (jsonArray.length() == 0)
            {
                return null;
            }
            JSONObject orderObj = jsonArray.optJSONObject(0);
            IStreamAdParser parser = StreamAdParserFactory.createParser("head_banner");
            if (parser instanceof HeadBannerAdParser)
            {
                return ((HeadBannerAdParser) parser).parse(orderObj);
            }
        } catch (Exception e)
        {
            AdCoreLog.e(TAG, "parseHeadBannerOrder", e);
        }

        return null;
    }

    @Override
    public void preloadExitAd()
    {
        // The preload is delayed by the exit-ad delay taken from the remote configuration.
        TadManager.getInstance().preloadExitAd(
            RemoteConfigManager.getInstance().getPreloadExitAdDelay());
    }

    @Override
    public void releaseChannel(Object channelObj)
    {
        // Mirrors setChannel: both dynamic ad managers are notified that the page for this same
        // channel object has been destroyed.
        DynamicStreamAdManager.getInstance().onStreamPageDestroy(channelObj);
        DynamicNetMovieAdManager.getInstance().onPageDestroy(channelObj);
    }

    @Override
    public void reportFocusAdExposure()
    {
        FocusLinkReportHelper.reportFocusLinkStop();
    }

    @Override
    public void reportFocusAdLoss(@FocusLossCode int errorCode)
    {
        FocusLinkReportHelper.reportFocusLinkError(errorCode);
    }

    @Override
    public void reportFocusAdStart()
    {
        FocusLinkReportHelper.reportFocusLinkStart();
    }

    @Override
    public void reportSplashAdExposure()
    {
        SplashLinkReporter.reportResEnd();
    }

    @Override
    public void requestBannerAd(String channelId, OnAdRefreshListener onAdRefreshListener)
    {
        AdCoreLog.i(getClass().getName(), "request banner ad:channelId[" + channelId + "]");
        // Until AdManager has started, the request is dropped with only a log line and the refresh
        // listener is never called.
        if (!AdManager.getInstance().isStart())
        {
            AdCoreLog.i(getClass().getName(), "request banner ad failed;");
            return;
        }

        AdRequest2 adRequest2 = new BannerAdRequest(channelId);
        adRequest2.setAdRequestListener(new BannerAdListener(this, onAdRefreshListener));
        adRequest2.sendRequest();
    }

    @Override
    public void requestDetailBannerAd(String channelId, String coverId,
            OnAdRefreshListener onAdRefreshListener)
    {
        AdCoreLog.i(getClass().getName(),
            "request detal banner ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart())
        {
            AdCoreLog.i(getClass().getName(), "request detal banner ad failed;");
            return;
        }

        AdRequest2 adRequest2 = new DetailBannerAdRequest(channelId, coverId);
        adRequest2.setAdRequestListener(new DetailBannerAdListener(this, onAdRefreshListener));
        adRequest2.sendRequest();

    }

    @Override
    public void requestOuterPosterAd(String channelId, String coverId,
            OnAdRefreshListener onAdRefreshListener)
    {
        AdCoreLog.i(getClass().getName(),
            "request out paster ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart())
        {
            AdCoreLog.i(getClass().getName(), "request out paster ad failed;");
            return;
        }

        AdRequest2 adRequest2 = new OuterPosterAdRequest(channelId, coverId);
        adRequest2.setAdRequestListener(new OuterPosterAdListener(this, onAdRefreshListener));
        adRequest2.sendRequest();

    }

    @Override
    public void requestPosterAd(String channelId, String coverId,
            OnAdRefreshListener onAdRefreshListener)
    {
        AdCoreLog.i(getClass().getName(),
            "request poster ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart())
        {
            AdCoreLog.i(getClass().getName(), "request poster ad failed;");
            return;
        }
        // Poster requests also pass a strategy check after the start check; neither early return
        // notifies the listener.
        if (AdConfig.getInstance().isPosterDisabled())
        {
            AdCoreLog.i(getClass().getName(), "disable poster request because of strategy");
            return;
        }

        AdRequest2 adRequest2 = new PosterAdRequest(channelId, coverId);
        // PosterAdListener replaces posterOrders with the response before passing it on to
        // onAdRefreshListener.
        adRequest2.setAdRequestListener(new PosterAdListener(this, onAdRefreshListener));
        adRequest2.sendRequest();
    }

    @Override
    public void requestSplash(final ITadRequestListener requestListener, Context context,
            boolean isForeground, int launchType, int launchFrom)
    {
        // SplashManager is started with the foreground flag before the report fields are set and
        // the request is sent.
        SplashManager.start(context, isForeground, 0);
        SplashManager.setLaunchTypeForReport(convertLaunchType(isForeground, launchType));
        SplashManager.setLaunchFromForReport(launchFrom);
        // The wall-clock time taken here is handed to SplashRequestListener together with this
        // instance, the caller's listener and the context.
        final long requestRealTime = System.currentTimeMillis();
        if (AdManager.getAdUtil() != null)
        {
            // Clears the one-shot flag on the util returned by AdManager.getAdUtil() at the start
            // of each splash request, so a flag left over from earlier cannot withhold the launch
            // canvas ad in getLaunchCanvasAdWrapper.
            AdManager.getAdUtil().setHasOneshot(false);
        }
        SplashManager.requestSplashAd(new SplashRequestListener(this, requestRealTime, requestListener, context));
    }

    /**
     * Maps launch inputs to report codes. Foreground always gives 2, whatever launchType is;
     * otherwise 0 gives 1, 1 gives 6, 2 gives 7, and anything else, such as the -1 that requestTad
     * passes, gives -1.
     */
    private int convertLaunchType(boolean isForeground, int launchType)
    {
        int convertVal = -1;
        if (isForeground)
        {
            convertVal = 2;
        } else
        {
            switch (launchType)
            {
                case 0:
                {
                    convertVal = 1;
                    break;
                }
                case 1:
                {
                    convertVal = 6;
                    break;
                }
                case 2:
                {
                    convertVal = 7;
                    break;
                }
                default:
                {
                    convertVal = -1;
                    break;
                }
            }
        }

        return convertVal;
    }


    @Override
    public void requestSponsoredAd(String channelId, String coverId,
            OnAdRefreshListener onAdRefreshListener)
    {
        AdCoreLog.i(getClass().getName(),
            "request sponsored ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart())
        {
            AdCoreLog.i(getClass().getName(), "request sponsored ad failed;");
            return;
        }

        AdRequest2 adRequest2 = new SponsoredAdRequest(channelId, coverId);
        // SponsoredAdListener replaces sponsoredOrders with the response before passing it on to
        // onAdRefreshListener.
        adRequest2.setAdRequestListener(new SponsoredAdListener(this, onAdRefreshListener));
        adRequest2.sendRequest();

    }

    @Override
    public void requestTad(ITadRequestListener requestListener, Context context)
    {
        if (requestListener == null)
        {
            return;
        }
        // Dispatches on the listener's loid. Loid 0 requests a background splash with launch type
        // and source -1, which convertLaunchType turns into report code -1. Loid 19 requests a
        // standby ad behind strategy switch 119. Any other loid does nothing and never calls the
        // listener.
        int loid = requestListener.retrieveLoid();
        switch (loid)
        {
            case 0:
            {
                requestSplash(requestListener, context, false, -1, -1);
                break;
            }
            case 19:
            {
                boolean sw = AdStrategyManager.getInstance().checkSwitch(119, true);
                if (!sw)
                {
                    // With the switch off, the listener still receives a callback, with null, so
                    // the caller gets a response.
                    requestListener.onTadReceived(null);
                    return;
                }
                SplashManager.requestStandbyAd(requestListener, context);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void setChannel(Object channelObj)
    {
        // Both dynamic ad managers are told about the new page for this channel object;
        // releaseChannel undoes this with the same object.
        DynamicStreamAdManager.getInstance().onStreamPageCreate(channelObj);
        DynamicNetMovieAdManager.getInstance().onPageCreate(channelObj);
    }

    @Override
    public void setCurChannelId(String channel)
    {
        ChannelAdHelper.setCurChannelId(channel);
    }

    @Override
    public void setHasOneshot(boolean hasOneshot)
    {
        AdCoreLog.i(TAG, "setHasOneshot:" + hasOneshot);
        this.hasOneShot = hasOneshot;
    }

    @Override
    public void setSplashLPAnimIDs(int topAnimUpID, int topAnimDownID, int bottomAnimUpID, int bottomAnimDownID)
    {
        SplashAnimation.setSplashLPAnimIDs(topAnimUpID, topAnimDownID, bottomAnimUpID, bottomAnimDownID);
    }

    @Override
    public void startADActivity(Context context, ITadOrder order)
    {
        // The cast requires the order to be a TadOrder; an empty item or other ITadOrder throws
        // ClassCastException.
        AdActivityLauncher.startAdActivity(context, (TadOrder) order);
    }

    @Override
    public void startTadManager()
    {
        // Runs on the task manager, and the splash cache latch is counted down only after
        // start(true) returns, so anything waiting on it is released after the manager start. If
        // no latch exists, the countdown is skipped.
        AdTaskMgr.getInstance().runImmediately(() -> {
            TadManager.getInstance().start(true);
            CountDownLatch latch = SplashManager.getReadSplashCacheLatch();
            if (latch != null) {
                latch.countDown();
            }
        });
    }

    @Override
    public void stopADService()
    {
        TadManager.getInstance().stop(true);
    }

    @Override
    public void updateActivity(Activity activity)
    {
        AppInfo.updateActivity(activity);
    }

    @Override
    public void updateChannelAd(ArrayList<String> channels)
    {
        AdCoreLog.i(getClass().getName(), "stream ad:request update:" + channels);
        TadManager.getInstance().updateChannelAdList(channels);
    }

    @Override
    public void updateQQ(String qq, String qqNickName)
    {
        AppUserInfo.getInstance().updateQQ(qq, qqNickName);
    }
}
