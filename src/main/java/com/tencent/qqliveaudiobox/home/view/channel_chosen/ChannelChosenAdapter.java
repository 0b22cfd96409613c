/*
 * Feeds the poster strip of the channel-chosen banner. bindData stores a group's item list along
 * with the group's id and title. Each bind loads the item's low-resolution picture, sets its title
 * and attaches reporting parameters built from the item's ids and the group's id and title. A
 * poster click passes its adapter position to the listener set through
 * setOnBannerItemClickListener, which ChannelChosenHolder uses to open or scroll to that item.
 * View holders store their stroke and mask views as tags on the root view, so the holder's scale
 * listener can find them while the banner scrolls.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.app.Activity;
import android.content.Context;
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
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.banner.BannerLayout;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.Items;

import java.util.List;

import org.json.JSONObject;

public class ChannelChosenAdapter extends RecyclerView.Adapter<ChannelChosenAdapter.PosterViewHolder> {
    /**
     * Null until bindData runs; until then getItemCount reports 0 and onBindViewHolder skips all
     * item work.
     */
    private List<Items> items;
    /**
     * Set together with title by bindData, as empty strings when the group has no config, and sent
     * as mod_id and mod_title with each poster.
     */
    private String groupId;
    private String title;
    /**
     * Receives the unwrapped adapter position on a poster click; while it is null, clicks are only
     * reported to EventCollector.
     */
    private BannerLayout.OnBannerItemClickListener itemClickListener;
    private Fragment fragment;

    public ChannelChosenAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, final int position) {
        if (items != null && !items.isEmpty()) {
            // The modulo maps any position onto the list, e.g. with 5 items position 7 reads index
            // 2; positions below getItemCount are left unchanged.
            int newPosition = position % items.size();
            Items item = items.get(newPosition);
            // A missing picture gives an empty URL, which skips the image load below.
            String url = item.getPic() != null ? item.getPic().getLowHPic() : "";
            ImageView view = holder.icon;
            CustomRequestOptions options = new CustomRequestOptions();
            // RGB_565 decoding uses two bytes per pixel instead of four and drops alpha.
            options.format(DecodeFormat.PREFER_RGB_565);
            if (!TextUtils.isEmpty(url)) {

                Context context = holder.itemView.getContext();
                // When the view's Activity is destroyed or finishing, the bind is still reported
                // to EventCollector before returning, but the click listener, title and reporting
                // parameters below are not set for this bind.
                if (context == null || context instanceof Activity && (((Activity) context).isDestroyed()
                        || ((Activity) context).isFinishing())) {
                    EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
                    return;
                }
                GlideImageLoader.loadRoundedImageWithFragment(holder.icon, url, options, ImageView.ScaleType.CENTER_CROP, fragment, 6, true);

            }
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (itemClickListener != null) {
                        // The unwrapped position is passed on; the holder's listener compares it
                        // with the banner's current position and applies the modulo itself.
                        itemClickListener.onItemClick(position);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            if (TextUtils.equals("car_smart", "audiobox_xiaomi")) {
                JSONObject object = VoiceSceneUtils.buildSceneContent
                    ("0_" + item.getTitle(), "play", new String[]{item.getTitle()});
                holder.title.setContentDescription(object.toString());
                holder.title.setOnClickListener(clickListener);
            }
            ONAViewHelper.setHtmlText(holder.title, item.getTitle());
            VideoReport.setElementId(holder.itemView, "poster");
            // The reuse id concatenates the three ids, and a null id appears as the text "null",
            // e.g. vid "a", cid null, lid "b" gives "anullb".
            VideoReport.setElementReuseIdentifier(holder.itemView, item.getVid() + item.getCid() + item.getLid());
            VideoReport.setElementParam(holder.itemView, "mod_id", groupId);
            VideoReport.setElementParam(holder.itemView, "mod_title", title);
            VideoReport.setElementParam(holder.itemView, "vid", item.getVid());
            VideoReport.setElementParam(holder.itemView, "cid", item.getCid());
            VideoReport.setElementParam(holder.itemView, "lid", item.getLid());
            VideoReport.setElementParam(holder.itemView, "type_id", item.getType());
        }
        // Runs on every bind, including when the list is empty, so the collector sees each bound
        // holder.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }


    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same designWidth test as ChannelChosenHolder.create, so posters come from the
        // wide layout exactly when the card does.
        return new PosterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(AutoSizeHelper.designWidth == 1400
                        ? HomeLayouts.posterItemLayoutWide : HomeLayouts.posterItemLayout, parent, false));
    }

    /**
     * data must be non-null; the list is replaced and notifyDataSetChanged rebinds every visible
     * poster with the new group id and title.
     */
    public void bindData(GroupData data) {
        items = data.dataItem;
        GroupConf groupConf = data.groupConf;
        if (groupConf != null) {
            groupId = groupConf.groupId;
            title = groupConf.groupTitle;
        } else {
            groupId = "";
            title = "";
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // These ids serve as stable ids, since the holder enables setHasStableIds; below
        // getItemCount they equal the position, and with no items the raw position is returned.
        if (items != null && items.size() > 0) {
            return position % items.size();
        }
        return position;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class PosterViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        PosterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(HomeIds.posterImage);
            title = itemView.findViewById(HomeIds.posterTitle);
            // The two tags hold the stroke and mask views under the keys the holder's onItemScale
            // reads back; a view missing from the layout is stored as null, which that listener's
            // instanceof checks skip.
            itemView.setTag(-1728053248, itemView.findViewById(HomeIds.posterStroke));
            itemView.setTag(-1728053247, itemView.findViewById(HomeIds.posterMask));
        }
    }
}
