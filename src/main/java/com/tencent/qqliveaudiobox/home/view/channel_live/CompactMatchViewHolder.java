/*
 * Binds one Match into a list row that shows a single side: one name and badge, the start date and
 * time, a description and a live-state label. The adapter builds rows through create and calls
 * bind with the match and the previous row's start time. That previous time decides whether a date
 * header appears above this row.
 */
package com.tencent.qqliveaudiobox.home.view.channel_live;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqlivetv.dataparse.bean.home.Match;

/**
 * @Description 只显示一方信息的比赛ViewHolder
 */
public class CompactMatchViewHolder extends RecyclerView.ViewHolder {

    private TextView dateHeaderView;
    private ImageView leftBadgeView;
    private TextView chineseDateView;
    private TextView hourMinuteView;
    private TextView leftNameView;
    private TextView descView;
    private ImageView liveIndicatorView;
    private TextView liveStateView;
    /**
     * Seconds in one day. Start times are divided by this to put them into whole-day buckets.
     */
    private long daySeconds = 24 * 60 * 60;
    /**
     * Added before dividing, so day buckets break at midnight in UTC+8 and not at UTC midnight.
     */
    private long timeZoneOffset = 8 * 60 * 60; // 东八区

    /**
     * Inflates the row layout without attaching it, so the RecyclerView can attach it itself.
     */
    public static CompactMatchViewHolder create(ViewGroup parent) {
        int resId = HomeLayouts.itemSingleMatch;
        View root = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new CompactMatchViewHolder(root);
    }

    public CompactMatchViewHolder(View itemView) {
        super(itemView);
        dateHeaderView = (TextView) itemView.findViewById(HomeIds.dateHeader);
        leftBadgeView = (ImageView) itemView.findViewById(HomeIds.leftBadge);
        chineseDateView = (TextView) itemView.findViewById(HomeIds.matchDate);
        hourMinuteView = (TextView) itemView.findViewById(HomeIds.matchTime);
        leftNameView = (TextView) itemView.findViewById(HomeIds.centerText);
        descView = (TextView) itemView.findViewById(HomeIds.matchDesc);
        liveIndicatorView = (ImageView) itemView.findViewById(HomeIds.liveIcon);
        liveStateView = (TextView) itemView.findViewById(HomeIds.liveState);
    }

    /**
     * preStartTimeStamp is the previous row's start time in seconds, or 0 for the first row. A
     * null match changes no view, so a recycled row keeps what it showed before.
     */
    public void bind(Match match, long preStartTimeStamp) {
        if (match != null) {
            // The header shows only when this match starts on a different UTC+8 day than the
            // previous one. Example: a previous start of 57600 gives (57600+28800)/86400 = 1, and
            // this start of 50000 gives 78800/86400 = 0, so the header appears.
            if ((preStartTimeStamp + timeZoneOffset) / daySeconds != (match.startTimeStamp + timeZoneOffset) / daySeconds) {
                dateHeaderView.setVisibility(View.VISIBLE);
                // Timestamps are in seconds and FormatUtils receives milliseconds, hence the
                // factor of 1000.
                dateHeaderView.setText(FormatUtils.formatDateWithWeekday(match.startTimeStamp * 1000));
            } else {
                dateHeaderView.setVisibility(View.GONE);
            }
            CustomRequestOptions customRequestOptions = new CustomRequestOptions();
            // Asks Glide to prefer RGB_565 decoding for badges, which takes two bytes per pixel
            // and keeps no alpha.
            customRequestOptions.format(DecodeFormat.PREFER_RGB_565);
            // An empty badge URL clears the image view.
            if (!TextUtils.isEmpty(match.leftBadge)) {
                GlideImageLoader.loadImage(leftBadgeView, match.leftBadge, customRequestOptions, ImageView.ScaleType.CENTER_INSIDE);
            } else {
                // Clearing the Glide request means a load started for this view's earlier match
                // cannot land here later.
                Glide.with(leftBadgeView).clear(leftBadgeView);
                leftBadgeView.setImageDrawable(null);
            }
            chineseDateView.setText(FormatUtils.formatChineseDate(match.startTimeStamp * 1000));
            hourMinuteView.setText(FormatUtils.formatHourMinute(match.startTimeStamp * 1000));
            leftNameView.setText(match.leftName);
            descView.setText(match.matchDesc);
            // Status 1 shows the live icon and a fixed highlight colour. Every other status hides
            // the icon and uses the normal colour resource, so a recycled row never keeps the
            // earlier state.
            if (match.matchStatus == 1) {
                liveIndicatorView.setVisibility(View.VISIBLE);
                liveStateView.setTextColor(Color.parseColor("#FF622D"));
            } else {
                liveIndicatorView.setVisibility(View.GONE);
                liveStateView.setTextColor(liveStateView.getContext().getResources().getColor(HomeColors.liveStateNormal));
            }
            liveStateView.setText(match.liveState);
        }
    }
}
