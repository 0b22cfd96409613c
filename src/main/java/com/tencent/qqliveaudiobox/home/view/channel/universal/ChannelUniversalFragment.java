/*
 * Shows one channel's feed. Pages are requested through ChannelUniversalModel and arrive in
 * onPageDataResponse, which renders them on the main thread into a ChannelUniversalAdapter inside
 * a pull-to-refresh list; later pages are appended using the saved pageContext. When a load fails
 * or leaves no content, a lazily inflated error page shows the error-code, server-error or empty
 * state instead. Lifecycle and scroll callbacks pause and resume the header banner and image
 * loading, and register the voice, account, history and EventBus listeners. For voice control,
 * match items come from page data and visible posters, visible cards are numbered from 1 in list
 * order, and a spoken select number is mapped back to a card through voiceScopeList; a debounced
 * runnable renumbers after scrolls, loads and visibility changes.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.ViewUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.home.HomeConfig;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.home.model.ChannelUniversalModel;
import com.tencent.qqliveaudiobox.home.utils.HomeChannelDataParser;
import com.tencent.qqliveaudiobox.home.view.channel_chosen.ChannelChosenHolder;
import com.tencent.qqliveaudiobox.home.view.channel_chosen.WatchRecordViewHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.event.UpdateRecommendEvent;
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceAwakeEvent;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelPageData;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.api.AccountCallback;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 频道信息流页面
 * </pre>
 */
