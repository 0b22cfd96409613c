/*
 * Carries out voice commands on the player that was last passed to setPlayer, which is held only
 * weakly. canHandle accepts intent requests (type 0) whose "operation_service" key is in
 * VoiceSceneConst.controlCommands, and scene requests (type 1) for two fixed commands. handle goes
 * through dispatchAction, which casts by request type and routes to handlePlayerAction or
 * handleSceneAction. If setPlayer was never called or the player has been collected, both paths
 * return false without acting. The shared instance comes from getInstance, and isEnabled always
 * returns false.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.voice.VoiceRes;
import com.tencent.qqliveaudiobox.voice.VoiceSceneConst;
import com.tencent.qqliveaudiobox.voice.voicematch.player.PlayerControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentVoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerActionHandler extends AbstractRequestHandler {
    private static final PlayerActionHandler INSTANCE = new PlayerActionHandler();

    /**
     * Null until setPlayer runs. Being a weak reference, it does not keep the player alive after
     * its owner lets it go.
     */
    private WeakReference<PlayerControl> playerRef;

    /**
     * Builds the command key as operation + "_" + service, for example "NEXT" and "VIDEO_EPISODE"
     * give "NEXT_VIDEO_EPISODE". It returns the result of the matching player method, or false
     * when no case matches.
     */
    private boolean handlePlayerAction(IntentVoiceRequest request) {
        PlayerControl player = playerRef == null ? null : playerRef.get();
        if (player == null) {
            return false;
        }
        // The key must be built the same way here and in canHandle, and must match the case labels
        // below character for character.
        String command = request.getOperation() + "_" + request.getService();
        request.getVideoId();
        String tips = request.getTips();
        TvLog.info("Voice: PlayerActionHandler", "播放器Intent意图:" + command);
        TvLog.debug("Voice: PlayerActionHandler", "播放器tips:" + tips);
        JSONArray slots = request.getSlots();
        // parseTimeSeconds returns seconds. A TIME slot with origin_word "30" gives 30000 ms, and
        // no TIME slot gives the default 10 s, or 10000 ms. It is computed for every command, but
        // only the seek, forward and backward cases use it.
        long skipMillis = parseTimeSeconds(slots) * 1000;

        boolean ret = false;
        // Persisted flag stored under "key_skip_start_video", with a default of true. Only the two
        // skip intro/outro cases below write it.
        BooleanKvConfig skipIntroOutroEnabled = new BooleanKvConfig("key_skip_start_video", true);

        switch (command) {
            case "DEF_SD_VIDEO_PLAYER_CONTROL":
            case "DEF_HD_VIDEO_PLAYER_CONTROL":
            case "DEF_SHD_VIDEO_PLAYER_CONTROL":
            case "DEF_FHD_VIDEO_PLAYER_CONTROL":
            case "DEF_UHD_VIDEO_PLAYER_CONTROL":
            case "MIN_DEF_VIDEO_PLAYER_CONTROL":
            case "INCREASE_DEF_VIDEO_PLAYER_CONTROL":
            case "DECREASE_DEF_VIDEO_PLAYER_CONTROL":
            case "MAX_DEF_VIDEO_PLAYER_CONTROL":
                // Every definition command passes its full command string to the player, so these
                // case labels must stay in step with what setDefinition accepts.
                ret = player.setDefinition(command);
                break;
            case "NEXT_VIDEO_EPISODE": {
                ret = player.playNext();
                break;
            }
            case "INDEX_VIDEO_EPISODE": {
                ret = player.playEpisode(request.getSlotIndex(slots));
                break;
            }
            case "PREV_VIDEO_EPISODE": {
                ret = player.playPrevious();
                break;
            }
            case "END_VIDEO_EPISODE": {
                ret = player.playEnd();
                break;
            }
            case "WHOLE_VEHICLE_PLAY_VIDEO_PLAYER_CONTROL": {
                ret = player.setMirrorDisplay(true);
                break;
            }
            case "AUDIO_MODE_VIDEO_PLAYER_CONTROL": {
                ret = player.setAudioMode(true);
                break;
            }
            case "BACK_ROW_PLAY_VIDEO_PLAYER_CONTROL": {
                ret = player.setCastPlay(true);
                break;
            }
            // Both projection-close commands end up in the same closeProjection(false) call.
            case "CLOSE_BACK_ROW_PROJECTION_VIDEO_PLAYER_CONTROL":
            case "CLOSE_WHOLE_VEHICLE_PROJECTION_VIDEO_PLAYER_CONTROL": {
                ret = player.closeProjection(false);
                break;
            }
            case "EXIT_AUDIO_MODE_VIDEO_PLAYER_CONTROL": {
                ret = player.setAudioMode(false);
                break;
            }
            case "EXIT_VIDEO_PLAYER_CONTROL": {
                ret = player.exit();
                break;
            }
            case "SEEK_VIDEO_PLAYER_CONTROL": {
                ret = player.seekToTime(skipMillis);
                break;
            }
            case "FORWARD_VIDEO_PLAYER_CONTROL": {
                ret = player.goForward(skipMillis);
                break;
            }
            case "OPEN_VIDEO_SELECTION_VIDEO_PLAYER_CONTROL": {
                ret = player.setEpisodeSelectionVisible(true);
                break;
            }
            case "CLOSE_VIDEO_SELECTION_VIDEO_PLAYER_CONTROL": {
                ret = player.setEpisodeSelectionVisible(false);
                break;
            }
            case "OPEN_INTRODUCTION_VIDEO_PLAYER_CONTROL": {
                ret = player.setIntroductionVisible(true);
                break;
            }
            case "CLOSE_INTRODUCTION_VIDEO_PLAYER_CONTROL": {
                ret = player.setIntroductionVisible(false);
                break;
            }
            // Only the stored flag changes and the player is not called, so the result is true
            // whenever a player is present.
            case "SKIP_INTRO_OUTRO_VIDEO_PLAYER_CONTROL": {
                skipIntroOutroEnabled.setValue(true);
                ret = true;
                break;
            }
            case "CLOSE_SKIP_INTRO_OUTRO_VIDEO_PLAYER_CONTROL": {
                skipIntroOutroEnabled.setValue(false);
                ret = true;
                break;
            }
            case "PLAY_SPEED_DECREASE_VIDEO_PLAYER_CONTROL": {
                ret = player.decreaseSpeed();
                break;
            }
            case "PLAY_SPEED_INCREASE_VIDEO_PLAYER_CONTROL": {
                ret = player.increaseSpeed();
                break;
            }
            case "PLAY_SPEED_NORMAL_VIDEO_PLAYER_CONTROL": {
                ret = player.setSpeed(1.0f);
                break;
            }
            case "CLOSE_DANMU_VIDEO_PLAYER_CONTROL": {
                ret = player.setDanmu(false);
                break;
            }
            case "OPEN_DANMU_VIDEO_PLAYER_CONTROL": {
                ret = player.setDanmu(true);
                break;
            }
            // Pause turns on the top activity's window timeout, and PLAY/RESUME turns it off
            // again. This happens only when voice is available, auto-timeout is supported and a
            // top activity exists.
            case "PAUSE_VIDEO_PLAYER_CONTROL": {
                if(VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.isAutoTimeoutSupported() && ActivityListManager.getTopActivity() != null) {
                    VoiceSdkContext.enableActivityTimeout(ActivityListManager.getTopActivity().getWindow());
                }
                ret = player.pause();
                break;
            }
            // The minimum speed maps to 0.5, which is the lowest entry SpeedChecker accepts.
            case "PLAY_SPEED_0_5_TIMES_VIDEO_PLAYER_CONTROL":
            case "PLAY_SPEED_MIN_VIDEO_PLAYER_CONTROL": {
                ret = player.setSpeed(0.5f);
                break;
            }
            case "PLAY_SPEED_0_75_TIMES_VIDEO_PLAYER_CONTROL": {
                ret = player.setSpeed(0.75f);
                break;
            }
            case "PLAY_SPEED_1_25_TIMES_VIDEO_PLAYER_CONTROL": {
                ret = player.setSpeed(1.25f);
                break;
            }
            case "PLAY_SPEED_1_5_TIMES_VIDEO_PLAYER_CONTROL":{
                ret = player.setSpeed(1.5f);
                break;
            }
            // 2x depends on AppConfig.isLiveEnabled. Without it, the player is not called: the
            // user hears the speed_not_supported message, the request is reported as unhandled,
            // and the result is false.
            case "PLAY_SPEED_2_TIMES_VIDEO_PLAYER_CONTROL": {
                if(!AppConfig.getInstance().isLiveEnabled()) {
                    ret = false;
                    TvLog.info("Voice: PlayerActionHandler", "not support 2.0 speed");
                    VoiceSdk.speak(AppContext.getContext().getResources().getString(VoiceRes.speed_not_supported));
                    VoiceSdk.feedbackUnhandled();
                    break;
                }
                ret = player.setSpeed(2.0f);
                break;
            }
            case "PLAY_SPEED_MAX_VIDEO_PLAYER_CONTROL": {
                // The maximum is 2.0 when live is enabled and 1.5 otherwise, which matches the
                // upper bound SpeedChecker accepts.
                ret = player.setSpeed(AppConfig.getInstance().isLiveEnabled()? 2.0f : 1.5f);
                break;
            }
            case "PLAY_SPEED_TIMES_VIDEO_PLAYER_CONTROL": {
                // The slot value goes through SpeedChecker's exact match. 1.25 is applied, while
                // 1.3 is refused with the same spoken message and unhandled feedback as the 2x
                // case.
                float speed = request.getSlotPercentage(slots);
                if(SpeedChecker.isSupportedSpeed(speed)) {
                    ret = player.setSpeed(speed);
                } else {
                    ret = false;
                    VoiceSdk.speak(AppContext.getContext().getResources().getString(VoiceRes.speed_not_supported));
                    VoiceSdk.feedbackUnhandled();
                }
                break;
            }
            case "PLAY_VIDEO_PLAYER_CONTROL":
            case "RESUME_VIDEO_PLAYER_CONTROL":{
                if(VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.isAutoTimeoutSupported() && ActivityListManager.getTopActivity() != null) {
                    VoiceSdkContext.disableActivityTimeout(ActivityListManager.getTopActivity().getWindow());
                }
                ret = player.play();
                break;
            }
            case "RESTART_VIDEO_PLAYER_CONTROL": {
                ret = player.restartPlay();
                break;
            }
            case "QUERY_EPISODE_VIDEO_PLAYER_CONTROL":
            case "QUERY_STAR_VIDEO_PLAYER_CONTROL":
            case "QUERY_TITLE_VIDEO_PLAYER_CONTROL": {
                //query类命令返回对应属性，如演员信息，title，当前集数
                ret = true;
                // The result stays true even when tips is empty, in which case nothing is spoken.
                if(!TextUtils.isEmpty(tips)) {
                    VoiceSdk.speak(tips);
                }
                break;
            }
            case "ADD_FAVORITE_VIDEO_PLAYER_CONTROL": {
                ret = player.setFavorite(true);
                break;
            }
            case "DELETE_FAVORITE_VIDEO_PLAYER_CONTROL": {
                ret = player.setFavorite(false);
                break;
            }
            case "ADD_TRACE_VIDEO_PLAYER_CONTROL": {
                ret = player.setTrace(true);
                break;
            }
            case "DELETE_TRACE_VIDEO_PLAYER_CONTROL": {
                ret = player.setTrace(false);
                break;
            }
            case "BACKWARD_VIDEO_PLAYER_CONTROL": {
                // Goes back by the same skipMillis as forward, so 10 s when no TIME slot is given.
                ret = player.goBackward(skipMillis);
                break;
            }
            // These volume and brightness keys have no VIDEO_PLAYER_CONTROL suffix. Like every
            // other case, they are matched on the full joined string.
            case "CANCEL_MUTE_VOLUME": {
                ret = player.cancelMuteVolume();
                break;
            }
            case "DECREASE_TV_BRIGHTNESS": {
                ret = player.decreaseBrightness();
                break;
            }
            case "DECREASE_VOLUME": {
                ret = player.decreaseVolume();
                break;
            }
            case "INCREASE_VOLUME": {
                ret = player.increaseVolume();
                break;
            }
            case "INCREASE_TV_BRIGHTNESS": {
                ret = player.increaseBrightness();
                break;
            }
            case "MUTE_VOLUME": {
                ret = player.muteVolume();
                break;
            }
            // A key that canHandle accepted but that has no case here returns false.
            default:
                break;
        }
        return ret;
    }

    /**
     * Only commands containing "0_VIDEORESUME_PLAY" lead to an action here. The match is a
     * case-sensitive substring test, and ret is the play result.
     */
    private boolean handleSceneAction(IntentRequest request) {
        String command = request.getCommand();
        TvLog.info("Voice: PlayerActionHandler", "播放器Scene意图:" + command);
        PlayerControl player = playerRef == null ? null : playerRef.get();
        if (player == null) {
            return false;
        }
        //此处处理视频控制回调
        boolean ret = false;
        if(command.contains("0_VIDEORESUME_PLAY")) {
            ret = player.play();
        }
        return ret;
    }

    public static PlayerActionHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Walks the slots in order and returns the origin_word of the first slot whose slot_type
     * equals "TIME", ignoring case, parsed as a decimal long. An empty array, no TIME slot, or any
     * exception along the way all give the default of 10. Exceptions include a non-JSONObject
     * element, a missing key, or a word such as "ten"; they are printed before falling through to
     * the default.
     */
    private long parseTimeSeconds(JSONArray slots) {
        if(slots.length() > 0) {
            JSONObject jSlot;
            try {
                for (int i = 0; i < slots.length(); i++) {
                    jSlot = (JSONObject) slots.get(i);
                    String slotType = jSlot.getString("slot_type");
                    if (slotType.equalsIgnoreCase("TIME")) {
                        String seconds = (String) jSlot.get("origin_word");
                        return Long.valueOf(seconds);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 10;
    }

    /**
     * Type 1 is cast to IntentRequest and type 0 to IntentVoiceRequest, so the type code must
     * match the request's class. Any other type returns false.
     */
    private boolean dispatchAction(VoiceRequest request) {
        TvLog.info("VoiceRequestMgr", "播放器操作意图");
        boolean result = false;
        int requestType = request.getRequestType();
        // 1: scene request, 0: intent request
        if(requestType == 1) {
            IntentRequest voiceRequest = (IntentRequest) request;
            result = handleSceneAction(voiceRequest);
        }
        else if(requestType == 0) {
            IntentVoiceRequest voiceRequest = (IntentVoiceRequest) request;
            result = handlePlayerAction(voiceRequest);
        }

        return result;
    }

    @Override
    public boolean canHandle(VoiceRequest request) {
        if(request.getRequestType() == 0) {
            IntentVoiceRequest voiceRequest = (IntentVoiceRequest) request;
            String command = voiceRequest.getOperation() + "_" + voiceRequest.getService();
            if (VoiceSceneConst.controlCommands.contains(command)) {
                return true;
            }
        } else if(request.getRequestType() == 1){
            IntentRequest voiceRequest = (IntentRequest) request;
            // Both scene commands are accepted ignoring case. handleSceneAction then tests its own
            // command with contains.
            if(voiceRequest.getCommand().equalsIgnoreCase("1_FULLSCREEN")
                    || voiceRequest.getCommand().equalsIgnoreCase("0_VIDEORESUME_PLAY")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean handle(VoiceRequest request) {
        return dispatchAction(request);
    }

    public WeakReference<PlayerControl> getPlayerRef() {
        return playerRef;
    }

    /**
     * Replaces any earlier player. Passing null leaves a reference whose get() returns null, so
     * later commands return false.
     */
    public void setPlayer(PlayerControl playerRef) {
        this.playerRef = new WeakReference<>(playerRef);
    }
}
