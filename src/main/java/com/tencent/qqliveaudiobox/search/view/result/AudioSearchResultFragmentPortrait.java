/*
 * Shows search results as a grid and drives searches through the presenter. bindViews finds the
 * recycler and loading views, then initRecyclerView sets up the grid, pull-to-refresh, the adapter
 * and a hint footer view. onViewCreated starts the first search with the injected fields, and
 * later searches come from refresh, retry or onSearchTextChanged. The presenter reports back
 * through showLoading and hideLoading, through showResults to append a page, and through
 * onResultsLoaded to replace the whole list. The presenter, adapter, pullRecyclerView,
 * errorPageView and retrying fields are shared with the base class.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.search.presenter.SearchResultPresenter;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchConfigLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.GridSpacingItemDecoration;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索结果页
 */
@com.evvira.rogers.vrouter.annotation.Route(path = "/search/AudioSearchResultFragmentPortrait")
public class AudioSearchResultFragmentPortrait extends AudioSearchResultFragmentBase {

    /**
     * Loading indicator; showLoading makes it visible and hideLoading hides it.
     */
    private TVLoadingView loadingView;

    /**
     * Keyword passed to every presenter.search call; route injection sets it first, and
     * onSearchTextChanged replaces it.
     */
    public String searchText = "";
    public boolean fromVoice = false;
    public String sourceFrom = "";

    /**
     * Hint footer inflated once in initRecyclerView. showResults adds it while the presenter has
     * more pages, and onRefresh and onSearchTextChanged remove it before a new search.
     */
    private View emptyView;

    private void initRecyclerView() {
        HomeLayoutConfig homeLayoutConfig = ServiceRegistry.getInstance(SearchLayoutConfig.class);
        // Falls back to 5 columns when no layout config is registered; a config returning 4 gives
        // a 4-column grid, and the same count feeds the spacing decoration below.
        int spanCount = homeLayoutConfig == null ? 5 : homeLayoutConfig.getColumnCount();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // Every item spans one column, so each row holds exactly spanCount items.
        pullRecyclerView.setSpanSizeLookup(layoutManager, new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });

        pullRecyclerView.setFooterMode(33);
        pullRecyclerView.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
            @Override
            public boolean canRefresh() {
                // Pull gestures are accepted only while load-more is enabled on the view.
                return pullRecyclerView.isLoadMoreEnabled();
            }

            @Override
            public void onRefresh() {
                // Removes the old footer so it does not stay below the new query's results.
                pullRecyclerView.getRefreshableView().removeFooterView(emptyView);
                presenter.search(searchText, fromVoice, sourceFrom);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter = new SimpleAdapter(getActivity(), new ArrayList<>());
        adapter.setFooterEnabled(true);
        pullRecyclerView.setAdapter(adapter);
        // Uses the same spanCount as the layout manager so the 24dp gaps line up with the columns.
        pullRecyclerView.getRefreshableView().addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(24f), spanCount, pullRecyclerView.getHeaderViewsCount()));
        pullRecyclerView.getRefreshableView().setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(ArrayList<Integer> arrayList) {
            }
        });
        pullRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Voice tags are recomputed only once scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateScopeVoiceTag();
                    refreshVoiceTags();
                }
            }
        });
        // Inflated with no parent; its hint text is set once here and never changes.
        View currentView = getLayoutInflater().inflate(SearchConstants.EMPTY_VIEW_LAYOUT, null);
        emptyView = currentView;
        TextView view = currentView.findViewById(SearchIds.EMPTY_TEXT);
        view.setText(getResources().getString(SearchStrings.EMPTY_HINT));
    }

    @Override
    protected void onErrorPageCreated(ErrorPageView errorPageView) {
        errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // The flag blocks repeated taps from starting overlapping searches; this class
                // never clears it, so a later retry works only once something else resets it.
                if (!retrying) {
                    retrying = true;
                    presenter.search(searchText, fromVoice, sourceFrom);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First search of the page, using the values the router injected into the fields.
        presenter.search(searchText, fromVoice, sourceFrom);
    }

    @Override
    protected int getLayoutId() {
        return SearchConstants.RESULT_PORTRAIT_LAYOUT;
    }

    @Override
    protected String getLogTag() {
        return "AudioSearchResultFragmentPortrait";
    }


    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Must be assigned before initRecyclerView, which configures this view.
        pullRecyclerView = view.findViewById(SearchIds.RECYCLER_VIEW);
        pullRecyclerView.setContentDescription(AppContext.getContext().getString(SearchStrings.RECYCLER_DESCRIPTION));
        loadingView = view.findViewById(SearchIds.LOADING_VIEW);
        initRecyclerView();
    }

    @Override
    public void onSearchTextChanged(String word) {
        // With no presenter yet, the new word is dropped and searchText keeps its old value, but
        // the footer is still removed.
        if (presenter != null) {
            searchText = word;
            presenter.search(searchText, fromVoice, sourceFrom);
        }
        if (pullRecyclerView != null && pullRecyclerView.getRefreshableView() != null) {
            pullRecyclerView.getRefreshableView().removeFooterView(emptyView);
        }
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    public void hideLoading() {
        DisplayUtils.setViewVisible(loadingView, false);
    }

    @Override
    public void showResults(List<ItemData> searchResultItemList) {
        pullRecyclerView.headerRefreshComplete(true, 0);
        // The footer is marked finished when no pages remain; for example, hasMore false passes
        // true.
        pullRecyclerView.footerRefreshComplete(!presenter.hasMore(), 0);
        // Appends a page, unlike onResultsLoaded, which replaces every item.
        adapter.appendItems(searchResultItemList);
        pullRecyclerView.getRefreshableView().checkExposure();
        // The hint footer appears only when more pages exist and at least one result is shown.
        if (presenter.hasMore() && emptyView != null && adapter.getContentCount() > 0) {
            pullRecyclerView.getRefreshableView().addFooterView(emptyView);
        }
        postVoiceTagUpdate();
    }

    @Override
    public void showLoading() {
        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        DisplayUtils.setViewVisible(loadingView, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onSizeChangeEvent(UiEventDelta delta) {
        // On a size change, the cached layout values are dropped and every item is rebound, but
        // only when the registered config is a SearchConfigLayout.
        SearchLayoutConfig layoutConfig = ServiceRegistry.getInstance(SearchLayoutConfig.class);
        if (layoutConfig instanceof SearchConfigLayout) {
            ((SearchConfigLayout) layoutConfig).resetCache();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResultsLoaded(List<ItemData> results, boolean hasMore, boolean isReset) {
        super.onResultsLoaded(results, hasMore, isReset);
        // Only a fresh result set hides the keyboard; appended pages leave it as it is.
        if (isReset) {
            hideSoftInput();
        }
        pullRecyclerView.headerRefreshComplete(true, 0);
        // Unlike showResults, this always marks the footer finished, whatever hasMore says.
        pullRecyclerView.footerRefreshComplete(true, 0);

        adapter.setItems(results);
        pullRecyclerView.getRefreshableView().checkExposure();
        postVoiceTagUpdate();
    }

    @Override
    public void clearResults() {
        // Hides the page, empties the presenter's list in place, then replays that empty list
        // through onResultsLoaded with isReset false, so the keyboard stays up.
        setVisibility(View.GONE);
        presenter.getResults().clear();
        presenter.view.onResultsLoaded(presenter.getResults(), true, false);
    }
}
