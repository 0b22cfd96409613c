/*
 * Binds hot-list items as title cells in a RecyclerView. setItems replaces the list and rebinds
 * every cell. Each bound cell posts a KeywordClickEvent with its title on the EventBus when
 * clicked, and reports binds and clicks to EventCollector. When recommendations are enabled, the
 * title's content description carries voice-scene JSON built from the title.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.search.SmallItem;

import java.util.List;

import org.json.JSONObject;

public class SmallItemAdapter extends RecyclerView.Adapter<SmallItemAdapter.SmallItemViewHolder> {
    /**
     * Null until setItems is called; getItemCount then reports 0, so no bind reads it.
     */
    private List<SmallItem> smallItems;

    @Override
    public SmallItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(SearchConstants.smallItemLayout, parent, false);
        return new SmallItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SmallItemViewHolder holder, int position) {
        // Read once per bind and captured by the click listener, so a click sends the title shown
        // at bind time.
        final String title = smallItems.get(position).getTitle();
        holder.titleText.setText(title);
        if (TextUtils.equals("car_partner_beta_one", "box_partner_alpha")
                || TextUtils.equals("car_partner_beta_two", "box_partner_alpha")) {
            holder.itemView.setContentDescription(AppContext.getContext().getString(SearchStrings.itemDescription));
            holder.titleText.setContentDescription(AppContext.getContext().getString(SearchStrings.titleDescription));
            holder.titleText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // Replaces any earlier description with the scene JSON; for title "News" the arguments are
        // "0_News", an empty string and a one-element array holding "News".
        if (AppConfig.getInstance().isRecommendEnabled()) {
            JSONObject content = VoiceSceneUtils.buildSceneContent(
                    "0_" + title,
                    "",
                    new String[]{title});
            holder.titleText.setContentDescription(content.toString());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics calls bracket the post, one before and one after.
                EventCollector.getInstance().onViewClickedBefore(view);
                org.greenrobot.eventbus.EventBus.getDefault().post(new KeywordClickEvent(title));
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        // getItemId is not overridden here, so RecyclerView's default NO_ID is what the collector
        // receives.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    public void setItems(List<SmallItem> items) {
        // Keeps the given list itself and rebinds all cells; passing null empties the grid.
        this.smallItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return smallItems != null ? smallItems.size() : 0;
    }

    public class SmallItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public SmallItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(SearchIds.smallItemTitle);
        }
    }

    /**
     * Returns the stored list, or null before setItems; the fragment posts it unchanged.
     */
    public List<SmallItem> getItems() {
        return smallItems;
    }
}
