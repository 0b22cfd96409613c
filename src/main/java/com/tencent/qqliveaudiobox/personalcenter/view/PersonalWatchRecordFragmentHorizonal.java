/*
 * Shows watch records as one horizontal row on top of PersonalFeedFragmentBase, which supplies the
 * adapter, edit state and selection helpers used here. bindViews builds the list after the base
 * has bound its views. setList pushes items to the adapter on the main thread and posts a
 * TextEvent for the title. Item taps open a video detail when editMode is 0 and toggle a selection
 * when it is 1, and a PlaceholderEvent switches between these modes.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.event.PlaceholderEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.TextEvent;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseSimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/personalcenter/PersonalWatchRecordFragmentHorizonal")
@ActivityConfig(openHardWardAccelerated = true, openPendingTransition = true, openPageGesture = false)
public class PersonalWatchRecordFragmentHorizonal extends PersonalFeedFragmentBase {

    @Override
    protected int getContentLayoutId() {
        return LayoutRes.fragment_watch_record_horizontal;
    }

    @Override
    protected void bindViews(View root) {
        // The base binds first, so its fields exist before this class sets up the list.
        super.bindViews(root);
        exposureRecyclerView = root.findViewById(PersonalCenterIds.record_list);
        // A new selection list is made for each bound view, so no selections carry over from an
        // earlier view.
        selectedHistory = new ArrayList<>();

        initRecyclerView();

    }

    private void initRecyclerView() {
        exposureRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));

        // Puts a 24 dp gap between items.
        exposureRecyclerView.addItemDecoration(
                new LinearSpacingItemDecoration((int) DisplayUtils.dpToPx(AppContext.getContext(),24)));//add item space
        // No off-screen item views are kept for quick reuse, so items scrolled back into view are
        // bound again.
        exposureRecyclerView.setItemViewCacheSize(0);
        dataAdapter = new BaseSimpleAdapter(getActivity(),new ArrayList<ItemData>());
        // Set before setAdapter, because RecyclerView rejects a change to stable ids once the
        // adapter has observers.
        dataAdapter.setHasStableIds(true);

        exposureRecyclerView.setAdapter(dataAdapter);
        exposureRecyclerView.setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(ArrayList<Integer> indexList) {

            }
        });

        dataAdapter.setOnItemListener(new BaseSimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // In mode 0 the adapter position goes straight to openVideoDetail; only mode 1
                // checks the position against the item count.
                if (editMode == 0 && dataAdapter.getItems() != null) {
                    openVideoDetail(holder.getAdapterPosition());
                } else if (editMode == 1 && dataAdapter.getItems() != null && position >= 0 && position < dataAdapter.getItems().size()) {

                    toggleItemSelection(holder.getAdapterPosition());
                    // Rebinds the items so the new checked state is drawn.
                    dataAdapter.replaceItemsAt(dataAdapter.getItems(),holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void hideEmpty() {
        if (dataAdapter != null) {
            // Items are cleared and redrawn before the base hides the empty state, so no stale
            // rows remain in the list.
            dataAdapter.getItems().clear();
            dataAdapter.notifyDataSetChanged();
        }
        super.hideEmpty();
        EventBus.getDefault().post(new TextEvent(""));//置为空字符串

    }
    @Override
    public void hideList() {
        if (exposureRecyclerView != null) {
            exposureRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setList(final ArrayList<ItemData> items) {
        super.setList(items);
        // While editMode is 1, incoming items are not applied, so the list being edited does not
        // change under the selection.
        if (items != null && editMode!=1) {

            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    dataAdapter.setItems(items);
                    exposureRecyclerView.setVisibility(View.VISIBLE);
                    exposureRecyclerView.checkExposure();
                    handlePendingVoiceParam();
                }
            });
        }
        // A null or empty list posts an empty TextEvent; otherwise the title string is posted, in
        // either edit mode.
        if (items == null || items.size() <= 0) {
            EventBus.getDefault().post(new TextEvent(""));
        } else {
            EventBus.getDefault().post(new TextEvent(getString(StringRes.watch_record_title)));
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onRightTitleClickEvent(PlaceholderEvent placeholderEvent) {
        // Mode 0 enters selection through enterSelectMode. In mode 1 the switch back to 0 happens
        // only while the bottom bar is showing: the count and selections are reset and the bar is
        // hidden. Otherwise the event leaves mode 1 in place.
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

}
