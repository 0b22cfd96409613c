/*
 * Binds one search-result album to a poster card in a RecyclerView. bindView fills the shared
 * AlbumViewHolder with a rounded poster, a keyword-highlighted title, corner marks, a voice index
 * number and reporting parameters. The click listener routes to the detail page through
 * RouterAdapter. Titles arrive with <hl>...</hl> markers around matched text; these become colored
 * font tags for display and are stripped for voice content. Sizes come from the SearchLayoutConfig
 * service, with 0 used when that service is not registered.
 */
package com.tencent.qqliveaudiobox.search.item;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.TextUtil;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.search.SearchLayouts;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.home.Album;
import com.tencent.qqlivetv.dataparse.bean.home.OttImgtag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AlbumItem extends BaseItem<Album> {
    private boolean showIndex;
    private String keyword;

    public AlbumItem(Album album, boolean isShowIndex, String keyword) {
        super(album);
        this.showIndex = isShowIndex;
        this.keyword = keyword;
    }

    @Override
    protected int getLayoutId() {
        return SearchLayouts.searchPosterItem;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void registerVoiceContent(HashMap<String, String[]> record) {
        // The record key keeps the raw title with its markers, while the spoken phrase has them
        // stripped. For example, "<hl>Moon</hl> Story" stores "1_poster_<hl>Moon</hl> Story"
        // mapped to ["Moon Story"]. A later item with the same title overwrites the entry, and a
        // null or empty title adds nothing.
        if (model != null && !TextUtils.isEmpty(model.getTitle())) {
            String key = model.getTitle().replace("<hl>", "").replace("</hl>", "");
            record.put("1_poster_" + model.getTitle(), new String[]{key});
        }

    }
    /**
     * Set on the card in bindView, this listener builds the detail URL from the model at click
     * time; the EventCollector calls bracket the click for reporting.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (model != null) {
                String cid = model.getCid();
                // Html.fromHtml drops the <hl> markup so the title passed on is plain text, which
                // Uri.encode then escapes.
                String title = Html.fromHtml(model.getTitle()).toString();
                String coverUrl = model.getPicNotEmpty();
                StringBuilder builder = new StringBuilder();
                // RouteMap maps /VideoDetailActivity to its module path, and because the URL
                // contains that path, any RouterAdapter filter can veto the jump. The cid is
                // appended unencoded, and the expansion value is already percent-encoded as
                // jump_from=search.
                builder.append("txvideo://v.qq.com/VideoDetailActivity?");
                builder.append("cid=").append(cid);
                builder.append("&coverTitle=").append(Uri.encode(title));
                builder.append("&fromPage=").append("searchPage");
                builder.append("&expansion=jump_from%3Dsearch&isAutoPlay=1");
                builder.append("&coverUrl=").append(Uri.encode(coverUrl));
                RouterAdapter.open(v.getContext(), builder.toString());
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Wraps the score in an orange font tag as HTML prime text, placed at mark position 3.
     */
    private Decor buildScoreDecor(String score) {
        Decor decor = new Decor();
        decor.optType = 0;
        decor.position = 3;
        decor.primeText = "<font color=\"#ff7e00\">" + score + "</font>";
        return decor;
    }

    /**
     * Index mark at position 50 whose text is the given number; bindView passes position + 1, so
     * the first row shows 1.
     */
    private Decor buildIndexDecor(int position) {
        Decor decor = new Decor();
        decor.position = 50;
        decor.primeText = String.valueOf(position);
        return decor;
    }

    /**
     * Returns null when there is no image tag, and bindView then skips the mark.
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
     * Turns <hl> markers into colored font tags for Html.fromHtml, so "<hl>Moon</hl>" becomes
     * "<font color='#FF6022'>Moon</font>"; null or empty input gives "".
     */
    private String highlightKeyword(String src) {
        if (TextUtil.isEmpty(src)) return "";
        return src
                .replace("<hl>", "<font color='#FF6022'>")
                .replace("</hl>", "</font>");
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder1, final int position) {
        // With no model, the holder keeps whatever the previous bind left in it.
        if(model == null)
            return;
        AlbumItem.AlbumViewHolder holder = (AlbumItem.AlbumViewHolder)holder1;
        holder.itemView.setOnClickListener(clickListener);
        // The service lookup may return null; every width and height read below then falls back to
        // 0.
        HomeLayoutConfig itemLayoutConfig = (SearchLayoutConfig) ServiceRegistry.getInstance(SearchLayoutConfig.class);
        String posterUrl = model.getPic() == null ? "" :model.getPic().getPicNotEmpty();
        if (!TextUtil.isEmpty(posterUrl)) {
            // boundUrl remembers the last URL requested into this holder, so a rebind with the
            // same URL and a drawable still present skips a new Glide request.
            if (!posterUrl.equals(holder.boundUrl) || holder.poster.getDrawable() == null) {
                CustomRequestOptions requestOptions = new CustomRequestOptions();
                requestOptions.format(DecodeFormat.PREFER_RGB_565);
                requestOptions.override(itemLayoutConfig == null ? 0 : itemLayoutConfig.getWidth(), itemLayoutConfig == null ? 0 : itemLayoutConfig.getHeight());
                GlideImageLoader.loadRoundedImage(holder.poster, posterUrl, requestOptions, ImageView.ScaleType.CENTER_CROP, 8, false);
                holder.boundUrl = posterUrl;
            }
        } else {
            // With no poster URL, the pending request and the drawable are cleared and boundUrl is
            // reset. A recycled holder then shows no old poster, and the next real URL always
            // loads.
            Glide.with(holder.poster.getContext()).clear(holder.poster);
            holder.poster.setImageDrawable(null);
            holder.boundUrl = null;
        }
        holder.titleView.setText(Html.fromHtml(highlightKeyword(model.getTitle())));
        //直接添加焦点，不走点读功能
        if (TextUtils.equals("car_brand_a_s59", "audiobox_vendor_b")
                || TextUtils.equals("car_brand_a_s73", "audiobox_vendor_b")) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setContentDescription(AppContext.getContext().
                    getString(SearchStrings.posterContentDescription));
            holder.itemView.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.titleView.setContentDescription(AppContext.getContext().
                    getString(SearchStrings.titleContentDescription));
            holder.titleView.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.titleView.setOnClickListener(clickListener);
        }

        //点读播放搜索结果
        if(AppConfig.getInstance().isRecommendEnabled()){
            // When recommendation is enabled, the title's content description is replaced by voice
            // scene JSON. That JSON is built from "0_" plus the raw title, the action play and the
            // stripped title as the phrase, and it overwrites any description set above.
            String top="0_"+model.getTitle();
            String bottom="play";
            String albumTitle = model.getTitle() == null ? "" : model.getTitle().replace("<hl>", "").replace("</hl>", "");
            JSONObject voiceSceneContent = VoiceSceneUtils.buildSceneContent(top, bottom, new String[]{albumTitle});
            holder.titleView.setContentDescription(voiceSceneContent.toString());
        }
        // Marks are collected in the order index, score, image tag and handed to
        // ONAViewHelper.buildMarks; the score mark is always built but added only when the score
        // is above 0.
        ArrayList<Decor> decors = new ArrayList<>();
        // 分数标签
        Decor opinionScoreDecor = buildScoreDecor(String.valueOf(model.getOpinionScore()));
        // 点读角标序号
        if (showIndex) {
            decors.add(buildIndexDecor(position + 1));
        }
        // 分数大于0则显示分数
        if (model.getOpinionScore() > 0) decors.add(opinionScoreDecor);
        // 图片标签
        Decor imgtagDecor = buildTagDecor(model.getOttImgtag());
        if (imgtagDecor != null ) {
            decors.add(imgtagDecor);
        }
        holder.labelView.setVisibility(View.VISIBLE);
        ArrayList<MarkLabelModel> mark = ONAViewHelper.buildMarks(decors);
        holder.labelView.setLabelAttr(mark);

        // Poster height and container width are reset from the layout config on every bind, so
        // both become 0 without it.
        holder.poster.getLayoutParams().height = (itemLayoutConfig == null ? 0 : itemLayoutConfig.getHeight());
        holder.posterContainer.getLayoutParams().width = (itemLayoutConfig == null ? 0 : itemLayoutConfig.getWidth());

        VideoReport.setElementId(holder.itemView, "poster");
        // The reuse identifier is the row position, and only cid and type_id carry model values.
        VideoReport.setElementReuseIdentifier(holder.itemView, String.valueOf(position));
        VideoReport.setElementParam(holder.itemView, "mod_id", "");
        VideoReport.setElementParam(holder.itemView, "mod_title", "");
        VideoReport.setElementParam(holder.itemView, "vid", "");
        VideoReport.setElementParam(holder.itemView, "cid", model.getCid());
        VideoReport.setElementParam(holder.itemView, "lid", "");
        VideoReport.setElementParam(holder.itemView, "type_id", model.getType());

        int start = ONAViewHelper.getVoiceFirstPosition();
        int end = ONAViewHelper.getVoiceLastPosition();
        // The index shows only when start >= 0 and start <= position <= end, counting from start:
        // start 3 and position 5 give "3". INVISIBLE keeps the view's layout space.
        if (position - start < 0 || start < 0 || position > end) {
            holder.indexView.setVisibility(View.INVISIBLE);
        } else {
            String indexNum= String.valueOf(position - start + 1);
            holder.indexView.setText(indexNum);
            holder.indexView.setVisibility(View.VISIBLE);
            //点读序号播放搜索页第几个
            if(AppConfig.getInstance().isRecommendEnabled()){
                // When recommendation is enabled, the index view's description becomes the voice
                // scene content for that number.
                String content = VoiceSceneUtils.getVoiceSceneContent(indexNum);
                holder.indexView.setContentDescription(content);
            }
            if (TextUtils.equals("car_brand_c_8295", "audiobox_vendor_b")) {
                holder.indexView.setTag(AppContext.getContext().getString(SearchStrings.indexTagFormat,
                        indexNum,indexNum));
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View contentView) {
        return new AlbumViewHolder(contentView);
    }

    /**
     * Holder shared with LiveItem, which casts to and creates this same type.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        ViewGroup posterContainer;
        ImageView poster;
        TextView titleView;
        MarkLabelView labelView;
        TextView indexView;

        /**
         * URL last requested into poster, or null after a clear; only AlbumItem.bindView reads and
         * writes it.
         */
        String boundUrl;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            posterContainer = itemView.findViewById(IdRes.posterContainer);
            poster = itemView.findViewById(IdRes.poster);
            titleView = itemView.findViewById(IdRes.title);
            labelView = itemView.findViewById(IdRes.markLabel);
            indexView = itemView.findViewById(IdRes.indexText);

            // With HDR fallback on, the title text size is set in pixels converted from 40dp.
            if(AppConfig.getInstance().isHdrFallback()){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(AppContext.getContext(), 40.0F));
            }

        }
    }


}
