/*
 * Binds one general settings row. The switch state is read from a key-value boolean chosen by the
 * row's label, the hidden flag shows or collapses the row, and sizes and margins come from the
 * row's layout config. Toggling the switch first runs a side effect chosen by title or jump url,
 * then stores the new value in that same config. The config is cached on the item, so each later
 * bind reads the stored value again. registerVoiceContent maps the row's desc to its tags.
 */
package com.tencent.qqliveaudiobox.personalcenter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.personalcenter.DimenRes;
import com.tencent.qqliveaudiobox.personalcenter.IdRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.event.FloatViewEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.ThemeModeEvent;
import com.tencent.qqliveaudiobox.personalcenter.model.NormalSettingModel;
import com.tencent.qqliveaudiobox.personalcenter.view.SettingView;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.ListPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * General settings row. Its switch is saved through a BooleanKvConfig, and onCheck handles the
 * theme, bind auth and float view rows specially.
 */
public class SettingItem extends BaseItem<NormalSettingModel> {
    /**
     * Created on the first bind from the label and reused after that. It stays null when the label
     * is empty, and then toggles are not saved.
     */
    private BooleanKvConfig switchConfig;

    public static class SettingHolder extends RecyclerView.ViewHolder {
        SettingView settingView;

        SettingHolder(View itemView) {
            super(itemView);
            this.settingView = (SettingView) itemView.findViewById(IdRes.setting_view);
        }

        public void resetState() {
            this.settingView.clickSwitch();
        }
    }

    public SettingItem(NormalSettingModel settingModel) {
        super(settingModel);
    }

