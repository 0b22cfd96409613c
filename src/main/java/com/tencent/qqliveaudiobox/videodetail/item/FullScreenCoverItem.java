/*
 * Binds one selectable entry of a RecyclerView list from a CoverModel: a sized cover image, an
 * HTML-formatted title, mark labels and a click handler. BaseItem calls getLayoutId and
 * createHolder to build a CoverViewHolder, then bindView fills it. Each bind sizes the image and
 * its container from a lazily created layout config and restyles the title by isSelected().
 * Clicking an unselected entry that has an action opens that action through RouterAdapter on the
 * current activity. Every click is bracketed by EventCollector reporting calls.
 */
package com.tencent.qqliveaudiobox.videodetail.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailColors;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.model.CoverModel;

import java.util.ArrayList;

public class FullScreenCoverItem extends BaseItem<CoverModel> {
    /**
     * Created on the first bindView and kept for later binds. It supplies the width and height for
     * the image, its container and the decode size.
     */
    HomeLayoutConfig layoutConfig;


    public FullScreenCoverItem(CoverModel model) {
        super(model);
    }

    @Override
    protected int getLayoutId() {
        return VideoDetailLayout.fullScreenCoverLayout;
    }

    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_FULLSCREEN_HORI_COVER_EPISODE;
    }


    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new CoverViewHolder(itemView);
    }

    /**
     * Selected entries get the primary color and bold text, others the secondary color and normal
     * weight. The container's selected state is set too, so state-based drawables follow. This
     * runs on every bind because a recycled holder keeps the last item's styling.
     */
    private void updateSelectionState(CoverViewHolder holder, Context context) {
        if (isSelected()) {
            holder.titleView.setTextColor(context.getResources().getColor(VideoDetailColors.primaryColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.container.setSelected(true);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(VideoDetailColors.secondaryColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.container.setSelected(false);
        }
    }


    /**
     * Returns early, leaving the holder as it was last bound, when the model or its data is null.
     * Otherwise it writes the sizes before loading the image, so the image view is measured at the
     * configured size.
     */
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
        Context context = holder.itemView.getContext();
        if (model == null || model.data == null) {
            return;
        }
        if(layoutConfig ==null){
            layoutConfig = new com.tencent.qqliveaudiobox.uicomponent.layoutconfig.videodetail.VideoDetailLayout();
        }
       int imgWidth = layoutConfig.getWidth();
        View view = coverViewHolder.coverView;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Existing layout params are reused when the view already has them; only a view without
        // params gets new ones.
        if(layoutParams !=null){
            layoutParams.width = imgWidth;
            layoutParams.height = layoutConfig.getHeight();
        }else{
            coverViewHolder.coverView.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, layoutConfig.getHeight()));
        }
        ONAViewHelper.setHtmlText(coverViewHolder.titleView, model.data.title);
        CustomRequestOptions requestOptions = new CustomRequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        // Decodes at exactly the configured width and height in RGB_565, which takes two bytes per
        // pixel instead of four.
        requestOptions.override(layoutConfig.getWidth(), layoutConfig.getHeight());
        GlideImageLoader.loadImageWithThumbnail(coverViewHolder.coverView, model.data.imageUrl, requestOptions, ImageView.ScaleType.CENTER_CROP, 0.1f);

        updateSelectionState(coverViewHolder, context);
        // The container gets the same width as the image so the title and cover line up. This
        // assumes the container already has layout params.
        coverViewHolder.container.getLayoutParams().width = imgWidth;
        coverViewHolder.container.setOnClickListener(clickListener);
        // The top-right icon height is a quarter of 80dp in pixels, i.e. 20dp; at density 2.0 that
        // is 160 / 4 = 40px.
        coverViewHolder.markLabelView.setRightTopIconTargetHeight(AppUtils.dpToPx(80.0f) / 4);
        // Labels come from the model's decor list. An empty result hides the label view with GONE
        // so it takes no space.
        ArrayList<MarkLabelModel> markLabels = ONAViewHelper.buildMarks(model.data.mDecorList);
        if (!CommonUtils.isEmptyCollection(markLabels)) {
            coverViewHolder.markLabelView.setVisibility(View.VISIBLE);
            coverViewHolder.markLabelView.setLabelAttr(markLabels);
        } else {
            coverViewHolder.markLabelView.setVisibility(View.GONE);
        }
    }



    /**
     * Every path calls onViewClickedBefore first and onViewClicked last, so the reporting pair is
     * kept even when no navigation happens.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Clicking the entry that is already selected does nothing beyond reporting.
            if (isSelected()) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            if (model == null || model.data == null) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            String action = model.data.action;
            if (action == null) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            TraceDispatcher.trace("FullScreenCoverItem", "Action", "Action = " + action);
            // Both flags are appended to the raw action, so an action X opens as
            // X&deeplink=true&fromPage=detailPage. The trace above logs the action without these
            // suffixes.
            action = action + "&deeplink=true";
            RouterAdapter.open(ActivityListManager.getCurrentActivity(), action + "&fromPage=detailPage");
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Looks up the title, cover, container and mark label views once per inflated item so that
     * bindView can reuse them.
     */
    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView coverView;
        ViewGroup container;
        MarkLabelView markLabelView;

        public CoverViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(VideoDetailIds.titleTextId);
            coverView = itemView.findViewById(VideoDetailIds.coverImageId);
            container = itemView.findViewById(VideoDetailIds.containerId);
            markLabelView = itemView.findViewById(VideoDetailIds.markLabelId);
        }
    }
}
