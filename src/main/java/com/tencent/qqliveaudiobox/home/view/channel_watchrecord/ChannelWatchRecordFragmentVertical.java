/*
 * Shows watch records as a pull-to-refresh grid. initErrorStub finds the refresh view and
 * configures it once. A pull-down refresh first asks the history service to refresh, then asks the
 * presenter to reload. updateData does its view work on the main thread: it ends the header
 * refresh, swaps the adapter items, attaches the empty-state footer the first time and toggles
 * that footer by item count. A size-change event clears the server layout's cache and rebinds the
 * items.
 */
package com.tencent.qqliveaudiobox.home.view.channel_watchrecord;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeDimens;
import com.tencent.qqliveaudiobox.home.R;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeServerLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.GridSpacingItemDecoration;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/home/ChannelWatchRecordFragmentVertical")
public class ChannelWatchRecordFragmentVertical extends ChannelWatchRecordFragmentBase {
    /**
     * Footer that shows only while the list is empty; created in initRecyclerView and attached by
     * updateData.
     */
    private View emptyView;

    /**
     * Guards against adding the same footer view more than once.
     */
    private boolean emptyViewAdded;

    /**
     * Package-private so the autowired injector in this package can write it; it is read only in
     * initRecyclerView, so it must be set before initErrorStub runs.
     */
    boolean topMarginEnabled;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_watch_record_vertical;
    }

    /**
     * Called only from initErrorStub, after refreshRecyclerView has been looked up.
     */
    private void initRecyclerView() {
        HomeLayoutConfig homeLayoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);
        // Left, top and right margins come from dimension resources; the bottom margin is set to
        // 0.
        if (topMarginEnabled) {
            DisplayUtils.setMargins(refreshRecyclerView,
                    getResources().getDimensionPixelSize(R.dimen.watch_record_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.watch_record_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.watch_record_margin_right),
                    0);
        }

        // Every item spans one column, so with a column count of 4 each row holds exactly 4
        // records.
        refreshRecyclerView.setSpanSizeLookup(new GridLayoutManager(getActivity(), homeLayoutConfig.getColumnCount()),
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return 1;
                    }
                });
        refreshRecyclerView.setHeaderMode(17);
        refreshRecyclerView.setFooterMode(1);
        refreshRecyclerView.setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
            @Override
            public boolean canRefresh() {
                // Pull-down refresh is allowed only while load-more is enabled on the view.
                return refreshRecyclerView.isLoadMoreEnabled();
            }

            @Override
            public void onRefresh() {
                VideoServiceLocator.getHistoryService().refreshHistory();
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        listData = new SimpleAdapter(getActivity(), new ArrayList<ItemData>());

        listData.setExposureEnabled(true);

        // With a cache size of 0, items that scroll off screen go straight to the recycled pool
        // and are bound again when they return.
        refreshRecyclerView.getRefreshableView().setItemViewCacheSize(0);
        refreshRecyclerView.setAdapter(listData);
        // Spacing comes from the theme's watch-record dimension. The column count and header count
        // are read once here.
        refreshRecyclerView.getRefreshableView().addItemDecoration(
                new GridSpacingItemDecoration(UiHelper.getThemeDimension(BasicConfig.getContext(),
                        HomeDimens.watchRecordSpacing), homeLayoutConfig.getColumnCount(),
                        refreshRecyclerView.getHeaderViewsCount()));

        refreshRecyclerView.getRefreshableView().setOnListItemsExposureListener(
                new ExposureRecyclerView.OnListItemsExposureListener() {
                    @Override
                    public void onItemsExposed(@NonNull final ArrayList<Integer> exposureArr) {
                    }
                });

        refreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Voice refresh is scheduled only when scrolling settles, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVoiceRefresh();
                }
            }
        });

        // Inflated with no parent, so it is attached only when updateData adds it as a footer.
        emptyView = getLayoutInflater().inflate(R.layout.item_card_empty, null);
        // Reset together with the newly inflated view, so the next updateData attaches this view
        // as the footer.
        emptyViewAdded = false;
    }

    @Override
    protected void initErrorStub(@NonNull final View rootView) {
        super.initErrorStub(rootView);
        refreshRecyclerView = rootView.findViewById(R.id.pullrefreshview);
        initRecyclerView();
    }

    @Override
    public void hideContent() {
        // The view exists only after initErrorStub, so calls that arrive earlier do nothing.
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(final ArrayList<ItemData> items) {
        super.updateData(items);
        // Null items skip all view updates; the base class still receives them first.
        if (items != null) {
            // Runs the view updates through MainThreadUtils.runOnMain, which places them on the
            // main thread.
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    refreshRecyclerView.headerRefreshComplete(true, 0);
                    listData.setItems(items);
                    refreshRecyclerView.setVisibility(View.VISIBLE);
                    refreshRecyclerView.getRefreshableView().checkExposure();
                    // The footer is attached on the first update only. Later updates just change
                    // its visibility.
                    if (!emptyViewAdded) {
                        refreshRecyclerView.getRefreshableView().addFooterView(emptyView);
                        emptyViewAdded = true;
                    }
                    // For example, an empty list shows the footer and a list of 3 records hides
                    // it.
                    emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                    scheduleVoiceRefresh();
                }
            });
        }
    }

    @Subscribe
    public void onSizeChangeEvent(UiEventDelta o) {
        HomeLayoutConfig homeLayoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);
        // Only a HomeServerLayout has a cache to clear. Other layout configs ignore the event.
        if (homeLayoutConfig instanceof HomeServerLayout) {
            ((HomeServerLayout) homeLayoutConfig).resetCache();
            listData.notifyDataSetChanged();
        }
    }
}
