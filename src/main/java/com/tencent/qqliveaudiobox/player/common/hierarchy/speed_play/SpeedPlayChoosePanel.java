/*
 * Shows a panel of playback speeds as a grid, or as a vertical list on slow networks. Each time it
 * is shown, the items are rebuilt from the player's current speed, and the matching entry is
 * marked selected. Tapping an unselected speed shows a toast and posts PlaySpeedSelectedEvent. Any
 * tap on a speed item then asks for the OVERLAY_DEFINITION layer to be hidden. Later
 * PlaySpeedRatioChangedEvent updates move the selected mark in place, and load, stop, completion
 * and seek states also close the panel. The panel registers with both the player event bus and the
 * default EventBus, and release unregisters it from both.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedRatioChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedSelectedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.BottomRightSpaceDecoration;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerIntegers;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class SpeedPlayChoosePanel extends VoiceAwareComponent {
    /**
     * This decoration is static and shared by every panel. The constructor removes it before
     * adding it, so the same recycler view never holds it twice.
     */
    public static BottomRightSpaceDecoration itemDecoration = new BottomRightSpaceDecoration(0,
            (int) DisplayUtils.dpToPx(AppContext.getContext(), 24));

    /**
     * Chosen once, when the class loads. The 2x option appears only when live mode is enabled,
     * giving six options instead of five. Later config changes do not alter the array.
     */
    public static float[] speedOptions = AppConfig.getInstance()
            .isLiveEnabled()
            ? new float[]{0.5F, 0.75F, 1, 1.25F, 1.5F, 2}
            : new float[]{0.5F, 0.75F, 1, 1.25F, 1.5F};

    private RecyclerView recyclerView;
    private SimpleAdapter speedAdapter;
    private float currentSpeed;

    public SpeedPlayChoosePanel(PlayerContext playerContext, int id, Layer baseLayer) {
        super(playerContext, id, baseLayer);
        playerContext.getEventBus().register(this);
        recyclerView = view.findViewById(PlayerIds.speed_recycler_view);
        VideoReport.setElementId(recyclerView, "playspeed");
        VideoReport.setElementParam(recyclerView, "mod_id", "sp_playbox");
        VideoReport.setElementParam(recyclerView, "sub_mod_id", "speed_float");
        RelativeLayout relativeLayout = view.findViewById(PlayerIds.speed_panel_layout);
        if (AppConfig.getInstance().isBaseOnWidth()) {
            // Left padding equals the design width minus the panel width minus two margins,
            // floored at 0, which pushes the panel toward the right. For example, 1920 − 600 −
            // 2×40 gives 1240, which is then passed through dpToPx.
            int internalWidth =
                    AutoSizeHelper.designWidth
                            - UiHelper.getDimensionPixelSize(BasicConfig.getContext(),
                            PlayerDimens.speed_panel_width) - UiHelper.getDimensionPixelSize(BasicConfig.getContext(),
                            PlayerDimens.speed_panel_margin) * 2;
            if (internalWidth < 0) {
                internalWidth = 0;
            }
            DisplayUtils.setPaddings(relativeLayout,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), internalWidth), 0,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 48),
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 32));
        }
        if (AppConfig.getInstance().isSlowNetwork()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(playerContext.getContext(),
                    RecyclerView.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(playerContext.getContext(),
                    AppContext.getContext().getResources().getInteger(PlayerIntegers.speed_grid_span_count)));
        }
        speedAdapter = new SimpleAdapter(playerContext.getContext(), new ArrayList<ItemData>());
        recyclerView.setAdapter(speedAdapter);
        // Removing the decoration first keeps it from stacking when several panels share the
        // static decoration.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        speedAdapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Taps on items that are not speed items are ignored.
                if (holder.getItemViewType() != GlobalItemType.TYPE_PLAY_SPEED) {
                    return;
                }
                SpeedPlayData data = (SpeedPlayData) holder.itemView.getTag();
                if (data != null && speedAdapter.getContentCount() != 0) {
                    VideoReport.setElementParam(recyclerView, "speed_cnfrm_type", data.speed);
                    // Whether or not the tapped speed is already selected, the panel is closed
                    // through the LayerVisibilityChangedEvent below.
                    if (!data.selected) {
                        selectSpeed(data.speed);
                    }
                    if (playerContext.getPlayerInfo().hasStatus(64)) {
                        playerContext.getEventBus().post(new PlayerStateCode(2));
                    }
                    playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION, false));
                }
            }
        });
        // The panel is also registered on the default bus, so its subscribers receive events from
        // both buses.
        EventBus.getDefault().register(this);
    }

    /**
     * Nothing is posted when the speed already equals the player's speed. The toast shows
     * String.valueOf(speed), so 1 appears as "1.0" and 1.25 as "1.25". Selection marks change only
     * when PlaySpeedRatioChangedEvent arrives later.
     */
    private void selectSpeed(float speed) {
        if (speed != playerContext.getPlayerInfo().getSpeed()) {
            ToastHelper.showCenterToast(
                    playerContext.getActivity(),
                    String.format(playerContext.getActivity().getString(PlayerStrings.speed_changed_toast),
                            String.valueOf(speed)));
            playerContext.getEventBus().post(new PlaySpeedSelectedEvent(speed));
        }
    }

    private List<ItemData> buildSpeedItems() {
        List<ItemData> items = new ArrayList<>();
        // Cached so that onPlaySpeedRatioChangedEvent can skip repeats. Matching uses exact float
        // equality, so a player speed that is not in speedOptions leaves no item selected. A speed
        // of 1.0 selects the third item.
        currentSpeed = playerContext.getPlayerInfo().getSpeed();

        for (float speed : speedOptions) {
            items.add(new SpeedPlayData(speed, speed == currentSpeed));
        }

        return items;
    }

    /**
     * Builds a single-intent scene for closing the panel, keyed "0_close_speed", and enters it
     * under the panel's speech text.
     */
    @Override
    protected void onAfterShow() {
        if (VoiceSdkContext.getInstance().isVoiceReady()
                && TextUtils.equals("audiobox_partner", "car_partner")) {
            JSONArray intents = new JSONArray();
            intents.put(VoiceSceneUtils.buildVisionIntentJson("0_close_speed", "",
                    VoiceKeywordSynonyms.synonyms.get("0_close_speed")));
            VoiceProxyDelegate.getInstance().enterScene(getSpeechText(),
                    VoiceSceneUtils.toSceneContentJson(intents));
        }
    }

    /**
     * Reports the same "0_close_speed" keyword synonyms for the player page under this panel's
     * speech text. setConfig adds that entry to a map supplied by the caller.
     */
    @Override
    protected void onBeforeShow() {
        HashMap<String, String[]> sceneResources = new HashMap<>();
        sceneResources.put("0_close_speed",
                VoiceKeywordSynonyms.synonyms.get("0_close_speed"));

        VoiceSdk.reportScene(getSpeechText(), "playerpage", sceneResources);
    }

    @Override
    public void setConfig(HashMap<String, String[]> sceneResources) {
        sceneResources.put("0_close_speed",
                VoiceKeywordSynonyms.synonyms.get("0_close_speed"));
    }

    /**
     * The items are rebuilt on every show, so the selection always reflects the speed at the
     * moment the panel opens.
     */
    @Override
    public void show() {
        super.show();

        speedAdapter.setItems(buildSpeedItems());
    }

    @Subscribe
    public void onConfigurationChangeEvent(OnConfigurationChangeEvent configChangeEvent) {
        if (!AppConfig.getInstance().isAutoNextEnabled()) {
            return;
        }
        // Only the left padding comes from a dimension resource here, and the work happens only
        // when auto-next is enabled.
        RelativeLayout relativeLayout = view.findViewById(PlayerIds.speed_panel_layout);
        DisplayUtils.setPaddings(relativeLayout, AppContext.getContext().getResources()
                .getDimensionPixelSize(PlayerDimens.speed_panel_padding_left), -100, -100, -100);
    }

    @Override
    protected String getSpeechText() {
        return "PlaySpeedChoosePanel";
    }

    @Subscribe
    public void onPlaySpeedRatioChangedEvent(PlaySpeedRatioChangedEvent playSpeedRatio) {
        // Updates are skipped while hidden because show() rebuilds every item. Otherwise each
        // item's flag is reset in place, and the whole list is refreshed. For example, going from
        // 1 to 1.5 clears the third item and marks the fifth.
        if (!isShowing()) {
            return;
        }
        TvLog.info("PlaySpeedChoosePanel",
                "onPlaySpeedRatioChangedEvent: " + playSpeedRatio.getSpeed());
        final float speed = playSpeedRatio.getSpeed();
        if (speed == currentSpeed) {
            return;
        }
        currentSpeed = speed;
        for (int idx = 0; idx < speedAdapter.getContentCount(); ++idx) {
            SpeedPlayData oldItem = (SpeedPlayData)
                    speedAdapter.getDelegate(idx).model;
            oldItem.selected = oldItem.speed == currentSpeed;
        }
        speedAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent stateEvent) {
        PlayerState state = stateEvent.getPlayerState();
        // The close request is posted for these four states whether or not the panel is showing.
        // The report parameter is always refreshed with the player's speed.
        if (state == PlayerState.LOADING_VIDEO
                || state == PlayerState.STOP_PLAY
                || state == PlayerState.PLAY_COMPLETION
                || state == PlayerState.SEEK_COMPLETION) {
            playerContext.getEventBus()
                    .post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION, false));
        }
        VideoReport.setElementParam(recyclerView, "speed_cnfrm_type",
                playerContext.getPlayerInfo().getSpeed());
    }


    @Override
    public void release() {
        super.release();
        // Detaching the adapter and views is posted to the main thread, because release may be
        // called from elsewhere.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(null);
                recyclerView.removeAllViews();
            }
        });
        playerContext.getEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onSizeChangeEvent(UiEventDelta delta) {
    }
}
