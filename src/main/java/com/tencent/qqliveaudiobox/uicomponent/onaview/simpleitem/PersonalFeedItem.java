/*
 * Binds one watch-history entry (a KTHistoryInfo held by PersonalFeedModel) into a RecyclerView
 * card with a poster, title, mark labels, a watch-progress bar, a selection check box and a
 * voice-selection number. bindView does all the per-row work. It reads the shared layout config
 * for sizes, picks and loads the poster through Glide, then builds the title with getVideoTitle
 * and the labels with createDecorList. The same title is the key that registerVoiceContent exposes
 * for voice commands. Clicks on the title open the video detail route. The ViewHolder caches the
 * last poster URL so rebinding the same row does not reload the image.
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
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.ViewTypeBase;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFeedModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches one MarkLabelModel and its TimeStringProvider per item so repeated calls to
 * createTotalTimeMarklabel reuse them instead of allocating.
 */
public class PersonalFeedItem extends BaseItem<PersonalFeedModel> {
    private MarkLabelModel mTotalTimeMarkLabel;
    private TimeStringProvider mTimeStrProvider;
    public final int NORMAL_MODE = 0;
    public final int EDIT_MODE = 1;
    public static final int WATCH_FINISH= -2;

    public PersonalFeedItem(PersonalFeedModel model) {
        super(model);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.personal_feed_item;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {


        // Returns before touching any view, so a recycled holder keeps whatever the previous
        // binding left in it when data or videoId is null.
        if(model.data == null || model.data.videoId == null)
            return;
        ViewHolder holder = (ViewHolder) viewHolder;
        // A count of exactly 1 shows the check box and poster mask; any other value hides both
        // with INVISIBLE, which keeps their layout space. The checked flag only changes the check
        // drawable, because the mask background is the same in both branches.
        if(model.count == 1) {
            holder.check_button.setVisibility(View.VISIBLE);
            holder.posterMask.setVisibility(View.VISIBLE);
            if (model.checked) {
                holder.check_button.setBackgroundResource(DrawableRes.check_button_selected);
                holder.posterMask.setBackgroundResource(ColorRes.poster_mask);
            } else {
                holder.check_button.setBackgroundResource(DrawableRes.check_button_unselected);
                holder.posterMask.setBackgroundResource(ColorRes.poster_mask);
            }
        }else {
            holder.check_button.setVisibility(View.INVISIBLE);
            holder.posterMask.setVisibility(View.INVISIBLE);
        }
        HomeLayoutConfig config = (HomeLayoutConfig) ServiceRegistry.getInstance(PersonalCenterConfig.class);
        String poster = "";
        // The vertical cover wins unless the legacy player is on; otherwise the horizontal cover
        // is used; if both are empty, poster stays "" and the image is cleared below.
        if(!TextUtils.isEmpty(model.data.coverVImage) && !AppConfig.getInstance().isLegacyPlayer()){
            poster = model.data.coverVImage;
        }else if(!TextUtils.isEmpty(model.data.coverHImage) ){
            poster = model.data.coverHImage;
        }
        int verticalRadius = 8;
        if (!StringHelper.isNullOrEmpty(poster)) {
            // Reloads only when the URL differs from the one this holder last loaded or the
            // ImageView has lost its drawable, so rebinding a row with the same poster does not
            // start a new Glide request.
            if(!poster.equals(holder.imageUrl) || holder.poster_view.getDrawable() == null){
                CustomRequestOptions options = new CustomRequestOptions();
                options.format(DecodeFormat.PREFER_RGB_565);
                // A null config gives override(0, 0), and the poster height and container width
                // set further down also become 0.
                options.override(config == null ? 0 : config.getWidth(), config == null ? 0 : config.getHeight());
                GlideImageLoader.loadRoundedImage(holder.poster_view, poster, options,
                        ImageView.ScaleType.CENTER_CROP, verticalRadius, false);
                holder.imageUrl = poster;
            }
        } else {
            // Cancels any pending Glide load so a late result cannot land in a recycled view, and
            // resets imageUrl so the next non-empty poster is always loaded.
            Glide.with(holder.poster_view).clear(holder.poster_view);
            holder.poster_view.setImageDrawable(null);
            holder.imageUrl = null;
        }
        String title = getVideoTitle();
        ONAViewHelper.setHtmlText(holder.first_text_view, title);
        VoiceSceneUtils.setVoiceContentDescription( holder.first_text_view, title);
        ArrayList<Decor> decorList = new ArrayList<>();
        // createDecorList always appends two entries, a tag image and a progress text, so the GONE
        // branch below is reached only if that method changes.
        createDecorList(model.data, decorList);
        if (CommonUtils.isEmptyCollection(decorList)) {
            holder.markLabelView.setVisibility(View.GONE);
        } else {
            holder.markLabelView.setVisibility(View.VISIBLE);
            ArrayList<MarkLabelModel> markList = ONAViewHelper.buildMarks(decorList);
            holder.markLabelView.setLabelAttr(markList);
        }
        // accessibility setup for specific car builds
        if(TextUtils.equals("car_dongfeng_s59", "audiobox_xiaomi")
                || TextUtils.equals("car_dongfeng_s73", "audiobox_xiaomi")) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.itemView.setContentDescription(AppContext.getContext().getString(StringRes.watch_record_item_description));
            holder.first_text_view.setContentDescription(AppContext.getContext().getString(StringRes.watch_record_title_description));
            holder.first_text_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.first_text_view.setOnClickListener(mPosterClickListener);
        }

        holder.poster_view.getLayoutParams().height = config == null ? 0 : config.getHeight();
        holder.container.getLayoutParams().width = config == null ? 0 : config.getWidth();
        // Uses the history position and total duration, both cast to int, to compute the bar
        // value.
        holder.watchrecord_progress.setProgress(WatchRecordItem.getWatchedProgress((int) model.data.historyPosition, (int) model.data.videoDuration));


        // number the item for voice selection when it lies in the voice range
        int firsPosition = ONAViewHelper.getVoiceFirstPosition();
        // Example: with a voice range of 3 to 8, position 5 gives index 2 and shows "3"; position
        // 2 or 9, or a negative first position, hides the number. This block must stay last,
        // because the early return skips anything placed after it.
        int lastPosition = ONAViewHelper.getVoiceLastPosition();
        int index = position - firsPosition;
        if (index < 0 || firsPosition < 0 || position > lastPosition) {
            holder.voiceNumberView.setVisibility(View.INVISIBLE);
            return;
        }

        String indexStr = String.valueOf(index + 1);
        holder.voiceNumberView.setText(indexStr);
        holder.voiceNumberView.setVisibility(View.VISIBLE);
        if (AppConfig.getInstance().isRecommendEnabled()) {
            holder.voiceNumberView.setContentDescription(VoiceSceneUtils
                    .getVoiceSceneContent(indexStr));
        }
        if(TextUtils.equals("car_lantu_vcos8295", "audiobox_xiaomi")) {
            holder.voiceNumberView.setTag(AppContext.getContext().getString(StringRes.voice_number_tag,indexStr,indexStr));
        }
    }

