/*
 * A single shared instance receives voice-assistant playback commands through PlayerControl and
 * turns each one into an action on the current PlayerContext. That action is either a direct call
 * on the player core (play, pause, seek, mute, speed, definition switch) or an event posted on the
 * context's event bus for player UI layers to handle. The context is set from outside through
 * setPlayerContext, and nearly every command reads it first; when it, its player data or its
 * activity is missing, the command speaks a tip or reports feedbackUnhandled to VoiceSdk. Volume
 * and brightness commands never touch the context and use lazily created system property helpers
 * instead. Definition commands pick a target from the player data's definition list through three
 * finder helpers, then apply a VIP gate before switching.
 */
package com.tencent.qqliveaudiobox.player.common.voice;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.DanmuFromVoiceEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.FollowVideoFromOutsideEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedSelectedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ShowDefinitionPayPanelEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.MessageEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastEventMarker;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanStateEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanValueEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntBoolEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventPlaceholder;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventStub;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CastModeEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.ShowCastPanelEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.StopCastEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.system.BrightnessSysProperty;
import com.tencent.qqliveaudiobox.uicomponent.system.VolumeSysProperty;
import com.tencent.qqliveaudiobox.voice.voicematch.player.PlayerControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.HashMap;
import java.util.List;

/**
 * 处理语音的播放控制请求
 */
public class VoicePlayerControlDelegate implements PlayerControl {

    /**
     * Built eagerly and returned by getInstance, so every voice command runs against the same
     * playerContext, property helpers and cached VideoInfo held on this one object.
     */
    private static final VoicePlayerControlDelegate INSTANCE = new VoicePlayerControlDelegate();

    /**
     * Maps the fixed-level voice commands to the definition level searched for in setDefinition. Every
     * DEF_* case there needs a key here, because a missing key makes get() return null and
     * intValue() throw.
     */
    private static final HashMap<String, Integer> DEFINITION_CODES = new HashMap<>();
    /**
     * Created on the first brightness command and reused by later ones; increaseBrightness and
     * decreaseBrightness share it.
     */
    private BrightnessSysProperty brightness;
    /**
     * Created on the first volume command and reused afterwards by both increaseVolume and
     * decreaseVolume.
     */
    private VolumeSysProperty systemVolume;

    private float speed = 0f;

    //当前上下文
    private PlayerContext playerContext;

    /**
     * Cached result of getVideoInfo. Each call overwrites cid and vid on this same object, so a
     * caller keeping an earlier result sees it change on the next call.
     */
    PlayerControl.VideoInfo playInfo;

    static {
        // Level 5 (FHD) is the level setDefinition gates behind VIP.
        DEFINITION_CODES.put("DEF_SD_VIDEO_PLAYER_CONTROL", 2);
        DEFINITION_CODES.put("DEF_HD_VIDEO_PLAYER_CONTROL", 3);
        DEFINITION_CODES.put("DEF_SHD_VIDEO_PLAYER_CONTROL", 4);
        DEFINITION_CODES.put("DEF_FHD_VIDEO_PLAYER_CONTROL", 5);
        // No command maps to level 6; the UHD command looks for level 7, so it finds nothing
        // unless the list holds an entry with exactly that value.
        DEFINITION_CODES.put("DEF_UHD_VIDEO_PLAYER_CONTROL", 7);
    }

    /**
     * 是否在右侧座位，目前始终为 false
     */
    public static boolean isInRightSeat() {
        // Because the result is constant, every "right seat" branch takes its other path:
        // showSpeedPanel and showDefinitionPanel always use layers 1 and 2, closeProjection always
        // posts CastModeEvent, and the early returns guarded by this check never fire.
        return false;
    }

    /**
     * True when no command should touch the player. Short-circuit order matters here: each null
     * test comes before the call on that object, so the chain never dereferences a missing
     * context, activity, info or data. A finishing activity, a safe-driver pause or invalid player
     * data also refuse. Used by play, showCastPanel, startMirrorDisplay and openCastPlay.
     */
    private boolean cannotHandleNow() {
        return playerContext == null || playerContext.getActivity() == null
                || playerContext.getActivity().isFinishing() || playerContext.getPlayerInfo() == null
                || playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_SAFE_DRIVER
                || playerContext.getPlayerData() == null || playerContext.getPlayerData().isInvalid();
    }

