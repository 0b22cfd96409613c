/*
 * Drives a home channel's feed page. It fetches the channel's data sources, loads the first page
 * of feed items for the first source, and pages in more items with a server cursor, pushing each
 * result to ChannelFeedView. Loads start at loadDataSources or the refresh entry points and go
 * through fetchChannelData, then continue with loadMore; all of them share the items list,
 * pageContext and one reused ChannelFeedRequest. After each successful load, the channel posters
 * that have titles become voice match items, which are reported and registered as a voice scene
 * while the page is visible. A main-thread task re-posts itself to refresh the channel every
 * refreshInterval.
 */
package com.tencent.qqliveaudiobox.home.presenter;

import android.text.TextUtils;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.home.model.ChannelFeedCallback;
import com.tencent.qqliveaudiobox.home.model.ChannelFeedModel;
import com.tencent.qqliveaudiobox.home.model.DataSourcesCallback;
import com.tencent.qqliveaudiobox.home.view.channel_feed.ChannelFeedView;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.uicomponent.exposure.ExposureListener;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.ChannelPosterItem;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;
import com.tencent.qqlivetv.dataparse.bean.home.DataSource;
import com.tencent.qqlivetv.dataparse.request.ChannelFeedRequest;
import com.tencent.qqlivetv.dataparse.request.DataSourcesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;

/**
 * view and model come from BasePresenter, and model is built by createModel. Most paths here check
 * view for null before using it.
 */