    /**
     * Fills the caller's list and also returns it. The tag image decor (position 1, type 2) takes
     * coverImgTag first, then the first tagImageList entry, and keeps an empty URL if neither
     * exists. The text decor (position 3, type 0) carries the progress text from VideoHelper.
     */
    private ArrayList<Decor> createDecorList(KTHistoryInfo ktHistoryInfo, ArrayList<Decor> decorArrayList) {
        Decor decorTagImage = new Decor();
        String imageUrl = "";
        if (!TextUtils.isEmpty(ktHistoryInfo.coverImgTag)) {
            imageUrl = ktHistoryInfo.coverImgTag;
        } else if (ktHistoryInfo.tagImageList != null && ktHistoryInfo.tagImageList.size() != 0){
            imageUrl = ktHistoryInfo.tagImageList.get(0).imageUrl;
        }
        decorTagImage.markImageUrl = imageUrl;
        decorTagImage.optType = 0;
        decorTagImage.position = 1;
        decorTagImage.type = 2;
        Decor decorText = new Decor();
        decorText.primeText = VideoHelper.getWatchProgressText(ktHistoryInfo);
        decorText.optType = 0;
        decorText.position = 3;
        decorText.type = 0;
        decorArrayList.add(decorTagImage);
        decorArrayList.add(decorText);
        return decorArrayList;
    }