    /**
     * Posts a follow-video event. setFavorite passes type 1 and setTrace passes type 0. Needs
     * both a context and player data.
     */
    private boolean sendFollowVideo(boolean doFollow, int type) {
        TvLog.info("VoicePlayerControlDelegate", "doFollow:" + doFollow);
        if (playerContext == null || playerContext.getPlayerData() == null) {
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Success is reported as soon as the event is posted, without waiting for any result from
        // whoever handles it.
        playerContext.getEventBus().post(new FollowVideoFromOutsideEvent(doFollow, type));
        VoiceSdk.feedbackSuccess();
        return true;
    }

    /**
     * Maps a panel code to the event that shows or hides it. Codes 1 to 4 post overlay visibility
     * changes (speed, definition, plot introduction, episode selection), and 5 and 6 post cast
     * status events with sub-codes 1 and 2. Callers pair them as speed 1/5, definition 2/6,
     * introduction 3 and episodes 4. An unknown code returns false without calling VoiceSdk,
     * unlike the missing-context path. Success also sends no feedbackSuccess from here.
     */
    private boolean showLayer(int layerType, boolean isShow) {
        if (playerContext == null || playerContext.getPlayerData() == null) {
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        switch (layerType) {
            case 1:
                //速播面板
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_SPEED_PLAY,
                        isShow));
                break;
            case 2:
                //清晰度面板
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_DEFINITION,
                        isShow));
                break;
            case 3:
                //剧情简介面板
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_Plot_Introduction_Layer,
                        isShow));
                break;
            case 4:
                //选集面板
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_VIDEO_SELECTION,
                        isShow));
                break;
            case 5:
                //投屏时的速播面板
                playerContext.getEventBus().post(new CastStatusEvent(1, isShow));
                break;
            case 6:
                //投屏时的清晰度面板
                playerContext.getEventBus().post(new CastStatusEvent(2, isShow));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Routes playback-navigation commands by action id: 1 from playNext, 2 from playPrevious, 3
     * from playEpisode, 4 from playEnd. Each posts its own event type carrying true, and only id 3
     * uses episodeIndex. Refusals call feedbackUnhandled, but a successful post returns true
     * without any feedbackSuccess.
     */
    private boolean playByType(int actionId, int episodeIndex) {
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            return false;
        }

        // Unlike cannotHandleNow, a null player info passes here; only an explicit safe-driver
        // pause is refused.
        if (playerContext.getPlayerInfo() != null && playerContext.getPlayerInfo().getState() ==
                PlayerState.PAUSING_BY_SAFE_DRIVER) {
            TvLog.error("VoicePlayerControlDelegate", "can't doPlay, cas is in safe driver mode");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        if (isInRightSeat()) {
            TvLog.error("VoicePlayerControlDelegate", "not in right seat");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        switch (actionId) {
            case 1:
                playerContext.getEventBus().post(new BooleanValueEvent(true));
                break;
            case 2:
                playerContext.getEventBus().post(new BooleanStateEvent(true));
                break;
            case 3:
                playerContext.getEventBus().post(new IntBoolEvent(episodeIndex, true));
                break;
            case 4:
                playerContext.getEventBus().post(new BooleanEvent(true));
                break;
            default:
                return false;
        }
        return true;
    }

    public static VoicePlayerControlDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * Assumes the list is ordered from lowest to highest, as MIN and MAX in setDefinition do. The
     * current definition is matched by level. Returns null when it is not in the list or is
     * already the first entry: the index then stays put, and the same definition is not lower than
     * itself.
     */
    private VideoDefinition findPreviousDefinition(VideoDefinition videoDefinition,
            List<VideoDefinition> supportDefinitionList) {
        int currIndex = -1;
        for (int i = 0; i < supportDefinitionList.size(); i++) {
            // The current definition is matched by getValue here, while findNextDefinition matches
            // with equals; two entries with the same level count as the same definition in this
            // direction.
            if (videoDefinition.getValue() == supportDefinitionList.get(i).getValue()) {
                currIndex = i;
                TvLog.info("VoicePlayerControlDelegate", "support definition = " +
                        supportDefinitionList.get(currIndex).toString());
                break;
            }
        }
        if (currIndex != -1) {
            if (currIndex - 1 > -1) {
                currIndex--;
            }
            TvLog.info("VoicePlayerControlDelegate", "last definition = " +
                    supportDefinitionList.get(currIndex).toString());
            VideoDefinition target = supportDefinitionList.get(currIndex);
            // Example with list levels [2, 3, 5]. Current 5 is found at index 2, steps to index 1,
            // and level 3 is lower, so it is returned. Current 2 is found at index 0, the index
            // cannot go lower, isLowerThan on itself is false, and the result is null;
            // setDefinition then speaks the lowest-definition tip.
            if (target.isLowerThan(videoDefinition)) {
                return target;
            }
        }
        return null;
    }

    /**
     * Mirror of findPreviousDefinition that steps one entry up. It finds the current definition
     * with equals, moves to the next index unless already at the last one, and returns that entry
     * only when isHigherThan holds. With levels [2, 3, 5], current 3 gives 5, while current 5
     * stays on itself and yields null. A current definition missing from the list also yields
     * null.
     */
    private VideoDefinition findNextDefinition(VideoDefinition videoDefinition,
            List<VideoDefinition> supportDefinitionList) {
        int currIndex = -1;
        for (int i = 0; i < supportDefinitionList.size(); i++) {
            if (videoDefinition.equals(supportDefinitionList.get(i))) {
                currIndex = i;
                TvLog.info("VoicePlayerControlDelegate", "support definition = " +
                        supportDefinitionList.get(currIndex).toString());
                break;
            }
        }
        if (currIndex != -1) {
            if (currIndex + 1 < supportDefinitionList.size()) {
                currIndex++;
            }
            TvLog.info("VoicePlayerControlDelegate", "next definition = " +
                    supportDefinitionList.get(currIndex).toString());
            VideoDefinition target = supportDefinitionList.get(currIndex);
            if (target.isHigherThan(videoDefinition)) { return target; }
        }
        return null;
    }

    /**
     * Linear search returning the first entry whose getValue equals level, or null if none does.
     * Each entry inspected is logged until the match is found.
     */
    private VideoDefinition findDefinitionByLevel(int level, List<VideoDefinition> supportDefinitionList) {
        VideoDefinition targetDefinition = null;

        TvLog.info("VoicePlayerControlDelegate", "getTargetDefinition");
        for (VideoDefinition currDefinition : supportDefinitionList) {
            TvLog.info("VoicePlayerControlDelegate", "support definition = " + currDefinition.toString());
            if (currDefinition.getValue() == level) {
                targetDefinition = currDefinition;
                break;
            }
        }
        return targetDefinition;
    }

    //是否处于投屏状态
    private boolean isCasting() {
        // Casting means either canShowBar() or isPaused() on the context. stopCastPlay and
        // stopMirrorDisplay each stop only one of these two modes.
        if (playerContext == null) {
            return false;
        }
        return playerContext.canShowBar() || playerContext.isPaused();
    }

    @Override
    public boolean setFavorite(boolean doFollow) {
        if (isInRightSeat()) {
            TvLog.error("VoicePlayerControlDelegate", "not in right seat");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        return sendFollowVideo(doFollow, 1);
    }

    /**
     * The toast goes to the top activity when there is one, else to the player context. The speed
     * is not range-checked here; the limits live in decreaseSpeed and increaseSpeed.
     */
    @Override
    public boolean setSpeed(float speed) {
        TvLog.info("VoicePlayerControlDelegate", "doSetPlaySpeed:" + speed);
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        ToastHelper.showShortToast(
                ActivityListManager.getTopActivity() != null ? ActivityListManager.getTopActivity() : playerContext.getContext(),
                String.format(playerContext.getContext().getString(PlayerStrings.play_speed_toast),
                        String.valueOf(speed)));
        // The toast is shown before the event is posted; applying the speed is left to whoever
        // handles PlaySpeedSelectedEvent.
        playerContext.getEventBus().post(new PlaySpeedSelectedEvent(speed));
        VoiceSdk.feedbackSuccess();
        return true;
    }

    @Override
    public boolean playEpisode(int index) {
        TvLog.info("VoicePlayerControlDelegate", "播放第" + (index) + "集");

        // The index is passed through unchanged as the episode index of action 3; no range check
        // happens here.
        return playByType(3, index);
    }

    @Override
    public boolean restartPlay() {
        TvLog.info("VoicePlayerControlDelegate", "doReStartPlay");
        if (playerContext == null || playerContext.getPlayerData() == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // After playback has completed, the start position is reset to 0 and the core is reopened.
        // In any other state, including a null player info, a plain seekTo(0) on the running
        // player is used.
        if (playerContext.getPlayerInfo() != null && playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION) {
            playerContext.getPlayerData().setStartPosition(0L);
            playerContext.getPlayerCore().reopen();
        } else {
            playerContext.getPlayerCore().seekTo(0);
        }
        VoiceSdk.feedbackSuccess();
        return true;
    }

    //暂停
    @Override
    public boolean pause() {
        TvLog.info("VoicePlayerControlDelegate", "doPause");
        // Paired with play, which sets the same flag to false. The flag only changes when
        // reporting is enabled in AppConfig.
        if (AppConfig.getInstance().isReportEnabled()) {
            AudioFocusHelper.setNeedPause(true);
        }
        if (playerContext != null) {
            // An already paused player is reported as a success without changing state or calling
            // the core again.
            if (playerContext.getPlayerCore().isPausing()) {
                //已经暂停了直接回显成功
                VoiceSdk.feedbackSuccess();
                return true;
            }
            // The state is marked as a user pause before pausing. This keeps it distinct from
            // PAUSING_BY_SAFE_DRIVER, which cannotHandleNow and playByType refuse.
            playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
            playerContext.getPlayerCore().pausePlay();
            VoiceSdk.feedbackSuccess();
            return true;
        }
        VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
        VoiceSdk.feedbackUnhandled();
        TvLog.info("VoicePlayerControlDelegate", "doPause, check is setmPlayerContext or not");
        return false;
    }

    /**
     * Reached through setCastPlay(false). It returns true even when canShowBar is false; in that
     * case nothing is posted and no VoiceSdk feedback is sent.
     */
    public boolean stopCastPlay() {
        if (playerContext == null) {
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        if (playerContext.canShowBar()) {
            playerContext.getEventBus().post(new StopCastEvent());
            // A player state code is posted after the stop event so that listeners see the cast
            // stop first.
            playerContext.getEventBus().post(new PlayerStateCode(1));
        }
        return true;
    }

    public boolean stopMirrorDisplay() {
        if (playerContext == null) {
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Same as stopCastPlay but keyed on isPaused(), the other half of isCasting().
        if (playerContext.isPaused()) {
            playerContext.getEventBus().post(new StopCastEvent());
            playerContext.getEventBus().post(new PlayerStateCode(1));
        }
        // Returns true whether or not anything was stopped, and sends no success feedback.
        return true;
    }

    //显示投屏面板
    public boolean showCastPanel() {
        if (cannotHandleNow()) {
            TvLog.error("VoicePlayerControlDelegate", "doCastShow but cannotHandleNow");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        //只有非投屏的时候才显示
        if (!playerContext.canShowBar() && !playerContext.isPaused()) {
            playerContext.getEventBus().post(new ShowCastPanelEvent());
        }
        // Also returns true while casting, when no panel event is posted.
        return true;
    }

    public boolean showDefinitionPanel(boolean isShow) {
        // With isInRightSeat constant false, this always shows or hides the normal definition
        // overlay (layer 2).
        if (VoicePlayerControlDelegate.isInRightSeat() && isCasting()) {
            return showLayer(6, isShow);
        }
        return showLayer(2, isShow);
    }

    public boolean showIntroduction(boolean isShow) {
        return showLayer(3, isShow);
    }

    public boolean showEpisodePanel(boolean isShow) {
        return showLayer(4, isShow);
    }

    public boolean showSpeedPanel(boolean isShow) {
        if (VoicePlayerControlDelegate.isInRightSeat() && isCasting()) {
            return showLayer(5, isShow);
        }
        return showLayer(1, isShow);
    }

    //开始投屏
    public boolean startMirrorDisplay() {
        if (cannotHandleNow()) {
            TvLog.error("VoicePlayerControlDelegate", "doStartMirrorDisplay but cannotHandleNow");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Reached through setMirrorDisplay(true). Only the posted event acts on the command, and
        // no success feedback is sent from here.
        playerContext.getEventBus().post(new PayEventStub());
        return true;
    }

    //语音文案
    public boolean notifyVoiceScene(String tip) {
        TvLog.debug("VoicePlayerControlDelegate", "doVoiceSceneExcuted ");
        if (playerContext == null) {
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // The tip text is posted as a message event exactly as given, including null.
        playerContext.getEventBus().post(new MessageEvent(tip));
        return true;
    }


    public PlayerContext getPlayerContext() {
        return playerContext;
    }

    public boolean openCastPlay() {
        if (cannotHandleNow()) {
            TvLog.error("VoicePlayerControlDelegate", "openCastPlay but cannotHandleNow");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Reached through setCastPlay(true). It follows the same guard as startMirrorDisplay but
        // posts a different event.
        playerContext.getEventBus().post(new PayEventPlaceholder());
        return true;
    }

    /**
     * Replacing the context redirects all later commands. Passing null makes most of them refuse,
     * while volume and brightness commands keep working. The delayed runnable in goForward reads
     * this field when it runs.
     */
    public void setPlayerContext(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    //播放
    @Override
    public boolean play() {
        TvLog.info("VoicePlayerControlDelegate", "doPlay");
        if (cannotHandleNow()) {
            TvLog.info("VoicePlayerControlDelegate", "doPlay, but cannotHandleNow");
            VoiceSdk.feedbackUnhandled();
            return false;
        }

        // Clears the pause flag that pause sets, again only when reporting is enabled.
        if (AppConfig.getInstance().isReportEnabled()) {
            AudioFocusHelper.setNeedPause(false);
        }
        if (playerContext != null) {
            if (playerContext.getPlayerCore().isPlaying()) {
                //已经播放了直接回显成功
                VoiceSdk.feedbackSuccess();
                return true;
            }
            // The state is set to PLAYING before startPlay; an already playing core only gets a
            // success report.
            playerContext.setPlayerState(PlayerState.PLAYING);
            playerContext.getPlayerCore().startPlay();
            VoiceSdk.feedbackSuccess();
            return true;
        }
        VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
        VoiceSdk.feedbackUnhandled();
        TvLog.info("VoicePlayerControlDelegate", "doPlay, check is setmPlayerContext or not");
        return false;
    }

    //减低音量
    @Override
    public boolean decreaseVolume() {
        TvLog.info("VoicePlayerControlDelegate", "doDecreaseVolume");
        if (systemVolume == null) {
            systemVolume = new VolumeSysProperty();
        }

        // Volume works without any player context. Each command moves the volume by a tenth, half
        // the step used for brightness.
        systemVolume.initCurrentDegree();
        systemVolume.adjustVolume(-0.1F);
        VoiceSdk.feedbackSuccess();
        return true;
    }

    //提高音量
    @Override
    public boolean increaseVolume() {
        TvLog.info("VoicePlayerControlDelegate", "doIncreaseVolume");
        if (systemVolume == null) {
            systemVolume = new VolumeSysProperty();
        }
        systemVolume.initCurrentDegree();
        systemVolume.adjustVolume(+0.1F);
        VoiceSdk.feedbackSuccess();
        return true;
    }

    //上一个
    @Override
    public boolean playPrevious() {
        TvLog.info("VoicePlayerControlDelegate", "doPlayPre");
        // Action 2 of playByType; the episode index is unused for it.
        return playByType(2, 0);
    }

    @Override
    public PlayerControl.VideoInfo getVideoInfo() {
        // Returns null with no context or no player data. Otherwise it returns the shared cached
        // object with the current cid and vid copied in. The cache may be created on a call that
        // still returns null.
        if (playerContext == null) {
            return null;
        }
        if (playInfo == null) {
            playInfo = new PlayerControl.VideoInfo();
        }
        if (playerContext.getPlayerData() == null) {
            return null;
        }
        playInfo.cid = playerContext.getPlayerData().getCid();
        playInfo.vid = playerContext.getPlayerData().getVid();
        return playInfo;
    }

    @Override
    public boolean decreaseSpeed() {
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // The step starts from the core's actual play speed, not from any stored value.
        float speed = playerContext.getPlayerCore().getPlaySpeed();
        // The lower limit uses quarter steps. For example, 1.0 goes to 0.75, then 0.75 goes to
        // 0.5, and at 0.5 the limit tip is spoken and false is returned without feedbackUnhandled.
        // From 0.6 a step would still run, giving 0.35.
        if (speed <= 0.5f) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.play_speed_limit_tip));
            return false;
        }
        return setSpeed(speed - 0.25f);
    }

    //增加亮度
    @Override
    public boolean increaseBrightness() {
        TvLog.info("VoicePlayerControlDelegate", "doIncreaseBrightness");
        if (brightness == null) {
            brightness = new BrightnessSysProperty();
        }
        brightness.initCurrentDegree();
        // Brightness moves in steps of 0.2, twice the volume step, and works without a player
        // context.
        brightness.adjustBrightness(+0.2F);
        VoiceSdk.feedbackSuccess();
        return true;
    }

    @Override
    public boolean setDefinition(String definitionCommand) {
        TvLog.info("VoicePlayerControlDelegate", "doSetDefinition");
        if (playerContext == null || playerContext.getPlayerData() == null) {
            VoiceSdk.speak("您当前没有播放可调节清晰度的视频");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        VideoDefinition targetDefinition = null;
        // Entries are treated as ordered from lowest to highest: MAX takes the last entry, MIN the
        // first, and the step commands rely on neighbouring indexes.
        List<VideoDefinition> supportDefinitionList = playerContext.getPlayerData().getDefinitionList();
        // A null or empty list means no definitions are known.
        if (supportDefinitionList == null || supportDefinitionList.isEmpty()) {
            VoiceSdk.speak("您当前所看视频无支持的清晰度");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        switch (definitionCommand) {
            case "MAX_DEF_VIDEO_PLAYER_CONTROL":
                if (supportDefinitionList.size() >= 1) {
                    // Picks the highest definition, which is the last entry.
                    targetDefinition = supportDefinitionList.get(supportDefinitionList.size() - 1);
                } else {
                    targetDefinition = supportDefinitionList.get(0);
                }
                break;
            case "MIN_DEF_VIDEO_PLAYER_CONTROL":
                targetDefinition = supportDefinitionList.get(0);
                TvLog.info("VoicePlayerControlDelegate", "最低的清晰度为" + (targetDefinition));
                break;
            case "INCREASE_DEF_VIDEO_PLAYER_CONTROL":
                // Steps up from the definition the player data currently records. A null result
                // has already been spoken as the highest-definition tip, so only feedbackUnhandled
                // follows below.
                targetDefinition = findNextDefinition(playerContext.getPlayerData().getCurrentDefinition(), supportDefinitionList);
                if (targetDefinition == null) {
                    VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.definition_highest_tip));
                }
                break;
            case "DECREASE_DEF_VIDEO_PLAYER_CONTROL":
                targetDefinition = findPreviousDefinition(playerContext.getPlayerData().getCurrentDefinition(), supportDefinitionList);
                if (targetDefinition == null) {
                    VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.definition_lowest_tip));
                }
                break;
            case "DEF_SD_VIDEO_PLAYER_CONTROL":
            case "DEF_UHD_VIDEO_PLAYER_CONTROL":
            case "DEF_SHD_VIDEO_PLAYER_CONTROL":
            case "DEF_FHD_VIDEO_PLAYER_CONTROL":
            case "DEF_HD_VIDEO_PLAYER_CONTROL":
                // Fixed-level commands look up their level in DEFINITION_CODES; for example,
                // DEF_HD gives 3, and the first entry whose value is 3 becomes the target. If no
                // entry has that level, the unsupported tip is spoken and the null target leads to
                // feedbackUnhandled.
                targetDefinition = findDefinitionByLevel(DEFINITION_CODES.get(definitionCommand).intValue(),
                        supportDefinitionList);
                if (null == targetDefinition) {
                    VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.definition_unsupported_tip));
                }
                break;
            default:
                // An unrecognised command leaves the target null, so after this tip the method
                // reports unhandled and returns false.
                VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.definition_unsupported_tip));
                break;
        }
        if (targetDefinition != null) {
            // VIP gate: only level 5 needs VIP, and a null VIP info counts as not VIP. For
            // example, MAX on levels [2, 3, 5] without VIP targets 5, posts the pay panel event,
            // speaks the tip and switches nothing. Other levels, including 7, are not gated by
            // this check.
            QueryResult vipInfo = AccountManager.getInstance().getVipInfo();
            boolean isVip = vipInfo != null && vipInfo.vip;
            if (!isVip && targetDefinition.getValue() == 5) {
                playerContext.getEventBus().post(new ShowDefinitionPayPanelEvent());
                VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.definition_need_vip_tip));
                VoiceSdk.feedbackUnhandled();
                return false;
            }
            ToastHelper.showLongToast(playerContext.getActivity(),
                    playerContext.getContext().getString(PlayerStrings.definition_switching_toast));
            // Player data records the target before the core switch. Later INCREASE and DECREASE
            // commands therefore step from the new definition, because both finders read
            // getCurrentDefinition.
            playerContext.getPlayerData().setCurrentDefinition(targetDefinition);
            playerContext.getPlayerCore().switchDefinition(targetDefinition);
            VoiceSdk.feedbackSuccess();
            return true;
        } else {
            VoiceSdk.feedbackUnhandled();
            return false;
        }
    }

    @Override
    public boolean setMirrorDisplay(boolean isOpen) {
        // The open branch runs the cannotHandleNow guard; the close branch only needs a context.
        if (isOpen) {
            return startMirrorDisplay();
        } else {
            return stopMirrorDisplay();
        }
    }

    @Override
    public boolean setCastPlay(boolean isOpen) {
        // The open branch posts the pay event through openCastPlay; the close branch stops casting
        // only when canShowBar is true.
        if (isOpen) {
            return openCastPlay();
        } else {
            return stopCastPlay();
        }
    }

    @Override
    public boolean muteVolume() {
        TvLog.info("VoicePlayerControlDelegate", "doMuteVolume");
        // A missing context returns false without speaking a tip or calling feedbackUnhandled,
        // unlike most commands here.
        if (playerContext == null) {
            return false;
        }
        playerContext.getPlayerCore().setOutputMute(true);
        VoiceSdk.feedbackSuccess();
        return true;
    }

    @Override
    public boolean setEpisodeSelectionVisible(boolean isShow) {
        // Since isInRightSeat is constant false, this always goes to the episode selection
        // overlay.
        if (isInRightSeat()) { return false; }
        return showLayer(4, isShow);
    }

    @Override
    public boolean cancelMuteVolume() {
        TvLog.info("VoicePlayerControlDelegate", "doCancelMuteVolume");
        // Same silent refusal as muteVolume when there is no context.
        if (playerContext == null) {
            return false;
        }
        playerContext.getPlayerCore().setOutputMute(false);
        VoiceSdk.feedbackSuccess();
        return true;
    }

    // 退出
    @Override
    public boolean exit() {
        TvLog.info("VoicePlayerControlDelegate", "doExit");
        if (playerContext == null || playerContext.getActivity() == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Finishes the player activity but leaves playerContext set. Later commands guarded by
        // cannotHandleNow or closeProjection refuse because the activity is finishing, until
        // setPlayerContext replaces the context.
        playerContext.getActivity().finish();
        VoiceSdk.feedbackSuccess();
        return true;
    }

    // 开关弹幕
    @Override
    public boolean setDanmu(boolean isOpen) {
        TvLog.info("VoicePlayerControlDelegate", "isOpen:" + isOpen);
        // The danmu command is also refused when the DANMU_SWITCH business config is off. The
        // error log records that switch value.
        if (playerContext == null || playerContext.getPlayerData() == null || !BusinessConfig.DANMU_SWITCH.get()) {
            VoiceSdk.feedbackUnhandled();
            TvLog.error("VoicePlayerControlDelegate", "isOpenDanma:" + BusinessConfig.DANMU_SWITCH.get());
            return false;
        }
        playerContext.getEventBus().post(new DanmuFromVoiceEvent(isOpen));
        VoiceSdk.feedbackSuccess();
        return true;
    }

    //定位到skipTime
    @Override
    public boolean seekToTime(long skipTime) {
        TvLog.info("VoicePlayerControlDelegate", "doSeekToTime, skipTime = " + skipTime);
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            TvLog.info("VoicePlayerControlDelegate", "doSeekToTime, check is setmPlayerContext or not");
            return false;
        }
        // The time is an absolute position. Zero or a negative value returns false with no
        // VoiceSdk feedback; restartPlay is the command that goes back to the start. Values above
        // Integer.MAX_VALUE wrap when cast to int.
        if (skipTime > 0) {
            playerContext.getPlayerCore().seekTo((int) skipTime);
            VoiceSdk.feedbackSuccess();
            return true;
        } else {
            return false;
        }

    }

    //快进
    @Override
    public boolean goForward(long skipTime) {
        TvLog.info("VoicePlayerControlDelegate", "doGoForward, skipTime = " + skipTime);
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            TvLog.info("VoicePlayerControlDelegate", "doGoForward, check is setmPlayerContext or not");
            return false;
        }
        // The target is relative to the core's current position. For example, position 60000 plus
        // skip 15000 gives 75000.
        skipTime = playerContext.getPlayerCore().getCurrentPosition() + skipTime;
        if (skipTime > 0) {
            playerContext.getPlayerData().getCurrentPosition();
            playerContext.getPlayerCore().seekTo((int) skipTime);
            // Player data is given the new position as well, so it matches the seek without
            // waiting for the core to report it.
            playerContext.getPlayerData().setCurrentPosition(skipTime);
            // After 500 on the main thread a tick event is posted. The runnable reads the
            // playerContext field when it runs, so it posts to whatever context is set at that
            // moment.
            MainThreadUtils.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    playerContext.getEventBus().post(new VideoTickEvent());
                }
            }, 500);
            VoiceSdk.feedbackSuccess();
            return true;
        } else {
            // A non-positive target, such as a negative skip larger than the current position,
            // leaves the player untouched but still reports success and returns true.
            VoiceSdk.feedbackSuccess();
            return true;
        }
    }

    //快退
    @Override
    public boolean goBackward(long skipTime) {
        TvLog.info("VoicePlayerControlDelegate", "doGoBackward, skipTime = " + skipTime);
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            TvLog.info("VoicePlayerControlDelegate", "doGoBackward, check is setmPlayerContext or not");
            return false;
        }
        // The target is clamped at 0 so a long rewind restarts the video; for example, 10000 minus
        // 30000 becomes 0. There is no upper clamp, so a negative skip moves forward.
        long curPosition = playerContext.getPlayerCore().getCurrentPosition() - skipTime;
        if (curPosition < 0) {
            curPosition = 0;
        }
        playerContext.getPlayerCore().seekTo((int) curPosition);
        VoiceSdk.feedbackSuccess();
        return true;
    }

    @Override
    public boolean setIntroductionVisible(boolean isShow) {
        // Since isInRightSeat is constant false, this always goes to the plot introduction
        // overlay.
        if (isInRightSeat()) { return false; }
        return showLayer(3, isShow);
    }

    //减低亮度
    @Override
    public boolean decreaseBrightness() {
        TvLog.info("VoicePlayerControlDelegate", "doDecreaseBrightness");
        if (brightness == null) {
            brightness = new BrightnessSysProperty();
        }
        brightness.initCurrentDegree();
        // Same step as increaseBrightness in the other direction, using the shared helper.
        brightness.adjustBrightness(-0.2F);
        VoiceSdk.feedbackSuccess();
        return true;
    }


    @Override
    public boolean setAudioMode(boolean isAudioMode) {
        if (playerContext == null || playerContext.getPlayerData() == null) {
            VoiceSdk.feedbackUnhandled();
            TvLog.error("VoicePlayerControlDelegate", "doAudioMode false");
            return false;
        }
        // Switching modes is only allowed while the context reports isIgnoringInput. Otherwise the
        // request is refused, and the unsupported tip is spoken only for a request to enter audio
        // mode.
        if (!playerContext.isIgnoringInput()) {
            if (isAudioMode) {
                VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.audio_mode_unsupported_tip));
            }
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Leaving audio mode acts only while isPlayingNow is true, and entering only while it is
        // false. The other two combinations fall through to true with no switch and no VoiceSdk
        // feedback. On a landscape device a request to leave is answered with a tip only.
        if (playerContext.isPlayingNow() && !isAudioMode) {
            //横屏时只提示，否则退出音频模式
            if (playerContext.isLandscapeDevice()) {
                VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.audio_mode_exit_unavailable_tip));
            } else {
                playerContext.getPlayerCore().requestSwitchPlayMode(new AudioPlayerModeEvent(false), true);
            }
        }

        if (!playerContext.isPlayingNow() && isAudioMode) {
            playerContext.getPlayerCore().requestSwitchPlayMode(new AudioPlayerModeEvent(true), true);
        }
        return true;
    }

    //仅在投屏时生效
    @Override
    public boolean closeProjection(boolean isOpen) {
        if (playerContext == null || playerContext.getActivity() == null
                || playerContext.getActivity().isFinishing()) {
            TvLog.error("VoicePlayerControlDelegate", "mPlayerContext  || getActivity =null ");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Acts only while isCasting is true, meaning canShowBar or isPaused; the isOpen argument
        // does not change the outcome.
        if (!isCasting()) {
            TvLog.error("VoicePlayerControlDelegate", "is not cast now ");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        if (isInRightSeat()) {
            playerContext.getEventBus().post(new CastEventMarker());
        } else {
            // The branch always taken, because isInRightSeat is constant false. Like the other
            // path, it returns true without feedbackSuccess.
            playerContext.getEventBus().post(new CastModeEvent());
        }
        return true;
    }


    // 下一个
    @Override
    public boolean playNext() {
        TvLog.info("VoicePlayerControlDelegate", "doPlayNext");
        // Action 1 of playByType; success is not reported to VoiceSdk from there.
        return playByType(1, 0);
    }

    // 结束播放
    @Override
    public boolean playEnd() {
        TvLog.info("VoicePlayerControlDelegate", "doPlayEnd");
        // Action 4 of playByType, with the same feedback behaviour as playNext.
        return playByType(4, 0);
    }

    @Override
    public boolean setTrace(boolean isOpen) {
        if (isInRightSeat()) {
            TvLog.error("VoicePlayerControlDelegate", "not in right seat");
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        // Same follow event as setFavorite but with type 0 instead of 1.
        return sendFollowVideo(isOpen, 0);
    }


    @Override
    public boolean increaseSpeed() {
        if (playerContext == null) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.no_player_tip));
            VoiceSdk.feedbackUnhandled();
            return false;
        }
        float speed = playerContext.getPlayerCore().getPlaySpeed();
        // Upper limit in quarter steps. For example, 1.25 goes to 1.5, and at 1.5 or above the
        // limit tip is spoken and false is returned without feedbackUnhandled. A speed of 1.4
        // would still step to 1.65.
        if (speed >= 1.5f) {
            VoiceSdk.speak(AppContext.get().getResources().getString(PlayerStrings.play_speed_limit_tip));
            return false;
        }
        speed += 0.25f;
        return setSpeed(speed);
    }
}
