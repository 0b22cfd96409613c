/*
 * A list item that shows the footer_loading_item layout under its own view type and holder. On
 * each bind, it sets the item to full parent height and 30dp wide.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;

public class FooterLoadingItem extends BaseItem<FooterLoadingData> {

    public FooterLoadingItem(FooterLoadingData model) {
        super(model);
    }

    @Override
    public int getViewType() {
        // This fixed value keeps the footer apart from ChannelPosterItem, which uses type 0.
        return 1234;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new LoadingViewHolder(itemView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        // Size is set on every bind because the inflated layout's params are overwritten here
        // regardless of the XML.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.getLayoutParams().width = DisplayUtils.dpToPx(30.0F);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.footer_loading_item;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