@Route(path = "/home/ChannelUniversalFragment")
public class ChannelUniversalFragment extends EventFragment implements
        ChannelUniversalModel.ChannelUniversalListener, IKTHistoryUpdatedListener, 
        VoiceMatchSource, AccountCallback {

    private static final String TAG = "ChannelUniversalFragment";
    /**
     * Page id for VideoReport, set on the root view in bindViews together with the channel id and
     * name.
     */
    private static final String PAGE_ID = "page_channel_detail";
    /**
     * Fixed pixel offset, applied negated to three of the list margins when a first page arrives;
     * see showPageData.
     */
    private static final int TOP_MARGIN = 100;

    /**
     * Package-private so the injector in this package can assign them from the arguments in
     * onCreate; channelId is sent with every page request.
     */
    String channelId = "";
    String channelName = "";
    private ViewStub errorVs;
    private TVLoadingView loadingView;
    private PullToRefreshRecyclerView pullRefreshView;
    private ErrorPageView errorPageView;
    /**
     * Set up in initRecyclerView; setBannerAutoPlay reads its first visible position, while the
     * voice methods read the layout manager back from the list view.
     */
    private LinearLayoutManager mLayoutManager;
    private ChannelUniversalAdapter channelAdapter;
    /**
     * Replaced by each loadFirstPage call and nulled in onDestroy, so the callbacks that check it
     * for null stop requesting once the fragment is destroyed.
     */
    private ChannelUniversalModel pageDataModel;
    /**
     * End-of-list footer, added when a page reports isEnd and removed on pull-to-refresh or when
     * the page turns out empty.
     */
    private View footerView;
    //page context from response
    private String pageContext;
    /**
     * Voice match items parsed from page data; cleared on a first page and added to for later
     * pages, then reported to the voice SDK and returned by getVoiceMatchItems.
     */
    private HashMap<String, VoiceMatchItem> voiceMatchItems = new HashMap<>();
    /**
     * True once voice numbers have been assigned, so that leaving voice mode rebinds the list
     * exactly once to clear them.
     */
    private boolean voiceScopeUpdated;
    /**
     * Each visible voice-scope card paired with its visible item count, in list order; rebuilt by
     * updateScopeVoiceTag and read by handleVoiceSelectIndex to map a spoken number to a card.
     */
    private List<Pair<CardListHost, Integer>> voiceScopeList = new ArrayList<>();
    private View rootView;
    /**
     * Kept as a single instance so scheduleScopeUpdate and onDestroy can cancel a pending post of
     * it.
     */
    private final Runnable updateScopeRunnable = new Runnable() {
        @Override
        public void run() {
            updateVoiceScopeTags();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TvLog.info(TAG, "onCreate");
        // Fills channelId and channelName from the arguments before anything reads them;
        // onCreateView and bindViews use both.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        PosterPlayHandler.getInstance().addPlayer(this);
        // The account callback and the EventBus registration are undone in onDestroy.
        VideoServiceLocator.getAccountService().addAccountCallback(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: the top bar is swapped before views are bound, and bindViews creates the
        // adapter before loadFirstPage starts a request whose response needs it.
        View rootLayout = inflater.inflate(HomeLayouts.fragment_channel_universal, container, false);
        refreshTopLayout(inflater, (ViewGroup) rootLayout);
        bindViews(rootLayout);
        loadFirstPage();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootLayout);
        return rootLayout;
    }

    @Override
    public void markVisible() {
        super.markVisible();
        TvLog.info(TAG, "onFragmentVisible");
        // Shows the banner player and resumes its playback (false means do not pause), then
        // renumbers voice scopes after the debounce delay.
        setBannerVisibility(true);
        setBannerAutoPlay(false);
        scheduleScopeUpdate();
    }

    @Override
    public void markHidden() {
        super.markHidden();
        TvLog.info(TAG, "onFragmentInVisible");
        // Mirror of markVisible: hides the banner player, pauses its playback and withdraws this
        // page's voice commands.
        setBannerVisibility(false);
        setBannerAutoPlay(true);
        endVoiceChannelPage();
    }

    /**
     * 替换 top 布局
     * 特定模式下隐藏搜索和二维码按钮
     *
     * @param inflater
     * @param container
     */
    private void refreshTopLayout(LayoutInflater inflater, ViewGroup container) {
        View headerLayout = container.findViewById(HomeIds.top_bar);
        if (headerLayout != null) {
            // Removes the layout's own top bar, if it has one, before the channel bar is inserted
            // in its place.
            container.removeView(headerLayout);
        }
        headerLayout = inflater.inflate(HomeLayouts.channel_top_bar, container, false);
        // Assumes channel_top_bar contains both buttons; a missing one would make its
        // setVisibility call throw.
        if (AppConfig.getInstance().shouldHideTopButtons()) {
            View searchBtn = headerLayout.findViewById(HomeIds.search_button);
            View qrCodeLayout = headerLayout.findViewById(HomeIds.qr_code_layout);
            searchBtn.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
        }
        // Index 0 makes the new bar the first child of the root layout.
        container.addView(headerLayout, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        TvLog.info(TAG, "onResume");
        // Banner playback resumes only while the user-visible hint is set, whereas onPause pauses
        // it unconditionally.
        if (getUserVisibleHint()) {
            setBannerAutoPlay(false);
        }
        // The voice listener is registered only while resumed and removed again in onPause.
        VoiceControl.addListener(this);
        updateVoiceScopeTags();
        // Reports the login state as the string 1 or 0 on the page root view, which bindViews
        // stored during onCreateView.
        VideoReport.setPageParams(rootView, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        TvLog.info(TAG, "onPause");
        setBannerAutoPlay(true);
        endVoiceChannelPage();
        VoiceControl.removeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TvLog.info(TAG, "onStop");
        // visible comes from the base class; calling markHidden here gives a stopped fragment the
        // same banner and voice cleanup as a hidden one.
        if (visible) {
            markHidden();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoServiceLocator.getHistoryService().removeHistoryListener(this);
        VideoServiceLocator.getAccountService().removeAccountCallback(this);
        EventBus.getDefault().unregister(this);
        // Releases the banner header holder if the adapter built one.
        if (channelAdapter != null && channelAdapter.getHeaderHolder() != null) {
            channelAdapter.getHeaderHolder().release();
        }
        if (pageDataModel != null) {
            // Nulling the model makes the null checks in onUpdateReommandEvent and in the
            // page-control callback return without requesting.
            pageDataModel.clearListener();
            pageDataModel = null;
        }
        rootView = null;
        // Drops any pending voice-scope update so it cannot run after destruction.
        MainThreadUtils.cancelOnMain(updateScopeRunnable);
    }

    @Subscribe
    public void onUpdateReommandEvent(UpdateRecommendEvent event) {
        if (pageDataModel == null) {
            return;
        }
        // Only the chosen channel page reloads its first page for a recommend update.
        if (!TextUtils.equals(channelId, "chosen")) {
            return;
        }
        // Requests the chosen channel with a null page context, the same call that loadFirstPage
        // and onRefresh make.
        pageDataModel.requestPageData("chosen", null);
    }

    @Subscribe
    public void onVoiceAwakeEvent(VoiceAwakeEvent event) {
        updateVoiceScopeTags();
    }

    @Override
    public void onPageDataResponse(final ChannelPageData page, final TVRespErrorData errorData,
                                   final boolean isFirstPage) {
        // Only showPageData and showLoadError are posted to the main thread; the loading view is
        // hidden and voice items are updated on whatever thread delivers the response.
        hideLoading();
        if (page != null) {
            MainThreadUtils.runOnMain(() -> showPageData(isFirstPage, page));
            updateVoiceMatchItems(page, isFirstPage);
            // Voice items are reported only while the user-visible hint is set; a response with
            // neither page nor error changes nothing but the loading view.
            if (getUserVisibleHint()) {
                reportVoiceMatchItems();
            }
        } else if (errorData != null) {
            MainThreadUtils.runOnMain(() -> showLoadError(errorData));
        }
    }

    @Override
    public void onUserInfo(KTAccountInfo kTAccountInfo) {
        // Any account info update clears the watch history shown by the adapter until
        // onHistoryLoaded supplies a new list.
        channelAdapter.setHistoryList(null);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin, KTAccountInfo kTAccountInfo) {}

    @Override
    public void onHistoryLoaded(List<KTHistoryInfo> list) {
        channelAdapter.setHistoryList(list);
    }

    @Override
    public void onHistoryChanged(IKTHistoryUpdatedListener.KTHistoryAction action) {
        // Every history change asks the model to reload history asynchronously.
        pageDataModel.loadHistoryAsync();
    }

    @Override
    public void onHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction action, boolean success,
                                      int errCode, String errMsg) {}

    public void showLoading() {
        ViewUtils.setViewVisible(loadingView, true);
    }

    public void hideLoading() {
        ViewUtils.setViewVisible(loadingView, false);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> voiceMatchItemMap) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        // Both steps write into the same map: first the names of visible posters, then the
        // numbered select commands for the visible cards.
        registerUniversalPosterContent(voiceMatchItemMap);
        updateScopeVoiceTag(voiceMatchItemMap);
    }

    @Override
    public HashMap<String, VoiceMatchItem> getVoiceMatchItems() {
        // Returns the live map rather than a copy, so callers see later page updates.
        return voiceMatchItems;
    }

    @Override
    public boolean matchCommand(String actionName, final String actionValue) {
        // Commands are not consumed while the page is hidden.
        if (!visible) {
            TvLog.error(TAG, "visible = " + visible);
            return false;
        }

        if (TextUtils.equals(actionName, "TV_KEYEVENT_UP")
                || TextUtils.equals(actionName, "TV_KEYEVENT_DOWN")
                || TextUtils.equals(actionName, "CUR_PAGE_CONTROL_PREV")
                || TextUtils.equals(actionName, "CUR_PAGE_CONTROL_NEXT")
                || TextUtils.equals(actionName, "TV_KEYEVENT_TOP")
                || TextUtils.equals(actionName, "TV_KEYEVENT_BOTTOM")) {
            // Scroll and page commands go to the list; when VoiceCommandUtils starts a search the
            // next page is requested with the saved pageContext, and when it stops the voice
            // numbers are refreshed.
            VoiceCommandUtils.handlePageControl(actionName, pullRefreshView, 1, new SearchVoiceCallback() {

                @Override
                public void onSearchStart() {
                    if (pageDataModel != null) {
                        pageDataModel.requestPageData(channelId, pageContext);
                    }
                }

                @Override
                public void onSearchStop() {
                    scheduleScopeUpdate();
                }
            });
            return true;
        }

        // The prefix is 15 characters long, so for 0_video_select_3 the suffix 3 is the spoken
        // number; ELEM_SELECT_INDEX carries the number in actionValue instead.
        if (actionName.startsWith("0_video_select_")) {
            String selectIndex = actionName.substring(15);
            TvLog.debug(TAG, "voice index = " + selectIndex);
            return handleVoiceSelectIndex(selectIndex);
        } else if (TextUtils.equals(actionName, "ELEM_SELECT_INDEX")) {
            return handleVoiceSelectIndex(actionValue);
        }

        return false;
    }

    /**
     * 处理语音范围内 select index 的命令
     *
     * @param selectIndex index 值
     * @return 是否拦截此消息
     */
    private boolean handleVoiceSelectIndex(String selectIndex) {
        // A number that fails to parse leaves index at 0.
        int index = 0;
        try {
            index = Integer.parseInt(selectIndex);
        } catch (Exception e) {
            TvLog.error(TAG, "handleSelectAction Exception = " + e.getMessage());
        }
        // Numbers start at 1, matching the select keys registered by updateScopeVoiceTag. With
        // scopes of sizes 3 and 2, index 4 fails 4 < 3 + 1, totalCount becomes 4, then 4 < 2 + 4
        // holds and the second card gets item 0.
        int totalCount = 1;
        //遍历出被命中的 ViewHolder
        for (Pair<CardListHost, Integer> pair : voiceScopeList) {
            if (index < pair.second + totalCount) {
                return pair.first.handleItemClick(index - totalCount);
            }
            totalCount += pair.second;
        }

        //序号超出可见范围
        VoiceProxyDelegate.getInstance().speak(AppContext.getContext().getString(HomeStrings.voice_select_no_item));
        // A number beyond the visible scopes is still consumed, after the spoken notice that no
        // item matches.
        return true;
    }

    private void ensureErrorPage() {
        // A ViewStub inflates only once, so the error page is created on first need and reused
        // afterwards.
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorVs.inflate();
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    // Retry starts over with a new model and the loading view.
                    loadFirstPage();
                }
            });
        }
    }

    private void loadFirstPage() {
        // Each call builds a new model and adds this fragment as a history listener again;
        // onDestroy removes the listener.
        pageDataModel = new ChannelUniversalModel(this);
        showLoading();
        pageDataModel.requestPageData(channelId, null);
        VideoServiceLocator.getHistoryService().addHistoryListener(this);
    }

    private void initRecyclerView() {
        // Inflated with no parent; it is attached to the list only as a footer once the last page
        // arrives.
        footerView = getLayoutInflater().inflate(HomeLayouts.channel_list_footer, null);
        mLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        pullRefreshView.getRefreshableView().setDisableAccessibility(AppConfig.getInstance().isTeaserEnabled());
        DisplayUtils.setMargins(pullRefreshView, 0, 0, 0, 0);
        pullRefreshView.getRefreshableView().setLinearLayoutManager(mLayoutManager);

        pullRefreshView.setHeaderMode(17);
        pullRefreshView.setFooterMode(33);
        pullRefreshView.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {

            @Override
            public boolean canRefresh() {
                // Refresh gestures are allowed only while the pull view reports load-more enabled.
                return pullRefreshView.isLoadMoreEnabled();
            }

            @Override
            public void onRefresh() {
                // pageDataModel is null only after onDestroy, so a new model is created before the
                // first page is requested again.
                if (pageDataModel == null) {
                    pageDataModel = new ChannelUniversalModel(ChannelUniversalFragment.this);
                }
                pageDataModel.requestPageData(channelId, null);
                // The end footer is removed because the list starts over from the first page.
                pullRefreshView.getRefreshableView().removeFooterView(footerView);
            }

            @Override
            public void onLoadMore() {
                // Continues from the pageContext saved by the last showPageData call.
                pageDataModel.requestPageData(channelId, pageContext);
            }
        });

        channelAdapter = new ChannelUniversalAdapter(getActivity(), this);
        // Stable ids require the adapter's getItemId to return the same id for the same item
        // across updates.
        channelAdapter.setHasStableIds(true);
        pullRefreshView.setAdapter(channelAdapter);
        pullRefreshView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle resumes banner playback and image loading and schedules renumbering,
                // dragging pauses both, and settling changes nothing.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    setBannerAutoPlay(false);
                    GlideServiceHelper.getGlideService().with(ChannelUniversalFragment.this).resumeRequests();
                    scheduleScopeUpdate();
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    setBannerAutoPlay(true);
                    GlideServiceHelper.getGlideService().with(ChannelUniversalFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void bindViews(View rootView) {
        errorVs = rootView.findViewById(HomeIds.error_view_stub);
        pullRefreshView = rootView.findViewById(HomeIds.pull_refresh_view);
        loadingView = rootView.findViewById(HomeIds.loading_view);
        initRecyclerView();
        // Kept for page reporting in onResume and nulled in onDestroy.
        this.rootView = rootView;
        VideoReport.setPageId(rootView, PAGE_ID);
        // Channel id and name must already be injected, which onCreate does before onCreateView
        // runs.
        VideoReport.setPageParams(rootView, "pg_ztid", channelId);
        VideoReport.setPageParams(rootView, "pg_ztab_name", channelName);
    }

    /**
     * 展示获取到的数据
     *
     * @param isFirstPage 是否是第一次请求
     * @param page        当前页数据
     */
    private void showPageData(boolean isFirstPage, ChannelPageData page) {
        // Runs as a main-thread post, so the fragment may have been detached by the time it
        // executes.
        if (getContext() == null) {
            KTLog.e(TAG, "context is null return");
            return;
        }

        if (isFirstPage && pullRefreshView != null) {
            // A page with a banner gets a top value of 0, and one without takes the
            // channel_list_top_margin dimension; each of the other three arguments is -100, from
            // TOP_MARGIN.
            int topPadding = page.hasBanner ? 0 : getResources().getDimensionPixelSize(HomeConfig.channel_list_top_margin);
            DisplayUtils.setMargins(pullRefreshView, -TOP_MARGIN, topPadding, -TOP_MARGIN, -TOP_MARGIN);
        }

        if (page.hasHistory && pageDataModel != null) {
            // Pages flagged with history trigger an asynchronous history load through the model.
            pageDataModel.loadHistoryAsync();
        }

        if (channelAdapter != null) {
            if (isFirstPage) {
                channelAdapter.setPageData(page);
            } else {
                channelAdapter.appendPageData(page);
            }
        }

        // Saved for the next load-more or voice page request, even when there is no adapter.
        pageContext = page.pageContext;
        // No content after this page shows the empty state, which also removes the footer;
        // otherwise any visible error page is hidden.
        if (channelAdapter != null && channelAdapter.getContentCount() == 0) {
            showEmptyPage();
        } else {
            if (errorPageView != null) {
                errorPageView.setVisibility(View.GONE);
            }
            if (page.isEnd && footerView != null) { //no more data
                pullRefreshView.getRefreshableView().addFooterView(footerView);
            }
        }

        // Ends both refresh indicators; the footer is told whether more pages remain.
        pullRefreshView.headerRefreshComplete(true, 0);
        pullRefreshView.footerRefreshComplete(!page.isEnd, 0);
        AppStartRenderTracker.getInstance().recordPageRenderedTime();
        // Renumbers voice scopes for the new rows through the 150 ms debounce in
        // scheduleScopeUpdate.
        scheduleScopeUpdate();
    }

    private void showLoadError(TVRespErrorData errorData) {
        if (getContext() == null) {
            KTLog.e(TAG, "errorData != null,context is null return");
            return;
        }

        // Both refresh indicators end with -1 here, against 0 after a successful page.
        pullRefreshView.headerRefreshComplete(true, -1);
        pullRefreshView.footerRefreshComplete(true, -1);
        // When content is already shown, an error only stops the indicators and the existing rows
        // stay.
        if (channelAdapter.getContentCount() == 0) {
            int code = errorData.errCode;
            // Codes 5 and 7 show the server-error page; any other code is shown as its number.
            if (code == 5 || code == 7) {
                showNoDataError();
            } else {
                showErrorCode(code);
            }
        }
    }

    /**
     * 语音可用时，从页面数据中解析语音匹配项
     * @param page
     * @param isFirstPage 为第一页时先清空已有匹配项
     */
    private void updateVoiceMatchItems(final ChannelPageData page, final boolean isFirstPage) {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()
                || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }

        // A first page replaces earlier items, while later pages add to them, so items from every
        // loaded page accumulate.
        if (isFirstPage) {
            voiceMatchItems.clear();
        }
        if (page != null) {
            HomeChannelDataParser.addPageVoiceItems(page, voiceMatchItems, getClass().getName());
        }
    }

    /**
     * 设置轮播图是否暂停播放，仅在第一行可见时生效
     *
     * @param pause true 暂停播放
     */
    private void setBannerAutoPlay(boolean pause) {
        // Acts only when the layout manager's first visible position is exactly 1 and the adapter
        // has a header holder; otherwise the call does nothing.
        if (mLayoutManager == null || mLayoutManager.findFirstVisibleItemPosition() != 1 ||
                channelAdapter == null || channelAdapter.getHeaderHolder() == null) {
            return;
        }
        if (pause) {
            channelAdapter.getHeaderHolder().pausePlayback();
        } else {
            channelAdapter.getHeaderHolder().resumePlayback();
        }
    }

    /**
     * 列出可语音范围内所有可操作的item，以 0_video_select_n 的语音命令形式列出
     *
     * @param voiceMatchItemMap 语音范围内数据的回传
     */
    private void updateScopeVoiceTag(HashMap<String, String[]> voiceMatchItemMap) {
        if (!visible || pullRefreshView == null || channelAdapter == null
                || channelAdapter.getLineDataList() == null) {
            return;
        }

        // Cleared only after the checks above pass, so a hidden page keeps its previous scope
        // list.
        voiceScopeList.clear();
        final List<ChannelLineData> lines = channelAdapter.getLineDataList();
        LinearLayoutManager layoutManager = (LinearLayoutManager) pullRefreshView.getRefreshableView().getLayoutManager();
        // Both layout-manager positions are shifted down by one before they index line data and
        // view holders. A shifted first position of -1 is clamped to 0, as in updateVoiceScopeTags.
        int first = layoutManager.findFirstVisibleItemPosition() - 1 == -1 ? 0 : layoutManager.findFirstVisibleItemPosition() - 1;
        int last = layoutManager.findLastVisibleItemPosition() - 1;
        TvLog.debug(TAG, "voice updateScopeVoiceTag first =  " + first + ",lastVisiblePosition =" + last);
        // Requires last not to be before first.
        if (first < 0 || last < 0 || first > last) {
            return;
        }

        int count = 0;
        for (; first <= last && lines.size() > first; first++) {
            // findItemViewHolder receives the shifted line index; rows whose holder is not a
            // CardListHost are skipped.
            if (!(pullRefreshView.getRefreshableView().findItemViewHolder(first) instanceof CardListHost)) {
                continue;
            }

            CardListHost viewHolder = (CardListHost) pullRefreshView.getRefreshableView().findItemViewHolder(first);
            // Cards outside the voice scope and cards with no visible items add nothing.
            if (!viewHolder.isVoiceScopeVisibile()) {
                continue;
            }
            int size = viewHolder.getVisibleSize();
            if (size > 0) {
                voiceScopeList.add(new Pair<>(viewHolder, size));
                count += size;
            }
        }

        TvLog.info(TAG, "voice count =  " + count);
        // A null map still leaves voiceScopeList rebuilt for select commands.
        if (voiceMatchItemMap == null) {
            return;
        }

        // Registers one key per number: with scope sizes 3 and 2, count is 5 and keys
        // 0_video_select_1 to 0_video_select_5 map to arrays holding 1 to 5.
        for (int i = 1; i <= count; i++) {
            String[] strArray = {String.valueOf(i)};
            voiceMatchItemMap.put("0_video_select_" + i, strArray);
        }
    }

    /**
     * 注册可见的海报内容，包括海报行、观看历史和轮播图
     *
     * @param voiceMatchItemMap 语音范围内数据的回传
     */
    private void registerUniversalPosterContent(HashMap<String, String[]> voiceMatchItemMap) {
        if (!visible || pullRefreshView == null || channelAdapter == null
                || channelAdapter.getLineDataList() == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager)
                pullRefreshView.getRefreshableView().getLayoutManager();
        // Same one-step shift and clamp as in updateScopeVoiceTag.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 1 == -1 ? 0 : layoutManager.findFirstVisibleItemPosition() - 1;
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - 1;
        List<ChannelLineData> datas = channelAdapter.getLineDataList();
        TvLog.debug(TAG, "voice registerUniversalPosterContent firstVisiblePosition =  "
                + firstVisiblePosition + ",lastVisiblePosition =" + lastVisiblePosition);
        // Unlike updateScopeVoiceTag there is no first > last check, but in that case the loop
        // body never runs.
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return;
        }

        for (; firstVisiblePosition <= lastVisiblePosition && datas.size() > firstVisiblePosition;
             firstVisiblePosition++) {
            ChannelLineData data = datas.get(firstVisiblePosition);
            if (!(pullRefreshView.getRefreshableView().findItemViewHolder(firstVisiblePosition) instanceof CardListHost)) {
                continue;
            }

            CardListHost viewHolder = (CardListHost) pullRefreshView.getRefreshableView().findItemViewHolder(firstVisiblePosition);
            int innerFirstVisibleItemPosition = viewHolder.getInnerFirstVisibleItemPosition();
            int innerLastVisibleItemPosition = viewHolder.getInnerLastVisibleItemPosition();
            TvLog.debug(TAG, "voice  innerFirstVisibleItemPosition =  " + innerFirstVisibleItemPosition
                    + ",innerLastVisibleItemPosition =" + innerLastVisibleItemPosition);
            // A card reporting no visible inner items is skipped.
            if (innerFirstVisibleItemPosition < 0 || innerLastVisibleItemPosition < 0) {
                continue;
            }

            if (viewHolder instanceof PosterRowHolder) {
                // subList takes an exclusive end, hence innerLast + 1; the size check keeps that
                // end within itemList.
                if (data.itemList != null &&
                        innerLastVisibleItemPosition < data.itemList.size()) {
                    List<Items> itemList = data.itemList
                            .subList(innerFirstVisibleItemPosition, innerLastVisibleItemPosition + 1);
                    HomeChannelDataParser.addItemVoiceItemsWithNames(itemList, voiceMatchItems, voiceMatchItemMap);
                }
            } else if (viewHolder instanceof WatchRecordViewHolder) {
                // Same bounds rule, applied to the history list held by the adapter.
                if (channelAdapter.getHistoryList() != null
                        && channelAdapter.getHistoryList().size() > innerFirstVisibleItemPosition
                        && innerLastVisibleItemPosition < channelAdapter.getHistoryList().size()) {
                    List<KTHistoryInfo> itemList = channelAdapter.getHistoryList()
                            .subList(innerFirstVisibleItemPosition, innerLastVisibleItemPosition + 1);
                    HomeChannelDataParser.addHistoryVoiceItems(itemList, voiceMatchItems, voiceMatchItemMap);
                }
            } else if (viewHolder instanceof ChannelChosenHolder) {
                // Positions at or beyond the banner item count are treated as a looping banner and
                // folded back into range with modulo.
                int originBannerSize = data.bannerData.dataItem.size();
                List<Items> itemList = data.bannerData.dataItem;
                List<Items> notLoopList = new ArrayList<>();
                //not loop
                if (originBannerSize > innerLastVisibleItemPosition
                        && innerFirstVisibleItemPosition <= innerLastVisibleItemPosition) {
                    if (itemList != null && innerLastVisibleItemPosition < itemList.size()) {
                        notLoopList = itemList.subList(innerFirstVisibleItemPosition,
                                innerLastVisibleItemPosition + 1);
                    } else {
                        continue;
                    }
                    //loop
                } else if (itemList != null && originBannerSize > 0 && originBannerSize <= itemList.size()) {
                    // Example with 5 items: positions 7 to 8 lie in one cycle and give items 2 to
                    // 3, while positions 3 to 6 cross a cycle boundary and give items 3 to 4
                    // followed by 0 to 1.
                    int endPosition = innerLastVisibleItemPosition % originBannerSize;
                    if (endPosition >= itemList.size()) {
                        continue;
                    }
                    int startPosition = innerFirstVisibleItemPosition % originBannerSize;
                    if (innerFirstVisibleItemPosition / originBannerSize == innerLastVisibleItemPosition / originBannerSize) {
                        notLoopList = itemList.subList(startPosition, endPosition + 1);
                    } else {
                        // addAll on a subList view would insert into the banner data itself, so
                        // the first part is copied into its own list.
                        notLoopList = new ArrayList<>(itemList.subList(startPosition, originBannerSize));
                        notLoopList.addAll(itemList.subList(0, endPosition + 1));
                    }
                } else {
                    continue;
                }
                // Passes the visible banner items to the same parser used for poster rows.
                HomeChannelDataParser.addItemVoiceItemsWithNames(notLoopList, voiceMatchItems, voiceMatchItemMap);
            }
        }
    }

    /**
     * 向语音 SDK 上报当前页面的语音匹配项
     */
    private void reportVoiceMatchItems() {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()
                || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }

        // Each item contributes its content array under its own key; an empty item map sends no
        // report.
        HashMap<String, String[]> map = new HashMap<>();
        if (voiceMatchItems.size() > 0) {
            for (Map.Entry<String, VoiceMatchItem> entry : voiceMatchItems.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getContent());
            }
            VoiceSdk.reportScene(getClass().getName(), "voice_channel_page", map);
        }
    }

    /**
     * 设置轮播图播放器是否可见
     *
     * @param isVisible
     */
    private void setBannerVisibility(boolean isVisible) {
        if (channelAdapter == null || channelAdapter.getHeaderHolder() == null) {
            TvLog.info(TAG, "mAdapter or banner viewHolder is null");
            return;
        }
        channelAdapter.getHeaderHolder().setPlayerVisible(isVisible);
    }

    /**
     * 取消本页面的语音命令
     */
    private void endVoiceChannelPage() {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()
                || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        // Keyed by class name, the same key reportVoiceMatchItems uses for its scene.
        VoiceSdk.reportEvent(getClass().getName());
    }


    /**
     * 语音模式下为可见卡片依次分配语音序号，退出语音模式时清除
     */
    private void updateVoiceScopeTags() {
        if (pullRefreshView == null || channelAdapter == null || channelAdapter.getLineDataList() == null) {
            return;
        }

        List<ChannelLineData> lineDatas = channelAdapter.getLineDataList();
        boolean isVoice = VoiceCommandUtils.isVoiceModeEnabled();
        if (isVoice) {
            // Set before the position checks, so even an early return below leaves the flag set
            // for the later clear.
            voiceScopeUpdated = true;
            LinearLayoutManager layoutManager = (LinearLayoutManager) pullRefreshView.getRefreshableView().getLayoutManager();
            // Same one-step shift and clamp as updateScopeVoiceTag, so both walk the same rows.
            int first = layoutManager.findFirstVisibleItemPosition() - 1 == -1 ? 0 : layoutManager.findFirstVisibleItemPosition() - 1;
            int last = layoutManager.findLastVisibleItemPosition() - 1;
            TvLog.debug(TAG, "voice updateScopeVoiceTag first =  " + first + ",lastVisiblePosition =" + last);

            if (first < 0 || last < 0 || first > last) {
                return;
            }

            int firstVoiceNum = 1;
            for (; first <= last && lineDatas.size() > first; first++) {
                if (!(pullRefreshView.getRefreshableView().findItemViewHolder(first) instanceof CardListHost)) {
                    continue;
                }

                CardListHost viewHolder = (CardListHost) pullRefreshView.getRefreshableView().findItemViewHolder(first);
                // Every visited card is first reset to -1, so cards that no longer qualify lose
                // any old number.
                viewHolder.setCurrentFirstVisibleItemPosition(-1);
                if (!viewHolder.isVoiceScopeVisibile()) {
                    continue;
                }
                int size = viewHolder.getVisibleSize();
                if (size > 0) {
                    // Each qualifying card gets its first number and the next starts after its
                    // visible items: sizes 3 and 2 give starts 1 and 4, matching the keys from
                    // updateScopeVoiceTag.
                    viewHolder.setCurrentFirstVisibleItemPosition(firstVoiceNum);
                    firstVoiceNum += size;
                    TvLog.debug(TAG, "voice  firstVoiceNum =  " + firstVoiceNum);
                }
            }
            // Rebinds every row so the new numbers are drawn.
            channelAdapter.notifyDataSetChanged();
        } else if (voiceScopeUpdated) {
            voiceScopeUpdated = false;
            // One rebind after leaving voice mode clears the numbers; later calls outside voice
            // mode do nothing.
            channelAdapter.notifyDataSetChanged();
        }
    }

    private void scheduleScopeUpdate() {
        TvLog.debug(TAG, "updateScopeVoiceTagDealy");
        // Cancel then post acts as a debounce: calls within 150 ms collapse into a single run of
        // updateVoiceScopeTags on the main thread.
        MainThreadUtils.cancelOnMain(updateScopeRunnable);
        MainThreadUtils.postOnMainDelayed(updateScopeRunnable, 150L);
    }

    private void showErrorCode(int errorCode) {
        // All three error views share the lazily inflated page and make it visible before choosing
        // its content.
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(errorCode));
    }

    private void showNoDataError() {
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showServerError();
    }

    private void showEmptyPage() {
        if (pullRefreshView != null) {
            // The footer is removed so an empty page does not also show the end marker.
            pullRefreshView.getRefreshableView().removeFooterView(footerView);
        }
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showEmptyState();
    }
}
