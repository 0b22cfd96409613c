/*
 * Shows watch records in a pull-to-refresh grid on top of PersonalFeedFragmentBase, with a tips
 * header that is present only while the list has items. setList applies items on the main thread,
 * posts the title as a TextEvent and schedules refreshRunnable. Like the scroll-idle listener,
 * refreshRunnable reports the visible items and refreshes the voice match list. Two EventBus
 * subscriptions drive edit state: PlaceholderEvent enters or leaves selection, and IndexEvent
 * toggles edit mode, selects or clears all, or asks to delete. A UiEventDelta resets the server
 * layout cache and redraws the items.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterResIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.event.Baoma0725TitleUpdateEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.IndexEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.PlaceholderEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.TextEvent;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterServerLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseSimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFeedModel;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.GridSpacingItemDecoration;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/personalcenter/PersonalWatchRecordFragmentVertical")
@ActivityConfig(openHardWardAccelerated = true, openPendingTransition = true, openPageGesture = false)
public class PersonalWatchRecordFragmentVertical extends PersonalFeedFragmentBase {


    /**
     * Tips header, inflated once in initRecyclerView and added to or removed from the list by
     * setList.
     */
    private View headerView;
    @Override
    protected int getContentLayoutId() {
        return LayoutRes.fragment_watch_record_vertical;
    }

    @Override
    protected void bindViews(View root) {
        // The base binds first, so refreshView and the selection list are set on top of its
        // fields.
        super.bindViews(root);
        refreshView = root.findViewById(PersonalCenterIds.record_list);
        selectedHistory = new ArrayList<>();

        initRecyclerView();
    }

    private void initRecyclerView() {
        // The registry is queried with PersonalCenterConfig, but the result is cast to
        // HomeLayoutConfig. Its getColumnCount sets both the grid width and the item spacing.
        final HomeLayoutConfig config = (HomeLayoutConfig) ServiceRegistry.getInstance(PersonalCenterConfig.class);

        // Every position takes one span, so each row holds getColumnCount entries.
        refreshView.setSpanSizeLookup(
                new GridLayoutManager(getActivity(), config.getColumnCount()),
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        return 1;
                    }
                });

        refreshView.setFooterMode(1);

        dataAdapter = new BaseSimpleAdapter(getActivity(),new ArrayList<ItemData>());
        dataAdapter.setHasStableIds(true);
        // No off-screen item views are cached, so items coming back into view are bound again.
        refreshView.getRefreshableView().setItemViewCacheSize(0);
        refreshView.setAdapter(dataAdapter);
        dataAdapter.setOnItemListener(new BaseSimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The first adapter positions belong to the header views (the loading header and the tips)
                int index = holder.getAdapterPosition() - refreshView.getHeaderViewsCount();
                // Example: with one header view, adapter position 3 gives index 2, while position
                // 0 gives -1 and is ignored in both modes.
                if (editMode == 0 && dataAdapter.getItems() != null && index >= 0) {
                    // Adapter position minus the headers gives the item index.
                    openVideoDetail(index);
                } else if (editMode == 1 && dataAdapter.getItems() != null && index >= 0 && index < dataAdapter.getItems().size()) {

                    toggleItemSelection(index);
                    // replaceItemsAt receives the raw adapter position, while toggleItemSelection
                    // receives the header-adjusted index.
                    dataAdapter.replaceItemsAt(dataAdapter.getItems(),holder.getAdapterPosition());
                }
            }
        });

        // The header count is read once, here; the tips header cannot be counted yet, because
        // headerView is only inflated further down this method.
        refreshView.getRefreshableView().addItemDecoration(
                new GridSpacingItemDecoration(
                        UiHelper.getThemeDimension(
                                BasicConfig.getContext(),
                                PersonalCenterResIds.item_spacing),
                        config.getColumnCount(), refreshView.getHeaderViewsCount()));//add item space

        refreshView.getRefreshableView().setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(ArrayList<Integer> indexList) {

            }
        });
        // When scrolling stops, the visible items are reported and the voice match list is
        // refreshed, the same work refreshRunnable does after setList.
        refreshView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    reportVoiceVisibleList();
                    refreshVoiceMatchList();
                }
            }
        });

        refreshView.setOnRefreshingListener(
                new BasePullToRefreshView.RefreshingListener() {
                    @Override
                    public void onRefresh() {
                        // Outside edit mode a pull refreshes the video service and reloads the
                        // feed. In edit mode the header is completed at once with no reload, so
                        // the selection is kept.
                        if (editMode != 1) {
                            VideoServiceLocator.getInstance().refresh();
                            presenter.loadFeed();
                        } else {
                            refreshView.headerRefreshComplete(true, 0);
                        }
                    }
                    @Override
                    public boolean canRefresh() {
                        return false;
                    }
                    @Override
                    public void onLoadMore() {

                    }
                });
        // Inflated with no parent, because it is attached later as a list header.
        headerView = getLayoutInflater().inflate(LayoutRes.watch_record_tips, null);
        TextView tipsView = headerView.findViewById(PersonalCenterIds.tips_text);
        // Puts 60 dp above and 207 dp below the tips text.
        DisplayUtils.setMargins(tipsView, 0, (int)DisplayUtils.dpToPx(AppContext.getContext(), 60), 0, (int)DisplayUtils.dpToPx(AppContext.getContext(), 207));
        // In children mode the tips text uses a separate color resource.
        if(AppScenarioModeManager.INSTANCE.isChildrenMode() && tipsView != null){
            tipsView.setTextColor(CommonUtils.getColor(ColorRes.children_mode_tips_color));
        }
    }

    @Override
    public void hideEmpty() {
        // Items are cleared and redrawn before the base hides the empty state, then an empty
        // TextEvent is posted.
        if (dataAdapter != null) {
            dataAdapter.getItems().clear();
            dataAdapter.notifyDataSetChanged();
        }
        super.hideEmpty();
        EventBus.getDefault().post(new TextEvent(""));//置为空字符串

    }
    @Override
    public void hideList() {
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setList(final ArrayList<ItemData> items) {
        super.setList(items);
        // Items are not applied in mode 1, so the grid does not change during a selection.
        if (items != null && editMode!=1) {

            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Ends any pull-to-refresh still in progress, now that data has arrived.
                    refreshView.headerRefreshComplete(true, 0);
                    dataAdapter.setItems(items);
                    refreshView.setVisibility(View.VISIBLE);
                    refreshView.getRefreshableView().checkExposure();
                    // Example: 3 items add the tips header and 0 items remove it, so the tips
                    // appear only above a non-empty list.
                    if (items.size() > 0) {
                        refreshView.getRefreshableView().addHeaderView(headerView);
                    } else {
                        refreshView.getRefreshableView().removeHeaderView(headerView);
                    }
                    handlePendingVoiceParam();
                }
            });
        }
        // A null or empty list posts an empty TextEvent in any mode. The title is posted only
        // outside mode 1, so it is not replaced during a selection.
        if (items == null || items.size() <= 0) {
            EventBus.getDefault().post(new TextEvent(""));
        } else if (editMode != 1) {
            EventBus.getDefault().post(new TextEvent(getString(StringRes.watch_record_title)));
        }
        // report the visible items once the list has settled
        MainThreadUtils.postOnMainDelayed(refreshRunnable, 250);
    }

    @Override
    public void onDestroy() {
        // A visible bottom bar means selection is active. Its count, selections, bar and edit mode
        // are reset before the base onDestroy runs.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            editMode = 0;
            selectedCount = 0;
            selectedHistory.clear();
            bottomBar.setVisibility(View.GONE);
            setEditMode(false);
        }
        super.onDestroy();
        // Removes any pending delayed report, so it does not run after the fragment is destroyed.
        MainThreadUtils.cancelOnMain(refreshRunnable);
    }

    @Subscribe
    public void onRightTitleClickEvent(PlaceholderEvent placeholderEvent) {
        // Same switching as the horizontal list: mode 0 enters selection, and mode 1 leaves it
        // only while the bottom bar is visible.
        if (editMode == 0) {
            editMode = 1;
            enterSelectMode();
        } else if (editMode == 1) {
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                editMode = 0;
                selectedCount = 0;
                selectedHistory.clear();
                bottomBar.setVisibility(View.GONE);
                setEditMode(false);
            }
        }
    }

    @Subscribe
    public void Baoma0725TitleClickEvent(IndexEvent indexEvent) {
        // Indices other than 1, 3 and 4 are ignored.
        switch (indexEvent.index){
            case 1:
                // Index 1 flips editMode through setEditMode alone, without enterSelectMode or the
                // bottom bar. Leaving edit mode also clears the count and selections, and the new
                // mode is then posted in a NORMAL update.
                if (editMode == 0) {
                    editMode = 1;
                    setEditMode(true);
                } else {
                    editMode = 0;
                    selectedCount = 0;
                    selectedHistory.clear();
                    setEditMode(false);
                }
                EventBus.getDefault().post(new Baoma0725TitleUpdateEvent(Baoma0725TitleUpdateEvent.UpdateEventType.NORMAL,editMode,false));
                break;
            case 3:
                List<ItemData> itemDataList = dataAdapter.getItems();
                if(itemDataList == null){
                    break;
                }
                for (ItemData itemData : itemDataList) {
                    if (itemData instanceof PersonalFeedModel) {
                        // selectedCount does not change inside the loop, so one branch applies to
                        // every item: select all unless everything is already selected, otherwise
                        // clear all. Example: 5 items with 2 selected checks the other 3 and posts
                        // SELECTED with 5 and true; a second event unchecks all 5 and posts 0 and
                        // false.
                        if (selectedCount < itemDataList.size()) {
                            PersonalFeedModel model = (PersonalFeedModel) itemData;
                            if (!model.checked) {
                                model.checked = true;
                                selectedHistory.add(model.data);
                            }
                        } else {
                            PersonalFeedModel model = (PersonalFeedModel) itemData;
                            if (model.checked) {
                                model.checked = false;
                                selectedHistory.remove(model.data);
                            }
                        }
                    } else {
                        // An item that is not a PersonalFeedModel ends the handler at once, with
                        // no count update, redraw or event, while models already passed keep their
                        // new checked state.
                        return;
                    }
                }
                // The count is rebuilt from the selection list, not counted during the loop.
                selectedCount = selectedHistory.size();
                dataAdapter.setItems(itemDataList);
                if (dataAdapter.getItems() != null) {
                    dataAdapter.getItems().size();
                }
                EventBus.getDefault().post(new Baoma0725TitleUpdateEvent(Baoma0725TitleUpdateEvent.UpdateEventType.SELECTED,selectedCount,selectedCount != 0));
                break;
            case 4:
                // Deleting needs at least one selection; with none, a toast asks the user to
                // select first.
                if (selectedCount > 0) {
                    showDeleteConfirm();
                } else {
                    ToastHelper.showShortToast(getActivity(), getString(StringRes.select_record_first));
                }
                break;
        }
    }

    /**
     * A single final instance, so postOnMainDelayed in setList and cancelOnMain in onDestroy refer
     * to the same runnable.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reportVoiceVisibleList();
            refreshVoiceMatchList();
        }
    };

    @Subscribe
    public void onSizeChangeEvent(UiEventDelta event){
        final PersonalCenterConfig config = (PersonalCenterConfig) ServiceRegistry.getInstance(PersonalCenterConfig.class);
        // Only a PersonalCenterServerLayout config has its cache reset, and the redraw follows so
        // items rebind against the reset layout; any other config leaves the event without effect.
        if(config instanceof PersonalCenterServerLayout){
            ((PersonalCenterServerLayout) config).resetCache();
            dataAdapter.notifyDataSetChanged();
        }
    }

}
