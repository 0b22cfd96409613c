/*
 * Binds a simpler settings row that reuses SettingItem's layout and holder. The switch is read
 * from and written to a BooleanKvConfig keyed by the row's label, and toggling only stores the
 * value, with no other side effect. Unlike SettingItem, the row is never collapsed: a hidden row
 * only loses its tip, and the view gets a fixed right padding. Report tags and voice scene entries
 * are set the same way as in SettingItem.
 */
package com.tencent.qqliveaudiobox.personalcenter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.personalcenter.DimenRes;
import com.tencent.qqliveaudiobox.personalcenter.IdRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.model.ToggleSettingModel;
import com.tencent.qqliveaudiobox.personalcenter.view.SettingView;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.ListPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.HashMap;

import org.json.JSONObject;

public class ToggleSettingItem extends BaseItem<ToggleSettingModel> {
    /**
     * Shared between bindView and the check listener, which writes each toggle back through it.
     */
    private BooleanKvConfig switchConfig;

    public ToggleSettingItem(ToggleSettingModel settingModel) {
        super(settingModel);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        SettingItem.SettingHolder holder = (SettingItem.SettingHolder) viewHolder;
        boolean checked;
        // The config is created lazily on the first bind, and every bind shows the stored value.
        // With an empty key no config is made, so the switch shows as on and toggles are not
        // stored.
        if (this.switchConfig == null) {
            checked = true;
            if (!StringUtils.isEmpty(this.model.item.getLabel())) {
                this.switchConfig = new BooleanKvConfig(this.model.item.getLabel(), Boolean.valueOf(true));
                checked = this.switchConfig.get().booleanValue();
            }
        } else {
            checked = this.switchConfig.get().booleanValue();
        }
        // isHidden only hides the tip here. The switch's visibility follows the model's checked
        // flag, and its state follows the stored value.
        holder.settingView.setTitle(this.model.item.getTitle()).setSubtitle(this.model.item.getSubtitle()).setSwitchVisible(this.model.item.isChecked()).setTipVisible(!this.model.item.isHidden()).setChecked(checked);
        if (!this.model.item.hasDot()) {
            holder.settingView.hideDot();
        }
        PersonalCenterLayout lc = this.model.item.getPersonalCenter();
        // Only ListPersonalCenterLayout rows override the title size.
        if (lc instanceof ListPersonalCenterLayout) {
            holder.settingView.setTitleSize(0, AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.setting_title_size));
        }
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.settingView.getLayoutParams();
        // Height is always WRAP_CONTENT, so these rows never collapse. The params are changed in
        // place, and the top and bottom margins are left as the recycled view had them.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = lc.getItemWidth();
        params.leftMargin = lc.getHorizontalMargin();
        params.rightMargin = lc.getVerticalSpacing();
        // Sets a right padding of 24 dp, converted to pixels by DensityUtils, and clears the other
        // three sides to 0.
        holder.settingView.setPadding(0, 0, (int) DensityUtils.dpToPx(AppContext.getContext(), 24.0f), 0);
        // Toggles only store the value. With no config nothing is saved, and only the view shows
        // the change.
        holder.settingView.setOnCheckListener(new SettingView.OnCheckListener() {
            @Override
            public void onCheck(boolean isCheck) {
                if (ToggleSettingItem.this.switchConfig != null) {
                    ToggleSettingItem.this.switchConfig.setValue(isCheck);
                }
            }
        });
        // The vision intent id is "0_" followed by the title, the same form SettingItem uses.
        if (AppConfig.getInstance().isVoiceDescriptionEnabled()) {
            JSONObject params2 = VoiceSceneUtils.buildVisionIntentJson("0_" + this.model.item.getTitle(), "", new String[]{this.model.item.getTitle()});
            holder.settingView.findViewById(IdRes.setting_content).setContentDescription(params2.toString());
        }
        if (TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s73") || TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s59")) {
            holder.settingView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneTexts().get(this.model.item.getTitle()));
        }
        // status records the value read at bind time, so later toggles do not update it until the
        // next bind.
        VideoReport.setElementId(viewHolder.itemView, "option");
        VideoReport.setElementReuseIdentifier(viewHolder.itemView, this.model.item.getJumpUrl());
        VideoReport.setElementParam(viewHolder.itemView, "item_id", this.model.item.getJumpUrl());
        VideoReport.setElementParam(viewHolder.itemView, "item_idx", Integer.valueOf(this.model.item.getLayoutStyle()));
        VideoReport.setElementParam(viewHolder.itemView, "item_title", this.model.item.getTitle());
        VideoReport.setElementParam(viewHolder.itemView, "status", checked ? "1" : "0");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.item_setting;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new SettingItem.SettingHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 2, distinct from SettingItem's 3, although both inflate item_setting.
        return 2;
    }

    /**
     * Uses the same rule as SettingItem: desc maps to tags only when both are present, and any
     * entry with that desc is overwritten.
     */
    @Override
    public void registerVoiceContent(HashMap<String, String[]> sceneMap) {
        if (!(this.model == null || this.model.item == null)) {
            String key = this.model.item.getDesc();
            if (!TextUtils.isEmpty(key) && this.model.item.getTags() != null) {
                sceneMap.put(key, this.model.item.getTags());
            }
        }
    }
}
