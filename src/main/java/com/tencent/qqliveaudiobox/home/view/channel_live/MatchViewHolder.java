/*
 * Binds one Match into a two-sided row: left and right names and badges, the start date and time,
 * a score or a vs icon, a description and a live-state label. The adapter calls bind with the
 * previous row's start time. A date header shows only when this match falls on a different UTC+8
 * day from that time.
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
 * @Description Match ViewHolder
 */
public class MatchViewHolder extends RecyclerView.ViewHolder {

    private TextView dateHeaderView;
    private TextView leftNameView;
    private ImageView leftBadgeView;
    private ImageView vsView;
    private TextView rightNameView;
    private ImageView rightBadgeView;
    private TextView chineseDateView;
    private TextView hourMinuteView;
    private TextView scoreView;
    private TextView descView;
    private ImageView liveIndicatorView;
    private TextView liveStateView;
    /**
     * Seconds in one day, used to turn start times into whole-day buckets.
     */
    private long daySeconds = 24 * 60 * 60;
    /**
     * Shifts start times so the day buckets break at midnight in UTC+8.
     */
    private long timeZoneOffset = 8 * 60 * 60; // 东八区

    /**
     * Inflates the two-sided row layout without attaching it to the parent.
     */
    public static MatchViewHolder create(ViewGroup parent) {
        int resId = HomeLayouts.itemMatch;
        View root = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new MatchViewHolder(root);
    }

    public MatchViewHolder(View itemView) {
        super(itemView);
        dateHeaderView = (TextView) itemView.findViewById(HomeIds.dateHeader);
        leftNameView = (TextView) itemView.findViewById(HomeIds.leftName);
        leftBadgeView = (ImageView) itemView.findViewById(HomeIds.leftBadge);
        rightNameView = (TextView) itemView.findViewById(HomeIds.rightName);
        rightBadgeView = (ImageView) itemView.findViewById(HomeIds.rightBadge);
        chineseDateView = (TextView) itemView.findViewById(HomeIds.matchDate);
        hourMinuteView = (TextView) itemView.findViewById(HomeIds.matchTime);
        scoreView = (TextView) itemView.findViewById(HomeIds.centerText);
        descView = (TextView) itemView.findViewById(HomeIds.matchDesc);
        liveIndicatorView = (ImageView) itemView.findViewById(HomeIds.liveIcon);
        liveStateView = (TextView) itemView.findViewById(HomeIds.liveState);
        vsView = (ImageView) itemView.findViewById(HomeIds.vsIcon);
    }

    /**
     * preStartTimeStamp is the previous row's start time in seconds, or 0 for the first row. A
     * null match leaves every view unchanged.
     */
    public void bind(Match match, long preStartTimeStamp) {
        if (match != null) {
            // Example: a previous start of 100000 gives 128800/86400 = 1, and this start of 140000
            // gives 168800/86400 = 1. The buckets are equal, so the header is hidden.
            if ((preStartTimeStamp + timeZoneOffset) / daySeconds != (match.startTimeStamp + timeZoneOffset) / daySeconds) {
                dateHeaderView.setVisibility(View.VISIBLE);
                // Start seconds are multiplied by 1000 because FormatUtils takes milliseconds.
                dateHeaderView.setText(FormatUtils.formatDateWithWeekday(match.startTimeStamp * 1000));
            } else {
                dateHeaderView.setVisibility(View.GONE);
            }
            leftNameView.setText(match.leftName);
            rightNameView.setText(match.rightName);
            CustomRequestOptions customRequestOptions = new CustomRequestOptions();
            // Asks Glide to prefer RGB_565, two bytes per pixel with no alpha, for both badges.
            customRequestOptions.format(DecodeFormat.PREFER_RGB_565);
            // Nothing is loaded for an empty badge URL, and the image view is cleared.
            if (!TextUtils.isEmpty(match.leftBadge)) {
                GlideImageLoader.loadImage(leftBadgeView, match.leftBadge, customRequestOptions, ImageView.ScaleType.CENTER_INSIDE);
            } else {
                Glide.with(leftBadgeView).clear(leftBadgeView);
                leftBadgeView.setImageDrawable(null);
            }
            // Each side is handled on its own, so one badge can load while the other is cleared.
            if (!TextUtils.isEmpty(match.rightBadge)) {
                GlideImageLoader.loadImage(rightBadgeView, match.rightBadge, customRequestOptions, ImageView.ScaleType.CENTER_INSIDE);
            } else {
                Glide.with(rightBadgeView).clear(rightBadgeView);
                rightBadgeView.setImageDrawable(null);
            }
            chineseDateView.setText(FormatUtils.formatChineseDate(match.startTimeStamp * 1000));
            hourMinuteView.setText(FormatUtils.formatHourMinute(match.startTimeStamp * 1000));
            // Statuses 1 and 2 show the score and hide the vs icon; any other status shows vs
            // instead. Example: leftGoal 2 and rightGoal 1 give "2 : 1".
            if (match.matchStatus == 1
                    || match.matchStatus == 2) {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText(match.leftGoal + " : " + match.rightGoal);
                vsView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.GONE);
                vsView.setVisibility(View.VISIBLE);
            }
            descView.setText(match.matchDesc);
            // Only status 1 gets the live icon and the highlight colour, so status 2 shows a score
            // without them.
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
