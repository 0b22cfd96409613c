/*
 * Runs playback on a secondary display. onCreate takes the player and the shared video view from
 * the static state of VideoPresentationProxy, moves that view (and any danmaku view) into its
 * container, and builds the cast control components on the same root view. Controls appear at
 * start and hide again 5000 ms later through DelayedHideHandler, which posts a CastStatusEvent
 * with code 3 on the player's event bus; this activity subscribes to that bus, so onLayerShowEvent
 * does the actual hiding. Player state events drive the loading spinner, the title and the tip
 * text. Voice keywords for the "CAST" page are registered on resume and ended on pause.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.dialog.StopCastDialogManager;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.BaseCastComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.DefinitionIconComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.DefinitionSelectorComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.PlayControlComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.ProgressComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.SpeedButtonComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.SpeedSelectorComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastEventMarker;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastFlagEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.common.voice.VoiceCommandDispatcher;
import com.tencent.qqliveaudiobox.player.common.voice.VoicePlayerControlDelegate;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于辅屏播放的Activity
 */
public class VideoPresentationActivity extends CommonActivity implements CustomAdapt {
    private static final String TAG = "VideoPresentationActivity";

    /**
     * What value of the hide message; DELAY_MILLIS is how long, in ms, the controls stay up after
     * being shown.
     */
    private static final int MSG_HIDE_CONTROLLER = 1;
    private static final int DELAY_MILLIS = 5000;

    /**
     * Filled once in onCreate by initComponents; each entry adds voice slots in onSceneMapLoaded
     * and is released in onDestroy.
     */
    private ArrayList<BaseCastComponent> components = new ArrayList<>();

    private DelayedHideHandler hideHandler;

    private PlayerContext player;

    private RelativeLayout videoContainer;
    private View backButton;
    private View controlsView;
    private TextView tipView;
    private TextView titleView;
    private TVLoadingView loadingView;

    /**
     * Created lazily by showCastDialog and reused for later back presses; onConfigurationChanged
     * keeps its night mode flag current.
     */
    private StopCastDialogManager castDialog;

    /**
     * 注入投屏页的语音关键词
     */
    private HashMap<String, String[]> addVoiceResources(HashMap<String, String[]> hashMap) {
        // Adds this page's keywords to the map it is given and returns that same map; existing
        // entries under these keys are overwritten.
        hashMap.put("0_VIDEORESUME_PLAY", VoiceKeywordSynonyms.synonyms.get("0_VIDEORESUME_PLAY"));
        hashMap.put("0_cast", VoiceKeywordSynonyms.synonyms.get("0_cast"));

        hashMap.put("0_episode", VoiceKeywordSynonyms.synonyms.get("0_episode"));
        hashMap.put("0_introduction", VoiceKeywordSynonyms.synonyms.get("0_introduction"));

        hashMap.put("0_speed", VoiceKeywordSynonyms.synonyms.get("0_speed"));
        hashMap.put("0_speed_0.5", VoiceKeywordSynonyms.synonyms.get("0_speed_0.5"));
        hashMap.put("0_speed_0.75", VoiceKeywordSynonyms.synonyms.get("0_speed_0.75"));
        hashMap.put("0_speed_1", VoiceKeywordSynonyms.synonyms.get("0_speed_1"));
        hashMap.put("0_speed_1.25", VoiceKeywordSynonyms.synonyms.get("0_speed_1.25"));
        hashMap.put("0_speed_1.5", VoiceKeywordSynonyms.synonyms.get("0_speed_1.5"));

        hashMap.put("0_def", VoiceKeywordSynonyms.synonyms.get("0_def"));
        return hashMap;
    }

