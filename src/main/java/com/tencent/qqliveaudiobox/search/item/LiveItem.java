/*
 * Binds one live-stream search result to the same poster layout and AlbumViewHolder as AlbumItem.
 * It shows a title highlighted from <hl> markers, an optional index mark, an image tag mark and
 * reporting parameters. Clicking builds a detail-page URL from the stream's ids and opens it
 * through RouterAdapter. Unlike AlbumItem, it shows no score, handles no index view or voice
 * content, and neither reads nor updates the holder's boundUrl.
 */
package com.tencent.qqliveaudiobox.search.item;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.TextUtil;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.search.SearchLayouts;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.home.Live;
import com.tencent.qqlivetv.dataparse.bean.home.OttImgtag;

import java.util.ArrayList;

public class LiveItem extends BaseItem<Live> {
    private boolean showIndex;

    public LiveItem(Live albm, boolean isShowIndex) {
        super(albm);
        this.showIndex = isShowIndex;
    }
    @Override
    protected int getLayoutId() {
        return SearchLayouts.searchPosterItem;
    }

    @Override
    public int getViewType() {
        return 0;
    }
    /**
     * Built at click time from pid and sid, the URL adds competitionID and matchID only when they
     * are non-empty and encodes the title and live tips, while pid and sid go in unencoded. Since
     * it contains /VideoDetailActivity, RouteMap maps it to the module path and any RouterAdapter
     * filter can veto it.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);

            if(model != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("txvideo://v.qq.com/VideoDetailActivity?");
                builder.append("pid=").append(model.pid);
                builder.append("&sid=").append(model.streamId);
                if (!TextUtils.isEmpty(model.competitionId)) {
                    builder.append("&competitionID=").append(model.competitionId);
                }
                if (!TextUtils.isEmpty(model.matchId)) {
                    builder.append("&matchID=").append(model.matchId);
                }
                    builder.append("&videoTitle=").append(Uri.encode(model.title));
                    builder.append("&liveTips=").append(Uri.encode(model.liveTips)
                );
                builder.append("&isAutoPlay=1");
                builder.append("&fromPage=").append("searchPage");
                builder.append("&expansion=jump_from%3Dsearch&isAutoPlay=1");
                RouterAdapter.open(v.getContext(), builder.toString());
            }

            EventCollector.getInstance().onViewClicked(v);
        }
    };


    /**
     * Same index mark as AlbumItem: the number as text at position 50, fed position + 1 by
     * bindView.
     */
    private Decor buildIndexDecor(int position) {
        Decor decor = new Decor();
        decor.position = 50;
        decor.primeText = String.valueOf(position);
        return decor;
    }

    /**
     * Returns null without an image tag, and bindView then adds no tag mark.
     */
    private Decor buildTagDecor(OttImgtag ottImgtag) {
        if (ottImgtag == null || ottImgtag.getTag() == null) return null;
        Decor decor = new Decor();
        decor.markImageUrl = ottImgtag.getTag().getUrl();
        decor.position = 1;
        decor.type = 2;
        return decor;
    }

    /**
     * Colors <hl>-marked text through font tags; a null or empty title becomes "".
     */
    private String highlightKeyword(String src) {
        if (TextUtil.isEmpty(src)) return "";
        return src
                .replace("<hl>", "<font color='#FF6022'>")
                .replace("</hl>", "</font>");
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder1, int position) {
        // With no model, the holder keeps its previous contents.
        if(model == null)
            return;
        // The cast holds because createHolder returns AlbumItem.AlbumViewHolder; changing either
        // holder type breaks it.
        AlbumItem.AlbumViewHolder holder = (AlbumItem.AlbumViewHolder)holder1;
        holder.itemView.setOnClickListener(clickListener);
        HomeLayoutConfig itemLayoutConfig = (SearchLayoutConfig) ServiceRegistry.getInstance(SearchLayoutConfig.class);
        String posterUrl = model.getPic() == null ? "" :model.getPic().getPicNotEmpty();
        // Loads the poster on every bind when the URL is non-empty. With an empty URL nothing is
        // cleared, so the holder keeps any image it already shows.
        if (!TextUtil.isEmpty(posterUrl)) {
            CustomRequestOptions requestOptions = new CustomRequestOptions();
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
            requestOptions.override(itemLayoutConfig == null ? 0 : itemLayoutConfig.getWidth(), itemLayoutConfig == null ? 0 : itemLayoutConfig.getHeight());
            GlideImageLoader.loadRoundedImage(holder.poster, posterUrl, requestOptions, ImageView.ScaleType.CENTER_CROP, 8, false);
        }
        holder.titleView.setText(Html.fromHtml(highlightKeyword(model.getTitle())));
        // Marks go in the order index, then image tag; no score mark is built here.
        ArrayList<Decor> decors = new ArrayList<>();
        // 点读角标序号
        if (showIndex) {
            decors.add(buildIndexDecor(position + 1));
        }
        // 图片标签
        Decor imgtagDecor = buildTagDecor(model.getOttImgtag());
        if (imgtagDecor != null ) {
            decors.add(imgtagDecor);
        }
        holder.labelView.setVisibility(View.VISIBLE);
        ArrayList<MarkLabelModel> mark = ONAViewHelper.buildMarks(decors);
        holder.labelView.setLabelAttr(mark);

        // Sizes follow the layout config, falling back to 0 when it is not registered.
        holder.poster.getLayoutParams().height = (itemLayoutConfig == null ? 0 : itemLayoutConfig.getHeight());
        holder.posterContainer.getLayoutParams().width = (itemLayoutConfig == null ? 0 : itemLayoutConfig.getWidth());

        VideoReport.setElementId(holder.itemView, "poster");
        VideoReport.setElementReuseIdentifier(holder.itemView, String.valueOf(position));
        VideoReport.setElementParam(holder.itemView, "mod_id", "");
        VideoReport.setElementParam(holder.itemView, "mod_title", "");
        VideoReport.setElementParam(holder.itemView, "vid", "");
        // Reports pid where AlbumItem reports cid, and leaves type_id empty.
        VideoReport.setElementParam(holder.itemView, "pid", model.pid);
        VideoReport.setElementParam(holder.itemView, "lid", "");
        VideoReport.setElementParam(holder.itemView, "type_id", "");
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View contentView) {
        return new AlbumItem.AlbumViewHolder(contentView);
    }
}
