/*
 * Binds one followed-video record (model.data) into a recycler grid cell and routes a tap on its
 * title to a detail page. bindView sets the cell up in a fixed order: the edit check overlay, then
 * the poster, title, corner labels, sizes from the registered layout config, and finally the
 * spoken voice index. The ViewHolder keeps the poster URL it last loaded, so rebinding the same
 * record skips a new Glide request. createDecorList turns the record's fields into the two decors
 * that MarkLabelView draws. registerVoiceContent adds the title to the voice scene map so it can
 * be spoken.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem;

import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.ViewTypeBase;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFollowModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.smartscreen.video.api.KTFollowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PersonalFollowItem extends BaseItem<PersonalFollowModel> {
    public static final int WATCH_FINISH = -2;
    /**
     * Cached by createTotalTimeMarklabel, so repeated calls update the same label and provider
     * instead of allocating new ones.
     */
    private MarkLabelModel mTotalTimeMarkLabel;
    private TimeStringProvider mTimeStrProvider;
    /**
     * bindView compares model.count with the literal 1, the same value as EDIT_MODE, to decide
     * whether the check overlay shows.
     */
    public final int NORMAL_MODE = 0;
    public final int EDIT_MODE = 1;

    /**
     * Looks up each child view once per inflated cell; imageUrl holds the poster URL last
     * requested for this holder, so a recycled holder can tell whether its image is stale.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView poster_view;
        TextView first_text_view;
        TextView voiceNumberView;
        MarkLabelView markLabelView;
        ProgressBar watchrecord_progress;
        public ImageView check_button;
        ImageView posterMask;
        public String imageUrl;

        public ViewHolder(View itemView) {
            super(itemView);

            container = (ViewGroup) itemView.findViewById(IdRes.container);
            poster_view = (ImageView) itemView.findViewById(IdRes.poster_view);
            first_text_view = (TextView) itemView.findViewById(IdRes.first_text_view);

            voiceNumberView = (TextView) itemView.findViewById(IdRes.voice_number_view);
            markLabelView = (MarkLabelView) itemView.findViewById(IdRes.mark_label_view);
            watchrecord_progress = (ProgressBar) itemView.findViewById(IdRes.watchrecord_progress);

            check_button = (ImageView) itemView.findViewById(IdRes.check_button);
            posterMask = (ImageView) itemView.findViewById(IdRes.poster_mask);

            // The dp value is converted to pixels here and applied with COMPLEX_UNIT_PX, so 40dp
            // becomes device pixels before it is set.
            if (AppConfig.getInstance().isHdrFallback()) {
                first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(AppContext.getContext(), 40.0F));
            }
        }
    }

    public PersonalFollowItem(PersonalFollowModel model) {
        super(model);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getViewType() {
        return ViewTypeBase.baseType;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.personal_follow_item;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int index) {
        // Returning early leaves whatever a recycled holder last showed untouched, including its
        // old poster and title.
        if (model.data == null) {
            return;
        }
        if (model.data.videoId == null) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        // INVISIBLE rather than GONE keeps the check button's layout space, so cells don't shift
        // when edit state changes; the mask colour is the same in both checked branches, and only
        // the button drawable differs.
        if (model.count == 1) {
            viewHolder.check_button.setVisibility(View.VISIBLE);
            viewHolder.posterMask.setVisibility(View.VISIBLE);

            if (model.checked) {
                viewHolder.check_button.setBackgroundResource(DrawableRes.check_button_selected);
                viewHolder.posterMask.setBackgroundResource(ColorRes.poster_mask);
            }  else  {
                viewHolder.check_button.setBackgroundResource(DrawableRes.check_button_unselected);
                viewHolder.posterMask.setBackgroundResource(ColorRes.poster_mask);
            }
        } else {
            viewHolder.check_button.setVisibility(View.INVISIBLE);
            viewHolder.posterMask.setVisibility(View.INVISIBLE);
        }
        // Looked up under the PersonalCenterConfig key but cast to HomeLayoutConfig; when it is
        // null, every size taken from it below falls back to 0.
        HomeLayoutConfig config = (HomeLayoutConfig) ServiceRegistry.getInstance(PersonalCenterConfig.class);

        // The vertical cover is preferred unless the legacy player is active; the horizontal cover
        // is the fallback, and the URL stays empty when neither is set.
        String imageUrl = "";
        if (!TextUtils.isEmpty(model.data.coverVImage) && !AppConfig.getInstance().isLegacyPlayer()) {
            imageUrl = model.data.coverVImage;
        } else if (!TextUtils.isEmpty(model.data.coverHImage)) {
            imageUrl = model.data.coverHImage;
        }

        // Reload only when the URL differs from the one this recycled holder last loaded, or its
        // drawable was cleared. Rebinding the same item then skips a new Glide request. An empty
        // URL clears both the old image and the cached URL.
        if (!StringHelper.isNullOrEmpty(imageUrl) && (!imageUrl.equals(viewHolder.imageUrl) || viewHolder.poster_view.getDrawable() == null)) {
            final CustomRequestOptions requestOptions = new CustomRequestOptions();
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
            // RGB_565 halves the bytes per pixel compared with ARGB_8888; the decode size follows
            // the configured cell size.
            requestOptions.override(config == null ? 0 : config.getWidth(), config == null ? 0 : config.getHeight());

            GlideImageLoader.loadRoundedImage(viewHolder.poster_view,
                    imageUrl,
                    requestOptions,
                    ImageView.ScaleType.CENTER_CROP,
                    8,
                    false);

            // Recorded only after the request is issued, so the check above can skip an identical
            // rebind. A non-empty URL equal to the cached one with a drawable present matches
            // neither branch, and the view is left as is.
            viewHolder.imageUrl = imageUrl;
        } else if (StringHelper.isNullOrEmpty(imageUrl)) {
            // Cancelling the pending Glide request first stops a late load from an earlier bind
            // from filling this recycled view; nulling imageUrl makes the next non-empty URL
            // reload.
            Glide.with(viewHolder.poster_view).clear(viewHolder.poster_view);
            viewHolder.poster_view.setImageDrawable(null);
            viewHolder.imageUrl = null;
        }

        String title = model.data.coverTitle;
        ONAViewHelper.setHtmlText(viewHolder.first_text_view, title);
        if (TextUtils.equals("car_vendor_b_model_1", "audiobox_vendor_a")
                || TextUtils.equals("car_vendor_b_model_2", "audiobox_vendor_a")) { // channel-specific accessibility setup
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            viewHolder.itemView.setContentDescription(AppContext.getContext().getString(StringRes.follow_item_description));
            viewHolder.first_text_view.setContentDescription(AppContext.getContext().getString(StringRes.follow_title_description));
            viewHolder.first_text_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            viewHolder.first_text_view.setOnClickListener(mPosterClickListener);
        }

        // The same title is set as the spoken description that registerVoiceContent registers as a
        // voice scene.
        VoiceSceneUtils.setVoiceContentDescription(viewHolder.first_text_view, title);

        ArrayList<Decor> decors = new ArrayList<>();
        createDecorList(model.data, decors);
        if (CommonUtils.isEmptyCollection(decors)) {
            viewHolder.markLabelView.setVisibility(View.GONE);
        } else {
            viewHolder.markLabelView.setVisibility(View.VISIBLE);
            ArrayList<MarkLabelModel> labelModels = ONAViewHelper.buildMarks(decors);
            viewHolder.markLabelView.setLabelAttr(labelModels);
        }
        // The poster height and container width come from the config, so every cell follows the
        // registered layout size.
        viewHolder.poster_view.getLayoutParams().height = config == null ? 0 : config.getHeight();
        viewHolder.container.getLayoutParams().width = config == null ? 0 : config.getWidth();
        viewHolder.watchrecord_progress.setVisibility(View.GONE);

        // Numbers cells for voice selection by their offset from the first voice position.
        // Example: first 3, last 8, index 5 gives tmpPosition 2 and the text "3"; index 2 gives -1
        // and is hidden, as is any cell when the first position is negative.
        int voiceFirst = ONAViewHelper.getVoiceFirstPosition();
        int voiceLast = ONAViewHelper.getVoiceLastPosition();
        int tmpPosition = index - voiceFirst;
        if (tmpPosition >= 0 && voiceFirst >= 0 && index <= voiceLast) {
            String voiceContent = String.valueOf(tmpPosition + 1);
            viewHolder.voiceNumberView.setText(voiceContent);
            viewHolder.voiceNumberView.setVisibility(View.VISIBLE);
            if(AppConfig.getInstance().isRecommendEnabled()) {
                viewHolder.voiceNumberView.setContentDescription(VoiceSceneUtils.getVoiceSceneContent(voiceContent));
            }
            if (TextUtils.equals("car_vendor_c_model_1", "audiobox_vendor_a")) { // keep the voice index text in the view tag
                viewHolder.voiceNumberView.setTag(AppContext.getContext().getString(StringRes.voice_number_tag, voiceContent, voiceContent));
            }
        } else {
            viewHolder.voiceNumberView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each field is passed through Uri.encode, so an '&' or '=' inside a title can't split the
     * query string. The EventCollector calls bracket the click, and onViewClicked still runs when
     * the model has no data.
     */
    View.OnClickListener mPosterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (model != null && model.data != null) {
                String openUrl = "videolite://app.example/VideoDetailActivity?&lid=&cid=" + Uri.encode(model.data.coverId)
                        +"&vid=" + Uri.encode(model.data.videoId) +"&coverTitle="+ Uri.encode(model.data.coverTitle) + "&videoTitle=" + Uri.encode(model.data.videoTitle)
                        + "&fromPage=followPage&coverUrl=" + Uri.encode(model.data.coverVImage);

                RouterAdapter.openWithoutContext(openUrl);
            }

            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Fills the given list with exactly two decors, an image tag at position 1 (type 2) and a text
     * label at position 3 (type 0), and returns that same list.
     */
    private ArrayList<Decor> createDecorList(KTFollowInfo followInfo, ArrayList<Decor> decors) {
        String coverImgTag = "";

        Decor topTag = new Decor();
        // The image tag uses coverImgTag, falling back to the first tagImageList entry's URL, and
        // stays empty when neither exists.
        if (!TextUtils.isEmpty(followInfo.coverImgTag)) {
            coverImgTag = followInfo.coverImgTag;
        } else {
            if (followInfo.tagImageList != null && followInfo.tagImageList.size() != 0) {
                coverImgTag = followInfo.tagImageList.get(0).imageUrl;
            }
        }
        topTag.markImageUrl = coverImgTag;
        topTag.optType = 0;
        topTag.position = 1;
        topTag.type = 2;

        Decor textDecor = new Decor();
        // Score applies only to cover types "1" and "9". A score of "0" or "0.0" leaves the text
        // unset and does not fall through to the later branches: type "1", score "0" and a
        // non-empty episodeUpdated still give no text. An empty score lets type "1" reach the
        // episodeUpdated branch.
        if (!TextUtils.isEmpty(followInfo.score) && (TextUtils.equals(followInfo.coverType, "1")
                || TextUtils.equals(followInfo.coverType, "9"))) {
            if (!TextUtils.equals(followInfo.score, "0.0") && !TextUtils.equals(followInfo.score, "0")) {
                textDecor.primeText = followInfo.score;
            }
        } else if (!TextUtils.isEmpty(followInfo.coverPublishDate) && TextUtils.equals(followInfo.coverType, "10")){
            textDecor.primeText = followInfo.coverPublishDate;
        } else if (!TextUtils.isEmpty(followInfo.episodeUpdated)) {
            textDecor.primeText = followInfo.episodeUpdated;
        }
        textDecor.optType = 0;
        textDecor.position = 3;
        textDecor.type = 0;

        decors.add(topTag);
        decors.add(textDecor);

        return decors;
    }


    /**
     * Reuses the single provider and label across calls, so every call returns the same
     * MarkLabelModel, now showing the latest time text.
     */
    private MarkLabelModel createTotalTimeMarklabel(String totalTimeText) {
        if (mTimeStrProvider == null) {
            mTimeStrProvider = new TimeStringProvider(totalTimeText);
        } else {
            mTimeStrProvider.setTimeStr(totalTimeText);
        }
        if (mTotalTimeMarkLabel == null) {
            mTotalTimeMarkLabel = new MarkLabelModel(mTimeStrProvider);
        } else {
            mTotalTimeMarkLabel.setSource(mTimeStrProvider);
        }

        return mTotalTimeMarkLabel;
    }


    /**
     * Keeps only type-2 entries, the image tags in createDecorList's output; removing through the
     * Iterator avoids a ConcurrentModificationException that list.remove inside the loop would
     * raise.
     */
    private void filterDecorLister(ArrayList<Decor> decorList) {
        if (decorList == null || decorList.size() == 0) {
            return;
        }
        Iterator<Decor> it = decorList.iterator();
        while (it.hasNext()) {
            Decor decor = it.next();
            if (decor.type != 2) {
                it.remove();
            }
        }
    }

    /**
     * A label source that exposes only the time text, as prime text, placed at position 3 with
     * type 0, the same slot and type as the text decor built in createDecorList; every other field
     * is null or 0.
     */
    class TimeStringProvider implements MarkLabelModel.MarkLabelSource {
        private String mTimeStr = "";

        TimeStringProvider(String timeStr) {
            mTimeStr = timeStr;
        }

        @Override
        public String markImageUrl() {
            return null;
        }

        @Override
        public CharSequence primeHtmlText() {
            return mTimeStr;
        }

        @Override
        public CharSequence minorHtmlText() {
            return null;
        }

        public int uiType() { return 0; }

        public String primeText() {
            return mTimeStr;
        }

        public String minorText() {
            return null;
        }

        public byte optType() {
            return 0;
        }

        @Override
        public byte position() {
            return 3;
        }

        @Override
        public byte type() {
            return 0;
        }

        @Override
        public CharSequence thirdHtmlText() {
            return null;
        }

        @Override
        public String bgColor() {
            return null;
        }

        public String thirdText() {
            return null;
        }

        /**
         * A MarkLabelModel holding this provider reads the new text through primeText on its next
         * access.
         */
        public void setTimeStr(String timeStr) {
            this.mTimeStr = timeStr;
        }
    }

    /**
     * Keys are "1_poster_" plus the title, so two items with the same title share one entry and
     * the later call overwrites it; items without a title register nothing.
     */
    @Override
    public void registerVoiceContent(HashMap<String, String[]> scenes) {
        if (model == null || model.data == null || TextUtils.isEmpty(model.data.coverTitle)) {
            return;
        }
        String title = model.data.coverTitle;
        scenes.put("1_poster_" + title, new String[]{title});
    }
}
