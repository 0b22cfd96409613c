/*
 * Picks a spoken prompt per page scene from the remote "voice_remote_prompt_config" entry, which
 * is parsed with Gson on first use and cached. If the config or the chosen field is empty, the
 * default string resource is used. resolvePage maps a recognized command plus the current page to
 * the next scene name, and getPromptList splits a prompt into options.
 */
package com.lanvenex.tvagent.voice.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.config.ConfigManager2;

import org.json.JSONObject;

public class ScenePrompt {

    /**
     * Null means not loaded or failed, so getPrompt retries loading on every call while it stays
     * null.
     */
    private static PromptConfig promptConfig;

    public static String getPrompt(String sceneName) {
        if (promptConfig == null) {
            loadConfig();
        }

        String prompt = "";

        if (promptConfig != null) {
            if (TextUtils.equals(sceneName, "HOMEPAGE")) {
                prompt = promptConfig.homePrompt;
            } else if (TextUtils.equals(sceneName, "CHANNELPAGE")) {
                prompt = promptConfig.channelPrompt;
            } else if (TextUtils.equals(sceneName, "DETAILPAGE")) {
                prompt = promptConfig.detailPrompt;
            } else if (TextUtils.equals(sceneName, "SEARCHPAGE")) {
                prompt = promptConfig.searchPrompt;
            } else if (TextUtils.equals(sceneName, "PLAYPAGE")) {
                prompt = promptConfig.playerPrompt;
            } else {
                // Any other scene name, including null, uses the "other" entry.
                prompt = promptConfig.otherPrompt;
            }
        }

        // Also covers a key missing from the config, which leaves its field null.
        if (TextUtils.isEmpty(prompt)) {
            Context context = AppContextHolder.getAppContext();
            prompt = context.getString(AppResources.voice_default_prompt);
        }
        return prompt;
    }

    /**
     * rawCommand is compared with page names, so it acts as the current scene. For example, "1_x"
     * gives DETAILPAGE, and "0_play" while on PLAYPAGE stays PLAYPAGE.
     */
    public static String resolvePage(String rawCommand, VoiceResult result) {
        if (result == null) {
            return "OTHER";
        }

        VoiceResult.CommandInfo commandInfo = result.commandInfo;
        if (commandInfo == null) {
            return "OTHER";
        }

        String command = commandInfo.command;
        if (TextUtils.isEmpty(command)) {
            return "OTHER";
        }

        // A global command leads to SEARCHPAGE only when its _action is search; otherwise it gives
        // OTHER whatever the current page.
        if ("0_global".equals(command)) {
            JSONObject parameters = result.commandInfo.parameters;
            if (parameters != null) {
                String action = parameters.optString("_action");
                if ("search".equals(action)) {
                    return "SEARCHPAGE";
                }
            }
            return "OTHER";
        }
        if (command.startsWith("1_")) {
            return "DETAILPAGE";
        }
        if ("DETAILPAGE".equals(rawCommand) && "0_全屏".equals(command)) {
            return "PLAYPAGE";
        }
        if ("PLAYPAGE".equals(rawCommand) && ("0_play".equals(command) || "0_episode".equals(command))) {
            return "PLAYPAGE";
        }
        return "OTHER";
    }

    public static String[] getPromptList(String sceneName) {
        String prompt = getPrompt(sceneName);
        // All spaces are removed, including those inside a phrase: "play next | stop" gives
        // "playnext" and "stop".
        return prompt.replace(" ", "").split("\\|");
    }

    private static void loadConfig() {
        try {
            String content = ConfigManager2.getInstance().getConfig("voice_remote_prompt_config");
            if (!TextUtils.isEmpty(content)) {
                promptConfig = PromptConfig.parse(content);
            } else {
                promptConfig = null;
                Logger2.error("ScenePrompt", "loadTipsContent is null");
            }
        } catch (JsonSyntaxException e) {
            promptConfig = null;
            Logger2.error("ScenePrompt", "loadTipsContent error: " + e.getMessage());
        }
    }

    /**
     * JSON keys map to fields through SerializedName; a missing key leaves its field null.
     */
    private static class PromptConfig {

        @SerializedName("home")
        String homePrompt;

        @SerializedName("channel")
        String channelPrompt;

        @SerializedName("detail")
        String detailPrompt;

        @SerializedName("search")
        String searchPrompt;

        @SerializedName("player")
        String playerPrompt;

        @SerializedName("other")
        String otherPrompt;

        static PromptConfig parse(String json) {
            Gson gson = JsonUtils.getGson();
            return gson.fromJson(json, PromptConfig.class);
        }
    }
}
