/*
 * Feeds a vertical list of content groups into a header/footer-aware RecyclerView adapter, picking
 * one of three holder types per group from its style string. The fragment replaces the whole list
 * with setGroups on the first page or a refresh, extends it with appendGroups on later pages, and
 * supplies watch history separately through setHistory. Each of these three changes adapter state
 * first and then posts notifyDataSetChanged to the main thread through MainThreadUtils. History is
 * passed only to WatchRecordViewHolder, and style-"1" holders are released when recycled.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ChosenAdapter extends HeaderFooterAdapter {
    /**
     * Private copy of the last non-empty history list. It is null until the first non-empty
     * setHistory, and an empty update clears it in place rather than replacing it.
     */
    private List<KTHistoryInfo> historyInfos;
    /**
     * Current page set. setGroups replaces it by reference and appendGroups mutates it, so
     * appendGroups needs an earlier setGroups with a non-null value.
     */
    private GroupDatas groupDatas;
    private LayoutInflater inflater;
    private ChannelChosenHolder lastHolder;
    private Fragment fragment;

    public ChosenAdapter(Context context, Fragment fragment) {
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    @Override
    public int getContentCount() {
        return groupDatas != null && groupDatas.datas != null ? groupDatas.datas.size() : 0;
    }

    @Override
    public int getContentItemViewType(int i) {
        if (groupDatas != null && groupDatas.datas != null) {
            GroupData data = groupDatas.datas.get(i);
            // Style "1" maps to view type 0 (ChannelChosenHolder), "2" to 1
            // (WatchRecordViewHolder), and any other style to 2 (ChosenGroupViewHolder).
            // createContentViewHolder must use the same numbers.
            switch (data.groupConf.groupStyle) {
                case "1":
                    return 0;
                case "2":
                    return 1;
                default:
                    return 2;
            }
        }
        // With no data, the generic group type 2 is reported.
        return 2;
    }

    @Override
    public int getFooterViewType() {
        return -1;
    }

    @Override
    public int getHeaderViewType() {
        return -1;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder's class rather than the view type. A holder matching none of
        // the three classes is left unbound.
        if (viewHolder instanceof ChannelChosenHolder) {
            ((ChannelChosenHolder) viewHolder).bindData(groupDatas.datas.get(i));
        } else if (viewHolder instanceof WatchRecordViewHolder) {
            ((WatchRecordViewHolder) viewHolder).bind(groupDatas.datas.get(i), historyInfos);
        } else if (viewHolder instanceof ChosenGroupViewHolder) {
            ((ChosenGroupViewHolder) viewHolder).bind(groupDatas.datas.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            lastHolder = ChannelChosenHolder.create(viewGroup, inflater, fragment);
            return lastHolder;
        } else if (i == 1) {
            return WatchRecordViewHolder.create(viewGroup, inflater, fragment);
        } else if (i == 2) {
            return ChosenGroupViewHolder.create(viewGroup, inflater, fragment);
        } else {
            // Any view type outside 0..2 gets no holder.
            return null;
        }
    }

    /**
     * Merges a later page into the current list. The page cursor and end flag always come from the
     * new page. If the new page's first group has the same title as the current last group, its
     * items go into that group instead of adding a second group. Example: current [A, B] plus new
     * [B2, C], where B2 is titled like B, gives [A, B with B2's items, C].
     */
    public void appendGroups(GroupDatas groups) {
        if (groups == null) {
            return;
        }
        groupDatas.pc = groups.pc;
        groupDatas.isEnd = groups.isEnd;
        if (groups.datas != null && groups.datas.size() > 0) {
            // TextUtils.equals counts two null titles as equal, so groups with null titles also
            // merge.
            boolean isSame = groupDatas.datas.size() > 0 && TextUtils.equals(groups.datas.get(0).groupConf.groupTitle, groupDatas.datas.get(groupDatas.datas.size() - 1).groupConf.groupTitle);
            int start = 0;
            if (isSame) {
                groupDatas.datas.get(groupDatas.datas.size() - 1).dataItem.addAll(groups.datas.get(0).dataItem);
                // The first new group is skipped in the copy loop because its items were already
                // merged.
                start = 1;
            }
            for (int i = start; i < groups.datas.size(); i++) {
                groupDatas.datas.add(groups.datas.get(i));
            }
        }

        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                ChosenAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setGroups(GroupDatas groups) {
        // Stores the caller's object by reference without copying, so later appendGroups calls
        // mutate it. A null value gives a content count of zero.
        groupDatas = groups;
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                ChosenAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setHistory(List<KTHistoryInfo> history) {
        // Null or empty history clears the existing list in place, if there is one. historyInfos
        // stays null when nothing was set before.
        if (history == null || history.size() == 0) {
            if (historyInfos != null) {
                historyInfos.clear();
            }
        } else {
            // A new list is built on each non-empty update, so later changes to the caller's list
            // do not show up here.
            historyInfos = new ArrayList<>();
            historyInfos.addAll(history);
        }
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                ChosenAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int i) {
        if (groupDatas != null && groupDatas.datas != null) {
            if (i < groupDatas.datas.size()) {
                // Stable ids (turned on by the fragment) come from the group's hashCode widened to
                // long. Positions beyond the data, or with no data at all, fall back to the
                // position itself.
                return groupDatas.datas.get(i).hashCode();
            }
        }
        return i;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Only the style-"1" holder is released when its view is recycled.
        if (viewHolder instanceof ChannelChosenHolder) {
            ((ChannelChosenHolder) viewHolder).release();
        }
    }
}