public class ChannelFeedPresenter extends BasePresenter<ChannelFeedModel, ChannelFeedView>
        implements VoiceMatchSource {
    private boolean networkErrorShown;
    /**
     * Auto-refresh period in milliseconds: 1000 * 60 * 15 is 900000 ms, which is 15 minutes. It is
     * public and static, so a change applies to every presenter's next scheduled run.
     */
    public static long refreshInterval = 1000 * 60 * 15;
    /**
     * Items currently shown. A successful first-page load replaces them all and loadMore appends
     * to them. They are cleared on errors, offline loads and release, and getItems hands out this
     * same list.
     */
    private ArrayList<ItemData> items = new ArrayList<>();
    /**
     * Data sources from the last successful loadDataSources. Only the first one's id is sent with
     * feed requests.
     */
    private ArrayList<DataSource> dataSources = new ArrayList<>();
    /**
     * Items per feed request. It is static, so every instance shares it, and each constructor sets
     * it.
     */
    private static int pageSize;
    /**
     * Server paging cursor from the last feed response. Empty means there is no further page,
     * which loadMore checks through hasPageContext.
     */
    private String pageContext = "";
    private String channelId = "";
    /**
     * One request object reused by fetchChannelData and loadMore, created lazily by whichever runs
     * first.
     */
    private ChannelFeedRequest request;
    /**
     * Set only by setVisible and read only by isVisible. The refresh and voice paths check
     * view.isPageVisible instead.
     */
    private boolean visible = false;
    /**
     * Hands each data-sources response callback to ThreadManager.executeTask.
     */
    private Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadManager.getInstance().executeTask(command);
        }
    };

    /**
     * Refreshes only when view.isPageVisible() is true and a channel is set. It then re-posts itself, so
     * it repeats every refreshInterval until stopAutoRefresh or release cancels it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (view != null && view.isPageVisible() && !StringHelper.isNullOrEmpty(channelId)) {
                refreshChannel(channelId);
            }

            MainThreadUtils.postOnMainDelayed(refreshTask, refreshInterval);
        }
    };
    /**
     * Voice targets keyed as built in buildVoiceMatchItems. The map is rebuilt after each
     * successful load and returned as-is by getVoiceMatchItems, so holders of it see later
     * changes.
     */
    private HashMap<String, VoiceMatchItem> voiceMatchItems = new HashMap<>();

    public ChannelFeedPresenter() {
        // Registers this presenter, a VoiceMatchSource, with PosterPlayHandler.
        PosterPlayHandler.getInstance().addPlayer(this);
        HomeLayoutConfig config = ServiceRegistry.getInstance(HomeLayoutConfig.class);
        if (config != null) {
            // Three rows of the configured column count: for example, 4 columns give 12 items per
            // request.
            pageSize = config.getColumnCount() * 3;
        }
        // Keeps the size within 1..20: 8 columns would give 24, which becomes 20. Without a config
        // the static value stays as it was, and 0 from never being set turns into 20.
        if (pageSize > 20 || pageSize <= 0) {
            pageSize = 20;
        }
    }

    @Override
    protected ChannelFeedModel createModel() {
        return new ChannelFeedModel();
    }

    /**
     * 曝光打点
     */
    public void reportExposure(ArrayList<Integer> positions) {
        // Positions outside 0..size-1 are skipped. Only view items that implement ExposureListener
        // are reported.
        for (int position : positions) {
            if (position <= items.size() - 1 && position >= 0) {
                ItemData item = items.get(position);
                BaseItem baseItem = item.getViewItem();
                if (baseItem instanceof ExposureListener) {
                    ((ExposureListener) baseItem).onExPosure();
                }
            }
        }
    }

    public ArrayList<ItemData> getItems() {
        return items;
    }

    public boolean hasPageContext() {
        return !TextUtils.isEmpty(pageContext);
    }

    public boolean isVisible() {
        return visible;
    }

    public void loadMore(String from) {
        if (request == null) {
            request = new ChannelFeedRequest(UrlConstants.CGIPrefix.URL_CHANNEL_DATA_SOURCES,
                    channelId);
        }

        // An empty cursor means the last page is already loaded, so the view is reset with false
        // and no request is sent.
        if (!hasPageContext()) {
            if (view != null) {
                view.resetView(false);
                return;
            }
        }
        // count is set on every call, so a request created just above needs no count at creation.
        request.count = pageSize;
        request.pageContext = pageContext;
        request.mSourceId = getFirstDsId();
        model.requestChannelFeedData(request, new ChannelFeedCallback() {
            @Override
            public void onChannelFeed(int errorCode, String text, ArrayList<ItemData> datas,
                    String pageContext) {
                // -100 is accepted the same as 0, so the cursor still advances.
                if (errorCode == 0
                        || errorCode == -100) {
                    // Removes incoming items whose names already appear in items and appends the
                    // rest to items, leaving datas holding only the new ones.
                    mergeUniqueItems(datas, items);
                    // Voice targets are built from items plus the new page. Keys are per title, so
                    // an item listed twice yields one entry.
                    ArrayList<ItemData> totalData = new ArrayList<>(items);
                    totalData.addAll(datas);
                    if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                        buildVoiceMatchItems(totalData);
                        registerVoiceChannelPage();
                        registerVoiceScene();
                    }
                    ChannelFeedPresenter.this.pageContext = pageContext;
                    // Only the newly added items go to the view.
                    showMoreItems(datas);
                    TvLog.info("ChannelFeedPresenter", "加载更多刷新" + from);
                } else {
                    // Any other code resets the view with true and keeps the old cursor, so the
                    // same page can be requested again.
                    resetViewState();
                }
            }
        });
    }

    public void refresh() {
        if (!StringHelper.isNullOrEmpty(channelId)) {
            if (view != null) {
                view.hideList(); //刷新时隐藏列表
            }
            fetchChannelData(channelId, true);
        }
    }

    public void switchChannel(String channelId) {
        refreshChannel(channelId);
    }

    /**
     * Needs the voice SDK to be ready. It builds one intent JSON entry per match item, holding the
     * item key and its phrases, and registers them under a scene id made of the class name plus
     * channelId, so each channel gets its own id.
     */
    public void registerVoiceScene() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // Registers only while view.isPageVisible() returns true and at least one match item exists.
        if (view != null && view.isPageVisible()) {
            {
                if (voiceMatchItems.size() <= 0) {
                    TvLog.info("ChannelFeedPresenter", "registerVendorVoiceScene return, mSceneMaps.size() <= 0");
                    return;
                }
                JSONArray sceneContent = new JSONArray();
                String action = TextUtils.equals("audiobox_partner",
                        "car_partner") ? "hotword.widget.click" : "";
                for (Map.Entry<String, VoiceMatchItem> voiceMatchItemEntry : voiceMatchItems.entrySet()) {
                    sceneContent.put(VoiceSceneUtils.buildVisionIntentJson(
                            voiceMatchItemEntry.getKey(),
                            action,
                            voiceMatchItemEntry.getValue().getContent()));
                }

                if (TextUtils.equals("audiobox_partner",
                        "car_partner")) {
                    VoiceProxyDelegate.getInstance().setScene("move_up_down", sceneContent);
                    VoiceProxyDelegate.getInstance().setScene("list_index", sceneContent);
                }
                // unregisterVoiceScene removes the id built from channelId at that moment. To
                // reach this registration, it must run before channelId changes.
                VoiceProxyDelegate.getInstance().registerScene("ChannelFeedPresenter" + channelId,
                        VoiceSceneUtils.toSceneContentJson(sceneContent));
            }
        }
    }

    /**
     * Reports the same match items as a key-to-phrases map under page type voice_channel_page. It
     * needs the feature flag and voice availability, not readiness.
     */
    public void registerVoiceChannelPage() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            if (view != null && view.isPageVisible()) {
                HashMap<String, String[]> sceneMaps = new HashMap<>();
                if (voiceMatchItems.size() > 0) {
                    for (Map.Entry<String, VoiceMatchItem> voiceMatchItemEntry : voiceMatchItems.entrySet()) {
                        sceneMaps.put(voiceMatchItemEntry.getKey(), voiceMatchItemEntry.getValue().getContent());
                    }
                    VoiceSdk.reportScene("ChannelFeedPresenter" + channelId, "voice_channel_page", sceneMaps);
                }
            }
        }
    }

    /**
     * Stops auto-refresh and drops shown and voice items. The voice scene stays registered until
     * unregisterVoiceScene runs.
     */
    public void release() {
        MainThreadUtils.cancelOnMain(refreshTask);
        items.clear();
        voiceMatchItems.clear();
    }

    /**
     * Reports the leave event only with the feature flag, but always unregisters this channel's
     * scene id.
     */
    public void unregisterVoiceScene() {
        if (VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent("ChannelFeedPresenter" + channelId);
        }
        VoiceProxyDelegate.getInstance().unregisterScene("ChannelFeedPresenter" + channelId);
    }

    /**
     * Entry point for a channel. Offline, it shows the network error and keeps the previous
     * channelId. Otherwise the sources are stored and reload fetches the first feed page for the
     * first source.
     */
    public void loadDataSources(String channelId) {
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            view.showNetworkError();
            return;
        }
        // Saved before the request, so reload and later loads target this channel.
        this.channelId = channelId;
        DataSourcesRequest request = new DataSourcesRequest(UrlConstants.CGIPrefix.URL_CHANNEL_DATA_SOURCES,
                this.channelId,
                20,
                null);
        request.setCallbackExecutor(callbackExecutor);
        if (view != null) {
            view.showLoading();
        }
        model.requestDataSources(request, new DataSourcesCallback() {
            @Override
            public void onDataSources(int errCode, String errMsg, List<DataSource> datas,
                    String channelId) {
                TvLog.info("ChannelFeedPresenter", "errorCode=" + errCode + " channel = " + ChannelFeedPresenter.this.channelId);
                // Responses that arrive with no view are dropped without touching dataSources.
                if (view == null) {
                    return;
                }
                if (errCode == 0) {
                    dataSources.clear();
                    dataSources.addAll(datas);
                    reload();
                } else if (errCode == -100) {
                    dataSources.clear();
                    view.showEmpty();
                } else {
                    // Code 5 gets the network-error view; every other code gets the generic error
                    // with that code.
                    if (errCode == 5) {
                        view.showNetworkError();
                    } else {
                        view.showError(errCode);
                    }
                }
            }
        });
    }

    /**
     * Returns null when there are no sources or the first has an empty id. Later sources are never
     * tried.
     */
    private String getFirstDsId() {
        if (dataSources != null && dataSources.size() > 0) {
            DataSource dataSource = dataSources.get(0);
            if (dataSource != null && !TextUtils.isEmpty(dataSource.getDsId())) {
                return dataSource.getDsId();
            }
        }
        return null;
    }

    /**
     * Unlike refresh, it leaves the list visible while the first page reloads.
     */
    public void reload() {
        if (!StringHelper.isNullOrEmpty(channelId)) {
            fetchChannelData(channelId, true);
        }
    }

    public void refreshChannel(String channelId) {
        // Runs even with an empty channelId, unlike refresh and reload.
        fetchChannelData(channelId, true);
    }

    /**
     * ignoreHis decides whether cached items stop the request. Every caller here passes true, so a
     * cached list is shown at once and then still replaced by the server response.
     */
    private void fetchChannelData(final String channelId, boolean ignoreHis) {
        // Offline, the view is refreshed with an emptied list before the network error shows.
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            items.clear();
            updateView(true);
            view.showNetworkError();
            return;
        }
        TvLog.info("ChannelFeedPresenter", "刷新:" + channelId);
        this.channelId = channelId;
        if (items != null && items.size() > 0) {
            updateView(true);
            if (!ignoreHis) {
                return;
            }
        }
        // The request is built once and reused. count is set only on creation, and loadMore
        // updates it later; the channel and source id are the current ones on every load.
        if (request == null) {
            request = new ChannelFeedRequest(UrlConstants.CGIPrefix.URL_CHANNEL_DATA_SOURCES,
                    this.channelId);
            request.count = pageSize;
            request.setCallbackExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    ThreadManager.getInstance().executeTask(command);
                }
            });
        }
        request.mChannelId = this.channelId;
        request.mSourceId = getFirstDsId();
        // A first-page load always starts with an empty cursor, wherever loadMore had reached.
        request.pageContext = "";
        model.requestChannelFeedData(request, new ChannelFeedCallback() {
            @Override
            public void onChannelFeed(final int errCode, String errMsg,
                    ArrayList<ItemData> datas, String pageContext) {
                if (view == null) {
                    return;
                }
                // Code 0 replaces the list, rebuilds voice targets from it and stores the cursor
                // for loadMore.
                if (errCode == 0) {
                    items.clear();
                    items.addAll(datas);
                    if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                        buildVoiceMatchItems(ChannelFeedPresenter.this.items);
                        registerVoiceChannelPage();
                        registerVoiceScene();
                    }
                    ChannelFeedPresenter.this.pageContext = pageContext;
                    updateView(true);
                    TvLog.info("ChannelFeedPresenter", "用服务器返回刷新" + channelId);
                } else if (errCode == -100) {
                    TvLog.info("ChannelFeedPresenter", "errorCode=" + errCode + "channelId= " + ChannelFeedPresenter.this.channelId);
                    if (ChannelFeedPresenter.this.items.isEmpty()) {
                        updateView(true);
                        view.showEmpty();
                    }
                } else {
                    TvLog.info("ChannelFeedPresenter", "errorCode=" + errCode + "channelId= " + ChannelFeedPresenter.this.channelId);
                    // Code 5 and every other error clear the list and refresh the view before
                    // showing the error.
                    if (errCode == 5) {
                        items.clear();
                        updateView(true);
                        view.showNetworkError();
                    } else {
                        items.clear();
                        updateView(true);
                        view.showError(errCode);
                    }
                }
            }
        });
    }

    /**
     * Filters itemLists in place by name and appends what is left to excludes. Example: excludes
     * A,B and itemLists B,C leave itemLists as C and excludes as A,B,C. Empty names never enter
     * the filter set, so unnamed incoming items are kept. Repeats within itemLists are not
     * removed.
     */
    private void mergeUniqueItems(List<ItemData> itemLists, List<ItemData> excludes) {
        if (itemLists.size() == 0) {
            return;
        }

        if (excludes == null) {
            excludes = new ArrayList<>();
        }

        HashSet<String> excluded = new HashSet<>();
        for (ItemData itemData : excludes) {
            if (!TextUtils.isEmpty(itemData.getName())) {
                excluded.add(itemData.getName());
            }
        }

        Iterator<ItemData> iter = itemLists.iterator();
        while (iter.hasNext()) {
            ItemData item = iter.next();

            if (excluded.contains(item.getName())) {
                iter.remove();
            }
        }

        excludes.addAll(itemLists);
    }

    /**
     * Returns early only when the SDK is neither ready nor feature-enabled. Otherwise it clears
     * the map and adds one target per ChannelPosterItem with a non-empty title; the title is the
     * phrase and the action is parsed from the poster's model.
     */
    private void buildVoiceMatchItems(ArrayList<ItemData> list) {
        if (!VoiceSdkContext.getInstance().isVoiceReady() && !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        voiceMatchItems.clear();
        for (ItemData data : list) {
            if (!(data.getViewItem() instanceof ChannelPosterItem)) {
                continue;
            }
            ChannelPosterItem item = (ChannelPosterItem) data.getViewItem();
            if (item.model == null || TextUtils.isEmpty(item.model.getTitle())) {
                continue;
            }
            String title = item.model.getTitle();
            VoiceMatchItem value = new VoiceMatchItem(new String[]{item.model.getTitle()}, Action.parseAction(item.model));
            // Key example: title My_Show gives 1_POSTERPLAY_MyShow_ChannelFeedPresenter.
            // Underscores are stripped so the title adds no separators of its own, and equal
            // titles share a key, so the last one wins.
            voiceMatchItems.put("1_" + "POSTERPLAY" + "_" + title.replaceAll("_", "") + "_" + "ChannelFeedPresenter", value);
        }
    }

    private void showMoreItems(ArrayList<ItemData> data) {
        if (view != null) {
            view.showList(data);
        }
    }

    /**
     * isFirst goes straight to the view. The render time is recorded on every call, even when
     * there is no view.
     */
    private void updateView(boolean isFirst) {
        if (view != null) {
            view.refreshData(items, isFirst);
        }
        AppStartRenderTracker.getInstance().recordPageRenderedTime();
    }

    private void resetViewState() {
        if (view != null) {
            view.resetView(true);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void startAutoRefresh() {
        // Cancels a pending refreshTask before posting it, so the next automatic refresh comes
        // refreshInterval after the latest call.
        MainThreadUtils.cancelOnMain(refreshTask);
        MainThreadUtils.postOnMainDelayed(refreshTask, refreshInterval);
    }

    public void stopAutoRefresh() {
        MainThreadUtils.cancelOnMain(refreshTask);
    }

    @Override
    public HashMap<String, VoiceMatchItem> getVoiceMatchItems() {
        return voiceMatchItems;
    }

    /**
     * Goes through loadDataSources, so the data sources are fetched again too. With no channelId
     * yet, nothing happens.
     */
    public void loadIfEmpty() {
        if (items.isEmpty() && !StringHelper.isNullOrEmpty(channelId)) {
            loadDataSources(channelId);
        }
    }


    /**
     * Whether the view shows the offline state; the fragment sets it as the network comes and
     * goes, so each change is handled once.
     */
    public boolean isNetworkErrorShown() {
        return networkErrorShown;
    }

    public void setNetworkErrorShown(boolean shown) {
        networkErrorShown = shown;
    }

    /** Offline: the view refreshes into its offline state, as a load without network does. */
    public void onNetworkUnavailable() {
        if (view != null) {
            view.showNetworkError();
        }
    }

    /** Back online: the channel loads again when it shows nothing. */
    public void onNetworkAvailable() {
        loadIfEmpty();
    }
}