    /**
     * 初始化投屏组件
     */
    private void initComponents(View rootView) {
        // Each component binds to views inside rootView, so this must run after the root is
        // inflated; the two selector components also get the inflater to build their own views.
        components.add(new ProgressComponent(player, rootView));
        components.add(new PlayControlComponent(player, rootView));
        components.add(new SpeedButtonComponent(player, rootView));
        components.add(new DefinitionIconComponent(player, rootView));
        components.add(new DefinitionSelectorComponent(player, getLayoutInflater(), rootView));
        components.add(new SpeedSelectorComponent(player, getLayoutInflater(), rootView));
    }

    /**
     * 设置组件可见性
     */
    private void setControlsVisibility(int visibility) {
        // Back button and title follow the control bar. CastFlagEvent tells other bus listeners
        // whether controls are visible: it is true only for VISIBLE, so both GONE and INVISIBLE
        // post false.
        controlsView.setVisibility(visibility);
        backButton.setVisibility(visibility);
        titleView.setVisibility(visibility);
        if (player != null) {
            player.getEventBus().post(new CastFlagEvent(visibility == View.VISIBLE));
        }
    }

    private void showCastDialog() {
        if (this.castDialog == null) {
            this.castDialog = new StopCastDialogManager(VideoPresentationActivity.this, player);
        }
        this.castDialog.showDialog();
    }

    /**
     * 关闭loading
     */
    private void hideLoading() {
        com.tencent.qqlive.utils.DisplayUtils.setViewVisible(this.loadingView, false);
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        com.tencent.qqlive.utils.DisplayUtils.setViewVisible(this.loadingView, true);
    }

    @Override
    protected void onResumeEnd() {
        // Runs only when the voice SDK is ready. The scene list starts from the "cast" array in
        // local_scene_data.json, or from an empty array if the file or key is absent.
        if (!VoiceSdkContext.getInstance().isVoiceReady())
            return;
        JSONArray sceneMap = new JSONArray();
        JSONObject object = VoiceSceneUtils.readLocalJson(getApplicationContext(), "local_scene_data.json");
        if (object != null && object.has("cast")) {
            sceneMap = (JSONArray) object.opt("cast");
        }
        // The close-mirror intent is offered only while casting in non-mirror mode, the same rule
        // onSceneMapLoaded uses for its keywords.
        if (VideoPresentationProxy.isCasting() && !VideoPresentationProxy.isMirrorMode())
            sceneMap.put(VoiceSceneUtils.buildVisionIntentJson("0_close_mirror", "",
                    VoiceKeywordSynonyms.synonyms.get("0_close_mirror")));
        VoiceProxyDelegate.getInstance().sendScene(getVoicePageId(), VoiceSceneUtils.toSceneContentJson(sceneMap));
    }

