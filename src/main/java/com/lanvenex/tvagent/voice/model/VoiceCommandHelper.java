/*
 * Turns incoming command strings into actions on the TV agent. handleRemoteCtrlCommand consumes
 * "rmctrl_<keyCode>" strings and dispatches the key. handleVoiceCommand hands other text to a
 * receiver chosen by VoiceAgentMode.getDefaultMode(). toJsonCommand wraps a command and its
 * per-call options as an "@json:" string, and parseJsonCommand unwraps it. parseJsonCommand also
 * writes those options into VoiceAgentMode's temporary mode and SessionSettings.getCommand(), so
 * it must run before the command is acted on. The one static callback, set through
 * setVoiceSdkModeCallback, is used only in mode 3.
 */
package com.lanvenex.tvagent.voice.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.SessionSettings;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.protocol.helper.VideoOpenHelper;
import com.lanvenex.tvagent.service.VoiceAgentService;
import com.lanvenex.tvagent.service.VoiceInterfaceService;
import com.lanvenex.tvagent.util.PackageCheckUtils;
import com.lanvenex.tvagent.util.ScreenSaverUtils;
import com.lanvenex.tvagent.voice.keyevent.KeyEventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令帮助类
 */
public class VoiceCommandHelper {

    /**
     * Receiver for mode 3 in handleVoiceCommand; there is one static slot, so a later
     * setVoiceSdkModeCallback replaces the earlier callback.
     */
    private static VoiceSdkModeCallback sVoiceSdkModeCallback;

    public interface VoiceSdkModeCallback {
        void onVoiceCommand(String command);
    }

    /**
     * Returns true for every string with the "rmctrl_" prefix, whether or not a key is sent, and
     * false otherwise, including for null or empty input.
     */
    public static boolean handleRemoteCtrlCommand(String command) {
        // rmctrl_139
        if (!TextUtils.isEmpty(command) && command.startsWith("rmctrl_")) {
            // While a foreign package is reported, no key is sent: the screen saver is dismissed
            // and the check is repeated 300 ms later, so the unavailable tip shows only if that
            // state still holds.
            if (PackageCheckUtils.isForeignPackage(AppContextHolder.getAppContext())) {
                ScreenSaverUtils.dismissScreenSaver();
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PackageCheckUtils.isForeignPackage(AppContextHolder.getAppContext())) {
                            ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.remoteCtrlUnavailableTip, Toast.LENGTH_SHORT);
                        }
                    }
                }, 300L);
                return true;
            }
            // For "rmctrl_139" the text after the seven-character prefix is "139", giving key code
            // 139; a non-numeric suffix throws NumberFormatException, which is only printed, and
            // the method still returns true.
            try {
                // the key code follows the "rmctrl_" prefix
                int keyCode = Integer.parseInt(command.substring(7));

                // Outside mode 1 every key is dispatched; in mode 1 HOME opens the video home page
                // instead of being sent, and other keys are dispatched with the same flag value.
                if (VoiceAgentMode.getDefaultMode() != 1) {
                    KeyEventDispatcher.dispatchKey(keyCode, 384);
                } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                    VideoOpenHelper.openVideoHome();
                } else {
                    KeyEventDispatcher.dispatchKey(keyCode, 384);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whether the command reached a receiver; mode 0 goes to VoiceAgentService, 1 to
     * VoiceInterfaceService, 2 to VoiceRecognizerBridgeService and 3 to the registered callback.
     */
    public static boolean handleVoiceCommand(String command) {
        boolean handled = false;
        int mode = VoiceAgentMode.getDefaultMode();
        if (mode == 0) {
            if (VoiceAgentService.getInstance() != null) {
                VoiceAgentService.getInstance().handleVoiceCommand(command);
                handled = true;
            } else {
                Logger2.info("VoiceCommandHelper", "handleVoiceCommand, but VoiceAgentService is not started");
            }
        } else if (mode == 1) {
            if (VoiceInterfaceService.getInstance() != null) {
                VoiceInterfaceService.getInstance().onCommand(command, "");
                handled = true;
            } else {
                Logger2.info("VoiceCommandHelper", "handleVoiceCommand, but VoiceInterfaceService is not started");
                // The service is started here but this command is not passed to it, so this call
                // returns false.
                Context context = AppContextHolder.getAppContext();
                if (context != null) {
                    try {
                        context.startService(new Intent(context, VoiceInterfaceService.class));
                        Logger2.info("VoiceCommandHelper", "handleVoiceCommand, start VoiceInterfaceService");
                    } catch (Exception e) {
                        Logger2.error("VoiceCommandHelper", "start VoiceInterfaceService error: " + e);
                    }
                }
            }
        } else if (mode == 2) {
            if (VoiceRecognizerBridgeService.getInstance() != null) {
                VoiceRecognizerBridgeService.getInstance().notifyBridge(command, null);
                handled = true;
            } else {
                Logger2.info("VoiceCommandHelper", "handleVoiceCommand, but VoiceRecognizerBridgeService is not started");
            }
        } else if (mode == 3) {
            if (sVoiceSdkModeCallback != null) {
                sVoiceSdkModeCallback.onVoiceCommand(command);
                // In mode 3 the result stays false even when the callback receives the command.
                handled = false;
            } else {
                Logger2.info("VoiceCommandHelper", "handleVoiceCommand, but sVoiceSdkModeCallback is null");
            }
        } else {
            // Any mode other than 0 to 3 reports true although no receiver is given the text.
            handled = true;
            Logger2.info("VoiceCommandHelper", "handleVoiceCommand, unhandled");
        }
        return handled;
    }

    public static String toJsonCommand(String command, int callMode, boolean playTTSOnThinking, boolean playHint, boolean hideUi, String hint) {
        // representing a JSON object
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", command);
            jsonObject.put("callMode", callMode);
            jsonObject.put("playTTS", playTTSOnThinking);
            jsonObject.put("playTone", playHint);
            jsonObject.put("hideUi", hideUi);
            jsonObject.put("receiverPackage", hint);

            command = "@json:" + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static String parseJsonCommand(String command) {
        int callMode = 0;
        boolean playHint = true;
        boolean playTTSOnThinking = true;
        boolean hideUi = false;
        String hint = "";

        if (!TextUtils.isEmpty(command) && command.startsWith("@json:")) {

            try {
                String jsonString = command.substring(6);
                //read from a String
                JSONObject obj = new JSONObject(jsonString);

                command = obj.optString("text");
                callMode = obj.optInt("callMode", 0);
                playHint = obj.optBoolean("playTone", true);
                playTTSOnThinking = obj.optBoolean("playTTS", true);
                hideUi = obj.optBoolean("hideUi", false);
                hint = obj.optString("receiverPackage", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every input, so a plain command resets the temporary mode to 0 and the session
        // options to the defaults above.
        VoiceAgentMode.setTemporaryMode(callMode);

        // playTone feeds setAutoStop and playTTS feeds setMuted; for example
        // "@json:{"text":"hi","playTone":false}" sets auto-stop false, muted true, exclusive false
        // and an empty hint.
        SessionSettings.getCommand().setAutoStop(playHint);
        SessionSettings.getCommand().setMuted(playTTSOnThinking);
        SessionSettings.getCommand().setExclusive(hideUi);
        SessionSettings.getCommand().setHint(hint);
        return command;
    }

    /**
     * Passing null makes mode 3 log and return false instead of forwarding.
     */
    public static void setVoiceSdkModeCallback(VoiceSdkModeCallback callback) {
        sVoiceSdkModeCallback = callback;
    }
}
