/*
 * Binds one entry of a RecyclerView list from a VideoListModel, showing a title and a cover
 * picture, and marks the selected entry with a different background. The index given at
 * construction is passed to buildActionUrl on click to form the action URL. bindView caches the
 * view's Context in a weak reference the first time it runs. The click listener uses that Context
 * to open the action through RouterAdapter and then asks DetailDataHub to reset its data. Clicks
 * on the selected entry, or with no usable action or Context, only report to EventCollector.
 */
package com.tencent.qqliveaudiobox.videodetail.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub;
import com.tencent.qqliveaudiobox.videodetail.model.VideoListModel;

import java.lang.ref.WeakReference;

public class FullScreenVideoItem extends BaseItem<VideoListModel> {
    /**
     * Position passed to buildActionUrl when the entry is clicked.
     */
    int index;
    /**
     * Held weakly so the item does not keep a Context alive. It is set only on the first bind;
     * later binds keep that first Context.
     */
    private WeakReference<Context> contextRef;

    public FullScreenVideoItem(VideoListModel model, int index) {
        super(model);
        this.index = index;
    }

    @Override
    protected int getLayoutId() {
        return VideoDetailLayout.fullScreenVideoLayout;
    }

    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_FULLSCREEN_HORI_VIDEO_EPISODE;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new VideoViewHolder(itemView);
    }

    /**
     * Sets both the selected flag and a background drawable, so the look follows isSelected() even
     * when a recycled holder last showed another item.
     */
    private void updateSelectionState(VideoViewHolder holder, Context context) {
        if (isSelected()) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackground(context.getResources().getDrawable(VideoDetailIds.primaryResId));
        } else {
            holder.itemView.setSelected(false);
            holder.itemView.setBackground(context.getResources().getDrawable(VideoDetailIds.secondaryResId));
        }
    }

    /**
     * The Context is cached before the null check, so it is stored even when model data is missing
     * and nothing else gets bound.
     */
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        Context context = holder.itemView.getContext();
        if (contextRef == null) {
            contextRef = new WeakReference<>(context);
        }


        if (model == null || model.data == null) {
            return;
        }
        videoHolder.titleView.setText(model.data.title);
        CustomRequestOptions requestOptions = new CustomRequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        // getPicNotEmpty supplies the image URL. The decode uses RGB_565 with no size override.
        GlideImageLoader.loadImageWithThumbnail(videoHolder.coverView, model.data.pic.getPicNotEmpty(), requestOptions, ImageView.ScaleType.CENTER_CROP, 0.1f);
        updateSelectionState(videoHolder, context);
        // The listener is attached on every full bind; a bind that returns early leaves any
        // earlier listener on the container.
        videoHolder.container.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (model == null || model.data == null) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            if (!isSelected()) {
                // The action is rebuilt from the index on each click and stored back into the
                // model, replacing whatever action it held.
                model.data.action = model.data.buildActionUrl(index);
                if (model != null && model.data != null && !TextUtils.isEmpty(model.data.action)) {
                    // If the cached Context has been collected, the click does nothing but report.
                    if (contextRef != null && contextRef.get() != null) {
                        Context context = contextRef.get();
                        String action = model.data.action;
                        TraceDispatcher.trace("FullScreenVideoItem", "Action", "Action = " + model.data.action);
                        // The reset is sent only after the route is opened, and only when
                        // navigation was attempted.
                        RouterAdapter.open(context, action + "&fromPage=detailPage");
                        DetailDataHub.getInstance().notifyDataReset();
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView coverView;
        TextView titleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(VideoDetailIds.containerId);
            coverView = itemView.findViewById(VideoDetailIds.coverImageId);
            titleView = itemView.findViewById(VideoDetailIds.titleTextId);
            // FIT_XY is set once when the holder is created; each bind also passes CENTER_CROP to
            // the image loader.
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

}
