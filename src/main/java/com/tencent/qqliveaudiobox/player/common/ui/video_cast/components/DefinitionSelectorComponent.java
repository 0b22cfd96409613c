/*
 * Runs the definition picker used during casting: a lazily built four-column panel listing the
 * video's definitions, which is opened and closed by CastStatusEvent with code 2. Picking an entry
 * marks it, stores it as the wanted definition and asks the player core to switch. A value-5 entry
 * picked by a non-VIP user instead posts ShowDefinitionPayPanelEvent and keeps the choice in
 * selectedDefinition. The account listener calls resumeAfterPayment on VIP changes, which applies
 * that pending choice once the user is VIP and playing. Switch-finished and switch-request events
 * keep the marks and the core in step.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.account.AccountObserver.AccountListener;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ShowDefinitionPayPanelEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefFinishEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefinitionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.hierarchy.definition.DefinitionItem;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.BottomRightSpaceDecoration;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * @Description: 清晰度选择层
 */
public class DefinitionSelectorComponent extends BaseCastComponent {

    // 需要付费时用户选中、待切换的清晰度，AUTO 表示没有待切换的清晰度
    private VideoDefinition selectedDefinition = VideoDefinition.AUTO;

    /**
     * Null until the first code-2 event. createPanel builds it together with adapter and
     * recyclerView, and later code that touches the adapter relies on that having happened.
     */
    private View panelView;
    private SimpleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept in a field so release can unregister the same instance. Only VIP changes trigger work;
     * the other callbacks are empty.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onVipChanged(QueryResult result) {
            resumeAfterPayment();
        }

