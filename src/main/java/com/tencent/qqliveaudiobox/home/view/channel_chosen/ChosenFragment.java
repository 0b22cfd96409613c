/*
 * Shows one channel's content as a paged, pull-to-refresh list of groups, with loading, empty and
 * error states, watch history, control of the top preview's playback, and voice-command matching.
 * onCreate injects channelId and channelName from the arguments. onCreateView then builds the list
 * and calls loadData, which asks ChosenModel for the first page and registers for history changes.
 * Results come back through onGroupDataResult, which updates the adapter (replacing on refresh,
 * appending otherwise), keeps the page cursor for the next load-more, and collects poster titles
 * into voiceItems. The first-row ChannelChosenHolder's playback is paused while dragging, hidden
 * or paused, and resumed when idle or visible. onDestroy unregisters the callbacks, releases that
 * holder and detaches the model.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.ViewUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.model.ChosenModel;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.api.AccountCallback;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/home/ChosenFragment")
public class ChosenFragment extends EventFragment implements ChosenModel.ChosenListener, IKTHistoryUpdatedListener, VoiceMatchSource, AccountCallback {
    private View rootView;
    /**
     * Empty string until onCreate injects it from the arguments. It is left package-private
     * because the injector in this package writes it directly.
     */
    String channelId = "";
    String channelName = "";
    private ChosenModel model;
    private GridLayoutManager layoutManager;
    private PullToRefreshRecyclerView refreshView;
    private TVLoadingView loadingView;
    private ChosenAdapter adapter;
    private View footerView = null;
    /**
     * Cursor ("pc") from the most recent page result. loadMore passes it to requestGroupData,
     * while a refresh passes null to start again from page one.
     */
    private String pageCursor;
    private ViewStub errorStub;
    private ErrorPageView errorView;
    /**
     * Voice-match phrases keyed by "1_POSTERPLAY_<title without underscores>_<class name>". A
     * refresh rebuilds the map, later pages add to it, and getVoiceMatchItems exposes it as-is.
     */
    private HashMap<String, VoiceMatchItem> voiceItems = new HashMap<>();

    /**
     * Inflates the stub only on first use, since a ViewStub can be inflated once; later calls
     * reuse errorView. Retry reruns the whole first-page load.
     */
    private void initErrorView() {
        if (errorView == null) {
            errorView = (ErrorPageView) errorStub.inflate();
            errorView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    loadData();
                }
            });
        }
    }

    /**
     * Creates a new model on every call, both the first load and each retry. It shows the spinner,
     * requests page one with a null cursor, and registers this fragment as a history listener each
     * time it is called.
     */
    private void loadData() {
        model = new ChosenModel(this);
        showLoading();
        model.requestGroupData(channelId, null);
        VideoServiceLocator.getHistoryService().registerListener(this);
    }

    private void initRecyclerView() {
        footerView = getLayoutInflater().inflate(HomeLayouts.footerLayout, null);
        // A single-span grid where every item spans 1 lays out as a plain vertical list.
        layoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        DisplayUtils.setMargins(refreshView, 0, 0, 0, 0);
        refreshView.setSpanSizeLookup(layoutManager, new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });

        refreshView.setHeaderMode(17);
        refreshView.setFooterMode(33);
        refreshView.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
            @Override
            public boolean canRefresh() {
                return refreshView.isLoadMoreEnabled();
            }

            @Override
            public void onRefresh() {
                // If the model has been cleared, it is recreated before a pull-to-refresh request.
                if (model == null) {
                    model = new ChosenModel(ChosenFragment.this);
                }
                model.requestGroupData(channelId, null);
                // The end-of-list footer is removed on refresh. onGroupDataResult adds it back
                // when the new data reports isEnd.
                refreshView.getRefreshableView().removeFooterView(footerView);
            }

            @Override
            public void onLoadMore() {
                // Continues from the cursor of the last page received.
                model.requestGroupData(channelId, pageCursor);
            }
        });

        adapter = new ChosenAdapter(getActivity(), this);
        // Stable ids depend on ChosenAdapter.getItemId, which hashes each group.
        adapter.setHasStableIds(true);
        refreshView.getRefreshableView().setItemViewCacheSize(20);
        refreshView.setAdapter(adapter);
        refreshView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle resumes the top preview and dragging pauses it. The settling state leaves
                // it unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setPlayback(false);
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    setPlayback(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initViews(View contentView) {
        errorStub = (ViewStub) contentView.findViewById(HomeIds.errorStub);
        refreshView = (PullToRefreshRecyclerView) contentView.findViewById(HomeIds.refreshView);
        loadingView = contentView.findViewById(HomeIds.loadingView);
        initRecyclerView();
        rootView = contentView;

        // Tags the root view with this channel's id and name for reporting, so initViews has to
        // run after the arguments are injected.
        VideoReport.setPageId(rootView, "page_channel_detail");
        VideoReport.setPageParams(rootView, "pg_ztid", channelId);
        VideoReport.setPageParams(rootView, "pg_ztab_name", channelName);
    }

    /**
     * Builds one match item per titled poster: the keyword is the title and the action is parsed
     * from the item. Underscores are removed from the title inside the key, and posters with the
     * same title overwrite each other. Example: the title "My_Show" gives the key
     * "1_POSTERPLAY_MyShow_<fully qualified class name>".
     */
    private void collectVoiceItems(GroupDatas groupDatas, boolean isRefresh) {
        if (isRefresh) {
            // The map is cleared before the null check, so a refresh that returns no data leaves
            // no old phrases behind.
            voiceItems.clear();
        }
        if (groupDatas == null) {
            return;
        }
        for (GroupData groupData : groupDatas.datas) {
            for (Items item : groupData.dataItem) {
                String title = item.getTitle();
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                String[] keyWords = new String[]{item.getTitle()};
                VoiceMatchItem voiceMatchItem = new VoiceMatchItem(keyWords, Action.parseAction(item));
                String key = "1_POSTERPLAY_" + title.replaceAll("_", "") + "_" + getClass().getName();
                voiceItems.put(key, voiceMatchItem);
            }
        }
    }

    /**
     * true pauses and false resumes. It acts only when the first visible position is 0 and adapter
     * position 0 holds a ChannelChosenHolder.
     */
    private void setPlayback(boolean isPause) {
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0 && refreshView.getRefreshableView().findViewHolderForAdapterPosition(0) instanceof ChannelChosenHolder) {
            if (isPause) {
                ((ChannelChosenHolder) refreshView.getRefreshableView().findViewHolderForAdapterPosition(0)).pausePlayback();
            } else {
                ((ChannelChosenHolder) refreshView.getRefreshableView().findViewHolderForAdapterPosition(0)).resumePlayback();
            }
        }

    }

    /**
     * Turns each match item into its content strings and reports them under this class's name as
     * the scene "voice_channel_page". Nothing is reported when the map is empty.
     */
    private void reportVoiceItems() {
        HashMap<String, String[]> matchItemMap = new HashMap<>();
        if (voiceItems.size() > 0) {
            for (Map.Entry<String, VoiceMatchItem> matchItem : voiceItems.entrySet()) {
                matchItemMap.put(matchItem.getKey(), matchItem.getValue().getContent());
            }
            VoiceSdk.reportScene(getClass().getName(), "voice_channel_page", matchItemMap);
        }
    }

    /**
     * Switches auto-play of the ChannelChosenHolder at adapter position 0. Unlike setPlayback, it
     * does not check the first visible position.
     */
    private void setHolderActive(boolean isActive) {
        if (refreshView != null && refreshView.getRefreshableView() != null
                && refreshView.getRefreshableView().findViewHolderForAdapterPosition(0) instanceof ChannelChosenHolder) {
            ((ChannelChosenHolder) refreshView.getRefreshableView().findViewHolderForAdapterPosition(0)).setAutoPlaying(isActive);
        }
    }

    /**
     * Loading is hidden immediately, but all view and adapter work is posted to the main thread,
     * while voice items are collected on the calling thread. With data, the list is updated. With
     * no data but an error, both refresh indicators finish with -1, and an error page appears only
     * if the list is still empty, so a failed load-more keeps the content already shown.
     */
    @Override
    public void onGroupDataResult(final GroupDatas groupDatas, final TVRespErrorData errorData,
                                  final boolean isRefresh) {
        hideLoading();
        if (groupDatas != null) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        List<GroupData> datas = groupDatas.datas;
                        // On refresh, a first group of style "1" gets a zero top margin. Any other
                        // first group gets a top margin of 104dp converted to pixels.
                        if (datas != null && datas.size() > 0 && groupDatas.datas.get(0).groupConf != null
                                && groupDatas.datas.get(0).groupConf.groupStyle.equals("1")) {
                            if (refreshView != null) {
                                DisplayUtils.setMargins(refreshView, -100, 0, -100, -100);
                            }
                        } else {
                            if (refreshView != null) {
                                DisplayUtils.setMargins(refreshView, -100, (int) DisplayUtils.dpToPx(AppContext.getContext(), 104), -100, -100);
                            }
                        }
                    }

                    List<GroupData> datas = groupDatas.datas;
                    if (datas != null) {
                        // Each style-"2" group triggers a history load. The history arrives later
                        // through onHistoryLoaded.
                        for (GroupData g: datas) {
                            if (g.groupConf != null && g.groupConf.groupStyle.equals("2") && model != null) {
                                model.loadHistory();
                            }
                        }
                    }
                    if (adapter != null) {
                        if (isRefresh) {
                            adapter.setGroups(groupDatas);
                        } else {
                            adapter.appendGroups(groupDatas);
                        }
                    }
                    // The cursor is overwritten even when the new value is null.
                    pageCursor = groupDatas.pc;
                    // The count is taken after the merge, so zero means the whole list is empty,
                    // not just this page.
                    if (adapter.getContentCount() == 0) {
                        showEmptyView();
                    } else {
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }
                        //添加底部提示
                        if (groupDatas.isEnd && footerView != null) {
                            refreshView.getRefreshableView().addFooterView(footerView);
                        }
                    }
                    refreshView.headerRefreshComplete(true, 0);
                    // Passes the negation of isEnd, so the footer is told whether more pages
                    // remain.
                    refreshView.footerRefreshComplete(!groupDatas.isEnd, 0);
                    AppStartRenderTracker.getInstance().recordPageRenderedTime();
                }
            });
            // Voice items are gathered only when voice is available, and reported here only while
            // the fragment is visible to the user. Otherwise markVisible reports them later.
            if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                collectVoiceItems(groupDatas, isRefresh);
                if (getUserVisibleHint()) {
                    reportVoiceItems();
                }
            }
        } else if (errorData != null) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    refreshView.headerRefreshComplete(true, -1);
                    refreshView.footerRefreshComplete(true, -1);

                    if (adapter.getContentCount() == 0) {
                        int errorCode = errorData.errCode;
                        // Error codes 5 and 7 show the retry page. Any other code is shown as its
                        // number.
                        if (errorCode == 5 || errorCode == 7) {
                            showNetworkError();
                        } else {
                            showErrorCode(errorCode);
                        }
                    }
                }
            });
        }
    }

    private void showErrorCode(int errorCode) {
        initErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.showErrorCode(String.valueOf(errorCode));
    }

    private void showNetworkError() {
        initErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.showWithRetry();
    }

    /**
     * The end-of-list footer is removed so it does not appear under the empty state.
     */
    private void showEmptyView() {
        if (refreshView != null) {
            refreshView.getRefreshableView().removeFooterView(footerView);
        }
        initErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.showEmptyState();
    }

    @Override
    public void onUserInfo(KTAccountInfo accountInfo) {
        // Any account info update clears the history rows.
        adapter.setHistory(null);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin, KTAccountInfo accountInfo) {
    }

    public void hideLoading() {
        ViewUtils.setViewVisible(loadingView, false);
    }

    public void showLoading() {
        ViewUtils.setViewVisible(loadingView, true);
    }

    @Override
    public void onHistoryUpdated(KTHistoryAction ktHistoryAction, boolean b, int i, String s) {
    }

    @Override
    public void onHistoryChanged(KTHistoryAction ktHistoryAction) {
        // A history change asks the model for history again; the answer arrives in
        // onHistoryLoaded.
        model.loadHistory();
    }

    @Override
    public void onHistoryLoaded(List<KTHistoryInfo> list) {
        adapter.setHistory(list);
    }

    @Override
    public HashMap<String, VoiceMatchItem> getVoiceMatchItems() {
        // Returns the live map, not a copy.
        return voiceItems;
    }

    @Override
    public void markHidden() {
        // Pauses the top preview, turns off its auto-play, and sends a voice event for this class.
        // onStop also calls this.
        super.markHidden();
        TvLog.info("ChosenFragment", "onFragmentInVisible");
        setPlayback(true);
        setHolderActive(false);
        VoiceSdk.reportEvent(getClass().getName());
    }

    @Override
    public void markVisible() {
        // Resumes the top preview, turns its auto-play back on, and reports the current voice
        // items when voice is available.
        super.markVisible();
        TvLog.info("ChosenFragment", "onFragmentVisible");
        setPlayback(false);
        setHolderActive(true);
        if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
            reportVoiceItems();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TvLog.info("ChosenFragment", "isVisibleToUser:" + isVisibleToUser + "getActivity()=" + getActivity());
    }

    public ChosenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.info("ChosenFragment", "onCreate");
        // Fills channelId and channelName from the arguments. This must happen before
        // onCreateView, which uses them for loading and page parameters.
        VRouter.getInstance().inject(this);
        PosterPlayHandler.getInstance().addPlayer(this);
        // The account callback registered here is removed in onDestroy.
        VideoServiceLocator.getAccountService().registerCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(HomeLayouts.fragmentLayout, container, false);
        ViewGroup panelView = (ViewGroup)view.findViewById(HomeIds.contentPanel);
        // The list layout is inflated into the content panel before initViews looks up its views.
        inflater.inflate(HomeLayouts.listLayout, panelView, true);
        initViews(view);
        loadData();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the history and account callbacks and releases the top preview holder if it
        // is still bound. It also clears the model's listener before dropping the model.
        VideoServiceLocator.getHistoryService().unregisterListener(this);
        VideoServiceLocator.getAccountService().unregisterCallback(this);
        if (refreshView != null && refreshView.getRefreshableView() != null) {
            RecyclerView.ViewHolder holder = refreshView.getRefreshableView().findViewHolderForAdapterPosition(0);
            if (holder instanceof ChannelChosenHolder) {
                ((ChannelChosenHolder) holder).release();
            }
        }
        if (model != null) {
            model.clearListener();
            model = null;
        }
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        TvLog.info("ChosenFragment", "onPause");
        setPlayback(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TvLog.info("ChosenFragment", "onResume");
        // The preview resumes only while the fragment is the one visible to the user.
        if (getUserVisibleHint()) {
            setPlayback(false);
        }
        // The login-state page parameter is refreshed on every resume.
        VideoReport.setPageParams(rootView, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");

    }

    @Override
    public void onStop() {
        super.onStop();
        TvLog.info("ChosenFragment", "onStop");
        // Stopping is handled the same way as being hidden.
        markHidden();
    }
}