    /**
     * A hidden row becomes 0 by 0 and GONE so the list leaves no gap. A visible row gets -2
     * (WRAP_CONTENT) height and -1 (MATCH_PARENT) width.
     */
    private void setViewVisible(View itemView, boolean isVisible) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isVisible) {
            layoutParams.height = -2;
            layoutParams.width = -1;
            itemView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = 0;
            layoutParams.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // Reapplying the params makes the view request a new layout at the new size.
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        boolean checked;
        // On the first bind with an empty label, no config is made and the switch shows as on. The
        // float view play key reuses the shared BusinessConfig entry so both stay in step, and any
        // other label gets a new config that defaults to true.
        if (this.switchConfig == null) {
            checked = true;
            if (!StringUtils.isEmpty(this.model.item.getLabel())) {
                if (this.model.item.getLabel().equals("key_float_view_play")) {
                    this.switchConfig = BusinessConfig.floatViewPlay;
                } else {
                    this.switchConfig = new BooleanKvConfig(this.model.item.getLabel(), Boolean.valueOf(true));
                }
                checked = this.switchConfig.get().booleanValue();
            }
        } else {
            checked = this.switchConfig.get().booleanValue();
        }
        SettingHolder holder = (SettingHolder) viewHolder;
        // The switch's visibility follows the model's checked flag, while its on or off state
        // comes from the stored config.
        holder.settingView.setTitle(this.model.item.getTitle()).setSubtitle(this.model.item.getSubtitle()).setSwitchVisible(this.model.item.isChecked()).setChecked(checked).setHighlight(this.model.item.isHighlight());
        setViewVisible(viewHolder.itemView, !this.model.item.isHidden());
        if (!this.model.item.hasDot()) {
            holder.settingView.hideDot();
        }
        if (TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s73") || TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s59")) {
            if (TextUtils.equals(this.model.item.getTitle(), AppContext.getContext().getString(StringRes.skip_start_video))) {
                if (new BooleanKvConfig("key_skip_start_video", Boolean.valueOf(true)).get().booleanValue()) {
                    holder.settingView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneTexts().get(this.model.item.getTitle() + "on"));
                } else {
                    holder.settingView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneTexts().get(this.model.item.getTitle() + "off"));
                }
            } else if (TextUtils.equals(this.model.item.getTitle(), AppContext.getContext().getString(StringRes.fixed_voice_title))) {
                holder.settingView.setContentDescription(AppContext.getContext().getString(StringRes.fixed_voice_description));
            } else {
                holder.settingView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneTexts().get(this.model.item.getTitle()));
            }
        }
        // When voice description is on, the content view's description is a vision intent JSON
        // whose id is "0_" followed by the title.
        if (AppConfig.getInstance().isVoiceDescriptionEnabled()) {
            JSONObject params = VoiceSceneUtils.buildVisionIntentJson("0_" + this.model.item.getTitle(), "", new String[]{this.model.item.getTitle()});
            holder.settingView.findViewById(IdRes.setting_content).setContentDescription(params.toString());
        }
        // lc must not be null, because its width and margins are read below without a check.
        PersonalCenterLayout lc = this.model.item.getPersonalCenter();
        ViewGroup.MarginLayoutParams params2 = (RecyclerView.LayoutParams) holder.settingView.getLayoutParams();
        if (lc instanceof ListPersonalCenterLayout) {
            holder.settingView.setTitleSize(0, AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.setting_title_size));
        }
        // Height repeats the hidden check: 0 when hidden, else -2. Width replaces the value set by
        // setViewVisible, so a hidden row ends up 0 high but item-width wide. The right margin
        // takes the config's vertical spacing, and the top and bottom margins are forced to 0.
        params2.height = this.model.item.isHidden() ? 0 : -2;
        params2.width = lc.getItemWidth();
        params2.leftMargin = lc.getHorizontalMargin();
        params2.rightMargin = lc.getVerticalSpacing();
        params2.bottomMargin = 0;
        params2.topMargin = 0;
        // The listener is replaced on each bind and captures this holder, so the last item bound
        // to the view handles its toggles.
        holder.settingView.setOnCheckListener(new SettingView.OnCheckListener() {
            @Override
            public void onCheck(boolean isCheck) {
                // Theme row: checked selects UI mode 1 and unchecked selects 2. The event carries
                // the mode from before the change.
                if (SettingItem.this.model.item.getTitle().equals("跟随系统")) {
                    int prevMode = RemoteSwitches.getUiMode();
                    RemoteSwitches.setUiMode(isCheck ? 1 : 2);
                    EventBus.getDefault().post(new ThemeModeEvent(prevMode));
                } else if (SettingItem.this.model.item.getJumpUrl().equals("bind_auth")) {
                    KTAccountInfo accountInfo = VideoServiceLocator.getAccountService().getAccount();
                    if (accountInfo == null) {
                        com.tencent.qqliveaudiobox.log.TvLog.info("NormalSettingItem", "accountInfo is null, cannot bind auth");
                        holder.settingView.setChecked(false);
                        com.tencent.qqliveaudiobox.basicapi.toast.ToastUtils.show(holder.settingView.getContext(), holder.settingView.getContext().getString(StringRes.bind_auth_no_account));
                        return;
                    }
                    if (VideoServiceLocator.getAccountService().isBindAuth(accountInfo.vUserId)) {
                        com.tencent.qqliveaudiobox.log.TvLog.info("NormalSettingItem", "cancelBindAuth, accountInfo=" + accountInfo.vUserId);
                        VideoServiceLocator.getAccountService().rejectBindAuth(accountInfo);
                    } else {
                        com.tencent.qqliveaudiobox.log.TvLog.info("NormalSettingItem", "agreeBindAuth, accountInfo=" + accountInfo.vUserId);
                        VideoServiceLocator.getAccountService().agreeBindAuth(accountInfo);
                    }
                } else if (SettingItem.this.model.item.getJumpUrl().equals("float_view") && isCheck) {
                    EventBus.getDefault().post(new FloatViewEvent());
                }
                // Every path except the no-account return reaches this point, which saves the new
                // value when a config exists.
                if (SettingItem.this.switchConfig != null) {
                    SettingItem.this.switchConfig.setValue(isCheck);
                }
            }
        });
        // Report tags use the jump url as both the reuse id and item_id, and the layout style as
        // item_idx. status is 1 or 0 from the switch state read at bind time.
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
        return new SettingHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 3. ToggleSettingItem shares this layout and holder but uses type 2.
        return 3;
    }

    /**
     * Maps desc to tags only when the model, the item, a non-empty desc and non-null tags are all
     * present. An existing entry with the same desc is overwritten.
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
