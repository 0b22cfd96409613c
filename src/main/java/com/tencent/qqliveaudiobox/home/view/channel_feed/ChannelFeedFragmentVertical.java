/*
 * Shows one channel's content as a pull-to-refresh grid whose data comes from the presenter held
 * by the base class, with every request keyed by channelIdArg. The first page is requested in
 * onViewCreated. refreshData replaces the adapter items and showList appends to them. After each
 * non-empty batch, a check posted 100 ms later asks for another page if the last visible item has
 * reached the end of the content, so a page that does not fill the screen keeps loading. A footer
 * view marks the end of data: resetView adds it, and refresh or an error removes it.
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeConfig;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeServerLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.GridSpacingItemDecoration;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Opened through the router path. The autowired injector fills needTopMargin, channelIdArg and
 * channelNameArg from the fragment arguments, so the argument keys must match it.
 */
@Route(path = "/home/ChannelFeedFragmentVertical")
public class ChannelFeedFragmentVertical extends ChannelFeedFragmentBase {

    /**
     * Filled from "needSetTopMargin"; when true, initRecyclerView gives the list left, top and
     * right margins from the dimension resources.
     */
    boolean needTopMargin;

    /**
     * These empty defaults are overwritten by the router injector, with null if the argument key
     * is absent.
     */
    protected String channelIdArg = "";
    protected String channelNameArg = "";


    /**
     * Root view registered as the reporting page; onResume refreshes its login parameter on it.
     */
    private View pageView;
    /**
     * Inflated once in initRecyclerView and reused; resetView adds it and onRefresh and
     * onBeforeErrorShow remove it.
     */
    private View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.info("ChannelFeedFragmentVertical", "onCreate + channelId = " + channelIdArg + " , object = " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TvLog.info("ChannelFeedFragmentVertical", "onStop + , channelId = " + channelIdArg + " , object = " + this);
    }

