/*
 * Renders one SpeedPlayData as a RecyclerView row. bindView sets the speed label, an accessibility
 * description looked up by speed, and selected or normal styling. On slow networks it also forces
 * a fixed row size from dimension resources. It remembers the holder it last bound so
 * onItemLayoutChanged can pass a new scale to applyScale for that row; before the first bind that
 * call does nothing.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play;

import com.tencent.qqlive.utils.DisplayUtils;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.R;

public class SpeedPlayItem extends BaseItem<SpeedPlayData> {

    /**
     * Most recent holder passed to bindView; it stays null until the first bind, and because
     * RecyclerView reuses holders it points at whichever row this item last filled.
     */
    private SpeedPlayViewHolder boundViewHolder;

    public SpeedPlayItem(SpeedPlayData data) {
        super(data);
    }

    private String formatSpeed(float data) {
        // Uses Java's float-to-string form, so 1.5f gives "1.5X" and 1.0f gives "1.0X", not "1X".
        return data + "X";
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }
        SpeedPlayViewHolder viewHolder = (SpeedPlayViewHolder) holder;

        boundViewHolder = viewHolder;

        // Tags the row view with its data so code that only has the view can read back the
        // SpeedPlayData.
        viewHolder.itemView.setTag(model);
        viewHolder.speedText.setText(formatSpeed(model.speed));
        // The lookup key is built the same float-to-string way, so a speed of 1.0 looks up "1.0";
        // the description map must use that exact form.
        viewHolder.itemView.setContentDescription(VoiceProxyDelegate.getInstance().getSpeedDescriptions().get("" + model.speed));

        // Both branches set colour, typeface and icon, because a reused holder may still carry the
        // other state from an earlier bind.
        if (model.selected) {
            viewHolder.speedText.setTextColor(viewHolder.speedText.getContext().getResources().getColor(R.color.speed_text_selected));
            viewHolder.speedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            DisplayUtils.setViewVisible(viewHolder.selectedIcon, true);
        } else {
            viewHolder.speedText.setTextColor(viewHolder.speedText.getContext().getResources().getColor(R.color.speed_text_normal));
            viewHolder.speedText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            DisplayUtils.setViewVisible(viewHolder.selectedIcon, false);
        }
        if (AppConfig.getInstance().isSlowNetwork()) {
            viewHolder.itemView.getLayoutParams().height = AppContext.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.speed_item_height);
            viewHolder.itemView.getLayoutParams().width = AppContext.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.speed_item_width);
        }
        // Multiplying by 1.0f forces float division: a 1280-pixel-wide screen gives 1280 / 1920 =
        // 0.667, where integer division would give 0.
        float scale = AppConfig.getInstance().getScreenWidth() * 1.0f / 1920;
        applyScale(scale, viewHolder, AppContext.getContext().getResources());
    }

    private void applyScale(float scale, SpeedPlayViewHolder viewHolder, Resources resources) {
        // No scaling is applied to this item.
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView) {
        return new SpeedPlayViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_speed_play;
    }

    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_PLAY_SPEED;
    }

    static class SpeedPlayViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        TextView speedText;

        public SpeedPlayViewHolder(View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.speed_selected_icon);
            speedText = itemView.findViewById(R.id.speed_text);
        }
    }

    @Override
    public void onItemLayoutChanged(float scale) {
        if (boundViewHolder == null) {
            return;
        }
        applyScale(scale, boundViewHolder,
                AppContext.getContext().getResources());
    }
}