    /**
     * Removes in place, through the iterator, every decor whose type is not 2, leaving only
     * tag-image decors; a null or empty list is left untouched.
     */
    private void filterDecorLister(ArrayList<Decor> decorList) {
        if (decorList == null || decorList.size() == 0) {
            return;
        }
        Iterator<Decor> iterator = decorList.iterator();
        Decor decor;
        while (iterator.hasNext()) {
            decor = iterator.next();
            if (decor.type != 2) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the same MarkLabelModel instance on every call and only swaps its text, so any
     * earlier holder of the returned model sees the newest text too.
     */
    private MarkLabelModel createTotalTimeMarklabel(String text) {
        TimeStringProvider source;
        if (mTimeStrProvider == null) {
            source = new TimeStringProvider(text);
            mTimeStrProvider = source;
        } else {
            source = mTimeStrProvider;
            source.setTimeStr(text);
        }

        if (mTotalTimeMarkLabel == null) {
            mTotalTimeMarkLabel = new MarkLabelModel(source);
        } else {
            mTotalTimeMarkLabel.setSource(source);
        }
        return mTotalTimeMarkLabel;
    }

    /**
     * Looks views up once per inflated row. imageUrl records the poster URL last sent to Glide for
     * this row and is compared in bindView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView poster_view;
        public String imageUrl;
        TextView first_text_view;
        MarkLabelView markLabelView;
        ProgressBar watchrecord_progress;
        public ImageView check_button;
        ImageView posterMask;
        TextView voiceNumberView;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(IdRes.container);
            poster_view =  itemView.findViewById(IdRes.poster_view);
            first_text_view = itemView.findViewById(IdRes.first_text_view);
            voiceNumberView = itemView.findViewById(IdRes.voice_number_view);
            markLabelView = itemView.findViewById(IdRes.mark_label_view);
            watchrecord_progress = itemView.findViewById(IdRes.watchrecord_progress);
            check_button = itemView.findViewById(IdRes.check_button);
            posterMask = itemView.findViewById(IdRes.poster_mask);
            // In HDR fallback mode the title size is set in pixels converted from 40dp, overriding
            // the layout's size.
            if (AppConfig.getInstance().isHdrFallback()) {
                first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtils.dpToPx(AppContext.getContext(), 40.0F));
            }
            // Children mode is read when the holder is created, so a mode change affects only
            // holders created afterwards.
            if(AppScenarioModeManager.INSTANCE.isChildrenMode()){
                watchrecord_progress.setProgressDrawable(itemView.getResources().getDrawable(DrawableRes.watch_record_progress_child));
            }
        }
    }
    /**
     * An episodeIndex that is set and not "0" gives the cover title plus the episode text.
     * Otherwise cover types "10", "9" and "106" give cover title, a space and video title, e.g.
     * coverTitle "A" with videoTitle "B" gives "A B". Any other type uses the video title, falling
     * back to the cover title when it is empty.
     */
    public String getVideoTitle(){
        if (!TextUtils.isEmpty(model.data.episodeIndex)
                && !TextUtils.equals(model.data.episodeIndex, "0")) {
            return model.data.coverTitle + " 第" + model.data.episodeIndex + "集";
        } else if (TextUtils.equals(model.data.coverType, "10") || TextUtils.equals(model.data.coverType, "9")
                || TextUtils.equals(model.data.coverType, "106")){
            return model.data.coverTitle + " " + model.data.videoTitle;
        } else {
            if(!TextUtils.isEmpty(model.data.videoTitle)){
                return model.data.videoTitle;
            }else {
                return model.data.coverTitle;
            }
        }
    }
    /**
     * Wrapped in EventCollector's before and after click calls; the route is opened only when
     * model and data exist. The titles are URI-encoded, while coverId, videoId and coverVImage are
     * appended as they are.
     */
    View.OnClickListener mPosterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if(model != null&& model.data != null){
                RouterAdapter.openWithoutContext(
                        "videolite://v.qq.com/VideoDetailActivity?&lid=&cid="+ model.data.coverId
                                +"&vid="+model.data.videoId+"&coverTitle="+Uri.encode(model.data.coverTitle)
                                +"&videoTitle="+Uri.encode(model.data.videoTitle)+"&coverUrl="+model.data.coverVImage
                );
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };
    /**
     * Acts as a mark-label source for a single plain text at position 3, type 0. Every other field
     * is null or 0, and setTimeStr lets the cached instance be reused with new text.
     */
    class TimeStringProvider implements MarkLabelModel.MarkLabelSource {
        private String mTimeStr = "";

        TimeStringProvider(String str) {
            mTimeStr = str;
        }

        @Override
        public byte position() {
            return 3;
        }

        @Override
        public byte type() {
            return 0;
        }

        public byte optType() {
            return 0;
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

        public String primeText() {
            return mTimeStr;
        }
        @Override
        public CharSequence thirdHtmlText() {
            return null;
        }

        public String minorText() {
            return null;
        }

        @Override
        public String bgColor() {
            return null;
        }

        public int uiType() {
            return 0;
        }

        public String thirdText() {
            return null;
        }
        public void setTimeStr(String title){
            mTimeStr = title;
        }
    }

    @Override
    public int getViewType() {
        return ViewTypeBase.baseType;
    }

    @Override
    public void registerVoiceContent(HashMap<String, String[]> map) {
        // The key is "1_poster_" plus the title, so two items with the same title share one map
        // entry and the later put replaces the earlier value.
        if (model != null && model.data != null) {
            String first = getVideoTitle();
            map.put("1_poster_" + first,
                    new String[]{first});
        }
    }
}