        @Override
        public void onPageClose() {}

        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType type) {}
    };
    private LayoutInflater inflater;
    private View container;

    public DefinitionSelectorComponent(PlayerContext player, LayoutInflater inflater, View rootView) {
        super(player);
        this.inflater = inflater;
        this.container = rootView;
        AccountObserver.getInstance().register(accountListener);
    }

    /**
     * Every entry is unmarked and then only the picked one is marked before the refresh. The
     * wanted definition is stored before the core switch, so readers of player data see the target
     * while the switch is running.
     */
    private void applyDefinition(DefinitionItem item) {
        ToastHelper.showLongToast(inflater.getContext(), inflater.getContext().getString(PlayerStrings.definition_switching_tip));

        for (int i = 0; i < adapter.getContentCount(); i++) {
            DefinitionItem data = (DefinitionItem) adapter.getDelegate(i).model;
            data.selected = false;
        }

        item.selected = true;
        adapter.refresh();

        if (player.getPlayerData() != null) {
            player.getPlayerData().setWantedDefinition(item.definition);
        }
        player.getPlayerCore().switchDefinition(item.definition);
    }


    private void resumeAfterPayment() {
        // 检查自己是否已经用户操作了资源的变动，如果有则重新发起切换请求
        if (selectedDefinition == VideoDefinition.AUTO) {
            return;
        }

        // The state is read once, and both branches below use this snapshot. The resume branch
        // checks the live state again after posting its event.
        PlayerState state = player.getPlayerInfo().getState();
        boolean isPlaying = state == PlayerState.PLAYING;
        QueryResult vipInfo = AccountManager.getInstance().getVipInfo();
        boolean isVip = vipInfo == null ? false : vipInfo.vip;

        // Example: a non-VIP user picks the value-5 entry, then pays, and playback is PLAYING. The
        // marks move to that entry, the core switches, and the pending choice resets to AUTO. If
        // playback is not PLAYING, the choice stays pending for a later VIP change.
        if (isPlaying && isVip) {
            for (int i = 0; i < adapter.getContentCount(); i++) {
                DefinitionItem data = (DefinitionItem) adapter.getDelegate(i).model;
                data.selected = data.definition.getValue() == selectedDefinition.getValue();
            }
            adapter.refresh();
            if (player.getPlayerData() != null) {
                player.getPlayerData().setWantedDefinition(selectedDefinition);
            }
            player.getPlayerCore().switchDefinition(selectedDefinition);
            selectedDefinition = VideoDefinition.AUTO;
        }

        // Because of the early return above, this only runs while a paid choice is pending. It
        // hides the pay layer and restarts playback that the user paused.
        if (isVip && state == PlayerState.PAUSING_BY_USER) {
            player.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.PAY, false));
            // The state is checked again because handlers of the event just posted may already
            // have changed it.
            if (player.getPlayerInfo().getState() == PlayerState.PAUSING_BY_USER) {
                PlayerTracer.traceWarn("PlayerTrace_Main_Account", player.getPlayerTag(), "onDialogDismiss resume play");
                player.setPlayerState(PlayerState.PLAYING);
                player.getPlayerCore().startPlay();
            }
        }
    }

    private void createPanel() {
        // The panel is built once; later calls leave the existing panel, adapter and listeners
        // untouched.
        if (panelView == null) {
            panelView = inflater.inflate(PlayerLayouts.definition_selector_panel, null);
            TextView title = panelView.findViewById(PlayerIds.definition_panel_title);
            title.setText(inflater.getContext().getString(PlayerStrings.definition_select_title));

            recyclerView = panelView.findViewById(PlayerIds.definition_recycler_view);
            RelativeLayout mainLayout = panelView.findViewById(PlayerIds.definition_main_layout);

            //仅在父View宽度设置为byautosize时才生效
            if (AppConfig.getInstance().isBaseOnWidth()) {
                // The left padding is the design width minus the offset and twice the margin,
                // clamped at zero, and then treated as dp. For example, a design width of 1000, an
                // offset of 300 and a margin of 50 give 600 dp.
                int width = AutoSizeHelper.designWidth
                        - UiHelper.getDimensionValue(inflater.getContext(), PlayerDimens.definition_panel_offset)
                        - UiHelper.getDimensionValue(inflater.getContext(), PlayerDimens.definition_panel_margin) * 2;
                if (width < 0) width = 0;
                DisplayUtils.setPaddings(mainLayout, (int) DisplayUtils.dpToPx(inflater.getContext(), width), 0, (int) DisplayUtils.dpToPx(inflater.getContext(), 48),
                        (int) DisplayUtils.dpToPx(inflater.getContext(), 32));
            }

            recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
            // The adapter starts empty and is filled again on each show event.
            adapter = new SimpleAdapter(inflater.getContext(), new ArrayList<>());
            recyclerView.setAdapter(adapter);
            BottomRightSpaceDecoration decoration = new BottomRightSpaceDecoration(0, (int) DisplayUtils.dpToPx(inflater.getContext(), 24));
            recyclerView.addItemDecoration(decoration);
            adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int pos) {
                    // Rows of other view types do not react to taps.
                    if (holder.getItemViewType() != GlobalItemType.TYPE_DEFINITION) {
                        return;
                    }

                    DefinitionItem item = (DefinitionItem) holder.itemView.getTag();

                    // If the adapter holds no content, the tap ends without closing the panel.
                    if (adapter.getContentCount() == 0) {
                        return;
                    }
                    // Tapping the entry that is already marked skips switching and just closes the
                    // panel below.
                    if (!item.selected) {
                        QueryResult vipInfo = AccountManager.getInstance().getVipInfo();
                        boolean isVip = vipInfo == null ? false : vipInfo.vip;
                        // Only definitions with value 5 require VIP, and VIP users can switch to
                        // any entry. A direct switch also discards any earlier pending paid
                        // choice.
                        if (isVip || item.definition.getValue() != 5) {
                            applyDefinition(item);
                            selectedDefinition = VideoDefinition.AUTO;
                        } else {
                            player.getEventBus().post(new ShowDefinitionPayPanelEvent());
                            // 记住用户选的清晰度
                            selectedDefinition = item.definition;
                            // Returning before the close event keeps the picker open behind the
                            // pay panel.
                            return;
                        }
                    }

                    // Closing posts the same code-2 event with success false, which
                    // onLayerShowEvent turns into hiding.
                    player.getEventBus().post(new CastStatusEvent(2, false));
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) container).addView(panelView, params);
            // The panel root is clickable, so a tap outside the grid items closes the picker.
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    player.getEventBus().post(new CastStatusEvent(2, false));
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
        }
    }

    /**
     * Returns null when there is no player data or the list is empty. Otherwise it returns one
     * item per definition, and entries whose English name equals the wanted (or else current)
     * definition are marked. For example, list [A, B] with wanted B gives [A unmarked, B marked].
     * With no wanted or current definition, nothing is marked.
     */
    private List<ItemData> buildDefinitionItems() {
        if (player.getPlayerData() != null && !CommonUtils.isEmptyCollection(player.getPlayerData().getDefinitionList())) {
            List<ItemData> models = new ArrayList<>();
            List<VideoDefinition> list = player.getPlayerData().getDefinitionList();
            VideoDefinition currentDef = null;

            if (player.getPlayerData().getWantedDefinition() != null) {
                currentDef = player.getPlayerData().getWantedDefinition();
            } else {
                currentDef = player.getPlayerData().getCurrentDefinition();
            }

            for (VideoDefinition def : list) {
                if (currentDef == null) {
                    models.add(new DefinitionItem(def, false));
                } else {
                    if (def.getEName().equals(currentDef.getEName())) {
                        models.add(new DefinitionItem(def, true));
                    } else {
                        models.add(new DefinitionItem(def, false));
                    }
                }
            }

            return models;
        }
        return null;
    }


    @Override
    public void fillVoiceSlots(HashMap<String, String[]> slots) {
        // The voice close slot is offered only while the panel exists and is visible.
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            slots.put("0_close_def", VoiceKeywordSynonyms.synonyms.get("0_close_def"));
        }
    }

    private void startVoiceSelect() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }

        if (!TextUtils.equals("audiobox_brand_a", "car_brand_b")) {
            return;
        }

        JSONArray array = new JSONArray();

        array.put(VoiceSceneUtils.buildVisionIntentJson("0_close_def", "", VoiceKeywordSynonyms.synonyms.get("0_close_def")));
        // Registers the scene under the class name, which is the same key stopVoiceSelect removes.
        VoiceProxyDelegate.getInstance().registerScene("DefinitionSelectorComponent", VoiceSceneUtils.toSceneContentJson(array));
    }

    private void stopVoiceSelect() {
        VoiceProxyDelegate.getInstance().unregisterScene("DefinitionSelectorComponent");
    }

    @Subscribe
    public void onLayerShowEvent(CastStatusEvent event) {
        // Only code 2 is handled. Success true refills the items from the current player data
        // before showing and registers voice; false only hides the panel and unregisters voice.
        if (event.code != 2) {
            return;
        }

        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                createPanel();
                if (event.success) {
                    adapter.setItems(buildDefinitionItems());
                }
                panelView.setVisibility(event.success ? View.VISIBLE : View.GONE);
                if (event.success) {
                    startVoiceSelect();
                } else {
                    stopVoiceSelect();
                }
            }
        });
    }

    @Subscribe
    public void onSwitchDefFinishEvent(SwitchDefFinishEvent event) {
        // Ignored while the panel is hidden or not yet built, because the next show rebuilds the
        // marks from player data.
        if (panelView == null || panelView.getVisibility() != View.VISIBLE) {
            return;
        }

        VideoDefinition d = event.getDefinition();
        if (d == null) {
            return;
        }

        for (int i = 0; i < adapter.getContentCount(); i++) {
            DefinitionItem data = (DefinitionItem) adapter.getDelegate(i).model;
            // Matching here is by numeric value, while buildDefinitionItems matches by English
            // name.
            data.selected = data.definition.getValue() == d.getValue();
        }
        adapter.refresh();
    }

    @Subscribe
    public void onSwitchDefinitionEvent(SwitchDefinitionEvent event) {
        VideoDefinition finalDef = event.targetDefinition;
        if (finalDef == null) {
            return;
        }
        // The toast is shown before the target is checked against the available list.
        ToastHelper.showLongToast(inflater.getContext(), inflater.getContext().getString(PlayerStrings.definition_switching_tip));

        boolean match = false;
        if (player.getPlayerData() == null || CommonUtils.isEmptyCollection(player.getPlayerData().getDefinitionList())) {
            return;
        }
        List<VideoDefinition> list = player.getPlayerData().getDefinitionList();//拿到当前视频支持的所有清晰度
        VideoDefinition wantedDefinition = null;
        // The whole list is scanned, so if several entries share the value, the last one wins. The
        // list's own instance, not the event's, is stored and switched to.
        for (int i = 0; i < list.size(); i++) {
            VideoDefinition def = list.get(i);
            if (finalDef.getValue() == def.getValue()) {
                match = true;
                wantedDefinition = def;
            }
        }

        // Without a match, neither the player data nor the core is changed.
        if (match) {
            if (player.getPlayerData() != null) {
                player.getPlayerData().setWantedDefinition(wantedDefinition);
            }
            player.getPlayerCore().switchDefinition(wantedDefinition);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState state = event.getPlayerState();
        if (state == PlayerState.PLAYING) {
        }
    }

    @Override
    public void release() {
        // Bus unregistration comes first, so no further events reach the cleared fields. Removing
        // the account listener stops resumeAfterPayment from running after release.
        super.release();
        inflater = null;
        container = null;
        stopVoiceSelect();
        AccountObserver.getInstance().unregister(accountListener);
    }
}
