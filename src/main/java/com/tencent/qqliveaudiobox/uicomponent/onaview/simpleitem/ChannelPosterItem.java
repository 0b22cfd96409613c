/*
 * Binds an Items model into a poster card in a RecyclerView. It loads a rounded poster sized by
 * HomeLayoutConfig, sets the HTML title and builds corner marks from the image tag and the episode
 * decor. It shows a numbered voice badge for positions inside the voice range and attaches
 * reporting params. A click opens the model's Action URL with a fromPage parameter appended, and
 * registerVoiceContent exposes the title for voice matching. The ViewHolder caches its child views
 * and the last loaded URL.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.exposure.ExposureListener;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.bean.home.Tag;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelPosterItem extends BaseItem<Items> implements ExposureListener {

    public ChannelPosterItem(Items model) {
        super(model);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.channel_poster_item;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder rootHolder, int position) {
        if (model == null) {
            return;
        }
        ChannelPosterItem.ViewHolder holder = (ChannelPosterItem.ViewHolder) rootHolder;
        holder.itemView.setOnClickListener(mPosterClickListener);

        if (TextUtils.equals("car_vendor_alpha", "audiobox_vendor_beta") || TextUtils.equals("car_vendor_gamma", "audiobox_vendor_beta")) {
            // 无障碍
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.itemView.setContentDescription(AppContext.getContext().getString(StringRes.poster_item_content_description));

            holder.first_text_view.setContentDescription(AppContext.getContext().getString(StringRes.poster_title_content_description));
            holder.first_text_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.first_text_view.setOnClickListener(mPosterClickListener);
        }

        // The config may be null, in which case every size below falls back to 0.
        HomeLayoutConfig homeLayoutConfig = (HomeLayoutConfig) ServiceRegistry.getInstance(HomeLayoutConfig.class);

        // 设置图片
        if (model.getPic() != null) {
            // The image reloads only when the URL differs from the one this holder last loaded, or
            // when the view has no drawable. This avoids reloading the same poster when a recycled
            // holder is bound again.
            if (!model.getPic().getPicNotEmpty().equals(holder.url) || holder.poster_view.getDrawable() == null) {
                CustomRequestOptions requestOptions = new CustomRequestOptions();
                // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, at the cost of
                // alpha.
                requestOptions.format(DecodeFormat.PREFER_RGB_565);
                // Decodes the image at the card's configured size rather than the source size.
                requestOptions.override(homeLayoutConfig == null ? 0 : homeLayoutConfig.getWidth(),
                        homeLayoutConfig == null ? 0 : homeLayoutConfig.getHeight());
                GlideImageLoader.loadRoundedImage(holder.poster_view,
                        model.getPic().getPicNotEmpty(),
                        requestOptions,
                        ImageView.ScaleType.CENTER_CROP,
                        8,
                        false);

                // Remembered so the next bind of this holder can skip an identical load.
                holder.url = model.getPic().getPicNotEmpty();
            }
        }

        ONAViewHelper.setHtmlText(holder.first_text_view, model.getTitle());
        VoiceSceneUtils.setVoiceContentDescription(holder.first_text_view, model.getTitle());

        // 图片角标
        Decor tagDecor = parseTag(model.getOttImageTag());
        Decor episodesDecor = model.getEpisodesDecor();
        ArrayList<Decor> decorList = null;
        // A list is built only when at least one decor exists, with the tag mark first and the
        // episode mark after it.
        if (tagDecor != null || episodesDecor != null) {
            decorList = new ArrayList<>();
            if (tagDecor != null) {
                decorList.add(tagDecor);
            }
            if (episodesDecor != null) {
                decorList.add(episodesDecor);
            }
        }
        if (decorList != null) {
            ArrayList<MarkLabelModel> markLabelModels = ONAViewHelper.buildMarks(decorList);
            holder.markLabelView.setLabelAttr(markLabelModels);
        } else {
            holder.markLabelView.setVisibility(View.GONE);
        }

        // 语音序号
        int voiceFirst = ONAViewHelper.getVoiceFirstPosition();
        int voiceLast = ONAViewHelper.getVoiceLastPosition();
        // Badge numbering is 1-based from voiceFirst. For example, with voiceFirst 3 and voiceLast
        // 8, position 5 gives realPosition 2 and shows "3". Position 2 gives -1, and a negative
        // voiceFirst means no range, so the badge is hidden.
        int realPosition = position - voiceFirst;
        if (realPosition >= 0 && voiceFirst >= 0 && position <= voiceLast) {
            String realPositionStr = String.valueOf((realPosition + 1));
            holder.voiceNumberView.setText(realPositionStr);
            holder.voiceNumberView.setVisibility(View.VISIBLE);
            if (AppConfig.getInstance().isRecommendEnabled()) {
                holder.voiceNumberView.setContentDescription(VoiceSceneUtils.getVoiceSceneContent(realPositionStr));
            }
        } else {
            // INVISIBLE keeps the badge's space, so the layout does not shift between items with
            // and without a number.
            holder.voiceNumberView.setVisibility(View.INVISIBLE);
        }


        // 调整大小
        holder.poster_view.getLayoutParams().height = (homeLayoutConfig == null ? 0 : homeLayoutConfig.getHeight());
        holder.container.getLayoutParams().width = (homeLayoutConfig == null ? 0 : homeLayoutConfig.getWidth());

        VideoReport.setElementId(holder.itemView, "poster");
        // The adapter position is the reuse identifier, so a recycled view is reported per
        // position.
        VideoReport.setElementReuseIdentifier(holder.itemView, String.valueOf(position));
        VideoReport.setElementParam(holder.itemView, "mod_id", "");
        VideoReport.setElementParam(holder.itemView, "mod_title", "");
        VideoReport.setElementParam(holder.itemView, "vid", model.getVid());
        VideoReport.setElementParam(holder.itemView, "cid", model.getCid());
        VideoReport.setElementParam(holder.itemView, "lid", model.getLid());
        VideoReport.setElementParam(holder.itemView, "type_id", model.getType());
    }

    @Override
    public void onExPosure() {

    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new ChannelPosterItem.ViewHolder(itemView);
    }

    /**
     * The click is wrapped by EventCollector's before and after calls. The Action is parsed from
     * the current model, so a rebound holder opens its new item.
     */
    private View.OnClickListener mPosterClickListener = (view) -> {
        EventCollector.getInstance().onViewClickedBefore(view);

        Items postItemModel = model;
        if (postItemModel != null) {
            Action action = Action.parseAction(postItemModel);
            RouterAdapter.open(view.getContext(), action.getUrl() + "&fromPage=homePage");
        }

        EventCollector.getInstance().onViewClicked(view);
    };

    @Override
    public void registerVoiceContent(HashMap<String, String[]> voiceContentMap) {
        if (model != null && !TextUtils.isEmpty(model.getTitle())) {
            String voiceTitle = model.getTitle();
            // The key is the "1_poster_" prefix plus the title, so items with the same title
            // overwrite one entry.
            voiceContentMap.put("1_poster_" + voiceTitle, new String[]{voiceTitle});
        }
    }

    /**
     * The url field is not a view. It stores the image URL this holder last loaded and is compared
     * on bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView poster_view;
        TextView first_text_view;
        TextView voiceNumberView;
        MarkLabelView markLabelView;
        String url;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.container);
            poster_view = itemView.findViewById(IdRes.poster_view);
            first_text_view = itemView.findViewById(IdRes.first_text_view);
            voiceNumberView = itemView.findViewById(IdRes.voice_number_view);
            markLabelView = itemView.findViewById(IdRes.mark_label_view);
            // In HDR fallback mode, the title is enlarged to 40sp when the holder is created.
            if (AppConfig.getInstance().isHdrFallback()) {
                first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 40.0);
            }
        }
    }

    /**
     * 根据Tag生成Decor
     */
    public static Decor parseTag(Tag tag) {
        if (tag == null) {
            return null;
        }

        Decor decor = new Decor();
        decor.markImageUrl = tag.getUrl(); // 图片url
        decor.position = 1;
        decor.type = 2;
        return decor;
    }
}
