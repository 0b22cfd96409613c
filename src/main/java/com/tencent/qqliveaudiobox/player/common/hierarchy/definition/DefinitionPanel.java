/*
 * Shows the video's definitions and, when sound quality is enabled, its audio tracks in two
 * recycler lists, and tells the player core to switch when the user taps an item. A tap on a paid
 * item opens the pay panel instead and parks the choice, the definition in selectedDefinition and
 * the audio track in pendingAudioTrack. Account callbacks run requestClarityAuth, whose pre-auth
 * callbacks call refreshPayState, and a PLAYING state event calls it too; refreshPayState applies
 * the parked definition once the kit tracks or the pay status allow it. Switch-finished events
 * re-mark the selected row while the panel is showing. The constructor registers with the player
 * event bus, the global EventBus and the account observer, and release unregisters from all three.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.definition;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ShowDefinitionPayPanelEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchAudioTrackFinishEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefFinishEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefinitionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.BottomRightSpaceDecoration;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAudioTrack;
import com.tencent.smartscreen.video.api.KTAudioTrackList;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.PlayStartInfo;
import com.tencent.smartscreen.video.api.PreAuthGuidCallback;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerIntegers;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Panel component with voice-scene hooks. Item models are read back from each row's view tag, and
 * every adapter row is cast to DefinitionItem or AudioTrackData, so each adapter must only ever
 * hold its own model type.
 */
public class DefinitionPanel extends VoiceAwareComponent {
    private RecyclerView definitionRecycler;
    private RecyclerView audioTrackRecycler;
    private TextView titleView;
    private SimpleAdapter definitionAdapter;
    private SimpleAdapter audioTrackAdapter;
    /**
     * Definition the user tapped but could not play without paying. AUTO means nothing is parked.
     * It is cleared after refreshPayState applies it, after a free selection and in reset.
     */
    private VideoDefinition selectedDefinition = VideoDefinition.AUTO;
    /**
     * After a VIP change or a pay-for-playable callback, re-runs pre-auth so refreshPayState can
     * apply a parked definition, then tries to store the parked audio track. Page close is
     * ignored.
     */
    private AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {

        @Override
        public void onVipChanged(QueryResult result) {
            // A callback can still arrive after release, when the views and adapters are torn
            // down.
            if (isReleased()) {
                return;
            }
            // 登录状态切换，重新预鉴权，以及对应的展示状态
            requestClarityAuth();
            // Stores the parked track only if player data already holds a pre-auth result;
            // otherwise it stays parked for the next callback.
            applyPendingAudioTrack();
        }

        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType type) {
            TvLog.info("DefinitionPanel", "mPayApiCallback onPayForPlayableCallback");
            requestClarityAuth();
            applyPendingAudioTrack();
        }

