/*
 * Shows a vertical, scrolling list of tips, each row an optional network-loaded icon beside a line
 * of text. The layout manager and adapter are created once in the constructor, and callers replace
 * the whole list through setTipInfoList. The adapter inflates each row from the tip item layout,
 * and the view holder looks up the icon and text views once, so binding only sets their content.
 */
package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.recycle.BaseRecyclerAdapter;
import com.lanvenex.aiagent.base.ui.recycle.BaseViewHolder;
import com.lanvenex.aiagent.base.ui.view.NetworkImageView;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.voice.view.model.TipInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 垂直的提示框
 */

public class VerticalTipsView extends RecyclerView{
    /**
     * Created in initView from the constructor, so it is non-null once construction ends.
     */
    private TipsAdapter adapter;

    public VerticalTipsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new TipsAdapter(context);
        setAdapter(adapter);
    }

    /**
     * Replaces the adapter's items and then forces a full rebind, so any change redraws every row
     * rather than only the changed ones.
     */
    public void setTipInfoList(List<TipInfo> tipList) {
        adapter.setItems(tipList);
        adapter.notifyDataSetChanged();
    }


    private static class TipsAdapter extends BaseRecyclerAdapter<TipInfo, TipViewHolder> {
        TipsAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemView(int position, TipInfo data, TipViewHolder holder) {
            // An empty or null key hides the icon with GONE, so the text takes its space instead
            // of leaving a gap. A non-empty key is passed to the image view as its URL. Rows are
            // recycled, so both branches must set visibility.
            if (!TextUtils.isEmpty(data.key)) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageUrl(data.key);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.text.setText(data.text);
        }

        @Override
        public TipViewHolder onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            return new TipViewHolder(inflater.inflate(LayoutIds.tipItem, parent, false));
        }
    }

    private static class TipViewHolder extends BaseViewHolder {
        public NetworkImageView icon;
        public TextView text;

        TipViewHolder(View view) {
            super(view);

            icon = (NetworkImageView) findView(TagIds.tipIcon);
            text = (TextView) findView(TagIds.tipText);
        }
    }
}