    @Override
    protected void onResumeBegin() {
        // Only the exit-cast keyword is reported here; the full keyword map is supplied later
        // through onSceneMapLoaded.
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> sceneMap = new HashMap<>();
            sceneMap.put("0_exit_cast", VoiceKeywordSynonyms.synonyms.get("0_exit_cast"));
            VoiceSdk.reportScene(getVoicePageId(), "VOICE_PLAYER_ACTIVITY", sceneMap);
        }
    }

    @Override
    protected void onPauseEnd() {
        // Ends the voice scene opened in onResumeEnd under the same page id.
        VoiceProxyDelegate.getInstance().endScene(getVoicePageId());
    }

    @Override
    public boolean matchCommand(String elemObjName, String elemValue) {
        TvLog.debug(TAG, "onVoiceExecute = " + elemObjName);
        // For ELEM_SELECT_INDEX the value is an episode number, and Integer.parseInt throws
        // NumberFormatException for a non-numeric or null value. Any other element name goes to
        // the shared command dispatcher.
        if (TextUtils.equals(elemObjName, "ELEM_SELECT_INDEX")) {
            return VoicePlayerControlDelegate.getInstance().playEpisode(Integer.parseInt(elemValue));
        } else {
            return VoiceCommandDispatcher.execute(elemObjName);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Detaching the play and danmaku views after finishing leaves them without a parent, so
        // they can be placed in another container; otherwise onCreate has to detach them itself.
        videoContainer.removeAllViews();
    }

    /**
     * 投屏全局适配逻辑
     */
    @Override
    public float getSizeInDp() {
        // Design width in dp scales with the ratio of screen width to window width. With a 1920 px
        // screen and a 960 px window it returns 1920 * 1920 / 960 = 3840. isBaseOnWidth makes
        // AutoSize apply this value to width.
        float densityDpi_new = DisplayUtils.getWindowWidth(this);
        return AutoSizeConfig.getInstance().getScreenWidth() * 1920 / densityDpi_new;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> hashMap) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        // The return value is ignored because the map is filled in place.
        addVoiceResources(hashMap);
        hashMap.put("0_exit_cast", VoiceKeywordSynonyms.synonyms.get("0_exit_cast"));
        if (VideoPresentationProxy.isCasting() && !VideoPresentationProxy.isMirrorMode())
            hashMap.put("0_close_mirror", VoiceKeywordSynonyms.synonyms.get("0_close_mirror"));
        if (components == null)
            return;
        // Each component adds keywords for its own controls.
        for (BaseCastComponent component : components) {
            component.fillVoiceSlots(hashMap);
        }
    }

    @Subscribe
    public void onBackStopCastClickEvent(CastEventMarker event) {
        // Posted on the player bus; opens the same stop-cast dialog as the back button.
        showCastDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (castDialog != null) {
            // Passes the new night mode state so the dialog matches the current theme.
            castDialog.setDialogFlag(NightModeHelper.isNightMode(newConfig));
        }

        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyImmersiveMode(this);

        // Player and views come from static fields that VideoPresentationProxy sets before start
        // launches this activity. The player is used below without a check, so the proxy
        // constructor and setMirrorMode must have run first.
        player = VideoPresentationProxy.getPlayerMeta();
        hideHandler = new DelayedHideHandler(player);

        View rootView = getLayoutInflater().inflate(PlayerLayouts.activity_video_presentation, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer = rootView.findViewById(PlayerIds.video_container);
        View playView;
        // Outside mirror mode, the second view from the mirror video view's translateViews() is
        // shown; in mirror mode, the plain video view is used. The proxy's setMirrorMode creates
        // whichever of the two the current mode needs.
        if (!VideoPresentationProxy.isMirrorMode()) {
            playView = VideoPresentationProxy.getMirrorVideoView().translateViews()[1];
        } else {
            playView = VideoPresentationProxy.getVideoView().translateView();
        }

        // The view is shared and may still sit in a previous container; addView throws
        // IllegalStateException for a child that already has a parent.
        if (playView.getParent() != null) {
            TvLog.error(TAG, "videoView still have parent? remove first");
            ((ViewGroup) playView.getParent()).removeView(playView);
        }
        videoContainer.addView(playView, layoutParams);

        // 弹幕视图
        if (player.getDanmaku() != null) {
            // The danmaku view is added after the play view, so it draws on top in the same
            // container; it gets the same parent check.
            View danmakuView = player.getDanmaku().getDanmakuView();
            if (danmakuView.getParent() != null) {
                TvLog.error(TAG, "danmakuView still have parent? remove first");
                ((ViewGroup) danmakuView.getParent()).removeView(danmakuView);
            }
            videoContainer.addView(player.getDanmaku().getDanmakuView(), layoutParams);
        }
        // The content view must be set before the activity-level findViewById for the title below.
        setContentView(rootView);

        backButton = rootView.findViewById(PlayerIds.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The back button does not finish directly; it goes through the stop-cast dialog.
                showCastDialog();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // A tap toggles the controls. Showing them restarts the 5000 ms hide timer; hiding
                // them with GONE cancels it.
                if (controlsView.getVisibility() != View.VISIBLE) {
                    setControlsVisibility(View.VISIBLE);
                    hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_MILLIS);
                } else {
                    setControlsVisibility(View.GONE);
                    hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        controlsView = rootView.findViewById(PlayerIds.controls_layout);
        initComponents(rootView);

        loadingView = rootView.findViewById(PlayerIds.loading_view);
        tipView = rootView.findViewById(PlayerIds.tip_text);
        // Registering here delivers CastEventMarker, CastStatusEvent and UpdatePlayerStateEvent to
        // this activity; onDestroy unregisters it.
        player.getEventBus().register(this);

        // 标题视图
        titleView = findViewById(PlayerIds.title_text);
        if (player.getPlayerData() != null) {
            titleView.setText(player.getPlayerData().getTitle());
        }

        // Controls start visible and hide after DELAY_MILLIS unless tapped. Calling removeMessages
        // first keeps at most one hide pending.
        setControlsVisibility(View.VISIBLE);
        hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_MILLIS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Components are released and the bus listener removed before player is nulled. The
        // pending hide message is removed so the handler posts nothing after destroy.
        for (BaseCastComponent component : components) {
            component.release();
        }
        castDialog = null;
        player.getEventBus().unregister(this);
        player = null;
        hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
        hideHandler = null;
        videoContainer = null;
    }

    @Subscribe
    public void onLayerShowEvent(CastStatusEvent event) {
        // Code 3 is the show/hide request: success shows the controls and failure hides them. Any
        // other code hides them on success and shows them on failure. Example: the timer's (3,
        // false) sets INVISIBLE, and since the bar is then not visible, no new timer is set.
        if (3 != event.code) {
            setControlsVisibility(event.success ? View.INVISIBLE : View.VISIBLE);
        } else {
            setControlsVisibility(event.success ? View.VISIBLE : View.INVISIBLE);
        }
        // Whenever an event leaves the controls visible, the hide timer restarts.
        if (controlsView.getVisibility() == View.VISIBLE) {
            hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAY_MILLIS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setFullScreenMode(this, true);
        // If the player can no longer show its bar and is not paused, playback stopped while this
        // screen was away, so the activity closes.
        if (!player.canShowBar() && !player.isPaused()) {
            TvLog.info(TAG, "is Stopped when casting process, finish");
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.notifyPlayTrial();
            player.isLocked();
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        // Without player data, the tip is hidden and the title is left unchanged.
        VideoInfo2 playVideo = player.getPlayerData();
        if (playVideo == null) {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(tipView, false);
            return;
        }
        titleView.setText(playVideo.getTitle());
        PlayerState state = event.getPlayerState();
        // A tip shows only when the last video completes or trial play times out; any other state
        // hides a visible tip. Example: PLAY_COMPLETION on a video that is not the last hides the
        // tip.
        if (state == PlayerState.PLAY_COMPLETION && playVideo.isLastVideo()) {
            tipView.setText(PlayerStrings.last_video_tip);
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(tipView, true);
        } else if (state == PlayerState.TRY_PLAY_TIMEOUT) {
            tipView.setText(PlayerStrings.try_play_timeout_tip);
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(tipView, true);
        } else if (tipView.getVisibility() == View.VISIBLE) {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(tipView, false);
        }
    }

    @Subscribe
    public void onUpdatePlayerStatusEvent(UpdatePlayerStateEvent event) {
        //播放器状态
        if (event.getPlayerState().isBefore(PlayerState.PLAYING_BUFFERING_END) && !player.getPlayerCore().isTrial()) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is told before dispatch, and again afterwards with whether the event was
        // consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean hasConsume = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, hasConsume, false);
        return hasConsume;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Holds the player only weakly, so a message that arrives after the player is gone is dropped.
     * It does not hide the controls itself; it posts CastStatusEvent(3, false) on the player's
     * bus, which reaches onLayerShowEvent.
     */
    private class DelayedHideHandler extends Handler {
        WeakReference<PlayerContext> playerRef;

        DelayedHideHandler(PlayerContext player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef == null || playerRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    playerRef.get().getEventBus().post(
                            new CastStatusEvent(3, false));
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hooks run before the framework callbacks.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected String getVoicePageId() {
        // Page id used for every voice scene call on this screen.
        return "CAST";
    }
}
