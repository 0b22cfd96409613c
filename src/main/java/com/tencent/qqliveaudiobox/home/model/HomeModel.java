/*
 * Builds the home navigation channel list and fetches the status bar item. A channel-list request
 * first delivers the preloaded navigation data, once across all instances until resetFirstLoad. It
 * then loads the list from the network on an IO thread and writes that result back into the
 * preloaded source. Each result becomes NavItems, may gain a watch-history entry, and reaches the
 * callback on the main thread.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.recyclerNav.NavItem;
import com.tencent.ads.utility.Utils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.utils.VersionChecker;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.home.model.nav.HomeNavDataSource;
import com.tencent.qqliveaudiobox.home.model.nav.RemoteHomeNavDataSource;
import com.tencent.qqliveaudiobox.home.utils.HomeDataPreloadManager;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavInfo;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;
import com.tencent.qqlivetv.dataparse.bean.home.Channels;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarData;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarItem;
import com.tencent.qqlivetv.dataparse.request.HomeStatusBarRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

public class HomeModel implements MvpModel {
    private RemoteHomeNavDataSource navModel;
    private HomeNavDataSource navChannelModel;

    /**
     * The flag is static and shared by all instances, so only the first request after a reset
     * serves the preloaded navigation data.
     */
    private static boolean firstLoad = true;

    // Cached channels are only delivered on the first load after a reset.
    private void loadChannelsFromCache(final ChannelListCallback callback) {
        if (!firstLoad) {
            return;
        }
        firstLoad = false;

        if (navChannelModel == null) {
            navChannelModel = HomeDataPreloadManager.getInstance().getNavDataSource();
        }
        if (navChannelModel == null) {
            return;
        }
        navChannelModel.getNavData(new HomeNavDataSource.HomeNavDataCallback() {
            @Override
            public void onNavData(int retCode, ChannelData data, boolean fromCache) {
                onChannelDataLoaded(callback, data, fromCache);
            }
        });
    }

    private void loadChannelsFromNetwork(final ChannelListCallback callback) {
        if (navModel == null) {
            navModel = new RemoteHomeNavDataSource();
        }
        navModel.requestNavData(new HomeNavDataSource.HomeNavDataCallback() {
            @Override
            public void onNavData(int retCode, ChannelData data, boolean fromCache) {
                onChannelDataLoaded(callback, data, fromCache);

                // The preloaded source is fetched here only when nav caching is on and none is
                // held yet. An instance whose cache load already obtained one updates it
                // regardless of that setting.
                if (AppConfig.getInstance().isNavCacheEnabled() && navChannelModel == null) {
                    navChannelModel = HomeDataPreloadManager.getInstance().getNavDataSource();
                }

                if (navChannelModel != null) {
                    navChannelModel.updateFromRemote(data);
                }
            }
        });
    }

    private void notifyChannelList(final ChannelListCallback callback, final int retCode,
                                   final ArrayList<NavItem> itemList) {
        // Calls directly when already on the main thread and posts otherwise, so the callback runs
        // on the main thread in both branches.
        if (HandlerUtils.isMainThread()) {
            if (callback != null) {
                TvLog.info("HomeModel", "onChannelListResponse to ui");
                callback.onChannelList(retCode, itemList);
            }
        } else {
            HandlerUtils.postToMain(() -> {
                if (callback != null) {
                    TvLog.info("HomeModel", "onChannelListResponse to ui");
                    callback.onChannelList(retCode, itemList);
                }
            });
        }
    }

    /**
     * A null response and a response with no channels both give -101 and a null list. Otherwise
     * every channel becomes a NavItem carrying its id, name and two icons, in server order, with
     * code 0.
     */
    private void onChannelDataLoaded(final ChannelListCallback callback, ChannelData rsp, boolean fromCache) {
        TvLog.info("AppResponseHandler", "[HomeModel] requestChannelListData,fromCache:" + fromCache);
        int errorCode;
        if (rsp == null) {
            errorCode = -101;
            TvLog.info("HomeModel", "onSuccess ChannelData = null");
            notifyChannelList(callback, errorCode, null);
            return;
        }

        if (rsp.getChannels() == null || rsp.getChannels().isEmpty()) {
            errorCode = -101;
            TvLog.info("HomeModel", "onSuccess data!=null but channels = null");
            notifyChannelList(callback, errorCode, null);
            return;
        }

        ArrayList<NavItem> itemList = new ArrayList<>();
        for (Channels channel : rsp.getChannels()) {
            NavItem item = new NavItem();
            item.setData(new ChannelNavInfo(channel.getChannelId(),
                    channel.getChannelName(),
                    channel.getSelectIcon(),
                    channel.getUnSelectIcon()));
            itemList.add(item);
        }
        // May insert the watch-history item before the list is delivered.
        addWatchRecordEntry(itemList);

        notifyChannelList(callback, 0, itemList);
    }

    public static void resetFirstLoad() {
        firstLoad = true;
    }

    /**
     * Adds a history entry only when VersionChecker.isVersionBelow(2, 7, 0) is true and the app is
     * not in floating-window mode. A null list is ignored.
     */
    public void addWatchRecordEntry(ArrayList<NavItem> itemList) {
        if (itemList == null) {
            return;
        }

        if (!VersionChecker.isVersionBelow(2, 7, 0)) {
            return;
        }

        NavItem historyItem = new NavItem();
        historyItem.setData(new ChannelNavInfo("watchrecord", "历史记录",
                null, null));
        if (AppConfig.getInstance().isFloatingWindow()) {
            return;
        }
        // The history tab goes second, or last when the chosen channel is open.
        if (!RemoteSwitches.isChosenOpen()) {
            // Example: with channels [A, B, C] the entry lands at index 1, giving [A, history, B,
            // C]. An empty list just gets the entry.
            if (itemList.size() >= 1) {
                itemList.add(1, historyItem);
            } else {
                itemList.add(historyItem);
            }

            return;
        }

        // Adding at size() appends, so [A, B] becomes [A, B, history].
        itemList.add(itemList.size(), historyItem);
    }

    /**
     * The cache path starts on the caller's thread before the network load is queued. Both paths
     * can reach the callback, so it may fire twice.
     */
    public void requestChannelList(final ChannelListCallback callback) {
        TvLog.info("HomeModel", "requestChannelListData");
        loadChannelsFromCache(callback);
        ThreadPools.executeIo(new Runnable() {
            @Override
            public void run() {
                loadChannelsFromNetwork(callback);
            }
        });
    }

    /**
     * Delivers the first item of the right group, or null when the response, its right group or
     * its items are missing, or when the request fails. Unlike the channel list, this callback is
     * not moved to the main thread here.
     */
    public void requestStatusBar(final StatusBarCallback callback) {
        HomeStatusBarRequest request = new HomeStatusBarRequest();
        NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<StatusBarData>() {
            @Override
            public void onSuccess(StatusBarData rsp, boolean fromCache) {
                if (rsp == null || rsp.getRightGroup() == null || Utils.isEmpty(rsp.getRightGroup().getItems())) {
                    TvLog.info("HomeModel", "requestHomeStatusBarData succeed,but data is null");
                    callback.onStatusBar(null);
                    return;
                }
                callback.onStatusBar(rsp.getRightGroup().getItems().get(0));
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                TvLog.info("HomeModel", "requestHomeStatusBarData failed:" + error.toString());
                callback.onStatusBar(null);
            }
        });
    }
}