    @Override
    public void onDestroy() {
        // Drops a pending delayed checkLoadMore so it cannot call the presenter after the fragment
        // is destroyed.
        MainThreadUtils.cancelOnMain(loadMoreTask);
        super.onDestroy();
        TvLog.info("ChannelFeedFragmentVertical", "onDestroy + , channelId = " + channelIdArg + " , object = " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pullRecyclerView != null) {
            // Clears the exposure listener set in initRecyclerView, whose callback reads this
            // view's header count and calls the presenter.
            pullRecyclerView.getRefreshableView().setOnListItemsExposureListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TvLog.info("ChannelFeedFragmentVertical", "onResume , channelId = " + channelIdArg + " , object = " + this);
        VideoReport.setPageParams(pageView, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first page load once the base class has set up the views; the refresh
        // listener and the error retry request data again later.
        presenter.loadDataSources(channelIdArg);
    }

    @Subscribe
    public void onSizeChangeEvent(UiEventDelta event) {
        // Only a server-driven layout has a size cache. It is reset and every item is rebound so
        // they take the new sizes; other layout configs ignore the event.
        HomeLayoutConfig layoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);
        if (layoutConfig instanceof HomeServerLayout) {
            ((HomeServerLayout) layoutConfig).resetCache();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBeforeErrorShow() {
        // The end-of-list footer is removed so it does not remain in the list while the error
        // state is shown.
        pullRecyclerView.getRefreshableView().removeFooterView(footerView);
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Must be assigned before initRecyclerView, which configures this view and dereferences
        // it.
        pullRecyclerView = view.findViewById(HomeIds.pull_refresh_recycler_view);
        initRecyclerView();

        pageView = view;
        VideoReport.setPageId(view, "page_channel_detail");

        VideoReport.setPageParams(pageView, "pg_ztid", channelIdArg);
        VideoReport.setPageParams(pageView, "pg_ztab_name", channelNameArg);

    }

    private final Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    /**
     * Requests the next page when the last visible content item is the final one. Example: with 1
     * header, a last visible adapter position of 10 gives 9; with 10 content items, 9 >= 9 calls
     * loadMore, while with 30 items nothing happens.
     */
    private void checkLoadMore() {
        // Returns quietly if the list, its layout manager, the adapter or the presenter is not
        // ready yet.
        if (pullRecyclerView == null ||pullRecyclerView.getRefreshableView().getLayoutManager() == null
                || adapter == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager)pullRecyclerView.getRefreshableView().getLayoutManager();
        int firstVisiblePosition = layoutManager.findLastVisibleItemPosition()
                - pullRecyclerView.getRefreshableView().getHeaderViewsCount();
        int innerItemCount = adapter.getContentCount();
        TvLog.info("ChannelFeedFragmentVertical", "lastVisiblePosition=" + firstVisiblePosition + "  innerItemCount=" + innerItemCount);
        if (firstVisiblePosition >= innerItemCount - 1) {
            presenter.loadMore(channelIdArg);
        }
    }

    private void initRecyclerView() {
        HomeLayoutConfig layoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);
        if (needTopMargin) {
            DisplayUtils.setMargins(pullRecyclerView,
                    getResources().getDimensionPixelSize(HomeConfig.channel_feed_margin_left),
                    getResources().getDimensionPixelSize(HomeConfig.channel_feed_margin_top),
                    getResources().getDimensionPixelSize(HomeConfig.channel_feed_margin_right),
                    0);
        }

        // Falls back to 5 columns when no layout config is registered; the same count feeds the
        // spacing decoration.
        final int column = layoutConfig == null ? 5 : layoutConfig.getColumnCount();
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), column);
        // Every item spans one column, so each row holds exactly `column` items.
        pullRecyclerView.setSpanSizeLookup(layoutManager, new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        pullRecyclerView.setHeaderMode(17);
        pullRecyclerView.setFooterMode(36);

        pullRecyclerView.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads the channel and drops the footer; resetView adds it back only
                // if the new data also ends.
                presenter.switchChannel(channelIdArg);
                pullRecyclerView.getRefreshableView().removeFooterView(footerView);
            }

            @Override
            public void onLoadMore() {
                // Footer load-more is ignored while the error page is visible.
                if (errorPageView != null && errorPageView.getVisibility() == View.VISIBLE) {
                    return;
                }
                presenter.loadMore(channelIdArg);
            }

            @Override
            public boolean canRefresh() {
                return pullRecyclerView.isLoadMoreEnabled();
            }
        });

        adapter = new SimpleAdapter(getActivity(), new ArrayList<ItemData>());
        adapter.setHasStableIds(true);
        pullRecyclerView.getRefreshableView().setItemViewCacheSize(0);
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.getRefreshableView().addItemDecoration(new GridSpacingItemDecoration(
                UiHelper.getThemeDimension(BasicConfig.getContext(), 24), column, pullRecyclerView.getHeaderViewsCount()));
        pullRecyclerView.getRefreshableView().setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(ArrayList<Integer> positions) {
                // Exposure positions are adapter positions that include headers, so they are
                // shifted to content indexes. Example: headCount 1 and positions [1, 2, 3] are
                // reported as [0, 1, 2].
                int headCount = pullRecyclerView.getRefreshableView().getHeaderViewsCount();
                ArrayList<Integer> innerPositions = new ArrayList<>();
                for (Integer position : positions) {
                    innerPositions.add(position - headCount);
                }
                if (presenter != null) {
                    presenter.reportExposure(innerPositions);
                }
            }
        });
        pullRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scope updates are only scheduled once scrolling settles, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVoiceScopeUpdate();
                }
            }
        });

        // Inflated without a parent so it can be attached later as a footer.
        footerView = getLayoutInflater().inflate(HomeLayouts.channel_feed_footer, null);
    }

    @Override
    protected String getFragmentTag() {
        return "ChannelFeedFragmentVertical";
    }

    @Override
    protected void bindErrorView(ErrorPageView errorPageView) {
        errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                TvLog.info("ChannelFeedFragmentVertical", "ErrorView onRetryClick");
                ChannelFeedFragmentVertical.this.presenter.loadDataSources(channelIdArg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return HomeLayouts.fragment_channel_feed_vertical;
    }

    @Override
    public void showList(List<ItemData> list) {
        // Appends a further page. The footer load is marked complete with more data allowed. An
        // empty page skips the delayed check, which stops automatic loading.
        super.showList(list);
        pullRecyclerView.footerRefreshComplete(true, 0);
        adapter.appendItems(list);
        pullRecyclerView.getRefreshableView().checkExposure();
        if (list.size() > 0) {
            MainThreadUtils.postOnMainDelayed(loadMoreTask, 100L);
            scheduleVoiceScopeUpdate();
        }
    }

    @Override
    public void resetView(boolean hasMoreData) {
        // The footer is added only when no more data is expected and the adapter holds content, so
        // an empty feed shows no end marker.
        pullRecyclerView.footerRefreshComplete(hasMoreData, 0);
        if ((!hasMoreData) && footerView != null && adapter.getContentCount() > 0) {
            pullRecyclerView.getRefreshableView().addFooterView(footerView);
        }
    }

    @Override
    public void refreshData(List<ItemData> itemDataList, boolean hasMoreData) {
        super.refreshData(itemDataList, hasMoreData);
        // The list is shown again only when the network is connected; hideList may have hidden it
        // earlier.
        if (pullRecyclerView != null
                && NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            pullRecyclerView.setVisibility(View.VISIBLE);
        }
        // Ends both the header and the footer loading states, because a refresh can follow either
        // gesture.
        pullRecyclerView.headerRefreshComplete(true, 0);
        pullRecyclerView.footerRefreshComplete(true, 0);

        // Hands the adapter a new list object holding the same items instead of the caller's list.
        List<ItemData> list = new ArrayList<ItemData>();
        list.addAll(itemDataList);
        adapter.setItems(list);

        pullRecyclerView.getRefreshableView().checkExposure();
        if (itemDataList.size() > 0) {
            MainThreadUtils.postOnMainDelayed(loadMoreTask, 100L);
            scheduleVoiceScopeUpdate();
        }
    }

    @Override
    public void hideList() {
        // Hidden rather than cleared; refreshData makes it visible again when the network is up.
        if (pullRecyclerView != null) {
            pullRecyclerView.setVisibility(View.GONE);
        }
    }
}
