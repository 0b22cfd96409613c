/*
 * Adapter for the suggestion list shown while typing. Each hint string may hold <em> markers,
 * which are turned into colored font tags and rendered with Html.fromHtml. A tap goes to the
 * optional SmartItemListener with the raw hint, markers included, between EventCollector before
 * and after calls. When accessibility is on, the hint's content description is set to scene JSON
 * built from the plain text. setHints swaps the whole list and redraws it, and a null list shows
 * no items.
 */
package com.tencent.qqliveaudiobox.search.view.smart;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索输入状态下的联想词Adapter
 */
public class SmartSearchAdapter extends RecyclerView.Adapter<SmartSearchAdapter.SmartItemHolder> {
    private ArrayList<String> hints = new ArrayList<>();

    /**
     * Null or empty input gives ""; "<em>ab</em>c" becomes "<font color='#FF6022'>ab</font>c".
     */
    private String highlightKeyword(String highlightedHint) {
        if (StringHelper.isNullOrEmpty(highlightedHint)) {
            return "";
        }

        return highlightedHint.replace("<em>", "<font color='#FF6022'>").replace("</em>", "</font>");
    }

    @Override
    public void onBindViewHolder(final SmartItemHolder holder, final int position) {
        // Captured as final so the click listener reports the hint and position of this bind.
        final String keyword = hints.get(position);
        holder.hintText.setText(Html.fromHtml(highlightKeyword(keyword)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The listener is optional; without it a tap is only recorded by the collector.
                if (itemListener != null) {
                    itemListener.onItemClick(position, keyword, holder);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        if (AppConfig.getInstance().isAccessibilityOn()) {
            // Strips the markers, so "<em>ab</em>c" becomes "abc" and the scene id becomes
            // "0_abc".
            String plainKeyword = keyword.replace("<em>","").replace("</em>","");
            JSONObject jsonObject = VoiceSceneUtils.buildSceneContent("0_"+plainKeyword, "", new String[]{plainKeyword});
            holder.hintText.setContentDescription(jsonObject.toString());
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public SmartItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartItemHolder(LayoutInflater.from(parent.getContext()).inflate(SearchConstants.SMART_ITEM_LAYOUT, parent, false));
    }

    public void setHints(ArrayList<String> hints) {
        // Keeps the caller's list by reference rather than copying it, then rebinds every row.
        this.hints = hints;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return hints == null?0:hints.size();
    }

    public static class SmartItemHolder extends RecyclerView.ViewHolder {
        public TextView hintText;

        public SmartItemHolder(View itemView) {
            super(itemView);
            hintText = (TextView)itemView.findViewById(SearchIds.HINT_TEXT);
        }
    }

    private SmartItemListener itemListener;

    public void setItemListener(SmartItemListener listener) {
        this.itemListener = listener;
    }

    public interface SmartItemListener {
        public void onItemClick(int position, String searchKey, SmartItemHolder holder);
    }
}