        @Override
        public void onPageClose() {

        }
    };

    /**
     * VIP-only audio track tapped by a non-VIP account. It is held here until an account callback
     * moves it into player data.
     */
    private KTPlayerNetVideoInfo.AudioTrackInfo pendingAudioTrack;

    /**
     * Wires the views, lays out the definition list, installs both click handlers and registers
     * for events and account changes. Item lists are filled later, in show.
     */
    public DefinitionPanel(PlayerContext context, int flag,
                           Layer parent) {
        super(context, flag, parent);
        playerContext.getEventBus().register(this);

        definitionRecycler = view.findViewById(PlayerIds.definition_recycler);
        VideoReport.setElementId(definitionRecycler, "clarity");
        VideoReport.setElementParam(definitionRecycler, "mod_id", "sp_playbox");
        VideoReport.setElementParam(definitionRecycler, "sub_mod_id", "clarity_float");
        audioTrackRecycler = view.findViewById(PlayerIds.audio_track_recycler);
        titleView = view.findViewById(PlayerIds.definition_title);
        titleView.setText(playerContext.getContext().getString(PlayerStrings.definition_panel_title));
        definitionRecycler = view.findViewById(PlayerIds.definition_recycler);
        RelativeLayout definitionLayout = view.findViewById(PlayerIds.definition_layout);
        // With width-based sizing, the left padding is the design width minus the offset and twice
        // the margin, converted from dp to px and never negative. For example, a design width of
        // 1000 dp, an offset of 300 and a margin of 50 give 1000 - 300 - 100 = 600 dp. A sum
        // larger than the width is clamped to 0. The right and bottom paddings are fixed at 48 dp
        // and 32 dp.
        if (AppConfig.getInstance().isBaseOnWidth()) {
            int widthDpi = AutoSizeHelper.designWidth
                    - UiHelper.getDimensionValue(BasicConfig.getContext(), PlayerDimens.definition_panel_offset)
                    - UiHelper.getDimensionValue(BasicConfig.getContext(), PlayerDimens.definition_panel_margin) * 2;
            if (widthDpi < 0) {
                widthDpi = 0;
            }
            DisplayUtils.setPaddings(definitionLayout,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), widthDpi),
                    0,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 48.0F),
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 32.0F));

        }
        // A single vertical column or a grid whose span count comes from an integer resource.
        if (AppConfig.getInstance().isVerticalDefinitionList()) {
            definitionRecycler.setLayoutManager(new LinearLayoutManager(context.getContext(),
                    RecyclerView.VERTICAL, false));
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getContext(),
                    AppContext.getContext().getResources().getInteger(PlayerIntegers.definition_grid_span_count));
            definitionRecycler.setLayoutManager(gridLayoutManager);
        }
        definitionAdapter = new SimpleAdapter(context.getContext(), new ArrayList<>());
        definitionRecycler.setAdapter(definitionAdapter);
        // itemSpacing is one static instance shared by every panel and both recyclers. Removing it
        // first keeps it from being added twice to this recycler.
        definitionRecycler.removeItemDecoration(itemSpacing);
        definitionRecycler.addItemDecoration(itemSpacing);

        // Definition taps. Tapping the row that is already selected only closes the overlay. Any
        // other row is either sent to the pay panel or switched to right away.
        definitionAdapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int itemPosition) {
                int viewType = holder.getItemViewType();
                // Only definition rows carry a DefinitionItem tag, so any other view type is
                // ignored before the cast.
                if (viewType != GlobalItemType.TYPE_DEFINITION) {
                    return;
                }
                DefinitionItem model = (DefinitionItem) holder.itemView.getTag();
                int itemCount = definitionAdapter.getItemCount();
                if (itemCount == 0) {
                    return;
                }
                if (!model.selected) {
                    AccountManager.getInstance().getVipInfo();
                    if (playerContext.getPlayerData() != null
                            && playerContext.getPlayerData().getKitResult() != null
                            && playerContext.getPlayerData().getKitResult().tracks != null) {
                        // Looks for the kit track whose name equals the definition's matched name.
                        // A match with trackIndex 0 is handled as paid: a non-VIP account, or
                        // playback that has reached TRY_PLAY_TIMEOUT, gets the pay panel. Any
                        // other outcome, including no kit result, falls through to a normal
                        // switch.
                        for (KTAudioTrack audioTrack : playerContext.getPlayerData().getKitResult().tracks) {
                            if (TextUtils.equals(audioTrack.trackName,
                                    model.definition.getMatchedName())) {
                                QueryResult payState = AccountManager.getInstance().getVipInfo();
                                boolean isLogin = false;
                                // With no VIP info, the account is handled as non-VIP, so a paid
                                // track shows the pay panel.
                                if (payState != null) {
                                    isLogin = payState.vip;
                                }
                                if (audioTrack.trackIndex == 0) {
                                    if (!isLogin || !playerContext.getPlayerInfo().getState()
                                            .isBefore(PlayerState.TRY_PLAY_TIMEOUT)) {
                                        // 弹出充值面板
                                        playerContext.getEventBus()
                                                .post(new ShowDefinitionPayPanelEvent());
                                        // Parked so that refreshPayState can apply it once payment
                                        // or a VIP change is seen. The early return leaves the
                                        // current selection marks and the overlay as they are.
                                        selectedDefinition = model.definition;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // 非收费部分，需要在此处显示选中的标准
                    selectDefinition(model);
                    // Clears any earlier parked definition so that a later refreshPayState cannot
                    // override this free choice.
                    selectedDefinition = VideoDefinition.AUTO;
                    playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.CONTROLLER, false));
                }
                // Closes the definition overlay on every path except the pay branch, which returns
                // before this line.
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION, false));
            }
        });
        // 开启高品音质支持
        if (AppConfig.getInstance().isSoundQualityEnabled()) {
            // Horizontal list of audio tracks. audioTrackAdapter is only created inside this flag
            // check, so every later use must also sit behind the sound-quality flag.
            audioTrackRecycler.setLayoutManager(new LinearLayoutManager(context.getContext()
                    , RecyclerView.HORIZONTAL, false));

            audioTrackAdapter = new SimpleAdapter(context.getContext(), new ArrayList<>());
            audioTrackRecycler.setAdapter(audioTrackAdapter);
            audioTrackRecycler.removeItemDecoration(itemSpacing);
            audioTrackRecycler.addItemDecoration(itemSpacing);
            audioTrackAdapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int itemPosition) {
                    int viewType = holder.getItemViewType();
                    TvLog.info("DefinitionPanel",
                            "[SoundQuality] click type=" + viewType);
                    if (viewType != GlobalItemType.TYPE_AUDIO_TRACK) {
                        return;
                    }
                    AudioTrackData itemData = (AudioTrackData) holder.itemView.getTag();
                    if (audioTrackAdapter.getItemCount() == 0) {
                        return;
                    }
                    TvLog.info("DefinitionPanel",
                            "[SoundQuality] model.mIsSelected=" + itemData.selected);
                    if (!itemData.selected) {
                        // The pay panel opens only when all three hold: the account is not VIP,
                        // the track is flagged VIP (isVip() == 1) and its pre-play time is 0 or
                        // more. A VIP-flagged track with a negative pre-play time is switched to
                        // directly.
                        if (!AccountManager.getInstance().isVip() && itemData.audioTrackInfo.isVip() == 1 && itemData.audioTrackInfo.getAudioPrePlayTime() >= 0) {
                            ShowDefinitionPayPanelEvent paylPanelEvent = new ShowDefinitionPayPanelEvent();
                            // Marks the pay panel as opened from the audio-track list, not from a
                            // definition.
                            paylPanelEvent.mIsFromSoundQuality = true;
                            playerContext.getEventBus().post(paylPanelEvent);
                            DefinitionPanel.this.pendingAudioTrack = itemData.audioTrackInfo;
                            return;
                        }
                        selectAudioTrack(itemData);
                        playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.CONTROLLER, false));
                    }
                    playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION, false));
                }
            });
        }
        AccountObserver.getInstance().register(accountListener);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Marks the chosen track at once, before the switch completes. onSwitchAudioTrackFinishEvent
     * re-marks rows by audio type when the player reports the switch.
     */
    private void selectAudioTrack(AudioTrackData itemData) {
        ToastHelper.showShortToast(playerContext.getActivity(),
                playerContext.getContext().getString(PlayerStrings.audio_track_switching));
        for (int index = 0; index < audioTrackAdapter.getItemCount(); index++) {
            // Rows that are not AudioTrackData are skipped, so only track rows are cleared.
            Object itemModel = audioTrackAdapter.getDelegate(index).model;
            if (itemModel instanceof AudioTrackData) {
                AudioTrackData model = (AudioTrackData) itemModel;
                model.selected = false;
            }
        }
        itemData.selected = true;
        audioTrackAdapter.notifyDataSetChanged();
        playerContext.getPlayerCore().switchAudioTrack(itemData.audioTrackInfo);
    }

    /**
     * Clears every row, marks the chosen one, records it as the current definition in player data
     * and asks the core to switch. Player data is updated first so that other readers see the new
     * definition while the switch runs.
     */
    private void selectDefinition(DefinitionItem model) {
        ToastHelper.showShortToastResource(playerContext.getActivity(), PlayerStrings.definition_switching);
        for (int index = 0; index < definitionAdapter.getItemCount(); index++) {
            DefinitionItem defModel = (DefinitionItem) definitionAdapter.getDelegate(index).model;
            defModel.selected = false;
        }
        model.selected = true;
        definitionAdapter.notifyDataSetChanged();
        if (playerContext.getPlayerData() != null) {
            playerContext.getPlayerData().setCurrentDefinition(model.definition);
        }
        playerContext.getPlayerCore().switchDefinition(model.definition);
        // Keeps the reporting parameter on the list in step with the definition now chosen.
        VideoReport
                .setElementParam(definitionRecycler, "clarity_type", model.definition.getEName());
    }

    /**
     * Applies a parked definition when the pay situation now allows it, then may resume playback
     * paused by the user. With nothing parked it returns at once, so the resume step at the end is
     * skipped as well.
     */
    private void refreshPayState() {
        if (selectedDefinition == VideoDefinition.AUTO) {
            return;
        }
        PlayerState state = playerContext.getPlayerInfo().getState();
        boolean isPlaying =
                state == PlayerState.PLAYING;
        QueryResult payState =
                AccountManager.getInstance().getVipInfo();
        boolean isLogin = false;
        if (payState != null) {
            isLogin = payState.vip;
        }
        // Authorized means the pre-auth result has pay text or a month-plus pay status.
        boolean authorized = isPayAuthorized(
                playerContext.getPlayerData());
        // 多码率支付逻辑
        if (isPlaying && playerContext.getPlayerData() != null
                && playerContext.getPlayerData().getKitResult() != null
                && playerContext.getPlayerData().getKitResult().tracks != null) {
            for (KTAudioTrack audioTrack : playerContext.getPlayerData().getKitResult().tracks) {
                if (TextUtils.equals(audioTrack.trackName,
                        selectedDefinition.getMatchedName()) && (audioTrack.trackIndex
                        == 1 || (isLogin && !authorized
                        && playerContext
                        .getPlayerInfo().getState().isBefore(PlayerState.TRY_PLAY_TIMEOUT)))) {
                    // 更新UI
                    for (int index = 0; index
                            < definitionAdapter.getItemCount(); index++) {
                        DefinitionItem model =
                                (DefinitionItem) definitionAdapter.getDelegate(index).model;
                        model.selected =
                                model.definition.getValue() == selectedDefinition.getValue();
                    }
                    definitionAdapter.notifyDataSetChanged();
                    if (playerContext.getPlayerData() != null) {
                        playerContext.getPlayerData().setCurrentDefinition(selectedDefinition);
                    }
                    playerContext.getEventBus().post(new LayerVisibilityChangedEvent(
                            LayerType.PAY, false));
                    playerContext.getPlayerCore().switchDefinition(selectedDefinition);
                    // Once cleared, later loop iterations compare against AUTO's matched name, not
                    // the parked definition.
                    selectedDefinition = VideoDefinition.AUTO;
                }
            }
        } else if (!isPlaying || playerContext.getPlayerData() == null
                || (!isLogin || !playerContext.getPlayerData().isPayRequired())
                && (!playerContext.getPlayerData().isPayRequired()
                || playerContext.getPlayerData().getPreAuthResult() == null
                || playerContext.getPlayerData().getPreAuthResult().payStatus
                != KTPreAuthResult.KTPayStatus.SINGLE_PAY)) {
        } else {
            // 更新UI
            for (int index = 0; index
                    < definitionAdapter.getItemCount(); index++) {
                DefinitionItem model =
                        (DefinitionItem) definitionAdapter.getDelegate(index).model;
                model.selected =
                        model.definition.getValue() == selectedDefinition.getValue();
            }
            definitionAdapter.notifyDataSetChanged();
            if (playerContext.getPlayerData() != null) {
                playerContext.getPlayerData().setCurrentDefinition(selectedDefinition);
            }
            playerContext.getEventBus().post(new LayerVisibilityChangedEvent(
                    LayerType.PAY, false));
            playerContext.getPlayerCore().switchDefinition(
                    selectedDefinition);
            selectedDefinition = VideoDefinition.AUTO;
        }
        // A VIP account that the user had paused, and that is not authorized, has the pay layer
        // hidden. If the player is in the foreground, it is set to PLAYING and playback restarts.
        if (isLogin
                && state ==
                PlayerState.PAUSING_BY_USER) {
            if (!authorized) {
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(
                        LayerType.PAY, false));
                if (playerContext.getPlayerInfo().isForeground()) {
                    PlayerTracer.traceWarn("PlayerTrace_Main_Account"
                            , playerContext
                                    .getPlayerTag(), "onDialogDismiss resume play");
                    playerContext.setPlayerState(PlayerState.PLAYING);
                    playerContext.getPlayerCore().startPlay();
                }
            }
        }
    }

    /**
     * Moves the parked audio track into player data only once a pre-auth result exists, and clears
     * it so that it is applied only once.
     */
    private void applyPendingAudioTrack() {
        if (pendingAudioTrack != null
                && playerContext.getPlayerData() != null
                && playerContext.getPlayerData().getPreAuthResult() != null) {
            playerContext.getPlayerData().setAudioTrack(pendingAudioTrack);
            pendingAudioTrack = null;
        }
    }

    /**
     * Null video info or no pre-auth result gives false. Non-empty pay text alone counts as
     * authorized. Otherwise only MONTH_SINGLE_PLUS and MONTH_ONLY_PLUS count.
     */
    private boolean isPayAuthorized(VideoInfo2 videoInfo) {
        boolean authorized = false;
        if (videoInfo != null && videoInfo.getPreAuthResult() != null) {
            KTPreAuthResult payResult = videoInfo.getPreAuthResult();
            if (!TextUtils
                    .isEmpty(payResult.payText)) {
                authorized = true;
            } else {
                KTPreAuthResult.KTPayStatus payStatus =
                        payResult.payStatus;
                authorized =
                        payStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                                || payStatus
                                == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS;
            }
        }
        return authorized;
    }

    /**
     * Returns null when there is no player data or its definition list is empty. Otherwise it
     * returns one row per definition. The row marked selected is the wanted definition if one is
     * set, or else the current one, compared by English name.
     */
    private List<ItemData> buildDefinitionItems() {
        if (playerContext.getPlayerData() == null
                || CommonUtils.isEmptyCollection(
                playerContext.getPlayerData().getDefinitionList())) {
            return null;
        }
        List<ItemData> list = new ArrayList<>();
        List<VideoDefinition> definitions = playerContext
                .getPlayerData().getDefinitionList();

        VideoDefinition currentDefinition;
        if (playerContext.getPlayerData().getWantedDefinition() != null) {
            currentDefinition = playerContext.getPlayerData().getWantedDefinition();
        } else {
            currentDefinition = playerContext.getPlayerData().getCurrentDefinition();
        }
        // Reports the definition being shown as selected each time the list is rebuilt.
        VideoReport.setElementParam(definitionRecycler, "clarity_type", currentDefinition.getEName());
        for (VideoDefinition definition : definitions) {
            // Definitions whose value is 0 are left off the list.
            if (definition != null && definition.getValue() == 0) {
                continue;
            }
            // 获取到的definition是通过name属性来判断是否和当前播放的definition为同一种
            if (definition.getEName().equals(currentDefinition.getEName())) {
                list.add(new DefinitionItem(
                        definition, true));
            } else {
                list.add(new DefinitionItem(
                        definition, false));
            }
        }
        return list;
    }

    /**
     * The clarity string defaults to "fhd". It is replaced by the matched names of every listed
     * definition other than MSD, SD, HD and SHD, joined with "|". With SD, HD and two other
     * definitions A and B, it becomes "A|B" using their matched names. With only SD and HD,
     * nothing remains and "fhd" is kept. A null list also keeps "fhd".
     */
    private static void fillClarityParam(VideoInfo2 videoInfo, PlayStartInfo playInfo) {
        playInfo.clarity = "fhd";
        List<VideoDefinition> definitions = videoInfo.getDefinitionList();
        if (definitions != null) {
            StringBuilder clarityParam = new StringBuilder();
            for (VideoDefinition definition : definitions) {
                if (definition.equals(VideoDefinition.MSD)
                        || definition.equals(VideoDefinition.SD)
                        || definition.equals(VideoDefinition.HD)
                        || definition.equals(VideoDefinition.SHD)) {
                    continue;
                }
                // Adds a separator before every name but the first.
                if (clarityParam.length() != 0) {
                    clarityParam.append("|");
                }
                clarityParam.append(definition.getMatchedName());
            }
            if (clarityParam.length() > 0) {
                playInfo.clarity = clarityParam.toString();
            }
        }
    }

    /**
     * Requests pre-authorization for the current video and re-runs refreshPayState when it
     * succeeds or fails. With no player data, it only runs refreshPayState, which then takes its
     * non-track path.
     */
    public void requestClarityAuth() {
        if (playerContext.getPlayerData() == null) {
            refreshPayState();
            return;
        }
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        // Drops the old kit result so that refreshPayState cannot match stale tracks until the new
        // result is stored.
        videoInfo.setKitResult(null);
        PlayStartInfo playInfo = new PlayStartInfo();
        playInfo.cid = videoInfo.getCid();
        playInfo.vid = videoInfo.getVid();
        playInfo.bannerUrl = videoInfo.getBannerUrl();
        playInfo.coverUrl = videoInfo.getCoverUrl();
        playInfo.extraInfo = videoInfo.getExtraInfo();
        fillClarityParam(videoInfo, playInfo);
        VideoServiceLocator.getPreAuthService()
                .requestPreAuth(playInfo, new PreAuthGuidCallback() {
                    @Override
                    public void onSuccess(KTAudioTrackList kitResult) {
                        // The new track result must be stored before refreshPayState, which reads
                        // it from player data.
                        playerContext.getPlayerData()
                                .setKitResult(kitResult);
                        refreshPayState();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        TvLog.error("DefinitionPanel",
                                "requestClarityPreAuth failed,vid=" + playerContext
                                        .getPlayerData().getVid() + ",cid=" + playerContext
                                        .getPlayerData().getCid() + "errCode=" + errCode);
                        // On failure the kit result stays null, so refreshPayState judges only by
                        // state, VIP flag and pre-auth status.
                        refreshPayState();
                    }
                });
    }

    /**
     * Rebuilds the lists from player data on each show, so the marks reflect any switch made while
     * the panel was hidden.
     */
    @Override
    public void show() {
        super.show();
        definitionAdapter.setItems(buildDefinitionItems());

        // The audio section is made visible only when tracks exist and sound quality is enabled.
        // The track list is built once for the check and again for the adapter, each time as fresh
        // rows.
        if (!CommonUtils.isEmptyCollection(buildAudioTrackItems())
                && AppConfig.getInstance().isSoundQualityEnabled()) {
            view.findViewById(PlayerIds.audio_track_label).setVisibility(View.VISIBLE);
            audioTrackRecycler.setVisibility(View.VISIBLE);
            audioTrackAdapter.setItems(buildAudioTrackItems());
        }
    }

    /**
     * Returns null when there is no player data or no audio tracks. Rows are marked selected by
     * matching audio type with the current track. If player data has no current track, no row is
     * marked.
     */
    private List<ItemData> buildAudioTrackItems() {
        if (playerContext.getPlayerData() == null
                || CommonUtils.isEmptyCollection(
                playerContext.getPlayerData().getAudioTrackList())) {
            return null;
        }
        List<ItemData> list = new ArrayList<>();
        List<KTPlayerNetVideoInfo.AudioTrackInfo> audioTracks = playerContext
                .getPlayerData().getAudioTrackList();
        KTPlayerNetVideoInfo.AudioTrackInfo selectedAudioTrack = null;

        if (playerContext.getPlayerData().getAudioTrack() != null) {
            selectedAudioTrack = playerContext.getPlayerData().getAudioTrack();
        }
        for (KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo : audioTracks) {
            if (selectedAudioTrack == null) {
                list.add(new AudioTrackData(audioTrackInfo, false));
            } else {
                if (audioTrackInfo.getAudioType() == selectedAudioTrack.getAudioType()) {
                    list.add(new AudioTrackData(audioTrackInfo, true));
                } else {
                    list.add(new AudioTrackData(audioTrackInfo, false));
                }
            }
        }
        return list;
    }

    @Override
    protected void onAfterShow() {
        if (VoiceSdkContext.getInstance().isVoiceReady() && TextUtils.equals("audiobox_xiaomi", "car_rox")) {
            // Builds a one-entry intent list for the "0_close_def" keyword and its synonyms, and
            // sends it as this panel's voice scene.
            JSONArray childrens = new JSONArray();
            childrens.put(VoiceSceneUtils.buildVisionIntentJson("0_close_def", "", VoiceKeywordSynonyms.synonyms.get("0_close_def")));
            VoiceProxyDelegate.getInstance().sendScene(getSpeechText(), VoiceSceneUtils.toSceneContentJson(childrens));
        }
    }

    @Override
    protected void onBeforeHide() {
        // Reports the close keyword and its synonyms under the "playerpage" scene as the panel
        // hides.
        final HashMap<String, String[]> config = new HashMap<String, String[]>();
        config.put("0_close_def", VoiceKeywordSynonyms.synonyms.get("0_close_def"));
        VoiceSdk.reportScene(getSpeechText(), "playerpage", config);
    }

    /**
     * Adds the close keyword to the caller's map in place. Any existing entry under the same key
     * is replaced.
     */
    @Override
    public void setConfig(HashMap<String, String[]> config) {
        config.put("0_close_def", VoiceKeywordSynonyms.synonyms.get("0_close_def"));
    }

    /**
     * Scene name shared by the show and hide voice hooks.
     */
    @Override
    protected String getSpeechText() {
        return "DefinitionPanel";
    }

    /**
     * Applies only with adaptive layout. It sets the left padding from a dimension resource,
     * already in pixels.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onConfigurationChangeEvent(OnConfigurationChangeEvent event) {
        if (!AppConfig.getInstance().isAdaptiveLayout()) {
            return;
        }
        RelativeLayout definitionLayout = view.findViewById(PlayerIds.definition_layout);
        DisplayUtils.setPaddings(definitionLayout, AppContext.getContext().getResources()
                .getDimensionPixelSize(PlayerDimens.definition_panel_padding_left), -100, -100, -100);
    }

    /**
     * Receives size-change deltas but takes no action.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSizeChangeEvent(UiEventDelta eventDelta) {
    }

    /**
     * Ignored while hidden, because show rebuilds the rows from player data. Rows are re-marked by
     * audio type, so only tracks of the reported type show as selected.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSwitchAudioTrackFinishEvent(SwitchAudioTrackFinishEvent event) {
        if (!isShowing()) {
            return;
        }
        KTPlayerNetVideoInfo.AudioTrackInfo selectedAudioTrack = event.getAudioTrackInfo();
        if (selectedAudioTrack == null) {
            return;
        }
        for (int index = 0; index < audioTrackAdapter.getItemCount(); index++) {
            AudioTrackData model = (AudioTrackData) audioTrackAdapter.getDelegate(index).model;
            model.selected = model.audioTrackInfo.getAudioType() == selectedAudioTrack.getAudioType();
        }
        audioTrackAdapter.notifyDataSetChanged();
    }

    /**
     * Ignored while hidden for the same reason. The local selectedDefinition hides the field,
     * which is left unchanged.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSwitchDefFinishEvent(SwitchDefFinishEvent event) {
        if (!isShowing()) {
            return;
        }
        VideoDefinition selectedDefinition = event.getDefinition();
        if (selectedDefinition == null) {
            return;
        }
        for (int index = 0; index < definitionAdapter.getItemCount(); index++) {
            DefinitionItem model = (DefinitionItem) definitionAdapter.getDelegate(index).model;
            model.selected = model.definition.getValue() == selectedDefinition.getValue();
        }
        definitionAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a definition switch requested by event. The toast is shown even if the target turns
     * out to be unsupported. The supported entry with the same value is looked up, the last match
     * winning, and the switch happens only when one is found.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSwitchDefinitionEvent(SwitchDefinitionEvent event) {
        VideoDefinition targetDefinition = event.targetDefinition;
        if (targetDefinition != null) {
            ToastHelper.showLongToast(playerContext.getActivity(),
                    playerContext.getContext().getString(PlayerStrings.definition_switching));
            boolean hasVideoDefinition = false;
            VideoDefinition targetSupportedDefinition = null;
            List<VideoDefinition> supportedDefinitions = playerContext.getPlayerData().getDefinitionList();
            if (supportedDefinitions != null) {
                for (int index = 0; index < supportedDefinitions.size(); index++) {
                    VideoDefinition definition = supportedDefinitions.get(index);
                    if (targetDefinition.getValue() == definition.getValue()) {
                        targetSupportedDefinition = definition;
                        hasVideoDefinition = true;
                    }
                }
            }
            if (hasVideoDefinition) {
                if (playerContext.getPlayerData() != null) {
                    playerContext.getPlayerData()
                            .setCurrentDefinition(targetSupportedDefinition);
                }
                playerContext.getPlayerCore().switchDefinition(targetSupportedDefinition);
            }
        }
    }

    /**
     * Entering PLAYING gives refreshPayState a chance to apply a definition parked during an
     * earlier state.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        if (event.getPlayerState() == PlayerState.PLAYING) {
            refreshPayState();
        }
    }

    /**
     * The adapter is detached on the main thread because release may be called from another
     * thread. All three registrations made in the constructor are undone so that no callbacks
     * reach the released panel.
     */
    @Override
    public void release() {
        super.release();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                definitionRecycler.setAdapter(null);
                definitionRecycler.removeAllViews();
            }
        });
        playerContext.getEventBus().unregister(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        AccountObserver.getInstance().unregister(accountListener);
    }

    /**
     * Drops any parked definition so that it cannot be applied to the next video.
     */
    @Override
    public void reset() {
        super.reset();
        selectedDefinition = VideoDefinition.AUTO;
    }

    /**
     * One decoration shared by every panel and both lists. The 24 dp value is converted to pixels
     * once, when the class loads.
     */
    public static BottomRightSpaceDecoration itemSpacing =
            new BottomRightSpaceDecoration(0,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 24.0F));
}
