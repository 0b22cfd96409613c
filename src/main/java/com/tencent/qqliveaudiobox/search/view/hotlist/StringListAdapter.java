/*
 * Shows an ArrayList of keyword strings as clickable cells. A click posts a KeywordClickEvent with
 * that keyword on the EventBus. setData swaps the list and rebinds all cells, and each keyword's
 * hash code serves as its item id. Binding mirrors SmallItemAdapter, including the voice-scene
 * content description when recommendations are enabled.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;

import org.json.JSONObject;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    /**
     * Null until setData is called; getItemCount then returns 0.
     */
    private ArrayList<String> keywords;

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(SearchConstants.keywordItemLayout, parent, false);
        return new StringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.titleText.setText(keywords.get(position));
        if (TextUtils.equals("car_partner_beta_one", "box_partner_alpha")
                || TextUtils.equals("car_partner_beta_two", "box_partner_alpha")) {
            holder.itemView.setContentDescription(AppContext.getContext().getString(SearchStrings.itemDescription));
            holder.titleText.setContentDescription(AppContext.getContext().getString(SearchStrings.titleDescription));
            holder.titleText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // Overwrites the title's description with scene JSON built from "0_" plus the keyword, an
        // empty string and the keyword alone.
        if (AppConfig.getInstance().isRecommendEnabled()) {
            JSONObject content = VoiceSceneUtils.buildSceneContent(
                    "0_" + keywords.get(position),
                    "",
                    new String[]{keywords.get(position)});
            holder.titleText.setContentDescription(content.toString());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                // The listener keeps the position from bind time, so the check stops a stale click
                // from reading past a list that setData shortened or cleared.
                if (!CommonUtils.isEmptyCollection(keywords) && position < keywords.size()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new KeywordClickEvent(keywords.get(position)));
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        // Passes the hash-based id from getItemId to the collector.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    public void setData(ArrayList<String> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keywords != null ? keywords.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Equal keywords share an id, e.g. two "music" cells both get "music".hashCode(); a null
        // keyword throws here.
        return keywords.get(position).hashCode();
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public StringViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(SearchIds.keywordTitle);
        }
    }
}
