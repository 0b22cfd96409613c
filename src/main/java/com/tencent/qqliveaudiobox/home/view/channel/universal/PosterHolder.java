/*
 * Binds one channel item to a ChannelUniversalItemView of fixed width and height, and turns a
 * click on that view into a route open. A row holder creates it with create, may call setRank,
 * then calls bindItem. bindItem reads rank, so the rank must be set first for the badge to show
 * the right number. bindItem also stores the Items as the view's tag, which onClick reads back to
 * build the Action. measureHeight uses the subtitle's current visibility, so its result reflects
 * the last bind.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.ChannelPosterItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;
import com.tencent.qqlivetv.dataparse.bean.home.Items;

import java.util.ArrayList;

import org.json.JSONObject;

public class PosterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Poster image height in pixels, fixed at creation; it is also the base that measureHeight
     * adds the text heights to.
     */
    private final int height;
    private final ChannelUniversalItemView posterView;
    private final int width;
    private final Fragment fragment;
    /**
     * Only a value above 0 shows the badge; it starts at -1, so nothing shows until setRank passes
     * a positive number.
     */
    private int rank = -1;

    /**
     * The view and the holder get the same width and height; the holder uses them later to choose,
     * size and measure the image.
     */
    public static PosterHolder create(ViewGroup parent, Fragment fragment, int width, int height) {
        ChannelUniversalItemView itemView = new ChannelUniversalItemView(parent.getContext(), width, height);
        return new PosterHolder(itemView, fragment, width, height);
    }

    public PosterHolder(ChannelUniversalItemView itemView, Fragment fragment, int width, int height) {
        super(itemView);
        this.posterView = itemView;
        this.fragment = fragment;
        this.width = width;
        this.height = height;
        // The holder is the view's click listener, so real taps and the row's callOnClick both
        // reach onClick.
        itemView.setOnClickListener(this);
    }

    /**
     * Adds the image height to the title's top margin and height, and adds the subtitle's margin
     * and height only while the subtitle is VISIBLE; e.g. 561 + 8 + 40 = 609, or 643 with a 4 + 30
     * subtitle.
     */
    public int measureHeight() {
        final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) posterView.titleView.getLayoutParams();
        final int posterImageHeight = height;
        final int titleHeight = titleParams.topMargin + titleParams.height;
        int height = posterImageHeight + titleHeight;
        if (posterView.subtitleView.getVisibility() == View.VISIBLE) {
            final LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) posterView.subtitleView.getLayoutParams();
            height += subtitleParams.topMargin + subtitleParams.height;
        }
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void bindItem(Items item, GroupConf groupConf) {
        String picUrl = "";
        if (item.getPic() == null) {
            picUrl = "";
        } else {
            // Portrait cells (width below height) take getPicNotEmpty; square or landscape cells
            // take getLowHPic.
            picUrl = width < height ? item.getPic().getPicNotEmpty() : item.getPic().getLowHPic();
        }
        // With no pic or an empty URL, nothing is loaded and the image view is left as it is.
        if (!TextUtils.isEmpty(picUrl)) {
            // override requests the image at the cell's own pixel size, and the load is tied to
            // the fragment passed in.
            com.bumptech.glide.request.RequestOptions options = new CustomRequestOptions()
                    .override(width, height);
            GlideImageLoader.loadRoundedImageWithFragment(posterView.posterImage, picUrl, options, ImageView.ScaleType.CENTER_CROP, fragment, 6, true);
        }
        ONAViewHelper.setHtmlText(posterView.titleView, item.getTitle());
        if (AppConfig.getInstance().isRecommendEnabled()) {
            // When recommendation is enabled, the title view's content description holds a JSON
            // scene built from the title with the "play" action.
            JSONObject object = VoiceSceneUtils.buildSceneContent("0_" + item.getTitle(), "play", new String[]{item.getTitle()});
            posterView.titleView.setContentDescription(object.toString());
        }
        // A null groupConf shows both titles; only ONLY_SHOW_PRIMARY_TITLE sets the subtitle to
        // GONE, which also drops it from measureHeight.
        if (groupConf != null && groupConf.titleShowMode == GroupConf.ONLY_SHOW_PRIMARY_TITLE) {
            posterView.subtitleView.setVisibility(View.GONE);
        } else {
            ONAViewHelper.setHtmlText(posterView.subtitleView, item.getSubTitle());
            posterView.subtitleView.setVisibility(View.VISIBLE);
        }
        // At most two decors are collected, the image tag first and the episode decor second; when
        // both are null the list stays null and the label is hidden.
        Decor decor = ChannelPosterItem.parseTag(item.getOttImageTag());
        Decor episodeDecor = item.getEpisodesDecor();
        ArrayList<Decor> decors = null;
        if (decor != null || episodeDecor != null) {
            // 先初始化一下
            decors = new ArrayList<>();
            if (decor != null) {
                decors.add(decor);
            }
            if (episodeDecor != null) {
                decors.add(episodeDecor);
            }
        }
        if (decors != null) {
            posterView.markLabel.setVisibility(View.VISIBLE);
            ArrayList<MarkLabelModel> modules = ONAViewHelper.buildMarks(decors);
            posterView.markLabel.setLabelAttr(modules);
        } else {
            posterView.markLabel.setVisibility(View.GONE);
        }

        // 专辑类型为 "1" 时使用单独的颜色和不透明度
        if (item.getAlbum() != null && item.getAlbum().getType().equals("1")) {
            posterView.markLabelStyle.color = itemView.getContext().getResources().getColor(HomeColors.paid_album_color);
            posterView.markLabelStyle.alpha = 255 * 1;
        } else {
            // Other posters use white at (int) (255 * 0.6) = 153 alpha, against 255 for album type
            // "1".
            posterView.markLabelStyle.color = Color.WHITE;
            posterView.markLabelStyle.alpha = (int) (255 * 0.6);
        }

        // 设置排位
        if (rank > 0 && VoiceCommandUtils.isVoiceModeEnabled()) {
            // The badge shows only for a positive rank while voice mode is on; e.g. rank 5 shows
            // "5".
            String rankNumText = String.valueOf(rank);
            posterView.badgeView.setText(rankNumText);
            posterView.badgeView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("car_vendor_gamma", "audiobox_vendor_beta")) {
                posterView.badgeView.setTag(AppContext.getContext().getString(HomeStrings.launch_for_rank, rankNumText, rankNumText));
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            posterView.badgeView.setVisibility(View.INVISIBLE);
        }

        // onClick reads this tag back; before the first bind the tag is not an Items, so a click
        // only reaches the event collector.
        itemView.setTag(item);

        // The reuse identifier joins vid, cid and lid as strings, and the module id and title fall
        // back to empty strings when groupConf is null.
        VideoReport.setElementId(itemView, "poster");
        VideoReport.setElementReuseIdentifier(itemView, item.getVid() + item.getCid() + item.getLid());
        VideoReport.setElementParam(itemView, "mod_id", groupConf != null ? groupConf.groupId : "");
        VideoReport.setElementParam(itemView, "mod_title", groupConf != null ? groupConf.groupTitle : "");
        VideoReport.setElementParam(itemView, "vid", item.getVid());
        VideoReport.setElementParam(itemView, "cid", item.getCid());
        VideoReport.setElementParam(itemView, "lid", item.getLid());
        VideoReport.setElementParam(itemView, "type_id", item.getType());
    }

    /**
     * Call this before bindItem; the value is read only there.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public void onClick(View v) {
        // The collector's before and after calls wrap the routing, so the click is reported around
        // the navigation.
        EventCollector.getInstance().onViewClickedBefore(v);
        Object tag = v.getTag();
        if (tag instanceof Items) {
            final Items item = (Items) tag;
            // The Action is parsed from the bound item on every click, and its URL is opened with
            // the view's context.
            Action action = Action.parseAction(item);
            RouterAdapter.open(v.getContext(), action.getUrl());
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
