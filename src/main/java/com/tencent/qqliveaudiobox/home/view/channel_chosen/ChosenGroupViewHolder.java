/*
 * Shows one content group as a titled grid of posters backed by a ChosenGroupAdapter. bind hides
 * the whole row when the group has no items or an unsupported style, where styles "3", "4", "5"
 * and "6" are supported. Otherwise it builds or reuses the grid layout, computes the cell size
 * from the screen width, and hands the group to the adapter. The grid, its spacing decoration and
 * the cell size are remembered in this holder between binds.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.GridSpacingItemDecoration;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;

public class ChosenGroupViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView itemsView;
    private TextView titleView;
    private GridSpacingItemDecoration itemDecoration;
    private ChosenGroupAdapter adapter;
    private Fragment fragment;

    /**
     * Line size of the last grid built, as configured; 0 before the first build.
     */
    private int lineSize = 0;

    /**
     * Static, so it is shared by every holder. A constructor sets it to 24 at design width 1400,
     * and nothing sets it back to 32.
     */
    private static int itemSpacing = 32;

    public ChosenGroupViewHolder(View itemView, Fragment fragment) {
        super(itemView);

        this.fragment = fragment;

        titleView = (TextView) itemView.findViewById(HomeIds.groupTitle);
        itemsView = (RecyclerView) itemView.findViewById(HomeIds.groupItems);
        // Up to 20 off-screen cells are kept bound so scrolling back does not rebind them.
        itemsView.setItemViewCacheSize(20);
        itemsView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Side margins of 60dp each (120dp in total) are subtracted again when the cell width is
        // computed in bind.
        DisplayUtils.setMargins(itemsView,
                (int) DisplayUtils.dpToPx(AppContext.getContext(),60),
                (int) DisplayUtils.dpToPx(AppContext.getContext(),24),
                (int) DisplayUtils.dpToPx(AppContext.getContext(),60), 0);

        adapter = new ChosenGroupAdapter(this.fragment);
        adapter.setHasStableIds(true);
        itemsView.setAdapter(adapter);

        if (AutoSizeHelper.designWidth == 1400) {
            itemSpacing = 24;
        }

    }

    public static ChosenGroupViewHolder create(ViewGroup parent, LayoutInflater inflater, Fragment fragment) {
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
        return new ChosenGroupViewHolder(view, fragment);
    }

    public void bind(GroupData data) {
        // A null group leaves the holder exactly as it was.
        if (data == null) {
            return;
        }
        // An empty group collapses the row to zero height as well as hiding it, so it takes no
        // space in the parent list.
        if (data.dataItem == null || data.dataItem.size() == 0) {
            this.itemView.setVisibility(View.GONE);
            this.itemView.getLayoutParams().height = 0;
            return;
        }
        this.itemView.setVisibility(View.VISIBLE);
        this.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // groupConf must be non-null from here on, because it is dereferenced without a check.
        if (data.groupConf.groupTitleVisible) {
            titleView.setText(data.groupConf.groupTitle);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The layout manager, decoration and cell size are rebuilt only on the first bind or when
        // lineSize changes. A change between supported styles with the same lineSize reuses the
        // existing grid.
        if (itemDecoration == null || lineSize != data.groupConf.lineSize
                || !(data.groupConf.groupStyle.equals("3") || data.groupConf.groupStyle.equals("5")
                        || data.groupConf.groupStyle.equals("4") || data.groupConf.groupStyle.equals("6"))) {
            // the span count falls back to 4; the configured value is remembered with the grid
            int spanCount = data.groupConf.lineSize;
            if (spanCount <= 0) {
                spanCount = 4;
            }
            if ((data.groupConf.groupStyle.equals("3") || data.groupConf.groupStyle.equals("5")
                            || data.groupConf.groupStyle.equals("4") || data.groupConf.groupStyle.equals("6"))) {
                itemsView.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));
                lineSize = data.groupConf.lineSize;
                itemView.setVisibility(View.VISIBLE);
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The old decoration is removed first; otherwise the spacing of each rebuild would
                // add up.
                if (itemDecoration != null) {
                    itemsView.removeItemDecoration(itemDecoration);
                }
                itemDecoration = new GridSpacingItemDecoration((int) DisplayUtils.dpToPx(BasicConfig.getContext(), itemSpacing), spanCount, 0);
                itemsView.addItemDecoration(itemDecoration);

                Context context = itemView.getContext();
                // The cell size is computed only when the context is an Activity. Otherwise the
                // adapter keeps its previous size, which is 0 on the first build.
                if (context instanceof Activity) {
                    Point screenSize = new Point(0, 0);
                    ((Activity)context).getWindowManager().getDefaultDisplay().getSize(screenSize);

                    // Example at a density of 1 with a 1920px screen, 4 spans and 32dp spacing:
                    // (1920 - 120 - 96) / 4 = 426px wide.
                    float itemW = (screenSize.x - DisplayUtils.dpToPx(AppContext.getContext(), 120) - DisplayUtils.dpToPx(BasicConfig.getContext(), itemSpacing * (spanCount - 1)))/ spanCount;
                    float itemH = 0;
                    // The legacy player and styles "3" and "5" use a landscape 426:239 ratio, so
                    // 426 wide gives 239. Styles "4" and "6" use a portrait 334:468 ratio, so 426
                    // wide gives about 596.
                    if (AppConfig.getInstance().isLegacyPlayer() || data.groupConf.groupStyle.equals("3") || data.groupConf.groupStyle.equals("5")) {
                        itemH = itemW*239/426;
                    } else {
                        itemH = itemW*468/334;
                    }

                    adapter.setItemSize((int) itemW, (int) itemH);
                }

            } else {
                // An unsupported style hides the row and returns before setData, so the adapter
                // keeps its old items.
                itemView.setVisibility(View.GONE);
                itemView.getLayoutParams().height = 0;
                TvLog.error("ChosenGroupVH", "not support type," + data.groupConf.groupStyle);
                return;
            }
        }

        // Reached both after a rebuild and when the existing grid is reused.
        adapter.setData(data);


    }


}
