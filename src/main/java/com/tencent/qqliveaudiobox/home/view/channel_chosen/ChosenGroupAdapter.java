/*
 * Binds a group's poster items into grid cells of one shared size. Each cell's image, mask and
 * cover are sized from setItemSize, and the picture is loaded at that size. Titles, marks and the
 * label colour come from the item. A click opens the item's action URL through the router.
 * setItemSize must run before cells are bound, because the stored width and height start at 0.
 * setData remembers the item count so that a later, longer list announces only the appended range.
 * Each cell also gets element ids and params for video reporting.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.TextSingleMarkLabel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.ChannelPosterItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.Items;

import java.util.ArrayList;

public class ChosenGroupAdapter extends RecyclerView.Adapter<ChosenGroupAdapter.PosterViewHolder> {
    private GroupData groupData;
    private Fragment fragment;

    /**
     * Cell height in pixels, pushed by the owning holder; 0 until setItemSize is called.
     */
    private int itemHeight;

    /**
     * Cell width in pixels; compared with itemHeight to choose between the portrait and landscape
     * picture.
     */
    private int itemWidth;

    /**
     * Item count seen by the previous setData; it decides between a range insert and a full
     * refresh.
     */
    private int lastItemCount;

    class PosterViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImage;
        TextView titleView;
        TextView subtitleView;
        MarkLabelView markLabelView;
        View coverView;
        View maskView;
        /**
         * 标签样式
         */
        TextSingleMarkLabel.MarkStyle labelAttr;

        PosterViewHolder(View view) {
            super(view);
            this.posterImage = (ImageView) view.findViewById(HomeIds.posterImage);
            this.titleView = (TextView) view.findViewById(HomeIds.title);
            this.subtitleView = (TextView) view.findViewById(HomeIds.subtitle);
            this.markLabelView = (MarkLabelView) view.findViewById(HomeIds.markLabel);

            // Style key 3 of the label drawer is registered with this object; onBindViewHolder
            // later changes its color and alpha per item on this same instance.
            this.labelAttr = new TextSingleMarkLabel.MarkStyle();
            this.labelAttr.offsetX = 16;
            this.labelAttr.offsetY = 16;
            // The text size is 26 at a design width of 1400, otherwise 36.
            this.labelAttr.textSize = (AutoSizeHelper.designWidth == 1400) ? 26.0F : 36.0F;

            this.markLabelView.getTextSingleDrawer().putStyle(3, this.labelAttr);


            this.coverView = view.findViewById(HomeIds.cover);
            this.maskView = view.findViewById(HomeIds.mask);
        }
    }

    public ChosenGroupAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(HomeLayouts.chosenPosterItem, parent, false);
        return new PosterViewHolder(v);
    }

    /**
     * The dataItem list must be non-null, since its size is read before anything else. For
     * example, lastItemCount 8 and a new size of 12 gives notifyItemRangeInserted(8, 4). The first
     * call (count 0), an equal size or a smaller size all fall back to notifyDataSetChanged.
     */
    public void setData(GroupData groupData) {
        int dataSize = groupData.dataItem.size();
        this.groupData = groupData;
        if (lastItemCount > 0 && dataSize > lastItemCount) {
            notifyItemRangeInserted(lastItemCount, dataSize - lastItemCount);
        } else {
            notifyDataSetChanged();
        }
        lastItemCount = dataSize;
    }

    public void setItemSize(int W, int H) {
        itemWidth = W;
        itemHeight = H;
    }

    @Override
    public int getItemCount() {
        // A null group or a null item list counts as zero cells.
        return groupData != null && groupData.dataItem != null ? groupData.dataItem.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so with stable ids enabled by the holder, ids follow slots
        // rather than particular items.
        return position;
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        // Sizes are written on every bind so a recycled cell takes the current grid size instead
        // of keeping one from an earlier layout.
        holder.coverView.getLayoutParams().width = this.itemWidth;
        holder.maskView.getLayoutParams().width = this.itemWidth;
        holder.maskView.getLayoutParams().height = this.itemHeight;

        holder.posterImage.getLayoutParams().width = this.itemWidth;
        holder.posterImage.getLayoutParams().height = this.itemHeight;

        final Items item = groupData.dataItem.get(position);

        String picUrl = "";
        if (item.getPic() != null) {
            // A portrait cell (for example 426x596) uses getPicNotEmpty. A landscape or square
            // cell (for example 426x239) uses getLowHPic.
            if (itemWidth < itemHeight) {
                picUrl =  item.getPic().getPicNotEmpty();
            } else {
                picUrl =  item.getPic().getLowHPic();
            }
        }

        // The picture is decoded at exactly the cell size in RGB_565 to keep bitmaps small.
        CustomRequestOptions glideOptions = new CustomRequestOptions();
        glideOptions.override(this.itemWidth, this.itemHeight);
        glideOptions.format(DecodeFormat.PREFER_RGB_565);

        if (!TextUtils.isEmpty(picUrl)) {
            GlideImageLoader.loadImageWithFragment(holder.posterImage, picUrl, glideOptions, ImageView.ScaleType.CENTER_CROP, fragment);
        } else {
            // Without a URL the image is cleared, so a recycled cell does not keep showing the
            // previous poster.
            holder.posterImage.setImageDrawable(null);
        }

        ONAViewHelper.setHtmlText(holder.titleView, item.getTitle());
        ONAViewHelper.setHtmlText(holder.subtitleView, item.getSubTitle());

        // The subtitle is hidden only for ONLY_SHOW_PRIMARY_TITLE; a missing groupConf keeps it
        // visible.
        if (groupData.groupConf != null && groupData.groupConf.titleShowMode == GroupConf.ONLY_SHOW_PRIMARY_TITLE) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        Decor decor = ChannelPosterItem.parseTag(item.getOttImageTag());

        Decor episodesDecor = item.getEpisodesDecor();

        // The image-tag decor goes first and the episode decor second. The list stays null when
        // both are absent, and then the mark view is hidden.
        ArrayList<Decor> decors = null;
        if (decor != null || episodesDecor != null) {
            decors = new ArrayList<Decor>();
            if (decor != null) {
                decors.add(decor);
            }

            if (episodesDecor != null) {
                decors.add(episodesDecor);
            }
        }

        if (decors != null) {
            ArrayList<MarkLabelModel> models = ONAViewHelper.buildMarks(decors);
            holder.markLabelView.setLabelAttr(models);
            holder.markLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.markLabelView.setVisibility(View.GONE);
        }

        // Album type "1" gets the albumLabelText colour at full alpha. Anything else gets white at
        // alpha 153 of 255.
        if (item.getAlbum() != null && item.getAlbum().getType().equals("1")) {
            holder.labelAttr.color = holder.itemView.getContext().getResources().getColor(HomeColors.albumLabelText);
            holder.labelAttr.alpha = 255;
        } else {
            holder.labelAttr.color = Color.WHITE;
            holder.labelAttr.alpha = 153;
        }

        // A new listener is made on each bind so it captures this position's item. The action is
        // parsed only when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                Action action = Action.parseAction(item);
                RouterAdapter.open(v.getContext(), action.getUrl());
                EventCollector.getInstance().onViewClicked(v);
            }
        });


        VideoReport.setElementId(holder.itemView, "poster");
        // The reuse identifier joins vid, cid and lid into one string, so cells showing the same
        // content share an identity for reporting.
        VideoReport.setElementReuseIdentifier(holder.itemView, item.getVid() + item.getCid() + item.getLid());

        // With no groupConf, the module id and title are reported as empty strings.
        VideoReport.setElementParam(holder.itemView, "mod_id",  groupData.groupConf != null ? groupData.groupConf.groupId : "");
        VideoReport.setElementParam(holder.itemView, "mod_title", groupData.groupConf != null ? groupData.groupConf.groupTitle : "");
        VideoReport.setElementParam(holder.itemView, "vid", item.getVid());
        VideoReport.setElementParam(holder.itemView, "cid", item.getCid());
        VideoReport.setElementParam(holder.itemView, "lid", item.getLid());
        VideoReport.setElementParam(holder.itemView, "type_id", item.getType());

        // Reports the bind with the same position-based id that getItemId returns.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

}
