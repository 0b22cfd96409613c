/*
 * Binds one video definition entry into a recycler row. It splits the definition's long name into
 * a title and a subtitle, sets a voice content description, shows a VIP badge, styles the row as
 * selected or not, and sizes the row for the screen type. The adapter keeps the last holder it
 * bound, so a later layout change can run applyLayout again on that row with a new scale.
 * DefinitionItem creates one adapter per item, and createHolder and getLayoutId supply the row's
 * holder and layout.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.definition;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.ResColors;
import com.tencent.videolite.android.component.player.ResDimens;
import com.tencent.videolite.android.component.player.ResIds;
import com.tencent.videolite.android.component.player.ResLayouts;

public class DefinitionAdapter extends BaseItem<DefinitionItem> {
    /**
     * Holds the last holder passed to bindView and is null until the first bind;
     * onItemLayoutChanged refreshes only this row.
     */
    private DefinitionViewHolder currentHolder;

    public DefinitionAdapter(DefinitionItem model) {
        super(model);
    }


    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_DEFINITION;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder rvHolder, int position) {

        // A null holder is ignored and leaves currentHolder unchanged.
        if (rvHolder == null) {
            return;
        }
        DefinitionViewHolder holder = (DefinitionViewHolder) rvHolder;
        holder.itemView.setTag(model);

        currentHolder = holder;

        // 长标题按第一个空格拆分为标题和副标题
        String LongTitle = model.definition.getLName();
        // The limit of 2 keeps any later spaces in the subtitle: a name like "Super HD 1080P"
        // gives the title "Super" and the subtitle "HD 1080P". getLName must not return null,
        // because split is called on it directly.
        String [] arrTitle = LongTitle.split(" ", 2);
        if(arrTitle != null && arrTitle.length>1){
            holder.subtitleView.setText(arrTitle[1].trim());
            holder.titleView.setText(arrTitle[0].trim());
            // The description is looked up by the trimmed title, so the voice keys must match the
            // first word of the name, not the full name.
            holder.itemView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getContentDescriptions().get(arrTitle[0].trim()));
        }
        else {
            // A name with no space, or an empty name, puts the whole name in both views and uses
            // it as the description key.
            holder.subtitleView.setText(LongTitle);
            holder.titleView.setText(LongTitle);
            holder.itemView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getContentDescriptions().get(LongTitle));
        }

        com.tencent.qqlive.utils.DisplayUtils.setViewVisible(holder.badgeView, model.definition.isVip());

        // Both branches set the color, typeface and check icon because holders are recycled;
        // leaving one out would keep the previous row's style.
        if (model.selected) {
            holder.titleView.setTextColor(holder.titleView.getContext().getResources().getColor(ResColors.selectedText));
            holder.subtitleView.setTextColor(holder.titleView.getContext().getResources().getColor(ResColors.selectedText));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(holder.checkIcon, true);

        } else {
            holder.titleView.setTextColor(holder.titleView.getContext().getResources().getColor(ResColors.normalText));
            holder.subtitleView.setTextColor(holder.titleView.getContext().getResources().getColor(ResColors.normalText));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(holder.checkIcon, false);
        }

        // 根据屏幕类型设置条目的宽高
        ViewGroup.LayoutParams layoutParams = rvHolder.itemView.getLayoutParams();
        // Large screens take the row size from dimension resources; other screens use a fixed
        // 204x120 dp, converted to pixels for the current density.
        if (AppConfig.getInstance().isLargeScreen()) {
            layoutParams.height = AppContext.getContext().getResources().getDimensionPixelSize(ResDimens.definitionItemHeight);
            layoutParams.width = AppContext.getContext().getResources().getDimensionPixelSize(ResDimens.definitionItemWidth);
        } else {
            layoutParams.height = (int) DisplayUtils.dpToPx(AppContext.getContext(), 120);
            layoutParams.width = (int) DisplayUtils.dpToPx(AppContext.getContext(), 204);
        }

        // The scale is measured against a 1920-pixel-wide design, so a 1280-pixel screen gives
        // 1280 / 1920 ≈ 0.667.
        float scale = AppConfig.getInstance().getScreenWidth() / 1920f;
        applyLayout(scale, holder, AppContext.getContext().getResources());
    }

    private void applyLayout(float scale, DefinitionViewHolder holder, Resources resources) {
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new DefinitionViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return ResLayouts.definitionItem;
    }

    @Override
    public void onItemLayoutChanged(float scale) {
        if (currentHolder == null) {
            return;
        }
        applyLayout(scale, currentHolder, AppContext.getContext().getResources());
    }


    static class DefinitionViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        TextView titleView;
        TextView subtitleView;
        TextView badgeView;

        public DefinitionViewHolder(View view) {
            super(view);
            checkIcon = view.findViewById(ResIds.definitionCheckIcon);
            titleView = view.findViewById(ResIds.definitionTitle);
            subtitleView = view.findViewById(ResIds.definitionSubtitle);
            badgeView = view.findViewById(ResIds.definitionVipBadge);
        }
    }


}
