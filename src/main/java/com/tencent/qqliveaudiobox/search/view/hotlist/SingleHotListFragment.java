/*
 * Shows one hot list of search items as a grid page. onCreate injects the list id and then asks
 * HotListLoader for the items. The callback fills a SmallItemAdapter that outlives view rebuilds.
 * When nothing has loaded yet, it shows an error page inflated lazily from a ViewStub instead.
 * Whenever items arrive while the page is visible, and again each time markVisible runs, the items
 * go out on the EventBus as a SmallItemListEvent. The error page's retry sends the same request
 * again.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.search.ViewIds;
import com.tencent.qqliveaudiobox.search.model.hotlist.HotListLoader;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.search.SingleHotList;
import com.tencent.qqlivetv.dataparse.bean.search.SmallItem;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/search/SingleHotListFragment")
public class SingleHotListFragment extends EventFragment {
    private static final String TAG = "SingleHotListFragment";
    private RecyclerView recyclerView;
    private SmallItemAdapter adapter;
    /**
     * Set by the generated injector from the "id" argument and sent as the list id in every
     * request.
     */
    public String hotListId;
    private ViewStub errorStub;
    /**
     * Null until the first failure inflates the stub; later failures reuse the same view.
     */
    private ErrorPageView errorPageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.info(TAG, "onCreate");
        // Must run before requestHotList, because the request reads hotListId.
        VRouter.getInstance().inject(this);
        // Loading starts before the view exists, so a result that arrives before onCreateView
        // finds no adapter and is dropped.
        requestHotList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(SearchConstants.singleHotListLayout, container, false);
        initViews(root);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    public void markVisible() {
        super.markVisible();
        // Reposts the loaded list so listeners get it each time this page becomes visible; nothing
        // is posted before items arrive.
        if (adapter != null && adapter.getItems() != null) {
            List<SmallItem> items = adapter.getItems();
            org.greenrobot.eventbus.EventBus.getDefault().post(new SmallItemListEvent(items));
        }
    }

    private void initViews(View root) {
        // A view built again (the pager drops pages beyond its neighbours) keeps the loaded items,
        // as the request is sent only once, from onCreate.
        if (adapter == null) {
            adapter = new SmallItemAdapter();
        }
        recyclerView = root.findViewById(SearchIds.hotListRecyclerView);
        // With no animator, the rebinding from notifyDataSetChanged shows the new items without
        // change animations.
        recyclerView.setItemAnimator(null);
        // 适配两种列数
        int mAlbumColumn = 0;
        if (GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT){
            mAlbumColumn = getResources().getInteger(ViewIds.searchHotListColumnsLarge);
        }else{
            mAlbumColumn = getResources().getInteger(ViewIds.searchHotListColumns);
        }
        // The column count comes from the large or the normal resource, depending on the global
        // column setting.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), mAlbumColumn);
        recyclerView.setLayoutManager(layoutManager);
        // Each item, including those in the first row, gets a 72 dp top offset, converted to
        // pixels for the device density.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = (int) DisplayUtils.dpToPx(AppContext.getContext(), 72.0F);
            }
        });
        recyclerView.setContentDescription(AppContext.getContext().getString(SearchStrings.hotListDescription));
        recyclerView.setAdapter(adapter);

        // Only the stub is looked up here; ensureErrorPage inflates it when an error is first
        // shown.
        errorStub = root.findViewById(SearchIds.errorViewStub);
    }

    private void requestHotList() {
        // Despite its name, this holds how many items to request, again picked by the global
        // column setting.
        int mAlbumColumn = 0;
        if (GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT){
            mAlbumColumn = getResources().getInteger(ViewIds.searchHotListCountLarge);
        }else{
            mAlbumColumn = getResources().getInteger(ViewIds.searchHotListCount);
        }
        HotListLoader.loadSingleHotList(
                UrlConstants.CGIPrefix.URL_SINGLE_HOT_LIST_RESULT,
                "search",
                hotListId,
                mAlbumColumn,
                new HotListLoader.SingleHotListCallback() {
                    @Override
                    public void onResult(int errCode, SingleHotList hotList) {
                        TvLog.error(TAG, "get SingleHotList rsp,code=" + errCode);
                        if (errCode == 0) {
                            // On success a null list changes nothing, and the list posted is the
                            // same one the adapter now holds.
                            if (adapter != null && hotList != null) {
                                List<SmallItem> items = hotList.getItems();
                                adapter.setItems(items);
                                // Uses the inherited visible flag; a hidden page posts nothing now
                                // and relies on markVisible later.
                                if (visible) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new SmallItemListEvent(items));
                                }
                                // Hides an error page left by an earlier failure, for example
                                // after a successful retry.
                                if (errorPageView != null) {
                                    errorPageView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A failure touches the UI only while the grid is empty, so a failed
                            // retry keeps already loaded items on screen.
                            if (adapter != null && adapter.getItemCount() == 0) {
                                // Code -100 switches the page to showEmptyState and code 5 to
                                // showWithRetry; any other code is shown as its number, e.g. 7 as
                                // "7".
                                if (errCode == -100) {
                                    showNetworkError();
                                } else if (errCode == 5) {
                                    showEmptyView();
                                } else {
                                    showErrorCode(errCode);
                                }
                                // An empty list tells listeners this page has nothing to offer.
                                if (visible) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new SmallItemListEvent(new ArrayList<SmallItem>()));
                                }
                            }
                        }
                    }
                }
        );
    }

    private void showNetworkError() {
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showEmptyState();
    }

    private void ensureErrorPage() {
        // The null check inflates the stub only once, as a ViewStub can be inflated a single time.
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            // Retry repeats the same request, and its callback then hides or updates this page.
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    requestHotList();
                }
            });
        }
    }
    private void showEmptyView() {
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showWithRetry();
    }

    private void showErrorCode(int errCode) {
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(errCode));
    }
}
