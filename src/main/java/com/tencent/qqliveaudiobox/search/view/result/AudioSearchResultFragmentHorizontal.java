/*
 * Shows search results as a horizontal list that loads more pages as it scrolls. bindViews finds
 * the list and loading view and sets up the layout, adapter and scroll listener; onViewCreated
 * then searches with the routed arguments. The presenter drives showLoading and hideLoading,
 * onResultsLoaded to replace the items, and showResults to append a page. Reaching the last item
 * while idle asks for more and adds a loading footer, and a retry on the error page reissues the
 * routed search.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.presenter.SearchResultPresenter;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import java.util.ArrayList;
import java.util.List;

@com.evvira.rogers.vrouter.annotation.Route(path = "/search/AudioSearchResultFragmentHorizontal")
public class AudioSearchResultFragmentHorizontal extends
        AudioSearchResultFragmentBase {


    private TVLoadingView loadingView;

    /**
     * Filled from route arguments by the injection in the base onCreate; the initial search and
     * retries use them. onSearchTextChanged does not update searchText, so a retry reissues the
     * routed query.
     */
    public String searchText = "";
    public boolean fromVoice = false;
    public String sourceFrom = "";

    @Override
    protected int getLayoutId() {
        return SearchConstants.fragmentSearchResultHorizontal;
    }



    /**
     * Runs from bindViews, after exposureRecyclerView is assigned; the list starts empty, with 24
     * dp spacing between items.
     */
    private void initRecyclerView() {
        exposureRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        //左右间距
        RecyclerView.ItemDecoration itemDecoration = new LinearSpacingItemDecoration((int) DensityUtils.dpToPx(AppContext.getContext(), 24.0F));
        exposureRecyclerView.addItemDecoration(itemDecoration);
        adapter = new SimpleAdapter(getActivity(), new ArrayList<ItemData>());
        adapter.setHorizontal(true);
        exposureRecyclerView.setAdapter(adapter);
        exposureRecyclerView.addOnScrollListener(scrollListener);
        exposureRecyclerView.setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(ArrayList<Integer> arrayList) {
            }
        });
    }

    /**
     * Built with the fragment, so it already exists when initRecyclerView attaches it.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checked only when scrolling settles, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Load the next page once the list has been scrolled to its last item
                if (lastCompletelyVisiblePosition == totalItemCount - 1) {
                    presenter.loadMore();
                    adapter.addLoadingFooter();
                    // Keeps the last content item, which sits just before the new footer, in view.
                    exposureRecyclerView.scrollToPosition(adapter.getContentCount() - 1);
                }
            }
        }
    };
    /**
     * Scrolls the list 25 dp forward; posted 100 ms after each appended page and cancelled in
     * onDestroy.
     */
    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (exposureRecyclerView != null) {
                exposureRecyclerView.scrollBy(DisplayUtils.dpToPx(25.0F), 0);
            }
        }
    };

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        exposureRecyclerView = view.findViewById(SearchIds.resultRecyclerView);
        loadingView = view.findViewById(SearchIds.loadingView);
        initRecyclerView();
    }


    @Override
    protected void onErrorPageCreated(ErrorPageView errorPageView) {
        errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // retrying stays true until the base onRetryEnd clears it, so repeated taps start
                // only one search.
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
        // The views are bound by now, so results have a list to fill.
        presenter.search(searchText, fromVoice, sourceFrom);
    }


    @Override
    public void onSearchTextChanged(String query) {
        if (presenter != null) {
            // Searches the new query but keeps the routed fromVoice and sourceFrom.
            presenter.search(query, fromVoice, sourceFrom);
        }
    }


    @Override
    public void clearResults() {
        setVisibility(View.GONE);
        // Empties the presenter's list, then passes that empty list through the view's
        // onResultsLoaded so the adapter is reset too.
        presenter.getResults().clear();
        presenter.view.onResultsLoaded(presenter.getResults(), true, false);
    }

    @Override
    public void showResults(List<ItemData> list) {
        // The footer is removed first so the new page follows the last content item.
        adapter.removeLoadingFooter();
        adapter.appendItems(list);
        MainThreadUtils.postOnMainDelayed(autoScrollRunnable, 100L);
        exposureRecyclerView.checkExposure();
    }

    @Override
    public void showLoading() {
        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        // An inflated error page is hidden before the loading view appears.
        DisplayUtils.setViewVisible(loadingView, true);
    }

    @Override
    public void hideLoading() {
        DisplayUtils.setViewVisible(loadingView, false);
    }

    @Override
    protected String getLogTag() {
        return "AudioSearchResultFragmentHorizontal";
    }

    @Override
    public void onDestroy() {
        // Stops a pending auto-scroll before the view goes.
        MainThreadUtils.cancelOnMain(autoScrollRunnable);
        super.onDestroy();
    }


    @Override
    public void onResultsLoaded(List<ItemData> itemData, boolean loadPage, boolean fromVoice) {
        super.onResultsLoaded(itemData, loadPage, fromVoice);
        // Results from voice also hide the keyboard; in every case the items are replaced, not
        // appended.
        if (fromVoice) {
            hideSoftInput();
        }
        adapter.removeLoadingFooter();
        adapter.setItems(itemData);
        exposureRecyclerView.checkExposure();

    }
}
