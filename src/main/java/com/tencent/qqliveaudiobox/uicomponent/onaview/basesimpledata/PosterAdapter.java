/*
 * Shows up to four video posters in a RecyclerView, each row built from an ItemData whose data
 * must be a KTVideoInfo. Binding loads a rounded cover image, adds watch text and progress when
 * the info is a KTHistoryInfo, picks a title, builds two corner decors that become mark labels,
 * installs a click handler once per holder and tags the row for VideoReport. setItems copies the
 * given list, and the row count is capped at four whatever its length. Clicks reach the listener
 * from setOnItemListener, bracketed by EventCollector calls.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.WatchRecordItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.KTVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder> {
    private ArrayList<ItemData> items;
    protected BaseSimpleAdapter.ItemClickListener itemClickListener;
    private boolean horizontal;

    class PosterViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView titleView;
        MarkLabelView markLabel;
        TextView historyText;
        ProgressBar progressBar;

        PosterViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so every later bind reuses them without
            // searching the tree.
            posterView = (ImageView) itemView.findViewById(IdRes.posterImage);
            titleView = (TextView) itemView.findViewById(IdRes.titleText);
            historyText = itemView.findViewById(IdRes.historyText);
            markLabel = (MarkLabelView) itemView.findViewById(IdRes.markLabel);
            progressBar = itemView.findViewById(IdRes.progressBar);

        }
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, so viewType is not consulted.
        int layoutId = LayoutIds.posterItem;
        View rootView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PosterViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // A list of 7 shows 4 rows, a list of 3 shows 3, and a null list shows none.
        if (items != null) {
            if (items.size() > 4) {
                return 4;
            }
            return items.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(final PosterViewHolder holder, int position) {
        if (items != null && position < items.size()) {
            // Data of any other type throws ClassCastException here.
            KTVideoInfo simpleVideoInfo = (KTVideoInfo)items.get(position).data;

            // The horizontal cover wins when non-empty, then the vertical one; if both are empty
            // the loader gets an empty string.
            String posterImage = "";
            if (!TextUtils.isEmpty(simpleVideoInfo.coverHImage)) {
                posterImage = simpleVideoInfo.coverHImage;
            } else if (!TextUtils.isEmpty(simpleVideoInfo.coverVImage)) {
                posterImage = simpleVideoInfo.coverVImage;
            }
            CustomRequestOptions options = new CustomRequestOptions();
            // RGB_565 decoding uses two bytes per pixel instead of four, halving bitmap memory at
            // the cost of alpha and some colour depth.
            options.format(DecodeFormat.PREFER_RGB_565);
            GlideImageLoader.loadRoundedImage(holder.posterView, posterImage, options, ImageView.ScaleType.CENTER_CROP, 6, true);

            /** 播放记录*/
            KTHistoryInfo historyModel = null;
            // Only history entries get progress; other infos hide the text and zero the bar so a
            // recycled holder does not keep an earlier row's values.
            if (simpleVideoInfo instanceof KTHistoryInfo) {
                historyModel = (KTHistoryInfo)simpleVideoInfo;
                StringBuilder progressText = new StringBuilder();
                // An episode index counts only if it is non-null, non-empty and not "0": "12"
                // gives episode text naming 12, while "0" or empty falls back to a percentage.
                if (historyModel.episodeIndex != null
                        && !TextUtils.equals(historyModel.episodeIndex, "0")
                        && !TextUtils.isEmpty(historyModel.episodeIndex)) {
                    progressText.append("观看至").append(historyModel.episodeIndex)
                                .append("集");

                } else {
                    // Position and duration are cast to int; the bar below uses the same
                    // getWatchedProgress call, so text and bar show one value.
                    progressText.append("观看").append(WatchRecordItem.getWatchedProgress((int)
                            historyModel.historyPosition, (int)historyModel.videoDuration))
                                .append("%");

                }
                holder.historyText.setText(progressText);
                holder.progressBar.setProgress(WatchRecordItem.getWatchedProgress((int)historyModel.historyPosition, (int)historyModel.videoDuration));
                // Made visible again because a recycled holder may have hidden it for a
                // non-history row.
                holder.historyText.setVisibility(View.VISIBLE);

            } else {
                holder.historyText.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }

            // Title rule, in order: a history entry with a real episode index shows only the cover
            // title; coverType "10", "9" or "106" shows the cover title, a space, then the video
            // title; otherwise the video title if non-empty, else the cover title.
            String jushu = null;
            if (historyModel != null
                    && historyModel.episodeIndex != null
                    && !TextUtils.equals(historyModel.episodeIndex, "0")
                    && !TextUtils.isEmpty(historyModel.episodeIndex)) {
                jushu = simpleVideoInfo.coverTitle;

            } else if (TextUtils.equals(simpleVideoInfo.coverType, "10")
                    || TextUtils.equals(simpleVideoInfo.coverType, "9")
                    || TextUtils.equals(simpleVideoInfo.coverType, "106")) {
                // Example: cover title "A" with a null video title gives "A" followed by two
                // spaces.
                jushu = simpleVideoInfo.coverTitle + " " + ((simpleVideoInfo.videoTitle != null) ?
                        simpleVideoInfo.videoTitle : " ");

            } else {
                jushu = !TextUtils.isEmpty(simpleVideoInfo.videoTitle) ?
                        simpleVideoInfo.videoTitle : simpleVideoInfo.coverTitle;

            }
            ONAViewHelper.setHtmlText(holder.titleView, jushu);


            /** 标签化*/
            ArrayList<Decor> decorList = new ArrayList<>();
            buildDecors(simpleVideoInfo, decorList);
            if (CommonUtils.isEmptyCollection(decorList)) {
                holder.markLabel.setVisibility(View.GONE);

            } else {
                holder.markLabel.setVisibility(View.VISIBLE);
                ArrayList<MarkLabelModel> markLabelModels = ONAViewHelper.buildMarks(decorList);
                holder.markLabel.setLabelAttr(markLabelModels);
            }

            // Installed only on a holder's first bind; the adapter position and itemClickListener
            // are read at click time, so recycling and later listener changes are handled.
            if (!holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder, holder.getAdapterPosition());
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }

            // Tags the row as "poster"; the reuse identifier is videoId followed by coverId, so
            // "v1" and "c2" give "v1c2", and vid, cid and type_id repeat those values with lid
            // left empty.
            VideoReport.setElementId(holder.itemView, "poster");
            VideoReport.setElementReuseIdentifier(holder.itemView, simpleVideoInfo.videoId
                    + simpleVideoInfo.coverId);
            VideoReport.setElementParam(holder.itemView, "vid", simpleVideoInfo.videoId);
            VideoReport.setElementParam(holder.itemView, "cid", simpleVideoInfo.coverId);
            VideoReport.setElementParam(holder.itemView, "lid", "");
            VideoReport.setElementParam(holder.itemView, "type_id", simpleVideoInfo.coverType);

        }
        // Runs for every position, including ones that skip the bounds check above, with the
        // position doubling as the item id.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    /**
     * Appends exactly two decors to the given list and returns that same list. The first carries a
     * mark image: coverImgTag if non-empty, else the first tagImageList entry's imageUrl, else an
     * empty string. The second carries text from the rules below and may end with no primeText.
     */
    private ArrayList<Decor> buildDecors(KTVideoInfo videoInfo, ArrayList<Decor> decors) {
        // 创建图片标签Decor
        Decor decor = new Decor();
        String tag = "";
        if (!TextUtils.isEmpty(videoInfo.coverImgTag)) {
            tag = videoInfo.coverImgTag;

        } else if (videoInfo.tagImageList != null && videoInfo.tagImageList.size() != 0) {
            tag = videoInfo.tagImageList.get(0).imageUrl;

        }
        decor.markImageUrl = tag;
        decor.optType = 0;
        decor.position = 1;
        decor.type = 2;

        Decor decor2 = new Decor();//分数或更新信息的文字Decor
        // 有分数，并且coverType为1或9，就显示分数
        if (!TextUtils.isEmpty(videoInfo.score) && (TextUtils.equals(videoInfo.coverType, "1")
                || TextUtils.equals(videoInfo.coverType, "9"))) {
            // 如果分数为0或0.0，就不显示分数标签
            if (!TextUtils.equals(videoInfo.score, "0.0") && !TextUtils.equals(videoInfo.score, "0")) {
                // Example: coverType "1" with score "0" matches the score branch, so primeText
                // stays unset and neither publish date nor episodeUpdated is tried.
                decor2.primeText = videoInfo.score;
            }

        } else if (!TextUtils.isEmpty(videoInfo.coverPublishDate) && TextUtils.equals(videoInfo.coverType,
                "10")) {
            decor2.primeText = videoInfo.coverPublishDate;

        } else if (!TextUtils.isEmpty(videoInfo.episodeUpdated)) {
            // Fallback for every other case with update text, including coverType "10" without a
            // publish date.
            decor2.primeText = videoInfo.episodeUpdated;

        }
        decor2.optType = 0;
        decor2.position = 3;
        decor2.type = 0;

        decors.add(decor);
        decors.add(decor2);
        return decors;
    }

    /**
     * A null list is ignored and the current items kept; otherwise the list is copied, so later
     * changes to the caller's list reach the adapter only through another setItems call.
     */
    public void setItems(ArrayList<ItemData> items) {
        if (items == null)
            return;
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<ItemData> getItems() {
        return items;
    }

    public void setOnItemListener(BaseSimpleAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
