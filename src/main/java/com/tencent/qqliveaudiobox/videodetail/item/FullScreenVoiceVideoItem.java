/*
 * Binds one entry of a RecyclerView list from a VideoModel in one of two sizes, chosen by the
 * variant given at construction. Zero uses the cover layout and small dimensions; any other value
 * uses the variant layout and large dimensions. bindView chooses the title text, fills
 * accessibility or voice-scene content descriptions, styles the entry by selection and turns the
 * model's video tag into at most one mark label. The last bound holder is kept so
 * onItemLayoutChanged can act on it. Clicking an unselected entry builds the action URL from the
 * variant, opens it through RouterAdapter with a weakly held Context, and resets DetailDataHub.
 */
package com.tencent.qqliveaudiobox.videodetail.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailColors;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailDimens;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub;
import com.tencent.qqliveaudiobox.videodetail.model.VideoModel;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.qqlivetv.dataparse.bean.home.Tag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FullScreenVoiceVideoItem extends BaseItem<VideoModel> {
    /**
     * Zero selects the compact layout, small sizes and episode-style title. Any other value
     * selects the variant layout, large sizes and the standard-or-full title. The value is also
     * passed to buildActionUrl.
     */
    int variant;
    private WeakReference<Context> contextRef;
    /**
     * Records whether the last bind showed a tag 110 high at the 80dp icon size.
     */
    private boolean largeTagShown;
    /**
     * Only the most recently bound holder; onItemLayoutChanged does nothing until the first bind
     * sets it.
     */
    private VoiceVideoViewHolder currentHolder;

    public FullScreenVoiceVideoItem(VideoModel model, int variant) {
        super(model);
        this.variant = variant;
    }

    @Override
    protected int getLayoutId() {
        if (variant != 0) {
            return VideoDetailLayout.fullScreenVoiceVariantLayout;
        }
        return VideoDetailLayout.fullScreenCoverLayout;
    }

    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_FULLSCREEN_HORI_VIDEO_EPISODE;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new VoiceVideoViewHolder(itemView);
    }

    /**
     * Besides the title style and container state, this shows the cover view only on the selected
     * entry and hides it on every other entry.
     */
    private void updateSelectionState(VoiceVideoViewHolder holder, Context context) {
        if (isSelected()) {
            holder.titleView.setTextColor(context.getResources().getColor(VideoDetailColors.primaryColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.container.setSelected(true);
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(holder.coverView, true);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(VideoDetailColors.secondaryColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.container.setSelected(false);
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(holder.coverView, false);
        }
    }

    private void applyScale(float scale, VoiceVideoViewHolder holder, Resources resources) {
        int layoutVariant = variant;
    }


    /**
     * Maps a Tag onto a Decor with its URL and size and a fixed position of 1 and type of 2, the
     * form passed to ONAViewHelper.buildMarks. A null tag gives null, which leads to no labels.
     */
    private Decor parseTag(Tag tag) {
        if (tag == null) {
            return null;
        }
        Decor decor = new Decor();
        decor.markImageUrl = tag.getUrl();
        decor.position = 1;
        decor.type = 2;
        decor.width = tag.getWidth();
        decor.height = tag.getHeight();
        return decor;
    }

    /**
     * Caches the Context on the first bind, before any null check. A bind with missing model data
     * leaves the holder untouched.
     */
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        VoiceVideoViewHolder videoHolder = (VoiceVideoViewHolder) holder;
        Context context = holder.itemView.getContext();
        if (contextRef == null) {
            contextRef = new WeakReference<>(context);
        }
        if (model == null || model.data == null) {
            return;
        }
        int videoType = model.data.type;
        // A generic description is set first. Later steps may replace it, so the order matters.
        videoHolder.container.setContentDescription(AppContext.getContext().getString(StringRes.containerDescription));
        String displayTitle;
        // Item type "4" shows vipPayActTitle, or an empty title when that is missing, and puts the
        // VIP description on the title view.
        if (TextUtils.equals(model.data.videoItemType, "4")) {
            displayTitle = !TextUtils.isEmpty(model.data.vipPayActTitle) ? model.data.vipPayActTitle : "";
            videoHolder.titleView.setText(displayTitle);
            videoHolder.titleView.setContentDescription(AppContext.getContext().getString(StringRes.vipTitleDescription));
        } else {
            if (variant != 0) {
                // For the large variant, the title is standardTitle if present, otherwise the full
                // title, and no episode description is set.
                displayTitle = !TextUtils.isEmpty(model.data.standardTitle) ? model.data.standardTitle : model.data.title;
                videoHolder.titleView.setText(displayTitle);
            } else {

                if (!TextUtils.isEmpty(model.data.standardTitle)) {
                    displayTitle = model.data.standardTitle;
                    videoHolder.titleView.setText(displayTitle);
                } else {
                    // Without standardTitle, a title with exactly one underscore followed by
                    // digits shows just those digits, e.g. "Show_12" gives "12". "Show_Ep_3"
                    // splits into three parts and falls back to videoIndex + 1, so index 2 shows
                    // "3".
                    String[] videoStr = model.data.title.split("_");
                    if (videoStr != null && videoStr.length == 2 && isNumeric(videoStr[1])) {
                        displayTitle = videoStr[1];
                        videoHolder.titleView.setText(displayTitle);
                    } else {
                        displayTitle = String.valueOf(model.data.videoIndex + 1);
                        videoHolder.titleView.setText(displayTitle);
                    }
                }
                videoHolder.titleView.setContentDescription(AppContext.getContext().getString(StringRes.episodeTitleDescription));

            }
        }

        if (TextUtils.equals("car_vendor_one", "audiobox_vendor") || TextUtils.equals("car_vendor_two", "audiobox_vendor")) {
            videoHolder.container.setVisibility(View.VISIBLE);
            videoHolder.container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            videoHolder.titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            videoHolder.titleView.setOnClickListener(clickListener);
        }
        // When recommendation is enabled, the container description is replaced by voice-scene
        // JSON. It is built from "0_" plus the title (e.g. "0_12" for title "12"), an empty string
        // and a one-element array holding the title.
        if (AppConfig.getInstance().isRecommendEnabled()) {
            JSONObject actionContent = VoiceSceneUtils.buildSceneContent("0_" + displayTitle, "", new String[]{displayTitle});
            videoHolder.container.setContentDescription(actionContent.toString());
            TvLog.debug("voice", "viewHolder.container =" + actionContent.toString());


        }
        CustomRequestOptions requestOptions = new CustomRequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        updateSelectionState(videoHolder, context);
        videoHolder.container.setOnClickListener(clickListener);

        // At most one decor is built, from the model's video tag.
        final Decor markLabel = parseTag(model.data.getVideoTag());
        ArrayList<Decor> decors = null;
        if (markLabel != null) {
            decors = new ArrayList<>();
            decors.add(markLabel);
        }
        // A tag whose height is exactly 110 gets the 80dp icon. Any other tag, or no tag, gets
        // 28dp, and the label view gets margins of 0, 8dp, 8dp, 0.
        if (!CommonUtils.isEmptyCollection(decors) && decors.get(0).height == 110) {
            largeTagShown = true;
            videoHolder.markLabelView.setRightTopIconTargetHeight(AppUtils.dpToPx(80.0f));
        } else {
            largeTagShown = false;
            videoHolder.markLabelView.setRightTopIconTargetHeight(AppUtils.dpToPx(28.0f));
            DisplayUtils.setMargins(videoHolder.markLabelView, 0, AppUtils.dpToPx(8.0f), AppUtils.dpToPx(8.0f), 0);
        }
        // With no tag the list is null. An empty result hides the label view with GONE.
        ArrayList<MarkLabelModel> markLabels = ONAViewHelper.buildMarks(decors);
        if (!CommonUtils.isEmptyCollection(markLabels)) {
            videoHolder.markLabelView.setVisibility(View.VISIBLE);
            videoHolder.markLabelView.setLabelAttr(markLabels);
        } else {
            videoHolder.markLabelView.setVisibility(View.GONE);
        }

        currentHolder = videoHolder;
        // The item size is set from dimension resources on every bind, as the variant decides.
        // This assumes the item view already has layout params.
        ViewGroup.LayoutParams layoutParams = videoHolder.itemView.getLayoutParams();
        if (variant != 0) {
            layoutParams.height = AppContext.getContext().getResources().getDimensionPixelSize(VideoDetailDimens.largeHeight);
            layoutParams.width = AppContext.getContext().getResources().getDimensionPixelSize(VideoDetailDimens.largeWidth);
        } else {
            layoutParams.height = AppContext.getContext().getResources().getDimensionPixelSize(VideoDetailDimens.smallHeight);
            layoutParams.width = AppContext.getContext().getResources().getDimensionPixelSize(VideoDetailDimens.smallWidth);
        }
        // The scale is the max width over a 1920 reference, e.g. 1280 / 1920 ≈ 0.667.
        applyScale(AppConfig.getInstance().getMaxWidth() / 1920f, videoHolder, AppContext.getContext().getResources());
    }


    /**
     * Reports the start of the click, then, for an unselected entry with data, rebuilds the action
     * from the variant. It opens the action with the cached Context plus "&fromPage=detailPage"
     * and resets DetailDataHub. Every path ends by reporting the click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (model == null || model.data == null) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            if (!isSelected()) {
                // Rebuilding stores the new action into the model, replacing the previous one.
                model.data.action = model.data.buildActionUrl(variant);
                if (model != null && model.data != null && !TextUtils.isEmpty(model.data.action)) {
                    if (contextRef != null && contextRef.get() != null) {
                        Context context = contextRef.get();
                        String action = model.data.action;
                        TraceDispatcher.trace("FullScreenVideoItem", "Action", "Action = " + model.data.action);
                        RouterAdapter.open(context, action + "&fromPage=detailPage");
                        DetailDataHub.getInstance().notifyDataReset();
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Matches zero or more digits, so the empty string counts as numeric, while signs, spaces and
     * decimal points do not. The pattern is compiled on each call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Works on the last holder this item bound; before any bind it returns without effect.
     */
    @Override
    public void onItemLayoutChanged(float scale) {
        VoiceVideoViewHolder holder = currentHolder;
        if (holder == null) {
            return;
        }
        applyScale(scale, holder, AppContext.getContext().getResources());
    }

    /**
     * Caches the title, cover, container and mark label views found in the inflated layout. Both
     * layouts are searched with the same ids.
     */
    public static class VoiceVideoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView coverView;
        ViewGroup container;
        MarkLabelView markLabelView;


        public VoiceVideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(VideoDetailIds.titleTextId);
            coverView = itemView.findViewById(VideoDetailIds.voiceCoverId);
            container = itemView.findViewById(VideoDetailIds.containerId);
            markLabelView = itemView.findViewById(VideoDetailIds.markLabelId);
        }
    }

}
