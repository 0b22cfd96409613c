/*
 * Binds one watch-history entry to a list card: the poster, the title, the corner and progress
 * labels, the progress bar, a voice number, the reporting tags and a click that opens the detail
 * page. bindView reads model.data (a KTHistoryInfo) and the shared HomeLayoutConfig size. It
 * stores the last loaded poster URL in the ViewHolder, so a recycled card reloads the image only
 * when the URL changes or the image is gone. Static helpers turn a history position and a duration
 * into a percentage or into h:m:s text. TimeStringProvider supplies editable text to a
 * MarkLabelModel that is reused across calls.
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
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.ViewTypeBase;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.WatchRecordModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Decor;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class WatchRecordItem extends BaseItem<WatchRecordModel> {
    /**
     * A historyPosition equal to this sentinel makes getWatchedProgress return 100 whatever the
     * duration is. It is tested before the negative-position rule, so -2 gives 100, not 0.
     */
    public static final int WATCH_FINISH = -2;

    /**
     * Both fields are created once by createTotalTimeMarklabel and updated on later calls, so
     * repeated calls reuse one provider and one label.
     */
    private TimeStringProvider mTimeStrProvider;
    private MarkLabelModel mTotalTimeMarkLabel;

    public WatchRecordItem(WatchRecordModel model) {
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
        return LayoutIds.WATCH_RECORD_LAYOUT;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        // Without data or a video id the method returns early, so a recycled holder keeps whatever
        // it showed before.
        if (model.data == null || model.data.videoId == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.itemView.setOnClickListener(mPosterClickListener);
        HomeLayoutConfig homeLayoutConfig = ServiceRegistry.getInstance(HomeLayoutConfig.class);
        // The horizontal cover is the default. A non-empty vertical cover replaces it unless the
        // legacy player is active, so with both set and no legacy player the vertical image is
        // used.
        String posterUrl = "";
        if (!TextUtils.isEmpty(model.data.coverHImage)) {
            posterUrl = model.data.coverHImage;
        }
        if (!TextUtils.isEmpty(model.data.coverVImage)
                && !AppConfig.getInstance().isLegacyPlayer()) {
            posterUrl = model.data.coverVImage;
        }

        // The image loads only for a non-empty URL that differs from the one cached in the holder,
        // or when the view has lost its drawable. Rebinding the same URL over a loaded image skips
        // a second decode.
        if (!StringHelper.isNullOrEmpty(posterUrl) && (!posterUrl.equals(holder.url)
                || holder.poster_view.getDrawable() == null)) {
            CustomRequestOptions options = new CustomRequestOptions();
            options.format(DecodeFormat.PREFER_RGB_565);
            // The decode size follows the shared layout config, and a missing config passes 0 for
            // both width and height.
            options.override(homeLayoutConfig == null ? 0 : homeLayoutConfig.getWidth(),
                    homeLayoutConfig == null ? 0 : homeLayoutConfig.getHeight());
            GlideImageLoader.loadRoundedImage(holder.poster_view, posterUrl, options,
                    ImageView.ScaleType.CENTER_CROP, 8, false);
            holder.url = posterUrl;
        } else if (StringHelper.isNullOrEmpty(posterUrl)) {
            Glide.with(holder.poster_view).clear(holder.poster_view);
            holder.poster_view.setImageDrawable(null);
            holder.url = null;
        }
        String videoTitle = getVideoTitle();
        ONAViewHelper.setHtmlText(holder.first_text_view, videoTitle);
        // A fresh list is built on each bind, holding the corner tag decor and the watch-progress
        // text decor, which buildMarks turns into label models.
        ArrayList<Decor> decors = new ArrayList<>();
        decors = createDecorList(model.data, decors);
        if (CommonUtils.isEmptyCollection(decors)) {
            holder.markLabelView.setVisibility(View.GONE);
        } else {
            holder.markLabelView.setVisibility(View.VISIBLE);
            ArrayList<MarkLabelModel> markLabelModels = ONAViewHelper.buildMarks(decors);
            holder.markLabelView.setLabelAttr(markLabelModels);
        }

        if (TextUtils.equals("car_brandone_s59", "audiobox_brandthree")
                || TextUtils.equals("car_brandone_s73", "audiobox_brandthree")) {
            holder.itemView.setVisibility(View.VISIBLE);
            // 将辅助功能的重要性设置为重要
            holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // 为条目设置辅助标签
            holder.itemView.setContentDescription(AppContext.getContext().getString(StringRes.ITEM_DESCRIPTION));

            // 为标题文本设置辅助标签
            holder.first_text_view.setContentDescription(AppContext.getContext().getString(StringRes.TITLE_DESCRIPTION));
            holder.first_text_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.first_text_view.setOnClickListener(mPosterClickListener);
        }

        // The voice description is taken from the same title that is shown, so spoken commands
        // match the visible text.
        VoiceSceneUtils.setVoiceContentDescription(holder.first_text_view, videoTitle);

        // The layout params are changed in place, so the poster height and container width from
        // the config take effect on the next layout pass. A null config sets both to 0.
        holder.poster_view.getLayoutParams().height = homeLayoutConfig == null ? 0 : homeLayoutConfig.getHeight();
        holder.container.getLayoutParams().width = homeLayoutConfig == null ? 0 : homeLayoutConfig.getWidth();
        holder.watchrecord_progress.setProgress(
                getWatchedProgress((int) model.data.historyPosition, (int) model.data.videoDuration)
        );

        // vr上报
        VideoReport.setElementId(holder.itemView, "poster");
        // The adapter position is the reuse identifier, so reporting can tell apart items shown in
        // the same recycled view.
        VideoReport.setElementReuseIdentifier(holder.itemView, String.valueOf(position));
        VideoReport.setElementParam(holder.itemView, "mod_id", "");
        VideoReport.setElementParam(holder.itemView, "mod_title", "");
        VideoReport.setElementParam(holder.itemView, "vid", model.data.videoId);
        VideoReport.setElementParam(holder.itemView, "cid", model.data.coverId);
        VideoReport.setElementParam(holder.itemView, "lid", "");
        VideoReport.setElementParam(holder.itemView, "type_id", model.data.coverType);

        // 语音序号
        int first = ONAViewHelper.getVoiceFirstPosition();
        int last = ONAViewHelper.getVoiceLastPosition();
        // The voice number counts from the first voice-enabled position. For example, first=3,
        // last=8, position=5 gives currentPosition 2 and shows "3", while position 9 or a negative
        // first hides it. INVISIBLE keeps the space in the layout.
        int currentPosition = position - first;
        if (currentPosition < 0 || first < 0 || position > last) {
            holder.voiceNumberView.setVisibility(View.INVISIBLE);
        } else {
            String voiceStr = String.valueOf(currentPosition + 1);
            holder.voiceNumberView.setText(voiceStr);
            holder.voiceNumberView.setVisibility(View.VISIBLE);

            if (AppConfig.getInstance().isRecommendEnabled()) {
                holder.voiceNumberView.setContentDescription(VoiceSceneUtils.getVoiceSceneContent(voiceStr));
            }
            if (TextUtils.equals("car_brandtwo_vcos8295", "audiobox_brandthree")) {
                holder.voiceNumberView.setTag(AppContext.getContext().getString(StringRes.VOICE_NUMBER_DESCRIPTION, voiceStr, voiceStr));
            }
        }
    }

    @Override
    public void registerVoiceContent(HashMap<String, String[]> voiceMap) {
        // Each entry is keyed by a "1_poster_" prefix plus the title, so two items with the same
        // title share one map entry and the later one wins.
        if (model != null && model.data != null) {
            String videoTitle = getVideoTitle();
            voiceMap.put("1_poster_" + videoTitle, new String[]{videoTitle});
        }
    }

    /**
     * The provider and label are created lazily. Later calls swap the text and re-attach the same
     * provider, so the returned label is the same object every time and shows the newest text.
     */
    private MarkLabelModel createTotalTimeMarklabel(String videoTitle) {
        if (mTimeStrProvider == null) {
            mTimeStrProvider = new TimeStringProvider(videoTitle);
        } else {
            mTimeStrProvider.setTimeStr(videoTitle);
        }
        if (mTotalTimeMarkLabel == null) {
            mTotalTimeMarkLabel = new MarkLabelModel(mTimeStrProvider);
        } else {
            mTotalTimeMarkLabel.setSource(mTimeStrProvider);
        }

        return mTotalTimeMarkLabel;
    }

    /**
     * The corner text is taken from coverImgTag, else from the first tagImageList image URL, else
     * it is empty. Both decors are appended to the given list, which is then returned, so existing
     * entries are kept.
     */
    private ArrayList<Decor> createDecorList(KTHistoryInfo model, ArrayList<Decor> decorList) {
        String cornerTxt = "";
        String durationTxt;
        if (!TextUtils.isEmpty(model.coverImgTag)) {
            cornerTxt = model.coverImgTag;
        } else {
            if (model.tagImageList != null && model.tagImageList.size() != 0) {
                cornerTxt = model.tagImageList.get(0).imageUrl;
            }
        }

        Decor cornerDecor = new Decor();
        cornerDecor.markImageUrl = cornerTxt;
        cornerDecor.optType = 0;
        cornerDecor.position = 1;
        cornerDecor.type = 2;

        durationTxt = VideoHelper.getWatchProgressText(model);
        Decor durationDecor = new Decor();
        durationDecor.primeText = durationTxt;
        durationDecor.optType = 0;
        durationDecor.position = 3;
        durationDecor.type = 0;

        decorList.add(cornerDecor);
        decorList.add(durationDecor);
        return decorList;
    }

    /**
     * Every decor whose type is not 2 is removed in place. The iterator's remove avoids
     * ConcurrentModificationException. For example, a corner decor of type 2 and a duration decor
     * of type 0 leave only the corner decor. A null or empty list is left untouched.
     */
    private void filterDecorLister(ArrayList<Decor> decorList) {
        if (decorList != null && decorList.size() != 0) {
            Iterator iterator = decorList.iterator();
            while (iterator.hasNext()) {
                Decor decor = (Decor) iterator.next();
                if (decor.type != 2) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * The collector is notified before and after the navigation. The link is built only when model
     * data exists, and the after-click event is still sent when it does not.
     */
    View.OnClickListener mPosterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);

            if (model != null && model.data != null) {
                // The detail link always sends an empty lid and fromPage=historyPage. The titles
                // are encoded; the other fields are appended as they are.
                StringBuilder openLink = new StringBuilder("videolite://v.qq.com/VideoDetailActivity?");
                openLink.append("&lid=");
                openLink.append("&cid=");
                openLink.append(model.data.coverId);
                openLink.append("&vid=");
                openLink.append(model.data.videoId);
                openLink.append("&coverTitle=");
                openLink.append(Uri.encode(model.data.coverTitle));
                openLink.append("&videoTitle=");
                openLink.append(Uri.encode(model.data.videoTitle));
                openLink.append("&fromPage=");
                openLink.append("historyPage");
                openLink.append("&coverUrl=").append(model.data.coverVImage);
                RouterAdapter.open(v.getContext(), openLink.toString());
            }

            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * No null check is done here. Both callers in this class check model.data before calling.
     */
    public String getVideoTitle() {
        return VideoHelper.getHistoryTitle(model.data);
    }

    /**
     * matches() needs the whole string to fit the pattern, so "123" gives true and "12a" gives
     * false. The pattern is compiled again on each call.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Uses the default that always shows the history mark.
     */
    public static int getWatchedProgress(int historyPosition, int videoDuration) {
        return getWatchedProgress(historyPosition, videoDuration, true);
    }

    /**
     * If showHistoryMark is false the result is -1. The finish sentinel, or a position equal to a
     * positive duration, gives 100. A negative position, a duration of zero or less, or a position
     * past the duration gives 0. Otherwise the percentage is rounded down, so 90 of 360 gives 25.
     */
    public static int getWatchedProgress(int historyPosition, int videoDuration, boolean showHistoryMark) {
        int watchedProgress;
        if (!showHistoryMark) {
            watchedProgress = -1;
        } else {
            if (historyPosition == WATCH_FINISH || videoDuration > 0 && videoDuration == historyPosition) {
                watchedProgress = 100;
            } else if (historyPosition < 0 || videoDuration <= 0 || videoDuration < historyPosition) {
                watchedProgress = 0;
            } else {
                int remained = (historyPosition * 100) / videoDuration;
                if (remained > 100) {
                    remained = 100;
                }
                watchedProgress = remained;
            }
        }
        return watchedProgress;
    }

    /**
     * Builds an h:m:s string with no zero padding. For 3725, second starts at 125, hour is 1 and
     * minute is 2, which gives "1:2:5". For 3630 the remainder 30 is below 60, so minute stays 0
     * and the result is "1:0:30". 7200 gives "2:0:0" and 125 gives "0:2:5".
     */
    public static String converToTime(int historyPosition) {
        int hour = 0;
        int minute = 0;
        int second = historyPosition % 3600;
        if (historyPosition >= 3600) {
            hour = historyPosition / 3600;
            if (second != 0) {
                if (second >= 60) {
                    minute = second / 60;
                    second = second % 60;
                    if (second == 0) {
                        second = 0;
                    }
                }
            } else {
                second = 0;
                minute = 0;
            }
        } else {
            minute = historyPosition / 60;
            second = historyPosition % 60;
            if (second == 0) {
                second = 0;
            }
        }
        return hour + ":" + minute + ":" + second;
    }

    /**
     * Besides the found views, url holds the last poster URL loaded into poster_view, which
     * bindView compares against to skip reloads.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView poster_view;
        TextView first_text_view;
        MarkLabelView markLabelView;
        ProgressBar watchrecord_progress;
        ViewGroup container;
        String url;
        TextView voiceNumberView;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(IdRes.CONTAINER);
            poster_view = itemView.findViewById(IdRes.POSTER_VIEW);
            first_text_view = itemView.findViewById(IdRes.FIRST_TEXT_VIEW);
            voiceNumberView = itemView.findViewById(IdRes.VOICE_NUMBER_VIEW);
            markLabelView = itemView.findViewById(IdRes.MARK_LABEL_VIEW);
            watchrecord_progress = itemView.findViewById(IdRes.WATCHRECORD_PROGRESS);

            // The size is converted from dp and then set in pixel units, so it stays the same
            // physical size on any density and avoids being scaled twice.
            if (AppConfig.getInstance().isHdrFallback()) {
                first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtils.dpToPx(AppContext.getContext(), 40.0F));
            }
        }
    }

    /**
     * Only the prime text carries content, and the plain and HTML versions return the same string.
     * The other texts, the image and the color are null, and the position is fixed at 3. Because
     * setTimeStr changes the instance in place, a MarkLabelModel holding it sees the new text the
     * next time it reads.
     */
    class TimeStringProvider implements MarkLabelModel.MarkLabelSource {

        private String mTimeStr = "";

        TimeStringProvider(String timeStr) {
            mTimeStr = timeStr;
        }

        public String primeText() {
            return mTimeStr;
        }

        public void setTimeStr(String timeStr) {
            mTimeStr = timeStr;
        }

        @Override
        public CharSequence primeHtmlText() {
            return mTimeStr;
        }

        public String minorText() {
            return null;
        }

        @Override
        public CharSequence minorHtmlText() {
            return null;
        }

        public String thirdText() {
            return null;
        }

        @Override
        public CharSequence thirdHtmlText() {
            return null;
        }

        @Override
        public String markImageUrl() {
            return null;
        }

        @Override
        public String bgColor() {
            return null;
        }

        @Override
        public byte type() {
            return 0;
        }

        @Override
        public byte position() {
            return 3;
        }

        public int uiType() {
            return 0;
        }

        public byte optType() {
            return 0;
        }
    }
}
