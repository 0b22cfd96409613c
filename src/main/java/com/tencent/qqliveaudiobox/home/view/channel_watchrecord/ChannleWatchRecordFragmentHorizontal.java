/*
 * Shows watch records as a single horizontal row with no pull-to-refresh. initErrorStub finds the
 * list, gives it a horizontal linear layout with 24 dp gaps and attaches an adapter. updateData
 * replaces the items on the caller's thread and rechecks exposure. onDestroyView detaches the
 * exposure listener.
 */
package com.tencent.qqliveaudiobox.home.view.channel_watchrecord;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.R;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;

import java.util.ArrayList;

@Route(path = "/home/ChannleWatchRecordFragmentHorizontal")
public class ChannleWatchRecordFragmentHorizontal extends ChannelWatchRecordFragmentBase {

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // 24 dp is converted to pixels for the device density and truncated to an int.
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(
                (int) DisplayUtils.dpToPx(AppContext.getContext(), 24.0F))
        );
        // A cache size of 0 sends off-screen items straight to the recycled pool.
        recyclerView.setItemViewCacheSize(0);

        listData = new SimpleAdapter(getActivity(), new ArrayList<ItemData>());

        listData.setExposureEnabled(true);

        recyclerView.setAdapter(listData);
        recyclerView.setOnListItemsExposureListener(new ExposureRecyclerView.OnListItemsExposureListener() {
            @Override
            public void onItemsExposed(@NonNull final ArrayList<Integer> exposureArr) {
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_watch_record_horizontal;
    }

    @Override
    protected void initErrorStub(@NonNull View rootView) {
        super.initErrorStub(rootView);
        recyclerView = rootView.findViewById(R.id.pullrefreshview);
        initRecyclerView();
    }

    @Override
    public void hideContent() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(ArrayList<ItemData> itemDatas) {
        super.updateData(itemDatas);
        // The adapter exists only after initErrorStub, so data that arrives earlier is dropped.
        if (listData != null) {
            listData.setItems(itemDatas);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.checkExposure();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // The anonymous listener holds a reference to this fragment; clearing it stops the
            // list from keeping that reference after the view is destroyed.
            recyclerView.setOnListItemsExposureListener(null);
        }
    }
}
