/*
 * Binds one item to a WidePosterItemView: a fixed-size image whose title is drawn as a text mark
 * label rather than in a title view, plus optional marks and a rank badge. The row holder calls
 * setRank and then bindItem, which reads the rank, stores the Items as the view's tag and sets the
 * reporting parameters. A click, real or forced by the row, reads that tag back and opens the
 * Action URL through RouterAdapter.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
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

public class WidePosterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final int height;
    private final WidePosterItemView posterView;
    private final int width;
    private final Fragment fragment;
    /**
     * Only a value above 0 shows the badge; it is -1 until setRank is called.
     */
    private int rank = -1;

    /**
     * The view and the holder get the same width and height, which bindItem uses to pick and size
     * the image.
     */
    public static WidePosterHolder create(ViewGroup parent, Fragment fragment, int width, int height) {
        WidePosterItemView itemView = new WidePosterItemView(parent.getContext(), width, height);
        return new WidePosterHolder(itemView, fragment, width, height);
    }

    public WidePosterHolder(WidePosterItemView itemView, Fragment fragment, int width, int height) {
        super(itemView);
        this.posterView = itemView;
        this.fragment = fragment;
        this.width = width;
        this.height = height;
        itemView.setOnClickListener(this);
    }

    public void bindItem(Items item, GroupConf groupConf) {
        String picUrl = "";
        if (item.getPic() == null) {
            picUrl = "";
        } else {
            // Portrait cells take getPicNotEmpty; other shapes take getHighBigPic.
            picUrl = width < height ? item.getPic().getPicNotEmpty() : item.getPic().getHighBigPic();
        }
        // An empty URL skips loading and leaves the image view untouched.
        if (!TextUtils.isEmpty(picUrl)) {
            com.bumptech.glide.request.RequestOptions options = new CustomRequestOptions()
                    .override(width, height);
            GlideImageLoader.loadRoundedImageWithFragment(posterView.posterImage, picUrl, options,
                    ImageView.ScaleType.CENTER_CROP, fragment, 6, true);
        }
        if (TextUtils.equals("car_vendor_alpha", "audiobox_vendor_beta")) {
            JSONObject object = VoiceSceneUtils.buildSceneContent("0_" + item.getTitle(), "play", new String[]{item.getTitle()});
            posterView.posterImage.setContentDescription(object.toString());
        }
        Decor decor = ChannelPosterItem.parseTag(item.getOttImageTag());
        Decor episodeDecor = item.getEpisodesDecor();
        // The list is always created here, because the title mark is added to it in every case.
        ArrayList<Decor> decors = new ArrayList<>();
        if (decor != null || episodeDecor != null) {
            if (decor != null) {
                decors.add(decor);
            }
            // 剧集单独处理
            if (episodeDecor != null) {
                // 位置为 2 或 3 的剧集角标不在此显示
                if (episodeDecor.position != 2 && episodeDecor.position != 3) {
                    decors.add(episodeDecor);
                }
            }
        }
        // Position 2 holds the title text, the slot WidePosterItemView styles with its offsets and
        // text size; an episode mark at 2 is dropped above.
        Decor textDecor = new Decor();
        textDecor.position = 2;
        textDecor.primeText = item.getTitle();
        decors.add(textDecor);
        // List order is image tag, then episode mark, then title; the label view is never hidden
        // and always receives at least the title mark.
        ArrayList<MarkLabelModel> modules = ONAViewHelper.buildMarks(decors);
        posterView.labelView.setLabelAttr(modules);

        // 设置排位
        if (rank > 0 && VoiceCommandUtils.isVoiceModeEnabled()) {
            // A positive rank with voice mode on is shown as text; e.g. rank 3 shows "3".
            String rankText = String.valueOf(rank);
            posterView.rankText.setText(rankText);
            posterView.rankText.setVisibility(View.VISIBLE);
            if (TextUtils.equals("car_vendor_gamma", "audiobox_vendor_beta")) {
                posterView.rankText.setTag(AppContext.getContext().getString(HomeStrings.launch_for_rank, rankText, rankText));
            }

        } else {
            // INVISIBLE keeps the badge's place in the layout.
            posterView.rankText.setVisibility(View.INVISIBLE);
        }

        // onClick reads this tag; before the first bind, a click reaches only the event collector.
        itemView.setTag(item);

        // The reuse identifier joins vid, cid and lid as strings; the module id and title become
        // empty strings when groupConf is null.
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
     * Must run before bindItem to take effect for that bind.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public void onClick(View v) {
        // The collector's before and after calls wrap the routing.
        EventCollector.getInstance().onViewClickedBefore(v);
        Object tag = v.getTag();
        if (tag instanceof Items) {
            final Items item = (Items) tag;
            // The Action is parsed from the stored item on each click, and its URL is opened with
            // the view's context.
            Action action = Action.parseAction(item);
            RouterAdapter.open(v.getContext(), action.getUrl());
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
