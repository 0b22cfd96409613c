/*
 * Renders one audio track as a RecyclerView row. It shows a type-specific icon, the track's
 * display name, an optional VIP badge and a check mark when the track is selected. bindView reads
 * the AudioTrackData model and picks icon, colour, typeface and check-mark visibility from its
 * selected flag. It then sizes the icon from the drawable's aspect ratio and forces the whole row
 * to a fixed 204 by 120 dp size.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.definition;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.PlayerColors;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;

public class AudioTrackItem extends BaseItem<AudioTrackData> {

    public AudioTrackItem(AudioTrackData data) {
        super(data);
    }

    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled row skips
     * repeated findViewById calls.
     */
    static class AudioTrackViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView checkMark;
        ImageView iconView;
        TextView vipBadge;

        public AudioTrackViewHolder(View itemView) {
            super(itemView);
            checkMark = itemView.findViewById(PlayerIds.audio_track_check);
            titleText = itemView.findViewById(PlayerIds.audio_track_title);
            iconView = itemView.findViewById(PlayerIds.audio_track_icon);
            vipBadge = itemView.findViewById(PlayerIds.audio_track_vip);
        }
    }

    @Override
    protected int getLayoutId() {
        return PlayerLayouts.audio_track_item;
    }

    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_AUDIO_TRACK;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new AudioTrackViewHolder(view);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        // A null holder is ignored, leaving the row unbound.
        if (holder == null) {
            return;
        }
        AudioTrackViewHolder viewHolder = (AudioTrackViewHolder) holder;
        // Tags the row with its model so code that only has the view can read back the bound
        // AudioTrackData.
        viewHolder.itemView.setTag(model);
        int audioType = model.audioTrackInfo.getAudioType();
        // The badge shows only when isVip() returns exactly 1; any other value hides it.
        DisplayUtils.setViewVisible(viewHolder.vipBadge, model.audioTrackInfo.isVip() == 1);

        int rid;
        // Both branches set every styled attribute, because a recycled holder keeps whatever a
        // previous bind left on it.
        if (model.selected) {
            rid = getSelectedIconRes(audioType);
            viewHolder.iconView.setBackgroundResource(rid);
            viewHolder.titleText
                .setTextColor(
                    viewHolder.titleText.getContext().getResources().getColor(PlayerColors.audio_track_title_selected));
            viewHolder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            DisplayUtils.setViewVisible(viewHolder.checkMark, true);
        } else {
            rid = getNormalIconRes(audioType);
            viewHolder.iconView.setBackgroundResource(rid);
            viewHolder.titleText
                .setTextColor(
                    viewHolder.titleText.getContext().getResources().getColor(PlayerColors.audio_track_title_normal));
            viewHolder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            DisplayUtils.setViewVisible(viewHolder.checkMark, false);
        }
        // Loads the chosen drawable a second time only to read its intrinsic size; if it is null,
        // the icon keeps its current layout size.
        Drawable drawable = ContextCompat.getDrawable(BasicConfig.getContext(), rid);
        if (drawable != null) {
            // Fixed icon height; the width follows the drawable's aspect ratio.
            int viewHeightDp = BasicConfig.getContext().getResources()
                .getDimensionPixelSize(PlayerDimens.audio_track_icon_height);
            // Integer maths truncates: a 40 px height with a 60x30 drawable gives 40 * 60 / 30 =
            // 80 px wide, while a 50x30 drawable gives 2000 / 30 = 66 px.
            int viewWidthDp = viewHeightDp * drawable.getIntrinsicWidth() /
                              drawable.getIntrinsicHeight();
            com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.setLayoutSize(viewHolder.iconView, viewWidthDp, viewHeightDp);
        }
        viewHolder.titleText.setText(model.audioTrackInfo.getAudioShowName());
        // The spoken description is looked up in the voice map by the same show name, so a name
        // with no entry yields a null description.
        viewHolder.itemView.setContentDescription((CharSequence)
            VoiceProxyDelegate.getInstance().getContentDescriptionMap().get(model.audioTrackInfo.getAudioShowName()));

        // Overwrites the existing params object on every bind, so the row size is the same
        // whatever the layout file says; at density 2.0 this gives 240 by 408 px.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(AppContext.getContext(), 120.0F);
        layoutParams.width = (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(AppContext.getContext(), 204.0F);
    }

    /**
     * Types 2, 3 and 4 share one icon, 8 and 10 each have their own, and any other value,
     * including unknown types, falls back to the default icon.
     */
    private int getNormalIconRes(int audioType) {
        switch (audioType) {
        case 2:
        case 3:
        case 4:
            return PlayerDrawables.audio_type_2_4_normal;
        case 8:
            return PlayerDrawables.audio_type_8_normal;
        case 10:
            return PlayerDrawables.audio_type_10_normal;
        default:
            return PlayerDrawables.audio_type_default_normal;
        }
    }

    /**
     * Uses the same cases as getNormalIconRes, so a track keeps the same icon family when it
     * toggles between selected and normal.
     */
    private int getSelectedIconRes(int audioType) {
        switch (audioType) {
        case 2:
        case 3:
        case 4:
            return PlayerDrawables.audio_type_2_4_selected;
        case 8:
            return PlayerDrawables.audio_type_8_selected;
        case 10:
            return PlayerDrawables.audio_type_10_selected;
        default:
            return PlayerDrawables.audio_type_default_selected;
        }
    }
}
