/*
 * A titled horizontal poster row with a more button, used for both the history and follow lists.
 * setData stores a mode (1 or 2) that picks the title. That mode is passed to the listener with
 * every item click and more-button click, so one listener can serve several rows. The item list
 * reaches the adapter on the main thread.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseSimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.PosterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;

import java.util.ArrayList;

public class PersonalMineView extends RelativeLayout implements View.OnClickListener {
    private PosterAdapter adapter;
    private ExposureRecyclerView recyclerView;
    private TextView moreButton;
    private TextView titleView;

    private PersonalMineViewListener listener;

    /**
     * Stays 0 until setData runs; the fragment's listener ignores mode 0, so clicks made before
     * then do nothing there.
     */
    private int mode = 0;

    public PersonalMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.view_personal_mine, this);
        moreButton = findViewById(PersonalCenterIds.more_button);
        titleView = findViewById(PersonalCenterIds.title_text);
        recyclerView = findViewById(PersonalCenterIds.poster_list);

        moreButton.setOnClickListener(this);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        Context context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // 24 dp is converted to pixels with the application context to set the gap between
        // posters.
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration((int) DisplayUtils.dpToPx(AppContext.getContext(), 24.0F)));
        // With a cache size of 0, views scrolled off screen go straight to the recycled pool and
        // are rebound when they come back.
        recyclerView.setItemViewCacheSize(0);

        adapter = new PosterAdapter();
        adapter.setHorizontal(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new BaseSimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int index) {
                if (listener != null) {
                    // Looks up the item at the clicked index in the adapter's current list and
                    // reports it with the current mode.
                    listener.onItemClicked(adapter.getItems().get(index), mode);
                }
            }
        });
    }

    /**
     * Any other clickResult still updates mode and shows the title, keeping its previous text.
     */
    public void setData(final ArrayList<ItemData> items, int clickResult) {
        mode = clickResult;
        if (clickResult == 1) {
            titleView.setText(getResources().getString(StringRes.history_title));
        } else if (clickResult == 2) {
            titleView.setText(getResources().getString(StringRes.follow_title));
        }
        titleView.setVisibility(VISIBLE);
        // Null items leave the current list unchanged.
        if (items != null) {
            // Setting the items, showing the list and checking exposure all run together on the
            // main thread, so this can be called from a callback on another thread.
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(items);
                    recyclerView.setVisibility(VISIBLE);
                    recyclerView.checkExposure();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Click reporting wraps the handler: the before and after calls run for every click,
        // whatever view was clicked.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == PersonalCenterIds.more_button) {
            if (listener != null) {
                listener.onActionClicked(mode);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * In both callbacks, action carries the row's mode.
     */
    public interface PersonalMineViewListener {
        void onItemClicked(ItemData itemData, int action);

        void onActionClicked(int action);
    }

    public void setPersonalMineViewListener(PersonalMineViewListener personalMineViewListener) {
        listener = personalMineViewListener;
    }
}
