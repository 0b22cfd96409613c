/*
 * Builds a grid panel of playback speeds, added once into the given container, and shows or hides
 * it on CastStatusEvent code 1 bus events. Showing rebuilds the items from the current speed and
 * registers a voice close intent; hiding unregisters it. Tapping an unselected speed toasts and
 * posts PlaySpeedSelectedEvent; any speed tap or a tap on the backdrop posts the code-1 hide event
 * back through the bus. release clears the inflater and container and unregisters the voice
 * intent.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.toast.ToastHelper;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedSelectedEvent;
import com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play.SpeedPlayChoosePanel;
import com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play.SpeedPlayData;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.BottomRightSpaceDecoration;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class SpeedSelectorComponent extends BaseCastComponent {

    private LayoutInflater inflater;
    private View container;
    private SimpleAdapter adapter;
    /**
     * Snapshot of the player's speed taken when the list is built, used to mark the matching
     * option as selected.
     */
    private float currentSpeed;
    private RecyclerView recyclerView;
    private View rootView;

    public SpeedSelectorComponent(PlayerContext player, LayoutInflater inflater, View container) {
        super(player);
        this.inflater = inflater;
        this.container = container;
    }

    private void selectSpeed(final float speed) {
        // Uses exact float inequality; an unchanged speed produces neither the toast nor the
        // event.
        if (speed != player.getPlayerInfo().getSpeed()) {
            // The toast text is a format string filled with the speed as text, such as "1.5".
            ToastHelper.showToast(String.format(inflater.getContext().getString(PlayerStrings.speed_changed_toast), String.valueOf(speed)));
            player.getEventBus().post(new PlaySpeedSelectedEvent(speed));
        }
    }

    private List<ItemData> buildSpeedItems() {
        currentSpeed = player.getPlayerInfo().getSpeed();
        List<ItemData> data = new ArrayList<>();

        for (float f : SpeedPlayChoosePanel.speedOptions) {
            // Every option exactly equal to the current speed is marked selected; with none equal,
            // none is.
            data.add(new SpeedPlayData(f, f == currentSpeed));
        }
        return data;
    }

    private void ensureView() {
        // The view hierarchy is built once; later shows reuse rootView, recyclerView and adapter.
        if (rootView == null) {
            // Inflated without a parent; the match-parent layout params are supplied when it is
            // added to the container below.
            rootView = inflater.inflate(PlayerLayouts.layout_speed_selector, null);
            recyclerView = rootView.findViewById(PlayerIds.speed_list);
            // Speed options are laid out four per row.
            GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new SimpleAdapter(inflater.getContext(), new ArrayList<>());
            recyclerView.setAdapter(adapter);

            BottomRightSpaceDecoration decoration = new BottomRightSpaceDecoration(0,
                                                                                   (int) DisplayUtils.dpToPx(
                                                                                           inflater.getContext(), 24));
            recyclerView.addItemDecoration(decoration);

            RelativeLayout rlContainer = rootView.findViewById(PlayerIds.speed_container);
            if (AppConfig.getInstance().isBaseOnWidth()) {
                // The available width is the design width minus the panel width and both side
                // margins; with 1920, 600 and 40 it is 1240, and a negative result is clamped to
                // 0.
                int recyclerViewWidth =
                        AutoSizeHelper.designWidth - UiHelper.getDimensionValue(inflater.getContext(),
                                                                                           PlayerDimens.speed_panel_width) -
                        2 * UiHelper.getDimensionValue(inflater.getContext(),
                                                               PlayerDimens.speed_panel_margin);
                if (recyclerViewWidth < 0) {
                    recyclerViewWidth = 0;
                }

                // The clamped width is converted from dp to pixels and passed as the first padding
                // value, with fixed 48 dp and 32 dp values in the later positions.
                DisplayUtils.setPaddings(rlContainer, (int) DisplayUtils.dpToPx(inflater.getContext(),
                                                                                recyclerViewWidth), 0, (int) DisplayUtils.dpToPx(
                        inflater.getContext(),
                        48), (int) DisplayUtils.dpToPx(inflater.getContext(), 32));
            }

            adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, final int pos) {
                    // Only speed items are handled
                    if (holder.getItemViewType() != GlobalItemType.TYPE_PLAY_SPEED) {
                        return;
                    }

                    // The item's data is read from the view tag; a missing tag ends the click.
                    SpeedPlayData data = (SpeedPlayData) holder.itemView.getTag();
                    if (data == null) return;

                    // Clicks are ignored while the adapter has no content.
                    if (adapter.getContentCount() == 0) {
                        return;
                    }

                    // Tapping the already-selected speed skips selectSpeed but still closes the
                    // panel.
                    if (!data.selected) selectSpeed(data.speed);
                    player.getEventBus().post(new CastStatusEvent(1, false));
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The container passed to the constructor must be a RelativeLayout, or this cast
            // throws ClassCastException.
            RelativeLayout rootContainer = (RelativeLayout) container;
            rootContainer.addView(rootView, params);

            // A tap outside the speed items lands on the root view and closes the panel.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    player.getEventBus().post(new CastStatusEvent(1, false));
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }

    private void enableVoiceSpeed() {
        // Registers one intent, "0_close_speed", with its synonyms, under the key
        // "SpeedSelectorComponent", the same key disableVoiceSpeed unregisters.
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && TextUtils.equals("audiobox_vendora", "car_vendorb")) {
            JSONArray array = new JSONArray();
            array.put(
                    VoiceSceneUtils.buildVisionIntentJson("0_close_speed", "",
                                                          VoiceKeywordSynonyms.synonyms.get(
                                                                  "0_close_speed")));
            VoiceProxyDelegate.getInstance().register("SpeedSelectorComponent", VoiceSceneUtils.toSceneContentJson(array));
        }
    }

    private void disableVoiceSpeed() {
        VoiceProxyDelegate.getInstance().unregister("SpeedSelectorComponent");
    }

    @Override
    public void fillVoiceSlots(HashMap<String, String[]> slots) {
        // The close-speed slot is offered only while the panel exists and is visible.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            slots.put("0_close_speed", VoiceKeywordSynonyms.synonyms.get("0_close_speed"));
        }
    }

    @Subscribe
    public void onLayerShowEvent(final CastStatusEvent event) {
        // Only code 1 is handled; success true shows the panel and false hides it.
        if (event.code != 1) return;

        // Work moves to the main thread, and ensureView runs first so adapter and rootView exist
        // before use.
        MainThreadUtils.runOnMain(new Runnable() {
            public void run() {
                ensureView();

                if (event.success) {
                    // Items are rebuilt on each show so the selection matches the speed at that
                    // moment.
                    adapter.setItems(buildSpeedItems());
                }
                // GONE hides the panel without keeping its layout space.
                rootView.setVisibility(event.success ? View.VISIBLE : View.GONE);
                if (event.success) {
                    enableVoiceSpeed();
                } else {
                    disableVoiceSpeed();
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // ensureView needs the inflater and container, so a show event that builds the view must
        // not arrive after release.
        inflater = null;
        container = null;
        disableVoiceSpeed();
    }
}
