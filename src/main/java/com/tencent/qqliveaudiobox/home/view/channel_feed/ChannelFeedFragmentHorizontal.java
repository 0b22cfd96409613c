/*
 * Horizontal channel feed fragment that fills the base class's exposureRecyclerView with a
 * horizontal list and loads more content as the list reaches its end. Its first load starts in
 * onViewCreated. Later batches from the presenter arrive through showList, which appends, or
 * refreshData, which replaces; both schedule an end check 100 ms later. The end check, the
 * idle-scroll listener and a small automatic nudge scroll all call presenter.loadMore and add a
 * loading footer while the presenter has a paging context. Exposure reports and page parameters
 * are set up on the root view.
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/home/ChannelFeedFragmentHorizontal")
public class ChannelFeedFragmentHorizontal extends ChannelFeedFragmentBase {

    /**
     * Kept from initViews so onResume can update the login page parameter on the same view.
     */
    private View rootView;

    /**
     * Filled from the "channelId" argument; this subclass uses it instead of the base channelId
     * for loading, the page id and reporting.
     */
    protected String tabChannelId = "";

    protected String channelTabName = "";

    /**
     * Set true when loadMoreIfAtEnd triggers a load and false when the idle-scroll listener does.
     * showList skips the automatic nudge while it is true.
     */
    private boolean loadingMore = false;

    @Override
    public void onDestroy() {
        // Both delayed runnables are cancelled so neither touches the list after destroy.
        MainThreadUtils.cancelOnMain(autoScrollRunnable);
        MainThreadUtils.cancelOnMain(checkLoadMoreRunnable);
        super.onDestroy();
    }

    private void initRecyclerView() {
        // 水平 LinearLayoutManager
        exposureRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        //条目间距
        exposureRecyclerView.addItemDecoration(new LinearSpacingItemDecoration((int) DensityUtils.dpToPx(AppContext.getContext(), 24F)));
        //不缓存离屏 view
        exposureRecyclerView.setItemViewCacheSize(0);
        adapter = new SimpleAdapter(getActivity(), new ArrayList<>());
        // Stable ids require the adapter's items to supply consistent ids across appends and
        // replacements.
        adapter.setHasStableIds(true);
        exposureRecyclerView.setAdapter(adapter);
        //滑到底部自动加载更多
        exposureRecyclerView.addOnScrollListener(loadMoreScrollListener);
        // Exposed positions are forwarded to the presenter for reporting.
        exposureRecyclerView.setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(ArrayList<Integer> exposedIndexList) {
                if (presenter != null) {
                    presenter.reportExposure(exposedIndexList);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (exposureRecyclerView != null) {
            // Drops the exposure listener, which captures this fragment, when the view goes away.
            exposureRecyclerView.setOnListItemsExposureListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported as "1" when logged in and "0" otherwise, set again on every resume so it
        // follows login changes.
        VideoReport.setPageParams(rootView,
                "pg_is_log",
                AccountManager.getInstance().isLogin() ? "1" : "0");
    }

    @Override
    public String getPageId() {
        // For example, a tabChannelId of "101" gives "home_channel_101".
        return "home_channel_" + tabChannelId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial loading starts here, because the base onResume skips loadIfEmpty on the first
        // resume.
        presenter.loadDataSources(tabChannelId);
    }

    @Override
    public void showList(List<ItemData> items) {
        super.showList(items);
        // The loading footer is removed before appending, so new items do not sit after it.
        adapter.removeLoadingFooter();

        adapter.appendItems(items);
        //检测是否滚动到最后一个条目
        MainThreadUtils.postOnMainDelayed(checkLoadMoreRunnable, 100);

        if (!loadingMore) {
            //自动轻微滚动列表
            MainThreadUtils.postOnMainDelayed(autoScrollRunnable, 100);
        }
        // Rechecks exposure at once, because the new items may already be on screen.
        exposureRecyclerView.checkExposure();
    }

    @Override
    public void refreshData(List<ItemData> items, boolean isAnim) {
        super.refreshData(items, isAnim);
        if (exposureRecyclerView != null && NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            exposureRecyclerView.setVisibility(View.VISIBLE);
        }
        adapter.removeLoadingFooter();

        // The adapter gets its own list, so later changes to the presenter's list do not alter
        // what is displayed.
        List<ItemData> itemDataList = new ArrayList<>();
        itemDataList.addAll(items);
        adapter.setItems(itemDataList);
        // Checks the end at once and again after 100 ms, once the layout reflects the new items.
        loadMoreIfAtEnd();
        //检测是否滚动到最后一个条目
        MainThreadUtils.postOnMainDelayed(checkLoadMoreRunnable, 100);

        exposureRecyclerView.checkExposure();
    }

    @Override
    public void hideList() {
        if (exposureRecyclerView != null) {
            exposureRecyclerView.setVisibility(View.GONE);
        }
    }

    Runnable checkLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMoreIfAtEnd();
        }
    };

    RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only an idle list is checked. With 10 items, a last visible position of 9 equals
            // itemCount - 1 and triggers loadMore.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 可见范围最后一个条目的位置
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // 判断是否滚动到底部
                if (lastVisibleItemPosition == itemCount - 1) {
                    loadingMore = false;
                    presenter.loadMore(tabChannelId);
                    if (presenter.hasPageContext()) {
                        adapter.addLoadingFooter();
                    }
                    //滚动到最后一个内容条目
                    exposureRecyclerView.scrollToPosition(adapter.getContentCount() - 1);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void loadMoreIfAtEnd() {
        // The >= test also fires when the last visible position is past itemCount - 1, and it
        // treats a short list that fits on screen as already at its end.
        if (exposureRecyclerView != null && exposureRecyclerView.getLayoutManager() != null && adapter != null && presenter != null &&
                ((LinearLayoutManager) exposureRecyclerView.getLayoutManager()).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadingMore = true;
            presenter.loadMore(tabChannelId);
            if (presenter.hasPageContext()) {
                adapter.addLoadingFooter();
            }
        }
    }

    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (exposureRecyclerView != null) {
                // Nudges the list 25 dp to the right, then checks whether that exposed the end.
                exposureRecyclerView.scrollBy(DisplayUtils.dpToPx(25F), 0);
                loadMoreIfAtEnd();
            }
        }
    };

    @Override
    public void resetView(boolean needScrollTop) {
    }

    @Override
    protected String getFragmentTag() {
        return "ChannelFeedFragmentHorizontal";
    }

    @Override
    protected int getLayoutId() {
        return HomeLayouts.CHANNEL_FEED_LIST_LAYOUT;
    }

    @Override
    protected void initViews(View root) {
        // super runs first so errorStub is found. The list must be set up before rootView is
        // stored and report parameters are attached.
        super.initViews(root);
        exposureRecyclerView = root.findViewById(HomeIds.RECYCLER_VIEW);
        initRecyclerView();

        rootView = root;
        VideoReport.setPageId(rootView, "page_channel_detail");
        VideoReport.setPageParams(rootView, "pg_ztid", tabChannelId);
        VideoReport.setPageParams(rootView, "pg_ztab_name", channelTabName);
    }

    @Override
    protected void bindErrorView(ErrorPageView errorView) {
        errorView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                TvLog.info("ChannelFeedFragmentHorizontal", "ErrorView onRetryClick");
                // Retry reloads the whole data source for the tab, not just the next page.
                presenter.loadDataSources(tabChannelId);
            }
        });
    }
}
