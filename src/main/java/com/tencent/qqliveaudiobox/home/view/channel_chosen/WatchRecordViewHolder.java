/*
 * Shows the watch-history group as a titled horizontal row backed by a WatchRecordAdapter. bind
 * hides and collapses the row when there are no records. Otherwise it sets the group title and
 * passes the records, with the module id and title, to the adapter. It also reports the first and
 * last visible positions of its inner list to the card framework, and leaves the remaining host
 * callbacks as fixed no-op answers.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.List;

public class WatchRecordViewHolder extends RecyclerView.ViewHolder implements CardListHost {
    private RecyclerView itemsView;
    private TextView titleView;
    private WatchRecordAdapter adapter;
    private Fragment fragment;

    public WatchRecordViewHolder(View itemView, Fragment fragment) {
        super(itemView);

        this.fragment = fragment;

        titleView = (TextView) itemView.findViewById(HomeIds.groupTitle);
        itemsView = (RecyclerView) itemView.findViewById(HomeIds.groupItems);
        // No off-screen cards are cached, so each card is rebound whenever it scrolls back into
        // view.
        itemsView.setItemViewCacheSize(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

        itemsView.setLayoutManager(layoutManager);

        // Spacing between cards is 24dp at design width 1400, otherwise 32dp.
        itemsView.addItemDecoration(new LinearSpacingItemDecoration
                ((int) DisplayUtils.dpToPx(BasicConfig.getContext(), (AutoSizeHelper.designWidth == 1400) ? 24 : 32)));

        adapter = new WatchRecordAdapter(this.fragment);
        adapter.setHasStableIds(true);
        itemsView.setAdapter(adapter);
    }

    public static WatchRecordViewHolder create(ViewGroup parent, LayoutInflater inflater, Fragment fragment) {
        View view = inflater.inflate(HomeLayouts.channelGroup, parent, false);
        // At design width 1400 the group title uses 35sp text and a 35dp top margin.
        if (AutoSizeHelper.designWidth == 1400) {
            TextView  titleView = (TextView) view.findViewById(HomeIds.groupTitle);
            titleView.setTextSize(35.0F);
            DisplayUtils.setMargins(titleView, -100,
                    (int)DisplayUtils.dpToPx(inflater.getContext(), 35),
                    -100,
                    -100);
        }
        return new WatchRecordViewHolder(view, fragment);
    }

    public void bind(GroupData groupData, List<KTHistoryInfo> list) {
        // A null or empty list collapses the row to zero height and leaves the adapter's old data
        // in place.
        if (list == null || list.size() == 0) {
            this.itemView.setVisibility(View.GONE);
            this.itemView.getLayoutParams().height = 0;
            return;
        }

        this.itemView.setVisibility(View.VISIBLE);
        this.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        String modId = "";
        // The title and module id are set only when the group has a non-empty title. Otherwise the
        // title view keeps its current text and modId stays empty.
        if (groupData != null && groupData.groupConf != null && !TextUtils.isEmpty(groupData.groupConf.groupTitle)) {
            titleView.setText(groupData.groupConf.groupTitle);
            modId = groupData.groupConf.groupId;
        }
        // modTitle is read back from the view, so it carries whatever text the view shows,
        // including text from an earlier bind.
        String modTitle = titleView.getText().toString();

        if (adapter != null) {
            adapter.setData(modId, modTitle, list);
        }

    }

    @Override
    public int getInnerFirstVisibleItemPosition() {
        // The cast relies on the horizontal LinearLayoutManager installed in the constructor.
        LinearLayoutManager layoutManager = (LinearLayoutManager)itemsView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getInnerLastVisibleItemPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)itemsView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Clicks are never handled here, so this always returns false.
     */
    @Override
    public boolean handleItemClick(int pos) {
        return false;
    }

    @Override
    public int getVisibleSize() {
        // A fixed visible size of 0 is reported to the host.
        return 0;
    }

    @Override
    public void setCurrentFirstVisibleItemPosition(int first) {

    }

    @Override
    public boolean isVoiceScopeVisibile() {
        // The row never reports its voice scope as visible.
        return false;
    }
}
