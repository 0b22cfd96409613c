/*
 * Binds at most ten watch-history records into a horizontal row of cards. Each card shows a
 * rounded cover, a history title, a cover mark, a progress text and a progress bar. A click opens
 * the video detail page through the router. setData copies the caller's list together with the
 * module id and title that are later reported for every card. addCoverLabel supplies the single
 * decor shown as each card's mark.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.WatchRecordItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WatchRecordAdapter extends RecyclerView.Adapter<WatchRecordAdapter.HistoryViewHolder> {
    private List<KTHistoryInfo> historyList;
    private Fragment fragment;
    /**
     * Module id and title given to setData, reported with each card.
     */
    private String modId;
    private String modTitle;

    /**
     * The tag comes from coverImgTag, else the first tagImageList entry's imageUrl, else an empty
     * string. One decor is always appended, so the list always has exactly one entry afterwards.
     */
    private ArrayList<Decor> addCoverLabel(KTHistoryInfo info, ArrayList<Decor> decors)
    {
        Decor cover = new Decor();

        String  coverTag =  "";
        if (!TextUtils.isEmpty(info.coverImgTag)) {
            coverTag = info.coverImgTag;
        } else {
            if (info.tagImageList ==null || info.tagImageList.size() == 0) {
                coverTag =  "";
            } else {
                coverTag =  info.tagImageList.get(0).imageUrl;
            }

        }

        cover.markImageUrl = coverTag;
        cover.optType = 0;
        cover.position = 1;
        cover.type = 2;
        decors.add(cover);
        return decors;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        ImageView posterImage;
        TextView titleView;
        TextView subtitleView;
        MarkLabelView markLabelView;
        ProgressBar progressBar;

        HistoryViewHolder(View view) {
            super(view);
            this.posterImage = (ImageView) view.findViewById(HomeIds.posterImage);
            this.titleView = (TextView) view.findViewById(HomeIds.title);
            this.subtitleView = (TextView) view.findViewById(HomeIds.subtitle);
            this.markLabelView = (MarkLabelView) view.findViewById(HomeIds.markLabel);
            this.progressBar = (ProgressBar) view.findViewById(HomeIds.watchProgress);
        }
    }


    public WatchRecordAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The smaller card layout is used at design width 1400.
        int res = (AutoSizeHelper.designWidth == 1400) ? HomeLayouts.watchRecordItemSmall : HomeLayouts.watchRecordItem;

        View view = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        return new HistoryViewHolder(view);
    }

    public void setData(String modId, String modTitle, List<KTHistoryInfo> historyList) {
        // A null list is ignored and keeps the previous records, module id and module title.
        if(historyList == null ){
            return;
        }
        this.modId = modId;
        this.modTitle = modTitle;
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // the next setData.
        this.historyList = new ArrayList<>(historyList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is capped at 10; for example, 15 records show 10 cards.
        return historyList != null ? (historyList.size() > 10 ? 10 : historyList.size()) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Even a bind past the data still reports to the event collector before returning.
        if (historyList == null || position >= historyList.size()) {
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
            return;
        }
        final KTHistoryInfo info = historyList.get(position);
        String coverUrl = "";

        // The horizontal cover is preferred, then the vertical one. If both are empty, an empty
        // URL is passed to the loader.
        if (!TextUtils.isEmpty(info.coverHImage)) {
            coverUrl = info.coverHImage;
        } else if (!TextUtils.isEmpty(info.coverVImage)) {
            coverUrl = info.coverVImage;
        }

        CustomRequestOptions glideOptions = new CustomRequestOptions();
        glideOptions.format(DecodeFormat.PREFER_RGB_565);

        GlideImageLoader.loadRoundedImageWithFragment(holder.posterImage, coverUrl, glideOptions, ImageView.ScaleType.CENTER_CROP, fragment, 6, true);

        String titleText = VideoHelper.getHistoryTitle(info);

        ONAViewHelper.setHtmlText(holder.titleView, titleText);

        ArrayList<Decor> decors = new ArrayList<>();
        // The decor list is filled in place; the return value of addCoverLabel is not needed here.
        addCoverLabel(info, decors);

        if (CommonUtils.isEmptyCollection(decors)) {
            holder.markLabelView.setVisibility(View.GONE);
        } else {
            holder.markLabelView.setVisibility(View.VISIBLE);
            ArrayList<MarkLabelModel> models = ONAViewHelper.buildMarks(decors);
            holder.markLabelView.setLabelAttr(models);
        }

        holder.subtitleView.setText(VideoHelper.getWatchProgressText(info));

        // Position and duration are narrowed to int before the watched percentage is computed.
        holder.progressBar.setProgress(WatchRecordItem.getWatchedProgress((int)info.historyPosition, (int)info.videoDuration));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Each value is passed through Uri.encode, so for example a title "A&B" becomes
                // "A%26B" and cannot split the query. lid is sent empty.
                RouterAdapter.openWithoutContext("videolite://v.qq.com/VideoDetailActivity?" +
                        "&lid=" +
                        "&cid=" + Uri.encode(info.coverId) +
                        "&vid=" + Uri.encode(info.videoId) +
                        "&coverTitle=" + Uri.encode(info.coverTitle) +
                        "&videoTitle=" + Uri.encode(info.videoTitle) +
                        "&fromPage=" + "historyPage");
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        if (TextUtils.equals("car_smart", "audiobox_xiaomi")) {
            JSONObject sceneContent = VoiceSceneUtils.buildSceneContent("0_" + titleText, "play", new String[]{titleText});
            holder.titleView.setContentDescription(sceneContent.toString());
        }

        VideoReport.setElementId(holder.itemView, "poster");
        // The reuse identifier joins videoId and coverId; lid is reported empty, matching the
        // detail URL.
        VideoReport.setElementReuseIdentifier(holder.itemView, info.videoId + info.coverId);

        VideoReport.setElementParam(holder.itemView, "mod_id",  modId);
        VideoReport.setElementParam(holder.itemView, "mod_title",  modTitle);
        VideoReport.setElementParam(holder.itemView, "vid", info.videoId);
        VideoReport.setElementParam(holder.itemView, "cid", info.coverId);
        VideoReport.setElementParam(holder.itemView, "lid", "");
        VideoReport.setElementParam(holder.itemView, "type_id", info.coverType);

        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

}
